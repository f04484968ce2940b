package com.aw.AppWererabbit.activity.appInstallsHistory;

import android.os.AsyncTask;

import com.aw.AppWererabbit.App;
import com.aw.AppWererabbit.activity.installsHistory.InstallsHistoryEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Model of the installs history of one application.
 */
public class MAppInstallsHistory {
    private static MAppInstallsHistory sInstance;

    String mPackageName;
    String mAppName;

    private List<InstallsHistoryEntry> mList = new ArrayList<>();

    private AppInstallsHistoryLoadingTask mLoadingTask;

    private MAppInstallsHistory() {
    }

    public static MAppInstallsHistory getInstance() {
        if (sInstance == null) {
            sInstance = new MAppInstallsHistory();
        }
        return sInstance;
    }

    public synchronized void clear() {
        mList.clear();
    }

    public synchronized int getListSize() {
        return mList.size();
    }

    public synchronized List<InstallsHistoryEntry> getList() {
        return new ArrayList<>(mList);
    }

    public synchronized void add(InstallsHistoryEntry entry) {
        if (entry == null) {
            return;
        }
        mList.add(entry);
    }

    boolean isLoading() {
        return mLoadingTask != null && mLoadingTask.getStatus() == AsyncTask.Status.RUNNING;
    }

    void startLoading() {
        if (mLoadingTask == null) {
            mLoadingTask = new AppInstallsHistoryLoadingTask(App.getContext(), mPackageName);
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
