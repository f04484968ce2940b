package com.aw.AppWererabbit.helper;

import com.aw.AppWererabbit.App;
import com.aw.AppWererabbit.activity.appDetails.bgTask.CalcChecksumJob;
import com.aw.AppWererabbit.activity.appDetails.helper.InstalledAppChecksumHelper;
import com.aw.AppWererabbit.activity.appList.bgTask.GenerateLatestAppListJob;
import com.aw.AppWererabbit.activity.exportedApk.ExportedApkEntry;
import com.aw.AppWererabbit.activity.exportedApk.bgTask.LazyExportedApkJob;
import com.aw.AppWererabbit.activity.installedApps.InstalledAppEntry;
import com.aw.AppWererabbit.activity.installedApps.bgTask.LazyInstalledAppJob;
import com.aw.AppWererabbit.activity.installsHistory.bgTask.AppInstalledJob;
import com.aw.AppWererabbit.activity.installsHistory.bgTask.AppUninstalledJob;
import com.aw.AppWererabbit.activity.installsHistory.bgTask.GenerateIconCacheJob;
import com.aw.AppWererabbit.activity.installsHistory.bgTask.GenerateInitialHistoryJob;
import com.aw.AppWererabbit.activity.searchApk.SearchApkEntry;
import com.aw.AppWererabbit.activity.searchApk.bgTask.LazySearchApkJob;
import com.path.android.jobqueue.Job;

import java.util.List;

/**
 * Queues the app's background jobs on the JobManager of App.
 */
public final class JobLaunchHelper {

    private JobLaunchHelper() {
    }

    private static void addJob(Job job) {
        App app = App.getInstance();
        if (app == null || app.getJobManager() == null) {
            return;
        }
        app.getJobManager().addJobInBackground(job);
    }

    public static void appInstalled(String packageName) {
        addJob(new AppInstalledJob(packageName));
    }

    public static void appUnistalled(String packageName) {
        addJob(new AppUninstalledJob(packageName));
    }

    public static void generateIconCache(List<String> packageNames) {
        addJob(new GenerateIconCacheJob(packageNames));
    }

    public static void generateInitialHistory() {
        addJob(new GenerateInitialHistoryJob());
    }

    public static void generateLatestAppList() {
        addJob(new GenerateLatestAppListJob());
    }

    public static void populateInstalledAppInfo(List<InstalledAppEntry> list) {
        addJob(new LazyInstalledAppJob(list));
    }

    public static void populateExportedApkInfo(List<ExportedApkEntry> list) {
        addJob(new LazyExportedApkJob(list));
    }

    public static void populateSearchApkInfo(List<SearchApkEntry> list) {
        addJob(new LazySearchApkJob(list));
    }

    public static void calcChecksum(String packageName, InstalledAppChecksumHelper.HashType hashType) {
        addJob(new CalcChecksumJob(packageName, hashType));
    }
}
