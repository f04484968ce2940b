/*
 * Background job that computes a digest of an installed package by handing the package name and
 * hash type to a new InstalledAppChecksumHelper. It runs at low priority, in a queue group shared
 * by all CalcChecksumJobs, and no sooner than two seconds after it is added. Failures are printed
 * and the job is not retried.
 */
package com.aw.AppWererabbit.activity.appDetails.bgTask;

import com.aw.AppWererabbit.App;
import android.content.Context;

import com.aw.AppWererabbit.activity.appDetails.helper.InstalledAppChecksumHelper;
import com.aw.AppWererabbit.bgTask.job.Priority;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

/**
 * Task for computing a digest of an installed package
 */
public class CalcChecksumJob extends Job {
    private String packageName;
    private InstalledAppChecksumHelper.HashType hashType;

    public CalcChecksumJob(final String packageName, final InstalledAppChecksumHelper.HashType hashType) {
        // All these jobs share a group named after this class, so the queue runs them one at a
        // time. The 2000 ms delay postpones each run.
        super(new Params(Priority.LOW).groupBy(CalcChecksumJob.class.getName())
                .delayInMs(2000L));
        this.packageName = packageName;
        this.hashType = hashType;
    }

    @Override
    public void onAdded() {
        // do nothing
    }

    @Override
    public void onRun() throws Throwable {
        final Context ctx = App.getContext();

        // Without an application context the job ends quietly and the queue treats it as finished.
        if (ctx == null) {
            return;
        }

        executeTask(ctx, packageName, hashType);
    }

    private void executeTask(final Context context, final String packageName, final InstalledAppChecksumHelper.HashType hashType) {
        try {
            final InstalledAppChecksumHelper checksumHelper = new InstalledAppChecksumHelper();
            checksumHelper.computeChecksum(context, packageName, hashType);
        } catch (final Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onCancel() {
    }

    /**
     * The job is never rerun after a failure.
     */
    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }
}
