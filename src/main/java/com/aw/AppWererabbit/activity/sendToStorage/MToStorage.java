package com.aw.AppWererabbit.activity.sendToStorage;

import android.os.AsyncTask;

import com.aw.AppWererabbit.App;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The folder list of the to-storage screen: the current folder with its actions,
 * recent folders and sub-folders.
 */
public class MToStorage {

    MSendToStorage mSendDate;
    boolean mFirstScreen;

    private File mFolder;
    private final List<ToStorageEntry> mList = new ArrayList<>();
    private ToStorageLoadingTask mLoadingTask;

    public MToStorage(File folder, boolean firstScreen) {
        mFolder = folder;
        mFirstScreen = firstScreen;
    }

    /** The current folder. */
    public File getFile() {
        return mFolder;
    }

    public void setFolder(String path, boolean firstScreen) {
        mFolder = new File(path);
        mFirstScreen = firstScreen;
    }

    public synchronized void add(File dir) {
        if (dir == null) {
            return;
        }
        mList.add(new ToStorageEntry(ToStorageEntry.TYPE_FOLDER, dir));
    }

    public synchronized void add(ToStorageEntry entry) {
        if (entry == null) {
            return;
        }
        mList.add(entry);
    }

    public synchronized void sort() {
        ToStorageSorter.sort(mList);
    }

    public synchronized void clear() {
        mList.clear();
    }

    public synchronized int getListSize() {
        return mList.size();
    }

    /** Returns a copy of the list. */
    public synchronized List<ToStorageEntry> getList() {
        return new ArrayList<>(mList);
    }

    public boolean isLoading() {
        return mLoadingTask != null && mLoadingTask.getStatus() == AsyncTask.Status.RUNNING;
    }

    public void startLoading() {
        if (mLoadingTask == null) {
            mLoadingTask = new ToStorageLoadingTask(App.getContext(), this);
            mLoadingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public void cancelLoading() {
        if (mLoadingTask != null) {
            mLoadingTask.cancel(false);
            mLoadingTask = null;
        }
    }
}
