/*
 * Runs in the background and measures the cache of each package named in
 * LargeCacheCleanerPrefHelper. For each package with a positive cache size it builds an entry.
 * When measuring ends, it stores the entries and their total cache size in MLargeCacheCleaner. On
 * API 26 and higher the sizes come straight from StorageStatsManager. On older versions the hidden
 * getPackageSizeInfo method is called by reflection, and its results arrive later in an observer
 * callback. A CountDownLatch makes the task wait for every result before it stores the list.
 * Progress and completion are posted as events, and the screen fragment handles them.
 */
package com.aw.AppWererabbit.activity.largeCacheCleaner;

import android.annotation.SuppressLint;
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
import com.aw.AppWererabbit.activity.largeCacheCleaner.helper.LargeCacheCleanerPrefHelper;
import com.aw.AppWererabbit.helper.PrefHelper;
import com.aw.AppWererabbit.util.PackageInfoUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

public class LargeCacheCleanerLoadingTask extends AsyncTask<Void, Integer, Void>
{
  private static final String TAG = LargeCacheCleanerLoadingTask.class.getSimpleName();

  private WeakReference<Context>       mContextRef;

  /**
   * Looked up only below API 26. It stays null if the lookup fails.
   */
  private Method                       mGetPackageSizeInfoMethod;

  private int                          mAppCount;

  /**
   * Threshold in bytes. Entries whose cache is at or below it are left unchecked.
   */
  private long                         mLargeCacheSize;

  /**
   * Running total, filled from each addEntry return value. Packages that fail or have an empty
   * cache add 0.
   */
  private long                         mTotalCacheSize;

  private Set<String>                  mExcludedPackages;

  // ***************************************************************************************
  // ** AsyncTask Stuff
  // ***************************************************************************************

  //region AsyncTask Stuff

  public LargeCacheCleanerLoadingTask(Context context)
  {
    this.mContextRef = new WeakReference<>(context);

    if (Build.VERSION.SDK_INT < 26)
    {
      try
      {
        //noinspection JavaReflectionMemberAccess
        mGetPackageSizeInfoMethod = context.getPackageManager().getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
      }
      catch (NoSuchMethodException e)
      {
        e.printStackTrace();
      }
    }

    // The preference is in megabytes. For example, 50 becomes 50 * 1024 * 1024 = 52,428,800 bytes.
    mLargeCacheSize = PrefHelper.getNotifyWhenLargeCacheFound() * 1024L * 1024L;
    mExcludedPackages = PrefHelper.getExcludedLargeCachePackages();
  }

  @Override protected void onPreExecute()
  {
  }

  @SuppressLint("NewApi")
  @Override protected Void doInBackground(Void... voids)
  {
    final Context context = mContextRef.get();

    if (context == null)
      return null;

    PackageManager pm = context.getPackageManager();

    List<ApplicationInfo> appsInfo = new ArrayList<>();

    int size = LargeCacheCleanerPrefHelper.getSize();
    // Package names are stored under the keys "1" to "size". A name that is no longer installed is
    // skipped, so the latch counts only packages that were found.
    for (int i = 1; i <= size; i++)
    {
      try
      {
        String pkg = LargeCacheCleanerPrefHelper.getLargeCachePackageName("" + i);
        ApplicationInfo app = context.getPackageManager().getApplicationInfo(pkg, 0);
        appsInfo.add(app);
      }
      catch (PackageManager.NameNotFoundException e)
      {
        e.printStackTrace();
      }
    }

    // One count per package. On API 26 and higher each count drops inside the loop; on older
    // versions it drops when the callback for that package arrives.
    final CountDownLatch latch = new CountDownLatch(appsInfo.size());

    final List<LargeCacheCleanerEntry> entries = new ArrayList<>();

    try
    {
      mAppCount = 0;
      mTotalCacheSize = 0;

      for (final ApplicationInfo appInfo : appsInfo)
      {
        // 8.0 or higher
        if (Build.VERSION.SDK_INT >= 26)
        {
          // If a query or a read fails on any volume, the whole package gets no entry. It still
          // counts toward progress and the latch.
          boolean success = true;

          PackageInfoUtil.AppSizeInfo info = new PackageInfoUtil.AppSizeInfo();
          StorageStatsManager storageStatsManager = (StorageStatsManager)context.getSystemService(Context.STORAGE_STATS_SERVICE);
          List<StorageVolume> storageVolumes = ((StorageManager)context.getSystemService(Context.STORAGE_SERVICE)).getStorageVolumes();
          StorageStats storageStats;
          UserHandle uh = android.os.Process.myUserHandle();
          for (StorageVolume storageVolume : storageVolumes)
          {
            String uuidString = storageVolume.getUuid();
            UUID uuid;
            try
            {
              // A volume with no UUID is taken as the default internal storage. A UUID that cannot
              // be parsed skips only that volume.
              uuid = uuidString == null ? StorageManager.UUID_DEFAULT : UUID.fromString(uuidString);
            }
            catch (IllegalArgumentException e)
            {
              e.printStackTrace();
              continue;
            }

            try
            {
              storageStats = storageStatsManager.queryStatsForPackage(uuid, appInfo.packageName, uh);
            }
            catch (Exception e)
            {
              e.printStackTrace();
              success = false;

              continue;
            }

            //these methods are available on API 26 and higher
            try
            {
              // Sizes are added up over all storage volumes.
              info.cacheSize += storageStats.getCacheBytes();
              info.codeSize += storageStats.getAppBytes();
              info.dataSize += storageStats.getDataBytes();
            }
            catch (Exception e)
            {
              e.printStackTrace();
              success = false;
            }
          }

          mAppCount++;

          Log.i(TAG, "-- " + mAppCount + "/" + appsInfo.size() + "  " + appInfo.packageName + "  " + info.cacheSize);

          publishProgress(mAppCount, appsInfo.size());

          if (success)
            mTotalCacheSize += addEntry(entries, appInfo.packageName, info);

          synchronized (latch)
          {
            latch.countDown();
          }
        }
        // Old Version
        else
        {
          // The observer may run later and on another thread. Its body is synchronized on entries,
          // so the counter, the list and the total are updated one callback at a time.
          mGetPackageSizeInfoMethod.invoke(pm, appInfo.packageName, new IPackageStatsObserver.Stub()
          {
            @Override public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException
            {
              synchronized (entries)
              {
                mAppCount++;

                Log.i(TAG, "-- " + mAppCount + "/" + appsInfo.size() + "  " + appInfo.packageName);

                publishProgress(mAppCount, appsInfo.size());

                if (succeeded)
                  mTotalCacheSize += addEntry(entries, pStats);
              }

              synchronized (latch)
              {
                latch.countDown();
              }
            }
          });
        }

        // On cancellation the task returns at once without storing anything in the model, and it
        // does not wait for pending callbacks.
        if (isCancelled() == true)
        {
          return null;
        }
      }

      // Blocks until every package has been counted down. Any exception, for example from the
      // reflective call, ends the loop, and the entries gathered up to then are still stored
      // below.
      latch.await();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    // The total is set before the list. The model is written only on a finished run, never on a
    // cancelled one.
    MLargeCacheCleaner.getInstance().setTotalCacheSize(mTotalCacheSize);
    MLargeCacheCleaner.getInstance().setList(entries);

    return null;
  }

  @Override protected void onProgressUpdate(Integer... progress)
  {
    Events.postLargeCacheCleanerLoadingTaskOnProgressUpdate(progress[0], progress[1]);
  }

  @Override protected void onPostExecute(Void aVoid)
  {
    Events.postLargeCacheCleanerLoadingTaskOnPostExecute();
  }

  @Override protected void onCancelled()
  {
  }
  //endregion

  // ***************************************************************************************
  // ** System Stuff
  // ***************************************************************************************

  //region System Stuff
  private long addEntry(final List<LargeCacheCleanerEntry> entries, final PackageStats pStats)
  {
    long size;

    Context context = mContextRef.get();

    // The reported size is the internal cache plus the external cache.
    size = pStats.cacheSize;
    if (Build.VERSION.SDK_INT >= 11)
    {
      size += pStats.externalCacheSize;
    }

    // Packages with no cache get no entry and add nothing to the total.
    if (size <= 0) return 0;

    LargeCacheCleanerEntry entry = new LargeCacheCleanerEntry(context, pStats.packageName);
    entry.setCacheSize(size);
    // Below the threshold the entry is forced to unchecked. Above it, the entry keeps the checked
    // state that LargeCacheCleanerEntry gives it.
    if (size <= mLargeCacheSize)
    {
      entry.setChecked(false);
    }

    // An excluded package is always unchecked, whatever its size, so the clean action skips it
    // unless the user checks it.
    if (mExcludedPackages.contains(pStats.packageName))
    {
      entry.setChecked(false);
      entry.setExcluded(true);
    }
    else
    {
      entry.setExcluded(false);
    }

    entries.add(entry);

    return size;
  }

  private long addEntry(final List<LargeCacheCleanerEntry> entries, final String packageName, final PackageInfoUtil.AppSizeInfo info)
  {
    long size;

    Context context = mContextRef.get();

    // Same rules as the PackageStats version, applied to sizes gathered from StorageStatsManager.
    size = info.cacheSize;
    if (Build.VERSION.SDK_INT >= 11)
    {
      size += info.externalCacheSize;
    }

    if (size <= 0) return 0;

    LargeCacheCleanerEntry entry = new LargeCacheCleanerEntry(context, packageName);
    entry.setCacheSize(size);
    if (size <= mLargeCacheSize)
    {
      entry.setChecked(false);
    }

    if (mExcludedPackages.contains(packageName))
    {
      entry.setChecked(false);
      entry.setExcluded(true);
    }
    else
    {
      entry.setExcluded(false);
    }

    entries.add(entry);

    return size;
  }
  //endregion
}
