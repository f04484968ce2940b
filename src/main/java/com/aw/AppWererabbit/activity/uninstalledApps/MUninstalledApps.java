package com.aw.AppWererabbit.activity.uninstalledApps;

import android.os.AsyncTask;

import com.aw.AppWererabbit.App;
import com.aw.AppWererabbit.Events;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class MUninstalledApps {
    private static MUninstalledApps sInstance;

    private UninstalledAppsLoadingTask mLoadingTask;

    /*
     * Apps that are recorded in the installed_apps table but are no longer installed.
     */
    private List<UninstalledAppsData> mUninstalledAppsList = new ArrayList<>();


    private MUninstalledApps() {
    }

    public static MUninstalledApps getInstance() {
        if (sInstance == null) {
            sInstance = new MUninstalledApps();
        }
        return sInstance;
    }

    public synchronized void clear() {
        mUninstalledAppsList.clear();
    }

    public synchronized int getListSize() {
        return mUninstalledAppsList.size();
    }

    public synchronized List<UninstalledAppsData> getList() {
        return new ArrayList<>(mUninstalledAppsList);
    }

    public synchronized void add(UninstalledAppsData entry) {
        if (entry == null) {
            return;
        }

        mUninstalledAppsList.add(entry);
    }

    /*
     * Remove a package from the list, e.g. when it has been installed again.
     */
    public void remove(String packageName, boolean notify) {
        boolean removed = false;

        synchronized (this) {
            Iterator<UninstalledAppsData> it = mUninstalledAppsList.iterator();
            while (it.hasNext()) {
                if (it.next().getPackageName().equals(packageName)) {
                    it.remove();
                    removed = true;
                }
            }
        }

        if (removed && notify) {
            Events.postUninstalledAppsListUpdated(false);
        }
    }

    /*
     * Latest uninstalled first.
     */
    public synchronized void sort() {
        Collections.sort(mUninstalledAppsList, new Comparator<UninstalledAppsData>() {
            @Override
            public int compare(UninstalledAppsData a, UninstalledAppsData b) {
                return Long.compare(b.getTimeStamp(), a.getTimeStamp());
            }
        });
    }

    boolean isLoading() {
        return mLoadingTask != null && mLoadingTask.getStatus() == AsyncTask.Status.RUNNING;
    }

    void startLoading() {
        if (mLoadingTask == null) {
            mLoadingTask = new UninstalledAppsLoadingTask(App.getContext());
            mLoadingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    void cancelLoading() {
        if (isLoading() || hasFinishLoading()) {
            mLoadingTask.cancel(false);
            mLoadingTask = null;
        }
    }

    private boolean hasFinishLoading() {
        return mLoadingTask != null && mLoadingTask.getStatus() == AsyncTask.Status.FINISHED;
    }

}
