/*
 * Singleton model behind the install-apps screen. It holds the entries read from the exported app
 * list and the task that reads them. The fragment starts and cancels loading, the task adds
 * entries and then sorts, and views take copies of the list to show. mExportFolder must name the
 * export folder before startLoading, because the task builds the CSV path from it.
 */
package com.aw.AppWererabbit.activity.appList;

import android.os.AsyncTask;

import com.aw.AppWererabbit.App;
import com.aw.AppWererabbit.Events;

import java.util.ArrayList;
import java.util.List;

public class MInstallApps {
    private static MInstallApps sInstance = null;

    private List<InstallAppsEntry> mInstallAppsList = new ArrayList<>();
    private InstallAppsLoadingTask mLoadingTask;
    /**
     * Read by InstallAppsLoadingTask. If it is null, the concatenation gives a path starting with
     * "null", the open fails, and the list stays empty.
     */
    String mExportFolder;

    private MInstallApps() {
    }

    public static MInstallApps getInstance() {
        if (sInstance == null) {
            sInstance = new MInstallApps();
        }
        return sInstance;
    }

    public synchronized void clear() {
        mInstallAppsList.clear();
    }

    public synchronized int getListSize() {
        if (mInstallAppsList == null) {
            mInstallAppsList = new ArrayList<>();
        }
        return mInstallAppsList.size();
    }

    public synchronized List<InstallAppsEntry> getList() {
        if (mInstallAppsList == null) {
            mInstallAppsList = new ArrayList<>();
        }
        // A shallow copy: callers can iterate it freely, but setChecked and setApkState on its
        // entries change the model's own entries.
        return new ArrayList<>(mInstallAppsList);
    }

    public void sort() {
        if (mInstallAppsList == null) {
            mInstallAppsList = new ArrayList<>();
        }
        // Sorts the live list in place. The order depends on Global.sProMode at the time of the
        // call.
        InstallAppsSorter.sort(mInstallAppsList);
    }

    public void setList(List<InstallAppsEntry> list) {
        // Stored without copying. The posted event makes InstallAppsFragment reload its adapter.
        mInstallAppsList = list;
        Events.postInstallAppsListUpdated();
    }

    /**
     * Called once per CSV row from the worker thread. The lock keeps it from interleaving with
     * getList and getListSize.
     */
    public synchronized void add(InstallAppsEntry entry, boolean showUpdate) {
        if (entry == null) {
            return;
        }

        try {
            mInstallAppsList.add(entry);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void remove(InstallAppsEntry entry, boolean showUpdate) {
        if (entry == null) {
            return;
        }
        mInstallAppsList.remove(entry);
        if (showUpdate) {
            Events.postInstallAppsListUpdated();
        }
    }

    boolean isLoading() {
        return mLoadingTask != null && mLoadingTask.getStatus() == AsyncTask.Status.RUNNING;
    }

    void startLoading() {
        // A new task is created only when none is held; a finished one must first be dropped by
        // cancelLoading.
        if (mLoadingTask == null) {
            mLoadingTask = new InstallAppsLoadingTask(App.getContext());
            mLoadingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    void cancelLoading() {
        if (isLoading() || hasFinishLoading()) {
            // A non-interrupting cancel. The task stops at its next isCancelled check and posts no
            // completion event.
            mLoadingTask.cancel(false);
            mLoadingTask = null;
        }
    }

    private boolean hasFinishLoading() {
        return mLoadingTask != null && mLoadingTask.getStatus() == AsyncTask.Status.FINISHED;
    }

}
