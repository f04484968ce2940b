package com.aw.AppWererabbit.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.aw.AppWererabbit.App;
import com.aw.AppWererabbit.activity.apkDetails.bgTask.RemoveExpiredApkMd5PrefJob;
import com.aw.AppWererabbit.activity.backedUpData.bgTask.BuildBackupDataStatusInstalledAppsPrefJob;
import com.aw.AppWererabbit.activity.backedUpData.bgTask.CleanIconCacheFolderJob;
import com.aw.AppWererabbit.activity.installedApps.bgTask.BuildApp2SdStatusCacheJob;
import com.aw.AppWererabbit.activity.installedApps.bgTask.MarkDeleteUninstalledAppsJob;
import com.aw.AppWererabbit.activity.installsHistory.bgTask.PurgeInstallsHistoryJob;
import com.aw.AppWererabbit.activity.installsHistory.bgTask.PurgeUninstalledAppsIconCacheJob;
import com.aw.AppWererabbit.activity.installsHistory.bgTask.PurgeUninstalledAppsJob;
import com.aw.AppWererabbit.bgTask.housekeeping.CleanCacheFoldersJob;
import com.aw.AppWererabbit.preferences.editAutoBackupList.bgTask.AlignAutoBackupBlacklistJob;
import com.aw.AppWererabbit.preferences.editAutoBackupList.bgTask.AlignAutoBackupWhitelistJob;
import com.aw.AppWererabbit.preferences.editAutoBackupList.bgTask.AlignAutoExportBlacklistJob;
import com.aw.AppWererabbit.preferences.editAutoBackupList.bgTask.AlignAutoExportWhitelistJob;
import com.aw.AppWererabbit.util.TmpHashUtil;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.JobManager;
import com.veldelix.util.DateUtil;
import com.veldelix.util.DefaultPreferencesUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Queues the once-a-day maintenance jobs.
 */
public final class HouseKeepingHelper {

    private static final String DAY_FORMAT = "yyyy-MM-dd";

    private HouseKeepingHelper() {
    }

    public static void performDailyTasks(Context context) {
        JobManager jobManager = getJobManager();
        if (jobManager == null || !isFirstRunToday(PrefHelper.PREF_LAST_PERFORM_DAILY_TASKS_DATE)) {
            return;
        }

        jobManager.addJobInBackground(new CleanCacheFoldersJob());
        jobManager.addJobInBackground(new CleanIconCacheFolderJob(context.getApplicationContext()));

        jobManager.addJobInBackground(new PurgeInstallsHistoryJob());
        jobManager.addJobInBackground(new PurgeUninstalledAppsJob());
        jobManager.addJobInBackground(new PurgeUninstalledAppsIconCacheJob());

        Set<String> installedPackages = getInstalledPackageNames(context);
        if (!installedPackages.isEmpty()) {
            jobManager.addJobInBackground(new MarkDeleteUninstalledAppsJob(installedPackages));
        }

        jobManager.addJobInBackground(new AlignAutoBackupWhitelistJob());
        jobManager.addJobInBackground(new AlignAutoBackupBlacklistJob());
        jobManager.addJobInBackground(new AlignAutoExportWhitelistJob());
        jobManager.addJobInBackground(new AlignAutoExportBlacklistJob());

        // build only once (the flags are removed to force a rebuild)
        addJobOnce(jobManager, PrefHelper.PREF_BUILD_BD_STATUS_IA_PREF, new BuildBackupDataStatusInstalledAppsPrefJob());
        addJobOnce(jobManager, PrefHelper.PREF_BUILD_BD_STATUS_APP2SD_PREF, new BuildApp2SdStatusCacheJob());
    }

    public static void removeExpiredApkMd5Pref(Context context) {
        JobManager jobManager = getJobManager();
        if (jobManager == null || !isFirstRunToday(PrefHelper.PREF_LAST_REMOVE_EXPIRED_APK_MD5_PREF)) {
            return;
        }

        jobManager.addJobInBackground(new RemoveExpiredApkMd5PrefJob());
    }

    private static JobManager getJobManager() {
        App app = App.getInstance();
        return app == null ? null : app.getJobManager();
    }

    // true (and the day recorded) if the key does not hold today's date yet
    private static boolean isFirstRunToday(String key) {
        String today = DateUtil.today(DAY_FORMAT);
        if (today.equals(DefaultPreferencesUtil.getString(key, ""))) {
            return false;
        }
        DefaultPreferencesUtil.putString(key, today);
        return true;
    }

    private static void addJobOnce(JobManager jobManager, String key, Job job) {
        if (!DefaultPreferencesUtil.getString(key, "").equals("")) {
            return;
        }
        jobManager.addJobInBackground(job);
        DefaultPreferencesUtil.putString(key, TmpHashUtil.getHash());
    }

    private static Set<String> getInstalledPackageNames(Context context) {
        Set<String> packageNames = new HashSet<>();
        try {
            List<ApplicationInfo> packages = context.getPackageManager().getInstalledApplications(0);
            if (packages != null) {
                for (ApplicationInfo appInfo : packages) {
                    packageNames.add(appInfo.packageName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageNames;
    }
}
