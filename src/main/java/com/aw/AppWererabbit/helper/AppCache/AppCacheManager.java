/*
 * Scans packages for their cache, data and code sizes and asks the system to free storage, both
 * through PackageManager methods reached by reflection. Each operation runs in an AsyncTask:
 * onPreExecute and onPostExecute report to the optional OnActionListener, while doInBackground
 * makes the reflective call and blocks on a CountDownLatch until each observer callback, or each
 * caught exception, has counted it down. The mIsScanning and mIsCleaning flags are set when a task
 * is launched and cleared on the worker or observer side, so callers can poll them. Set the
 * listener before starting a task, because each hook reads it when it fires.
 */
package com.aw.AppWererabbit.helper.AppCache;

import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.RemoteException;
import android.os.StatFs;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class AppCacheManager {

    private PackageManager mPackageManager;
    /**
     * Optional fixed package list; null means every installed application is scanned.
     */
    private List<String> mPackages;
    private OnActionListener mOnActionListener = null;
    private boolean mIsScanning = false;
    private boolean mIsCleaning = false;

    public AppCacheManager(PackageManager packageManager) {
        this.mPackageManager = packageManager;
        this.mPackages = null;
    }

    public AppCacheManager(PackageManager packageManager, List<String> packages) {
        this.mPackageManager = packageManager;
        this.mPackages = packages;
    }

    public void scanCache_() {
        mIsScanning = true;

        (new ScanningTask_TODEL()).execute();
    }

    /**
     * size does not choose how much is freed; it is only handed back unchanged to
     * onCleanCompleted.
     */
    public void clearCache(long size) {
        mIsCleaning = true;

        (new CleaningTask()).execute(size);
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        this.mOnActionListener = onActionListener;
    }

    public boolean isScanning() {
        return mIsScanning;
    }

    public boolean isCleaning() {
        return mIsCleaning;
    }

    private class ScanningTask_TODEL extends AsyncTask<Void, Integer, List<AppCacheInfoObject>> {

        /**
         * Placeholder latch, replaced in onPreExecute once the package count is known.
         */
        private CountDownLatch countDownLatch = new CountDownLatch(1);

        /**
         * 1-based counter that is published as progress and incremented inside each stats
         * callback.
         */
        private int appCount = 1;
        List<String> packages = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            if (mPackages != null) {
                // Uses the caller's list object itself, not a copy.
                packages = mPackages;
            } else {
                for (ApplicationInfo appInfo : mPackageManager.getInstalledApplications(PackageManager.GET_META_DATA))
                    packages.add(appInfo.packageName);
            }

            // One count per package, so await returns only after every package has either called
            // back or thrown; with zero packages await returns at once.
            countDownLatch = new CountDownLatch(packages.size());

            if (mOnActionListener != null) {
                mOnActionListener.onScanStarted(packages.size());
            }
        }

        @Override
        protected List<AppCacheInfoObject> doInBackground(Void... voids) {
            final List<AppCacheInfoObject> AppsCacheInfo = new ArrayList<AppCacheInfoObject>();

            for (final String packageName : packages) {
                try {
                    // The method is looked up on the runtime class of the PackageManager, so any
                    // lookup or invoke failure lands in the catch below.
                    Method getPackageSizeInfo = mPackageManager.getClass().getMethod(
                            "getPackageSizeInfo", String.class, IPackageStatsObserver.class);
                    getPackageSizeInfo.invoke(mPackageManager, packageName, new IPackageStatsObserver.Stub() {

                        @Override
                        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
                            // Runs on whichever thread delivers the observer callback;
                            // publishProgress hands the count to onProgressUpdate, e.g. the third
                            // callback publishes 3.
                            publishProgress(appCount++);

                            // Failed lookups are dropped, so the result list can hold fewer
                            // entries than there are packages.
                            if (succeeded)
                                AppsCacheInfo.add(new AppCacheInfoObject(pStats.packageName, pStats.cacheSize, pStats.dataSize, pStats.codeSize));
                            countDownLatch.countDown();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    // Counts down for a failed call too, so the latch still reaches zero and the
                    // await below does not wait on this package.
                    countDownLatch.countDown();
                }
            }

            try {
                // Blocks the worker thread until each package is accounted for; an interrupt is
                // swallowed and the list gathered so far is returned.
                countDownLatch.await();
            } catch (InterruptedException e) {
            }

            // Cleared on the worker thread before onPostExecute delivers the list.
            mIsScanning = false;

            return AppsCacheInfo;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            if (mOnActionListener != null) {
                // values[0] is the 1-based count of packages reported so far, out of
                // packages.size().
                mOnActionListener.onScanProgressUpdated(values[0], packages.size());
            }
        }

        @Override
        protected void onPostExecute(List<AppCacheInfoObject> appCacheInfoObject) {
            if (mOnActionListener != null) {
                mOnActionListener.onScanCompleted(appCacheInfoObject);
            }
        }

    }

    private class CleaningTask extends AsyncTask<Long, Void, Long> {

        /**
         * Released once, either by the observer callback or by the catch block.
         */
        private CountDownLatch countDownLatch = new CountDownLatch(1);

        @Override
        protected void onPreExecute() {
            if (mOnActionListener != null) {
                mOnActionListener.onCleanStarted();
            }
        }

        @Override
        protected Long doInBackground(Long... args) {
            try {
                Method freeStorageAndNotify = mPackageManager.getClass().getMethod(
                        "freeStorageAndNotify", long.class, IPackageDataObserver.class);
                // Asks to free the data partition's total capacity minus one byte, e.g. a
                // 68719476736-byte partition gives a request of 68719476735.
                freeStorageAndNotify.invoke(mPackageManager, getEnvironmentSize() - 1, new IPackageDataObserver.Stub() {

                    @Override
                    public void onRemoveCompleted(String packageName, boolean succeeded) throws RemoteException {
                        // mIsCleaning goes false only here, when the observer answers.
                        mIsCleaning = false;

                        countDownLatch.countDown();
                    }

                });
            } catch (Exception e) {
                e.printStackTrace();
                countDownLatch.countDown();
            }

            try {
                countDownLatch.await();
            } catch (InterruptedException e) {
            }

            // Returns the caller's size argument, not any measured amount freed.
            return args[0];
        }

        @Override
        protected void onPostExecute(Long size) {
            if (mOnActionListener != null) {
                mOnActionListener.onCleanCompleted(size);
            }
        }

    }

    /**
     * Total capacity, not free space, of the data partition in bytes: block count times block
     * size.
     */
    private long getEnvironmentSize() {
        File environmentDirectory = Environment.getDataDirectory();

        StatFs mStat = new StatFs(environmentDirectory.getPath());

        long blockSize;
        long blockCount;
        // The long getters exist from API 18; older releases use the int getters, whose results
        // are widened into the long variables before multiplying.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = mStat.getBlockSizeLong();
            blockCount = mStat.getBlockCountLong();
        } else {
            blockSize = mStat.getBlockSize();
            blockCount = mStat.getBlockCount();
        }

        return blockCount * blockSize;
    }

    /**
     * Each method is called from one of the AsyncTask hooks: start from onPreExecute, progress
     * from onProgressUpdate and completion from onPostExecute.
     */
    public interface OnActionListener {
        public void onScanStarted(int appCount);

        public void onScanProgressUpdated(int currentAppCount, int appCount);

        public void onScanCompleted(List<AppCacheInfoObject> appCacheInfoObject);

        public void onCleanStarted();

        public void onCleanCompleted(long cacheSize);

    }

}
