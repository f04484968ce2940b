/*
 * Scans the cache size of every installed app and keeps those whose internal plus external cache
 * is above the user's threshold. It stores their package names in the large-cache preferences and
 * then shows or cancels a status-bar notification. startLargeCacheChecking only asks
 * RequestHandlerService for the check. handleIntent runs it: it checks the disclaimer and
 * threshold preferences, purges uninstalled packages from the exclusion set, then calls
 * determineLargeCache. The scan state lives in instance fields that determineLargeCache resets at
 * the start of each run and addEntry updates for each app, so two scans running on one instance at
 * the same time would mix their counts.
 */
package com.aw.AppWererabbit.activity.largeCacheCleaner.helper;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.aw.AppWererabbit.App;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.activity.largeCacheCleaner.LargeCacheCleanerActivity;
import com.aw.AppWererabbit.helper.AppPrefHelper;
import com.aw.AppWererabbit.helper.PrefHelper;
import com.aw.AppWererabbit.service.RequestHandlerService;
import com.aw.AppWererabbit.service.helper.WriteLogUtil;
import com.aw.AppWererabbit.util.NotificationUtil;
import com.aw.AppWererabbit.util.PackageInfoUtil;
import com.veldelix.util.BytesConvertUtil;
import com.veldelix.util.PackageUtil;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

/**
 * Checks the existing cache size of all installed apps and build up a list of
 * all apps with a cache size greater than the specified min cache size.
 */
public final class LargeCacheCleanerHelper {
	private final static String TAG = LargeCacheCleanerHelper.class
			.getSimpleName();

	/**
	 * Number of apps processed so far in the current scan, written into the progress log lines.
	 */
	private int mAppCount;
	/**
	 * Sum of the cache sizes of the kept entries only; apps at or below the threshold add nothing
	 * to it.
	 */
	private long mTotalCacheSize;

	static class LargeCacheEntry {
		public String packageName;
		public long cacheSize;
	}

	private long mLargeCacheSize;
	/**
	 * Kept entries whose package is in the exclusion set; they stay in the list and in the stored
	 * preferences, but are subtracted from the count shown in the notification.
	 */
	private int mExcludedPackageCount;
	private Set<String> mExcludedPackages;

	/**
	 * Starts the large default cache checking by a service.
	 */
	public static void startLargeCacheChecking() {
		Log.i(TAG, "-- startLargeCacheChecking");

		// build the request for the service
		Bundle b = new Bundle();
		Intent i = new Intent(App.getContext(), RequestHandlerService.class);

		// The request reaches the service as the general action plus this type string, the same
		// string the alarm helper puts into its intent.
		b.putString("action", "com.aw.AppWererabbit.intent.action.GENERAL");
		b.putString("type", "acton-largeCacheFound");
		i.putExtras(b);

		App.getContext().startService(i);
	}

	/**
	 * Checks the existing cache size of all applications.
	 */
	public void handleIntent(Context context, Intent intent) {
		Log.i(TAG, "--- handleIntent");

		// if disclaimer was not accepted, nothing to do
		if (!AppPrefHelper.getIsDisclaimerAccepted()) {
			return;
		}

		// Checking preferences. If set to 0, then there is no need to use the
		// large cache cleaner
		if (PrefHelper.getNotifyWhenLargeCacheFound() == 0) {
			return;
		}

		// Remove uninstalled packages from the excluded packages preference.
		purgeExcludedLargeCachePackages(context);

		// Runs after the purge, so the exclusion set it reads holds only installed packages.
		determineLargeCache(context);
	}

	private void determineLargeCache(Context context) {
		Log.i(TAG, "-- determineLargeCache");

		// Threshold in bytes, from the preference in MB; handleIntent has already returned when
		// the preference is 0, so here it is nonzero.
		mLargeCacheSize = PrefHelper.getNotifyWhenLargeCacheFound()
				* 1048576L;
		mExcludedPackages = PrefHelper.getExcludedLargeCachePackages();
		mExcludedPackageCount = 0;

		PackageManager pm = context.getPackageManager();
		List<ApplicationInfo> packages = pm
				.getInstalledApplications(PackageManager.GET_META_DATA);

		List<LargeCacheEntry> cacheCleanerList = new ArrayList<LargeCacheEntry>();

		mAppCount = 0;
		mTotalCacheSize = 0l;

		// Each app gets a fresh PackageInfoUtil and a direct size query; addEntry returns the
		// bytes it kept, or 0 for an app it skips.
		for (ApplicationInfo packageInfo : packages) {
			PackageInfoUtil p = new PackageInfoUtil();
			PackageInfoUtil.AppSizeInfo s = p.getAppSizeDetails(context, packageInfo.packageName);

			mAppCount++;

			Log.i(TAG, "-- " + mAppCount + "/" + packages.size() + "  "
					+ packageInfo.packageName);

			mTotalCacheSize += addEntry(cacheCleanerList,
					packageInfo.packageName, s);
		}

		// Earlier results, including the stored size and timestamp, are wiped before writing, so
		// the stored list holds only this scan.
		LargeCacheCleanerPrefHelper.clear();
		int id = 0;

		for (LargeCacheEntry n : cacheCleanerList) {
			Log.d(TAG, "-- packageName: " + n.packageName + "   cacheSize: "
					+ n.cacheSize);

			// Keys run from "1" up to the entry count, and setSize then stores that count, so
			// readers can iterate from 1 to size.
			id++;
			LargeCacheCleanerPrefHelper.setLargeCachePackageName("" + id,
					n.packageName);
		}

		LargeCacheCleanerPrefHelper.setSize(id);
		LargeCacheCleanerPrefHelper
				.setLastCheckingTs(System.currentTimeMillis());

		// Excluded packages still count in the log line but not in the notification; 5 kept
		// entries with 2 of them excluded give a notification about 3.
		int l = cacheCleanerList.size() - mExcludedPackageCount;
		if (l > 0) {
			sendLargeCacheCleanerNotification(context, l, mLargeCacheSize);
			writeLogLine(context, "Large cache (" + cacheCleanerList.size()
					+ ") " + BytesConvertUtil.humanReadableByteCount(mTotalCacheSize));
		} else {
			// 209 is the id the notification is shown with, so this removes a notice left from an
			// earlier scan.
			NotificationUtil.cancelNotification(context, 209);
			writeLogLine(context, "No large cache found");
		}
	}

	/**
	 * Use old usage of building PackageStats to compute cache size.
	 * 
	 * @param context
	 */
	private void determineLargeCache_TODEL(Context context) {
		// Older variant that calls getPackageSizeInfo by reflection and collects the results from
		// asynchronous observer callbacks.
		Method getPackageSizeInfoMethod;
		try {
			getPackageSizeInfoMethod = context.getPackageManager().getClass()
					.getMethod("getPackageSizeInfo",
							new Class[] { String.class,
									IPackageStatsObserver.class });
		} catch (NoSuchMethodException e) {
			e.printStackTrace();

			// If the method is missing, nothing is scanned, and the stored list and the
			// notification stay as they were.
			return;
		}

		mLargeCacheSize = PrefHelper.getNotifyWhenLargeCacheFound()
				* 1048576L;
		mExcludedPackages = PrefHelper.getExcludedLargeCachePackages();
		mExcludedPackageCount = 0;

		PackageManager pm = context.getPackageManager();
		List<ApplicationInfo> installedApplications = pm
				.getInstalledApplications(PackageManager.GET_META_DATA);

		// One count per app; each callback counts down once, so await returns after every app has
		// answered, whether its query succeeded or not.
		final CountDownLatch countDownLatch = new CountDownLatch(
				installedApplications.size());

		final List<LargeCacheEntry> entries = new ArrayList<LargeCacheEntry>();

		try {
			mAppCount = 0;
			mTotalCacheSize = 0l;
			for (ApplicationInfo info : installedApplications) {
				getPackageSizeInfoMethod.invoke(pm, info.packageName,
						new IPackageStatsObserver.Stub() {
							@Override
							public void onGetStatsCompleted(
									final PackageStats stats,
									final boolean succeeded)
									throws RemoteException {
								// Callbacks can arrive on other threads, so the list and both
								// counters are changed only while the list's lock is held.
								synchronized (entries) {
									mAppCount++;
									if (succeeded) {
										mTotalCacheSize += addEntry(entries,
												stats);
									}
								}

								synchronized (countDownLatch) {
									countDownLatch.countDown();
								}
							}
						});
			}

			// Blocks the calling thread. If an invoke throws, the loop stops, the wait is skipped,
			// and only the results gathered so far are stored.
			countDownLatch.await();
		} catch (Exception e) {
			e.printStackTrace();
		}

		LargeCacheCleanerPrefHelper.clear();
		int id = 0;

		for (LargeCacheEntry n : entries) {
			id++;
			LargeCacheCleanerPrefHelper.setLargeCachePackageName("" + id,
					n.packageName);
		}

		LargeCacheCleanerPrefHelper.setSize(id);
		LargeCacheCleanerPrefHelper
				.setLastCheckingTs(System.currentTimeMillis());

		int l = entries.size() - mExcludedPackageCount;
		if (l > 0) {
			sendLargeCacheCleanerNotification(context, l, mLargeCacheSize);
			writeLogLine(context, "Large cache (" + entries.size() + ") "
					+ BytesConvertUtil.humanReadableByteCount(mTotalCacheSize));
		} else {
			NotificationUtil.cancelNotification(context, 209);
			writeLogLine(context, "No large cache found");
		}
	}

	private long addEntry(List<LargeCacheEntry> list, String packageName,
			PackageInfoUtil.AppSizeInfo s) {
		// On API 11 and later the external cache is added to the total.
		long cacheSize = s.cacheSize;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			cacheSize += s.externalCacheSize;
		}

		if (cacheSize <= 0) {
			return 0;
		}

		// Only caches strictly above the threshold are kept; with a threshold of 52,428,800 bytes,
		// a cache of exactly that size is skipped and one of 52,428,801 is kept.
		if (cacheSize <= mLargeCacheSize) {
			return 0;
		}

		// Excluded packages are counted but still added to the list, so they appear in the stored
		// list.
		if (mExcludedPackages.contains(packageName)) {
			mExcludedPackageCount++;
		}

		LargeCacheEntry entry = new LargeCacheEntry();
		entry.packageName = packageName;
		entry.cacheSize = cacheSize;

		list.add(entry);

		return cacheSize;
	}

	/**
	 * Add from PackageStats a new entry to the large cache list, if the cache
	 * size is larger than the specified large cache size.
	 * 
	 * @param list
	 * @param stats
	 */
	private long addEntry(List<LargeCacheEntry> list, PackageStats stats) {
		// Applies the same rules as the other addEntry, reading the name and sizes from the
		// PackageStats of an observer callback.
		long cacheSize = stats.cacheSize;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			cacheSize += stats.externalCacheSize;
		}

		if (cacheSize <= 0) {
			return 0;
		}

		if (cacheSize <= mLargeCacheSize) {
			return 0;
		}

		if (mExcludedPackages.contains(stats.packageName)) {
			mExcludedPackageCount++;
		}

		LargeCacheEntry entry = new LargeCacheEntry();
		entry.packageName = stats.packageName;
		entry.cacheSize = cacheSize;

		list.add(entry);

		return cacheSize;
	}

	/**
	 * Send a notify message to the status bar that at least one app with a
	 * large cache size is found.
	 * 
	 * @param context
	 * @param size
	 * @param s
	 */
	private void sendLargeCacheCleanerNotification(Context context, int size,
			long s) {
		// SINGLE_TOP combined with CLEAR_TOP reuses a running LargeCacheCleanerActivity and clears
		// whatever sits above it, instead of stacking a new one.
		Intent intent = new Intent(context, LargeCacheCleanerActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// The message gets the count of non-excluded apps and the threshold, not the total size
		// found; for example, 3 and the threshold formatted with the given pattern.
		String msg = context.getString(
				R.string.notify_msg_t_large_cache_cleaner_text,
				"" + size, BytesConvertUtil.humanReadableByteCount(s, "#,##0.##"));

		// FLAG_CANCEL_CURRENT replaces any earlier PendingIntent for the same request, and the
		// fixed id 209 makes each notice replace the previous one. Low priority is passed only on
		// Jelly Bean and later.
		NotificationUtil.showNotification(
				context,
				PendingIntent.getActivity(context, 0, intent,
						PendingIntent.FLAG_CANCEL_CURRENT),
				209, "UNCATEGORIZED_LOW",
				R.drawable.ic_notify_clean, null, System.currentTimeMillis(),
				true, "", context
						.getString(R.string.notify_msg_t_large_cache_cleaner_title),
				msg, true, 0, false, false, "", false,
				Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? Notification.PRIORITY_LOW
						: 0);
	}

	/**
	 * Writes a log line.
	 * 
	 * @param context
	 * @param m
	 */
	private void writeLogLine(Context context, String m) {
		File file = new File(context.getFilesDir(), "AutoClearLog.txt");

		// WriteLogUtil trims the file before each new line is appended.
		WriteLogUtil.trimLogSize(file);
		WriteLogUtil.writeLogLine(file, m);
	}

	/**
	 * Purge packages from the preference that are already uninstalled.
	 * 
	 * @param context
	 */
	private void purgeExcludedLargeCachePackages(Context context) {
		Set<String> packageNames = PrefHelper.getExcludedLargeCachePackages();
		Iterator<String> it = packageNames.iterator();

		while (it.hasNext()) {
			String s = it.next();
			// Iterator.remove drops uninstalled names during iteration without a
			// ConcurrentModificationException, and the reduced set is then written back.
			if (!PackageUtil.isInstalled(context, s)) {
				it.remove();
			}
		}

		PrefHelper.setExcludedLargeCachePackages(packageNames);
	}
}
