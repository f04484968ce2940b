/*
 * Holds one shared cache cleaner model: a list of entries with per-app cache, code and data sizes,
 * plus a total cache size that is set separately. A background loading task is started and
 * cancelled through this object. Views read copies of the list, and sorting uses the stored
 * preference. Replacing the list posts a list-updated event so listeners can refresh.
 */
package com.aw.AppWererabbit.activity.cacheCleaner;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.aw.AppWererabbit.App;
import com.aw.AppWererabbit.Events;
import com.aw.AppWererabbit.util.PackageInfoUtil;

import java.util.ArrayList;
import java.util.List;

public class MCacheCleaner {

    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static MCacheCleaner sInstance = null;

    private List<CacheCleanerEntry> mCacheCleanerList = new ArrayList<>();
    /**
     * Not derived from the list; it changes only through setTotalCacheSize or clear.
     */
    private long mTotalCacheSize = 0;

    private CacheCleanerLoadingTask mLoadingTask;

    private MCacheCleaner() {
    }

    public static MCacheCleaner getInstance() {
        if (sInstance == null) {
            sInstance = new MCacheCleaner();
        }

        return sInstance;
    }

    public void clear() {
        mCacheCleanerList.clear();
        mTotalCacheSize = 0;
    }

    public int getListSize() {
        if (mCacheCleanerList == null) {
            mCacheCleanerList = new ArrayList<>();
        }
        return mCacheCleanerList.size();
    }

    @NonNull
    public List<CacheCleanerEntry> getList() {
        if (mCacheCleanerList == null) {
            mCacheCleanerList = new ArrayList<>();
        }
        // Returns a copy, so callers may reorder or filter it without touching the model's list.
        return new ArrayList<>(mCacheCleanerList);
    }

    public void sort() {
        if (mCacheCleanerList == null) {
            mCacheCleanerList = new ArrayList<>();
        }
        // Sorts in place by the stored sort preference, with ties ordered by app name; a
        // preference value outside 1 to 4 leaves the order unchanged.
        CacheCleanerSorter.sort(mCacheCleanerList);
    }

    public long getTotalCacheSize() {
        return mTotalCacheSize;
    }

    public void setTotalCacheSize(final long size) {
        mTotalCacheSize = size;
    }

    public void setList(final List<CacheCleanerEntry> list) {
        // Keeps the given list object itself, without copying, and then posts the update event
        // with false.
        mCacheCleanerList = list;
        Events.postCacheCleanerListUpdated(false);
    }

    private synchronized void add(final Context context, final String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) return;
        final CacheCleanerEntry e = new CacheCleanerEntry(context, packageName);
        // One size lookup per package supplies the cache, code and data sizes; no total is set
        // here.
        PackageInfoUtil.AppSizeInfo appSizeInfo = new PackageInfoUtil().getAppSizeDetails(context, packageName);
        e.setCacheSize(appSizeInfo.cacheSize);
        e.setCodeSize(appSizeInfo.codeSize);
        e.setDataSize(appSizeInfo.dataSize);

        mCacheCleanerList.add(e);
    }

    private synchronized void remove(CacheCleanerEntry entry, boolean notifyListener) {
        if (entry == null) {
            return;
        }
        mCacheCleanerList.remove(entry);

        if (notifyListener) {
            Events.postCacheCleanerListUpdated(false);
        }
    }

    boolean isLoading() {
        // Counts as loading only while the task is RUNNING; a pending or finished task gives
        // false.
        return mLoadingTask != null
                && mLoadingTask.getStatus() == AsyncTask.Status.RUNNING;
    }

    void startLoading() {
        // Start only if no loading task exists yet
        if (mLoadingTask == null) {
            mLoadingTask = new CacheCleanerLoadingTask(App.getContext());
            mLoadingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    void cancelLoading() {
        if (isLoading() || hasFinishLoading()) {
            // Running or finished tasks are cancelled without interrupting and then dropped, so
            // startLoading can create a new one; a still-pending task is left as it is.
            mLoadingTask.cancel(false);
            mLoadingTask = null;
        }
    }

    private boolean hasFinishLoading() {
        return mLoadingTask != null
                && mLoadingTask.getStatus() == AsyncTask.Status.FINISHED;
    }

}
