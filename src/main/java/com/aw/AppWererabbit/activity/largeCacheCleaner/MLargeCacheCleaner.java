/*
 * Keeps one shared model of the large-cache list: its entries, the summed cache size of those
 * entries, and the byte threshold that decides whether an entry stays checked. Whole lists are
 * installed with setList, which posts an update event. Changes to a single entry through update
 * only raise the mListUpdated flag, which callers poll with listUpdated and clear with
 * resetListUpdated. The total is adjusted step by step in update and remove, or set directly with
 * setTotalCacheSize. The background loading task is started and cancelled through this model.
 */
package com.aw.AppWererabbit.activity.largeCacheCleaner;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.aw.AppWererabbit.App;
import com.aw.AppWererabbit.Events;
import com.aw.AppWererabbit.helper.PrefHelper;
import com.aw.AppWererabbit.util.PackageInfoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the large cache cleaner list (singleton).
 */
public class MLargeCacheCleaner {

	private List<LargeCacheCleanerEntry> mCacheCleanerList = new ArrayList<LargeCacheCleanerEntry>();
	/**
	 * Sum of the cache sizes of the listed entries, in bytes; clear resets it to zero, and update
	 * and remove adjust it.
	 */
	private long mTotalCacheSize = 0l;
	// threshold in bytes (preference value is in MB)
	private long mLargeCacheSize = PrefHelper.getNotifyWhenLargeCacheFound()
			* 1048576L;

	private static MLargeCacheCleaner sInstance = null;

	/**
	 * Checks if the data has changed.
	 */
	private boolean mListUpdated;

	private MLargeCacheCleaner() {
	}

	/**
	 * Creates the one instance lazily on the first call and returns that same instance on every
	 * later call.
	 */
	public static MLargeCacheCleaner getInstance() {
		if (MLargeCacheCleaner.sInstance == null) {
			MLargeCacheCleaner.sInstance = new MLargeCacheCleaner();
		}

		return MLargeCacheCleaner.sInstance;
	}

	public boolean listUpdated() {
		return mListUpdated;
	}

	public void resetListUpdated() {
		mListUpdated = false;
	}

	/**
	 * Clear the larger cache cleaner list.
	 */
	public void clear() {
		mCacheCleanerList.clear();

		mTotalCacheSize = 0;
		// Re-reads the threshold so that a changed preference takes effect on the next fill; for
		// example, a preference of 50 gives 50 * 1048576 = 52,428,800 bytes.
		mLargeCacheSize = PrefHelper.getNotifyWhenLargeCacheFound()
				* 1048576L;
	}

	/**
	 * 
	 * @return the list size
	 */
	public int getListSize() {
		if (mCacheCleanerList == null) {
			mCacheCleanerList = new ArrayList<LargeCacheCleanerEntry>();
		}

		return mCacheCleanerList.size();
	}

	public List<LargeCacheCleanerEntry> getList() {
		if (mCacheCleanerList == null) {
			mCacheCleanerList = new ArrayList<LargeCacheCleanerEntry>();
		}

		// Returns a copy, so a caller can hold or change it without touching the model's list, and
		// later sorts or removals don't show up in it.
		return new ArrayList<LargeCacheCleanerEntry>(mCacheCleanerList);
	}

	public void sort() {
		if (mCacheCleanerList == null) {
			mCacheCleanerList = new ArrayList<LargeCacheCleanerEntry>();
		}

		// Sorts the internal list in place; copies already handed out by getList keep their old
		// order.
		LargeCacheCleanerSorter.sort(mCacheCleanerList);
	}

	public long getTotalCacheSize() {
		return mTotalCacheSize;
	}

	public void setTotalCacheSize(long size) {
		mTotalCacheSize = size;
	}

	public void setList(List<LargeCacheCleanerEntry> list) {
		// Stores the caller's list object itself and leaves mTotalCacheSize as it is; the caller
		// sets the total through setTotalCacheSize.
		mCacheCleanerList = list;
		Events.postLargeCacheCleanerListUpdated(false);
	}

	/**
	 * Update a single list item.
	 * 
	 * @param context
	 */
	public void update(Context context, String packageName) {
		if (context == null || TextUtils.isEmpty(packageName)) {
			return;
		}

		LargeCacheCleanerEntry entry = null;

		// Linear search by package name: the first match wins, and a package that is not in the
		// list makes update return without any change.
		for (LargeCacheCleanerEntry n : mCacheCleanerList) {
			if (packageName.equals(n.getPackageName())) {
				entry = n;
				break;
			}
		}

		if (entry == null) {
			return;
		}

		PackageInfoUtil p = new PackageInfoUtil();
		PackageInfoUtil.AppSizeInfo s = p.getAppSizeDetails(context, packageName);

		long cacheSize = s.cacheSize + s.externalCacheSize;

		// Swaps the entry's old size for the new one in the total; with a total of 300, an old
		// size of 100 and a new size of 40, the total becomes 240.
		mTotalCacheSize -= entry.getCacheSize();
		mTotalCacheSize += cacheSize;

		entry.setCacheSize(cacheSize);
		// An entry whose cache has shrunk to the threshold or below is unchecked; an entry still
		// above the threshold keeps its checked state.
		if (cacheSize <= mLargeCacheSize) {
			entry.setChecked(false);
		}

		// Only the flag is raised here, and no event is posted, unlike setList and remove with
		// notify.
		mListUpdated = true;
	}

	/**
	 * Add a single list item.
	 * 
	 * @param context
	 */
	private synchronized void add(Context context, String packageName) {
		if (context == null || TextUtils.isEmpty(packageName)) {
			return;
		}

		LargeCacheCleanerEntry entry = new LargeCacheCleanerEntry(context,
				packageName);
		PackageInfoUtil p = new PackageInfoUtil();
		PackageInfoUtil.AppSizeInfo s = p.getAppSizeDetails(context, packageName);

		long cacheSize = s.cacheSize + s.externalCacheSize;

		mTotalCacheSize += cacheSize;

		entry.setCacheSize(cacheSize);
		if (cacheSize <= mLargeCacheSize) {
			entry.setChecked(false);
		}

		mCacheCleanerList.add(entry);
	}

	/**
	 * Remove a single list entry.
	 * 
	 * @param entry
	 * @param notify
	 */
	private synchronized void remove(LargeCacheCleanerEntry entry,
			boolean notify) {
		if (entry == null) {
			return;
		}

		// Subtracts the entry's size from the total so that the total keeps matching the list
		// after the removal.
		mTotalCacheSize -= entry.getCacheSize();
		mCacheCleanerList.remove(entry);

		if (notify) {
			Events.postLargeCacheCleanerListUpdated(false);
		}
	}

	private LargeCacheCleanerLoadingTask mLoadingTask;

	boolean isLoading() {
		return mLoadingTask != null
				&& mLoadingTask.getStatus() == AsyncTask.Status.RUNNING;
	}

	/**
	 * Starts a task only when none is held. A finished task is still held, so cancelLoading must
	 * clear the reference before a new load can start.
	 */
	void startLoading() {
		if (mLoadingTask == null) {
			mLoadingTask = new LargeCacheCleanerLoadingTask(App.getContext());
			mLoadingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	void cancelLoading() {
		// Drops the reference only for a running or finished task. cancel(false) lets a running
		// background step complete, but its result is not delivered.
		if (isLoading() || hasFinishLoading()) {
			mLoadingTask.cancel(false);
			mLoadingTask = null;
		}
	}

	private boolean hasFinishLoading() {
		return mLoadingTask != null
				&& mLoadingTask.getStatus() == AsyncTask.Status.FINISHED;
	}
}
