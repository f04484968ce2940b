/*
 * Holds the app-wide installs history list and the one task that fills it. The list methods are
 * synchronized because the task appends from a background thread while the UI reads copies.
 */
package com.aw.AppWererabbit.activity.installsHistory;

import android.os.AsyncTask;

import com.aw.AppWererabbit.App;

import java.util.ArrayList;
import java.util.List;

public class MInstallsHistory {
    private static MInstallsHistory sInstance;

    /**
     * A finished task stays referenced until cancelLoading clears it, and while it does,
     * startLoading will not start another.
     */
    private InstallsHistoryLoadingTask mLoadingTask;

    /*
     * Storage object for installs history data to be shown in the view.
     */
    private List<InstallsHistoryEntry>              mInstallsHistoryList                = new ArrayList<>();


    private MInstallsHistory(){
    }

    public static MInstallsHistory getInstance() {
        if (sInstance == null) {
            sInstance = new MInstallsHistory();
        }
        return sInstance;
    }

    public synchronized void clear() {
        mInstallsHistoryList.clear();
    }

    public synchronized int getListSize(){
        if(mInstallsHistoryList == null){
            mInstallsHistoryList = new ArrayList<>();
        }

        return mInstallsHistoryList.size();
    }

    public synchronized List<InstallsHistoryEntry> getList(){
        if(mInstallsHistoryList == null){
            mInstallsHistoryList = new ArrayList<>();
        }

        // Returns a copy, so rows the task adds later do not change a list already handed to the
        // adapter.
        return new ArrayList<>(mInstallsHistoryList);
    }

    /*
     * Adding item to the installs history list. Not an instant UI change;
     * the view picks up the list when loading reports progress or completion.
     */
    public synchronized void add(InstallsHistoryEntry entry){
        if(entry == null){
            return;
        }

        mInstallsHistoryList.add(entry);
    }

    boolean isLoading() {
        return mLoadingTask != null && mLoadingTask.getStatus() == AsyncTask.Status.RUNNING;
    }

    void startLoading() {
        if (mLoadingTask == null) {
            mLoadingTask = new InstallsHistoryLoadingTask(App.getContext());
            mLoadingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    void cancelLoading() {
        // Drops the task only when it is running or finished. cancel(false) lets a running task
        // end at its own isCancelled check.
        if (isLoading() || hasFinishLoading()) {
            mLoadingTask.cancel(false);
            mLoadingTask = null;
        }
    }

    private boolean hasFinishLoading() {
        return mLoadingTask != null && mLoadingTask.getStatus() == AsyncTask.Status.FINISHED;
    }

}
