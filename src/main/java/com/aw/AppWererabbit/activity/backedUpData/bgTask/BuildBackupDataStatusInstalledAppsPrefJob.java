/*
 * Background job, queued at mid priority in a group named after its class, that asks the
 * PackageManager for every installed application. For each package other than "android" it calls
 * BackupDataHelper.isBackupDataExistsStatusInstalledApps and discards the result.
 */
package com.aw.AppWererabbit.activity.backedUpData.bgTask;

import com.aw.AppWererabbit.App;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.aw.AppWererabbit.bgTask.job.Priority;
import com.aw.AppWererabbit.helper.BackupDataHelper;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import java.util.List;

public class BuildBackupDataStatusInstalledAppsPrefJob extends Job {

    public BuildBackupDataStatusInstalledAppsPrefJob() {
        super(new Params(Priority.MID)
                .groupBy(BuildBackupDataStatusInstalledAppsPrefJob.class.getName()));
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        final Context context = App.getContext();

        // Without an application context the job ends quietly without doing any work.
        if(context == null) {
            return;
        }

        executeTask(context);
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // A failed run is dropped rather than retried.
        return false;
    }

    private void executeTask(final Context context) {
        PackageManager pm = null;

        try {
            pm = context.getPackageManager();
        } catch (Exception e) {
            // If the package manager cannot be obtained, the job ends without any error being
            // reported.
            return;
        }

        List<ApplicationInfo> packages = pm.getInstalledApplications(0);

        if(packages == null) {
            return;
        }

        try {
            String packageName;

            for (ApplicationInfo appInfo : packages) {
                packageName = appInfo.packageName;

                // The system package "android" is skipped, matched without regard to case.
                if ("android".equalsIgnoreCase(packageName)) {
                    continue;
                }

                BackupDataHelper.isBackupDataExistsStatusInstalledApps(packageName);
            }
        } catch (Exception e) {
            // Any exception stops the loop early, so the remaining packages go unchecked and only
            // a stack trace is printed.
            e.printStackTrace();
        }
    }

}
