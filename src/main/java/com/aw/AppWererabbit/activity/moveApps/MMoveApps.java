/*
 * Keeps a process-wide singleton that sorts installed app entries into three lists: movable apps
 * stored on the device, movable apps on the sd card, and apps that cannot be moved. Frozen and
 * system entries are dropped on add. MoveAppsLoadingTask fills the lists through add on a pool
 * thread, while screens read copies through the getters. add and remove are synchronized; the
 * getters and sort methods are not. startLoading starts at most one task and keeps it until
 * cancelLoading clears it, and isLoading reports whether that task is running.
 */
package com.aw.AppWererabbit.activity.moveApps;

import android.os.AsyncTask;

import com.aw.AppWererabbit.App;
import com.aw.AppWererabbit.activity.installedApps.InstalledAppEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used to manipulate with movable app list.
 */
public class MMoveApps {

    private static MMoveApps sInstance;

    /**
     * Held until cancelLoading sets it to null, and while it is non-null startLoading does
     * nothing, so a finished task blocks a new load until it is cancelled.
     */
    private MoveAppsLoadingTask mLoadingTask;

    /**
     * Installed applications list which are located on device
     */
    private List<InstalledAppEntry> mOnDeviceList = new ArrayList<>();

    /**
     * Installed applications list which are located on sd card
     */
    private List<InstalledAppEntry> mOnSdList = new ArrayList<>();

    /**
     * List with apps which can't be moved to sd card
     */
    private List<InstalledAppEntry> mUnmovableList = new ArrayList<>();

    public static MMoveApps getInstance() {
        if (sInstance == null) {
            sInstance = new MMoveApps();
        }
        return sInstance;
    }

    private MMoveApps() {
    }

    public void clear() {
        mOnDeviceList.clear();
        mOnSdList.clear();
        mUnmovableList.clear();
    }

    /**
     * The three getters each recreate a null list as empty, so the sum never fails on a list that
     * setList_NOT_USE set to null.
     */
    public int getCount() {
        return getOnDeviceListSize() + getOnSdListSize() + getUnmovableListSize();
    }

    public int getOnDeviceListSize() {
        // A list can only be null after setList_NOT_USE was given null, and an empty list is put
        // in its place.
        if (mOnDeviceList == null) mOnDeviceList = new ArrayList<>();
        return mOnDeviceList.size();
    }

    public List<InstalledAppEntry> getOnDeviceList() {
        if (mOnDeviceList == null) mOnDeviceList = new ArrayList<>();
        // Returns a copy, so a caller can iterate it while add appends to or replaces the field on
        // the loading thread.
        return new ArrayList<>(mOnDeviceList);
    }

    public void sortOnDevice() {
        if (mOnDeviceList == null) mOnDeviceList = new ArrayList<>();
        OnDeviceSorter.sort(mOnDeviceList);
    }

    public int getOnSdListSize() {
        if (mOnSdList == null) mOnSdList = new ArrayList<>();
        return mOnSdList.size();
    }

    public List<InstalledAppEntry> getOnSdList() {
        if (mOnSdList == null) mOnSdList = new ArrayList<>();
        return new ArrayList<>(mOnSdList);
    }

    public void sortOnSd() {
        if (mOnSdList == null) mOnSdList = new ArrayList<>();
        OnSdSorter.sort(mOnSdList);
    }

    public int getUnmovableListSize() {
        if (mUnmovableList == null) mUnmovableList = new ArrayList<>();
        return mUnmovableList.size();
    }

    public List<InstalledAppEntry> getUnmovableList() {
        if (mUnmovableList == null) mUnmovableList = new ArrayList<>();
        return new ArrayList<>(mUnmovableList);
    }

    public void sortUnmovable() {
        if (mUnmovableList == null) mUnmovableList = new ArrayList<>();
        UnmovableSorter.sort(mUnmovableList);
    }

    public void setList_NOT_USE(List<InstalledAppEntry> list) {
        // After this call all three fields refer to the same list object, so clear empties it once
        // and add or remove on any bucket changes that one list.
        mOnDeviceList = list;
        mOnSdList = list;
        mUnmovableList = list;
    }

    /**
     * With isTop the entry goes into a new list ahead of the old entries and the field is
     * replaced, so a copy handed out earlier is untouched; otherwise it is appended in place.
     * Example: the sd list holds [a, b]; adding a movable c stored on the sd card with isTop gives
     * [c, a, b], and without isTop gives [a, b, c].
     */
    public synchronized void add(InstalledAppEntry entry, boolean isTop) {
        if (entry == null) return;
        if (entry.isFrozen()) return;
        if (entry.isSystem()) return;

        if (entry.isMovable()) {
            // stored location 1: app is on the sd card
            if (entry.getPkgStoredLocation() == 1) {
                if (isTop) {
                    List<InstalledAppEntry> newList = new ArrayList<>(mOnSdList.size());
                    newList.add(entry);
                    newList.addAll(mOnSdList);
                    mOnSdList = newList;
                } else {
                    mOnSdList.add(entry);
                }
            } else {
                if (isTop) {
                    List<InstalledAppEntry> newList = new ArrayList<>(mOnDeviceList.size());
                    newList.add(entry);
                    newList.addAll(mOnDeviceList);
                    mOnDeviceList = newList;
                } else {
                    mOnDeviceList.add(entry);
                }
            }
        } else {
            if (isTop) {
                List<InstalledAppEntry> newList = new ArrayList<>(mUnmovableList.size());
                newList.add(entry);
                newList.addAll(mUnmovableList);
                mUnmovableList = newList;
            } else {
                mUnmovableList.add(entry);
            }
        }
    }

    public synchronized void remove(InstalledAppEntry entry) {
        if (entry == null) return;

        // Removes from the first list that contains the entry, checked in the order device, sd,
        // unmovable, using the entry's equals.
        if (mOnDeviceList.contains(entry)) {
            mOnDeviceList.remove(entry);
        } else if (mOnSdList.contains(entry)) {
            mOnSdList.remove(entry);
        } else if (mUnmovableList.contains(entry)) {
            mUnmovableList.remove(entry);
        }
    }

    boolean isLoading() {
        // False when no task exists, and also when the task is still pending or has already
        // finished.
        return (mLoadingTask != null && mLoadingTask.getStatus() == AsyncTask.Status.RUNNING);
    }

    void startLoading() {
        if (mLoadingTask == null) {
            mLoadingTask = new MoveAppsLoadingTask(App.getContext());
            // The thread pool executor lets this task run alongside other AsyncTasks instead of
            // queuing behind them on the default serial executor.
            mLoadingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    void cancelLoading() {
        // cancel(false) does not interrupt a running doInBackground; the loop stops at its next
        // isCancelled check. A task still pending is neither running nor finished, so it is left
        // in place.
        if (isLoading() || hasFinishLoading()) {
            mLoadingTask.cancel(false);
            mLoadingTask = null;
        }
    }

    private boolean hasFinishLoading() {
        return (mLoadingTask != null && mLoadingTask.getStatus() == AsyncTask.Status.FINISHED);
    }
}
