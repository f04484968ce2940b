/*
 * Measures the cache, code and data sizes of every installed app in a background AsyncTask, and
 * stores the apps that have cache in the shared MCacheCleaner model. On Android 8.0 and later,
 * each app is measured synchronously through StorageStatsManager across all storage volumes. On
 * older releases, the PackageManager method getPackageSizeInfo, looked up by reflection in the
 * constructor, reports each app through a callback. A CountDownLatch sized to the app count makes
 * doInBackground wait until every app has reported. Progress and completion are posted as events
 * that the cache cleaner fragment listens for.
 */
package com.aw.AppWererabbit.activity.cacheCleaner;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.AsyncTask;
import android.os.Build;
import android.os.RemoteException;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.util.Log;

import com.aw.AppWererabbit.Events;
import com.aw.AppWererabbit.helper.PrefHelper;
import com.aw.AppWererabbit.util.PackageInfoUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

public class CacheCleanerLoadingTask extends AsyncTask<Void, Integer, Void> {
    private static final String TAG = CacheCleanerLoadingTask.class.getSimpleName();

    /**
     * A weak reference, so the task does not hold the context strongly; each use reads it again
     * with get().
     */
    private WeakReference<Context>  mContextRef;

    /**
     * The count and total are shared by the loop and the package stats callbacks. On the callback
     * path they change only under the entries lock.
     */
    private int                     mAppCount;
    private long                    mTotalCacheSize;
    /**
     * Read once when the task is built, so changing the preference during a load takes effect only
     * with the next task.
     */
    private boolean                 mIgnoreAppsWithTinyCache;

    private Method                  mGetPackageSizeInfoMethod;

    public CacheCleanerLoadingTask(final Context context) {
        mContextRef = new WeakReference<Context>(context);
        mIgnoreAppsWithTinyCache = PrefHelper.getIgnoreAppsWithTinyCache();

        // The reflected method is needed only below Android 8.0; from then on the loop uses
        // StorageStatsManager.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            try {
                final PackageManager pm = context.getPackageManager();
                mGetPackageSizeInfoMethod = pm.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);

            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected Void doInBackground(final Void... voids) {
        final Context context = mContextRef.get();

        final PackageManager pm = context.getPackageManager();
        final List<ApplicationInfo> appsInfo = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        // Holds one count per installed app. Each app counts down once whether or not its sizes
        // were read, so await returns once every app has reported.
        final CountDownLatch latchSignal = new CountDownLatch(appsInfo.size());
        final List<CacheCleanerEntry> entries = new ArrayList<CacheCleanerEntry>();

        try {
            mAppCount = 0;
            mTotalCacheSize = 0;

            for (final ApplicationInfo appInfo : appsInfo) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    boolean result = true;
                    PackageInfoUtil.AppSizeInfo info = new PackageInfoUtil.AppSizeInfo();

                    StorageStatsManager storageStatsManager = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
                    StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
                    List<StorageVolume> storageVolumes = storageManager.getStorageVolumes();
                    UserHandle uh = android.os.Process.myUserHandle();
                    // Sizes are summed over every storage volume, so an app with data on more than
                    // one volume reports the combined bytes.
                    for (StorageVolume volume : storageVolumes) {
                        String uuidStr = volume.getUuid();
                        UUID uuid = null;

                        try {
                            // A volume without a UUID string maps to StorageManager.UUID_DEFAULT,
                            // and a string that cannot be parsed skips that volume.
                            uuid = uuidStr == null ? StorageManager.UUID_DEFAULT : UUID.fromString(uuidStr);
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                            continue;
                        }

                        try {
                            StorageStats stats = storageStatsManager.queryStatsForPackage(uuid, appInfo.packageName, uh);
                            info.cacheSize += stats.getCacheBytes();
                            info.codeSize += stats.getAppBytes();
                            info.dataSize += stats.getDataBytes();

                        } catch (Exception e) {
                            e.printStackTrace();
                            // A failure on any volume drops the whole app from the list, although
                            // it still counts toward progress and the latch.
                            result = false;
                        }
                    }

                    mAppCount++;

                    Log.i(TAG, new StringBuilder().append(mAppCount).append("/").append(appsInfo.size()).append("  ").append(appInfo.packageName).append("  ").append(info.cacheSize).toString());
                    publishProgress(mAppCount, appsInfo.size());

                    if (result) {
                        // Only the cache bytes returned by addEntry add to the total, and an app
                        // filtered out there adds 0.
                        mTotalCacheSize += addEntry(entries, appInfo.packageName, info);
                    }

                    synchronized (latchSignal) {
                        latchSignal.countDown();
                    }

                } else {
                    // Results arrive asynchronously, so this loop only sends requests, and the
                    // latch wait below blocks until every callback has run.
                    mGetPackageSizeInfoMethod.invoke(pm, appInfo.packageName, new IPackageStatsObserver.Stub() {
                        @Override
                        public void onGetStatsCompleted(final PackageStats pStats, final boolean succeeded) throws RemoteException {
                            // Callbacks can run on other threads, so the counter, the progress and
                            // the list change under the entries lock.
                            synchronized (entries) {
                                mAppCount++;
                                Log.i(TAG, new StringBuilder().append(mAppCount).append("/").append(appsInfo.size()).append("  ").append(appInfo.packageName).toString());
                                publishProgress(mAppCount, appsInfo.size());

                                if (succeeded) {
                                    mTotalCacheSize += addEntry(entries, pStats);
                                }
                            }
                            synchronized (latchSignal) {
                                latchSignal.countDown();
                            }
                        }
                    });
                }

                // On cancel the method returns before the wait and before the model is written, so
                // the model is left unchanged.
                if (isCancelled()) {
                    return null;
                }
            }

            latchSignal.await();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Also runs after an exception above, storing whatever entries were collected so far. The
        // total is set before the list.
        MCacheCleaner.getInstance().setTotalCacheSize(mTotalCacheSize);
        MCacheCleaner.getInstance().setList(entries);
        return null;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected void onProgressUpdate(final Integer... values) {
        // values[0] is the number of apps measured so far, and values[1] is the number of
        // installed apps.
        Events.postCacheCleanerLoadingTaskOnProgressUpdate(values[0], values[1]);
    }

    @Override
    protected void onPostExecute(final Void result) {
        Events.postCacheCleanerLoadingTaskOnPostExecute();
    }

    @Override
    protected void onCancelled() {
    }

    /**
     * Folds the external sizes into cache, data and code where the release provides them, then
     * keeps only apps with a positive cache size. With the tiny cache option on, apps at or below
     * 100 * 1024 = 102400 bytes are skipped too, so an 80 KB cache returns 0 and adds no entry.
     * Returns the cache bytes to add to the total.
     */
    private long addEntry(final List<CacheCleanerEntry> entries, final PackageStats pStats) {
        final Context context = mContextRef.get();

        long cacheSize = pStats.cacheSize;
        long codeSize = pStats.codeSize;
        long dataSize = pStats.dataSize;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            cacheSize += pStats.externalCacheSize;
            dataSize += pStats.externalDataSize;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            codeSize += pStats.externalCodeSize;
        }

        if (cacheSize <= 0) {
            return 0L;
        }

        if (mIgnoreAppsWithTinyCache && cacheSize <= 100 * 1024) {
            return 0L;
        }

        final CacheCleanerEntry entry = new CacheCleanerEntry(context, pStats.packageName);

        entry.setCacheSize(cacheSize);
        entry.setCodeSize(codeSize);
        entry.setDataSize(dataSize);

        entries.add(entry);
        return cacheSize;
    }

    /**
     * Applies the same filtering and entry creation as the PackageStats version, but to the sizes
     * summed over the storage volumes.
     */
    private long addEntry(final List<CacheCleanerEntry> entries, final String packageName, final PackageInfoUtil.AppSizeInfo info) {
        final Context context = mContextRef.get();

        long cacheSize = info.cacheSize;
        long codeSize = info.codeSize;
        long dataSize = info.dataSize;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            cacheSize += info.externalCacheSize;
            dataSize += info.externalDataSize;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            codeSize += info.externalCodeSize;
        }

        if (cacheSize <= 0) {
            return 0L;
        }

        if (mIgnoreAppsWithTinyCache && cacheSize <= 100 * 1024) {
            return 0L;
        }

        final CacheCleanerEntry entry = new CacheCleanerEntry(context, packageName);

        entry.setCacheSize(cacheSize);
        entry.setCodeSize(codeSize);
        entry.setDataSize(dataSize);

        entries.add(entry);
        return cacheSize;
    }
}
