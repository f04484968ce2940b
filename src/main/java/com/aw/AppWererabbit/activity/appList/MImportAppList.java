/*
 * Singleton model for the import-app-list screen. It holds the export folders found and owns the
 * background task that fills the list. add builds one entry per directory with its path, name and
 * a formatted modification date. getList hands out copies, and setList replaces the list and posts
 * a list-updated event. startLoading runs one task at a time until cancelLoading clears it.
 */
package com.aw.AppWererabbit.activity.appList;

import android.os.AsyncTask;

import com.aw.AppWererabbit.App;
import com.aw.AppWererabbit.Events;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MImportAppList {
    private static MImportAppList sInstance = null;

    private List<ImportAppListEntry> mImportAppListList = new ArrayList<>();
    private ImportAppListLoadingTask mLoadingTask;

    private MImportAppList() {
    }

    public static MImportAppList getInstance() {
        if (sInstance == null) {
            sInstance = new MImportAppList();
        }
        return sInstance;
    }

    public synchronized void clear() {
        mImportAppListList.clear();
    }

    public synchronized int getListSize() {
        if (mImportAppListList == null) {
            mImportAppListList = new ArrayList<>();
        }
        return mImportAppListList.size();
    }

    /**
     * Returns a shallow copy, so callers can iterate while the loader adds entries; the entries
     * themselves are shared.
     */
    public synchronized List<ImportAppListEntry> getList() {
        if (mImportAppListList == null) {
            mImportAppListList = new ArrayList<>();
        }
        return new ArrayList<>(mImportAppListList);
    }

    public void sort() {
        if (mImportAppListList == null) {
            mImportAppListList = new ArrayList<>();
        }
        ImportAppListSorter.sort(mImportAppListList);
    }

    /**
     * The given list is stored as is, not copied, so later changes the caller makes to it show up
     * in the model.
     */
    public void setList(List<ImportAppListEntry> list) {
        mImportAppListList = list;
        Events.postImportAppListListUpdated();
    }

    public synchronized void add(File folder, boolean showUpdate) {
        // A null argument or a path that is not a directory adds nothing.
        if (folder == null) {
            return;
        }
        if (!folder.isDirectory()) {
            return;
        }

        ImportAppListEntry entry = new ImportAppListEntry();
        try {
            entry.setExportFolder(folder.getAbsolutePath());
            entry.setFolderName(folder.getName());

            Date folderDate = new Date(folder.lastModified());
            // The timestamp part is formatted in English. The weekday in parentheses uses the
            // device locale, for example " (Monday)" on an English device.
            String strDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(folderDate) + new SimpleDateFormat(" (EEEE)", Locale.getDefault()).format(folderDate);
            entry.setFolderDate(strDate);

            mImportAppListList.add(entry);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void remove(ImportAppListEntry entry, boolean showUpdate) {
        if (entry == null) {
            return;
        }
        mImportAppListList.remove(entry);
        if (showUpdate) {
            Events.postImportAppListListUpdated();
        }
    }

    boolean isLoading() {
        // Counts only a running task. A finished task that has not been cancelled still blocks
        // startLoading.
        return mLoadingTask != null && mLoadingTask.getStatus() == AsyncTask.Status.RUNNING;
    }

    void startLoading() {
        // Does nothing while any task object is held, even a finished one. An AsyncTask runs only
        // once, so a new one is made only after cancelLoading.
        if (mLoadingTask == null) {
            mLoadingTask = new ImportAppListLoadingTask(App.getContext());
            mLoadingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    void cancelLoading() {
        if (isLoading() || hasFinishLoading()) {
            // cancel(false) does not interrupt the worker; the task sees the flag only where it
            // checks isCancelled. Dropping the reference lets the next startLoading create a new
            // task.
            mLoadingTask.cancel(false);
            mLoadingTask = null;
        }
    }

    private boolean hasFinishLoading() {
        return mLoadingTask != null && mLoadingTask.getStatus() == AsyncTask.Status.FINISHED;
    }

}
