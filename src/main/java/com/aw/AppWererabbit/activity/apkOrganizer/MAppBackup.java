/*
 * Holds the process-wide list of exported apk backups as a lazily created singleton. Entries are
 * built from AppBackup records through add, replaced wholesale through setList, or removed by
 * object or by package name, and list-update events are posted so views can refresh. getList hands
 * out a copy. One AppBackupLoadingTask is held at a time, and cancelLoading releases it so
 * startLoading can create a new one.
 */
package com.aw.AppWererabbit.activity.apkOrganizer;

import android.os.AsyncTask;

import com.aw.AppWererabbit.App;
import com.aw.AppWererabbit.Events;
import com.aw.AppWererabbit.model.db.schema.AppBackup;

import java.util.ArrayList;
import java.util.List;

/**
 * Exported apks list/model.
 *
 */
public class MAppBackup {

    private static MAppBackup sInstance = null;
    private List<AppBackupEntry> mAppBackupList = new ArrayList<AppBackupEntry>();
    private AppBackupLoadingTask mLoadingTask;

    private MAppBackup() {

    }

    /**
     * Created on first use without locking; every later call returns the same instance.
     */
    public static MAppBackup getInstance() {
        if (sInstance == null) {
            sInstance = new MAppBackup();
        }
        return sInstance;
    }

    /* Methods */
    public synchronized void clear() {
        mAppBackupList.clear();
    }

    /**
     * This null check, like the ones in getList and sort, rebuilds an empty list because setList
     * stores whatever it is given, including null.
     */
    public synchronized int getListSize() {
        if (mAppBackupList == null) {
            mAppBackupList = new ArrayList<AppBackupEntry>();
        }
        return mAppBackupList.size();
    }

    public synchronized List<AppBackupEntry> getList() {
        if (mAppBackupList == null) {
            mAppBackupList = new ArrayList<AppBackupEntry>();
        }
        // Returns a copy, so callers can iterate or change it without touching the model's own
        // list.
        return new ArrayList<AppBackupEntry>(mAppBackupList);
    }

    public void sort() {
        if (mAppBackupList == null) {
            mAppBackupList = new ArrayList<AppBackupEntry>();
        }
        AppBackupSorter.sort(mAppBackupList);
    }

    public void setList(List<AppBackupEntry> appList) {
        // Keeps the given list itself rather than a copy, so later changes by the caller show up
        // in the model.
        mAppBackupList = appList;
        Events.postAppBackupListUpdated(false);
    }

    public synchronized void add(AppBackup appBackup) {
        if (appBackup == null) {
            return;
        }

        AppBackupEntry entry = new AppBackupEntry();
        entry.setPackageName(appBackup.mPackageName);
        entry.setAppName(appBackup.mAppName);
        entry.setBackupTimestamp(appBackup.mTimeStamp);
        mAppBackupList.add(entry);
    }

    public synchronized void remove(AppBackupEntry entry, boolean doPost) {
        if (entry == null) {
            return;
        }
        mAppBackupList.remove(entry);
        if (doPost) {
            Events.postAppBackupListUpdated(false);
        }
    }

    public synchronized void remove(String packageName, boolean doPost) {
        if (packageName == null) {
            return;
        }

        for (AppBackupEntry entry : mAppBackupList) {
            if (packageName.equals(entry.getPackageName())) {
                // Only the first entry with a matching package name is removed; breaking out right
                // after the removal avoids iterating further over the changed list.
                mAppBackupList.remove(entry);
                break;
            }
        }
        if (doPost) {
            // This overload posts the update event with true, while setList and the entry overload
            // post false.
            Events.postAppBackupListUpdated(true);
        }
    }

    boolean isLoading() {
        return mLoadingTask != null && mLoadingTask.getStatus() == AsyncTask.Status.RUNNING;
    }

    /**
     * A task is created only when none is held; a finished task stays held, so loading again needs
     * cancelLoading first.
     */
    void startLoading() {
        if (mLoadingTask == null) {
            mLoadingTask = new AppBackupLoadingTask(App.getContext());
            mLoadingTask.execute();
        }
    }

    /**
     * Drops the task reference whether it is running or finished, so the next startLoading builds
     * a fresh one; cancel(false) does not interrupt a running task.
     */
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
