/*
 * Job-queue job that walks a list of installed-app entries and reads each one's formatted APK size
 * and install date. Jobs share a group named after this class, so the queue runs them one at a
 * time, and a failed job is never retried.
 */
package com.aw.AppWererabbit.activity.installedApps.bgTask;

import com.aw.AppWererabbit.activity.installedApps.InstalledAppEntry;
import com.aw.AppWererabbit.bgTask.job.Priority;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import java.util.List;

public class LazyInstalledAppJob extends Job {

    private List<InstalledAppEntry> installedAppsList;

    public LazyInstalledAppJob(List<InstalledAppEntry> list) {
        super(new Params(Priority.MID).groupBy(LazyInstalledAppJob.class.getName()));
        // The caller's list itself is kept, not a copy, and is only walked when the job runs.
        installedAppsList = list;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws Throwable {
        executeTask(installedAppsList);
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }

    // Touches the lazily computed values so they get cached
    private void executeTask(List<InstalledAppEntry> list) {
        // The try wraps the whole loop, so one exception skips all remaining entries.
        try {
            for (InstalledAppEntry item : list) {
                item.getApkSizeFmt();
                item.getInstallDateFmt();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
