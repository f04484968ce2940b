package com.aw.AppWererabbit.activity.exportedApk;

import android.os.AsyncTask;

import com.aw.AppWererabbit.App;
import com.aw.AppWererabbit.Events;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * This class is responsible for holding the information about the exported apk files, i.e. apk name,
 * file size, timestamp... It holds this info as a cache, so that we do not need to scan through the file system.
 */
public class MExportedApk {
    /**
     * Lazily created on first use with no locking, so the first call is expected from a single
     * thread.
     */
    private static MExportedApk sInstance;

    private List<ExportedApkEntry> mExportedApkList = new ArrayList<ExportedApkEntry>();

    private ExportedApkLoadingTask mLoadingTask;

    private MExportedApk() {
    }

    public static MExportedApk getInstance() {
        if (sInstance == null) {
            sInstance = new MExportedApk();
        }
        return sInstance;
    }

    public synchronized void clear() {
        mExportedApkList.clear();
    }

    public synchronized int getListSize() {
        if (mExportedApkList == null) {
            mExportedApkList = new ArrayList<ExportedApkEntry>();
        }
        return mExportedApkList.size();
    }

    public synchronized List<ExportedApkEntry> getList() {
        if (mExportedApkList == null) {
            mExportedApkList = new ArrayList<ExportedApkEntry>();
        }
        // Returns a copy so callers can iterate while the loading task keeps adding entries.
        return new ArrayList<ExportedApkEntry>(mExportedApkList);
    }

    public void sort() {
        if (mExportedApkList == null) {
            mExportedApkList = new ArrayList<ExportedApkEntry>();
        }
        ExportedApkSorter.sort(mExportedApkList);
    }

    public void setList(List<ExportedApkEntry> list) {
        // Stores the caller's list itself, so later changes the caller makes to that list show up
        // in the cache.
        mExportedApkList = list;
        Events.postExportedApkListUpdated(false);
    }

    public synchronized void add(File file) {
        if (file == null) {
            return;
        }

        ExportedApkEntry entry = new ExportedApkEntry();
        entry.setApkName(file.getName());
        // Size and time are read once at scan time; for a file that has since been removed, File
        // returns 0 for both.
        entry.setFileSize(file.length());
        entry.setFileTimestamp(file.lastModified());

        mExportedApkList.add(entry);
    }

    public synchronized void remove(ExportedApkEntry entry, boolean fireEvent) {
        if (entry == null) {
            return;
        }
        this.mExportedApkList.remove(entry);
        if (fireEvent) {
            Events.postExportedApkListUpdated(false);
        }
    }

    /**
     * Check if the loading task is running
     *
     * @return true if it is running
     */
    boolean isLoading() {
        return (mLoadingTask != null && mLoadingTask.getStatus() == AsyncTask.Status.RUNNING);
    }

    /**
     * Start the loading task
     */
    void startLoading() {
        // Only one task is ever started; after it finishes it stays assigned, so later calls do
        // nothing until cancelLoading clears it.
        if (mLoadingTask == null) {
            mLoadingTask = new ExportedApkLoadingTask(App.getContext());
            mLoadingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Cancel the loading process
     */
    void cancelLoading() {
        // A finished task is also cleared here, so the next startLoading rescans the folder.
        if (isLoading() || hasFinishLoading()) {
            mLoadingTask.cancel(false);
            mLoadingTask = null;
        }
    }

    /**
     * Check whether the loading task has finished
     */
    private boolean hasFinishLoading() {
        return (mLoadingTask != null
                && mLoadingTask.getStatus() == AsyncTask.Status.FINISHED);
    }
}
