/*
 * Background job that walks a list of exported APK entries and, for each one, loads its APK info
 * and asks for its formatted file size and formatted timestamp, all off the UI thread. The job is
 * queued at mid priority in a job-queue group named after this class. A run with no application
 * context does nothing, and a failure is printed and never retried.
 */
package com.aw.AppWererabbit.activity.exportedApk.bgTask;

import com.aw.AppWererabbit.App;
import android.content.Context;

import com.aw.AppWererabbit.activity.exportedApk.ExportedApkEntry;
import com.aw.AppWererabbit.bgTask.job.Priority;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import java.util.List;

public class LazyExportedApkJob extends Job {
    private List<ExportedApkEntry> exportedApkList;

    public LazyExportedApkJob(List<ExportedApkEntry> list) {
        super(new Params(Priority.MID).groupBy(LazyExportedApkJob.class.getName()));
        exportedApkList = list;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws Throwable {
        Context context = App.getContext();
        // Without an application context the APK info cannot be read, so the job returns early and
        // still counts as having run.
        if (context == null) {
            return;
        }
        executeTask(context, exportedApkList);
    }

    /**
     * loads the apk info, file size and file timestamp of each entry in the background
     */
    private void executeTask(Context context, List<ExportedApkEntry> list) {
        // One try wraps the whole loop, so an exception on one entry also skips every entry after
        // it.
        try {
            for (ExportedApkEntry item : list) {
                item.getApkInfo(context, item.getApkFullName());

                item.getFileSizeFmt();
                item.getFileTimestampFmt();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Returning false drops the job after a throwable instead of requeueing it.
        return false;
    }

}
