/*
 * Queues a background clean-up that removes apps no longer installed from the auto export
 * whitelist. onRun gets the application context from App and hands it via executeTask to
 * AutoApkExportListHelper. Jobs in this class's group run serially.
 */
package com.aw.AppWererabbit.preferences.editAutoBackupList.bgTask;

import com.aw.AppWererabbit.App;
import android.content.Context;

import com.aw.AppWererabbit.bgTask.job.Priority;
import com.aw.AppWererabbit.helper.AutoApkExportListHelper;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

/**
 * Removes all non-existing apps from the auto export whitelist.
 *
 */
public class AlignAutoExportWhitelistJob extends Job {

    /**
     * Standard constructor.
     */
    public AlignAutoExportWhitelistJob() {
        super(new Params(Priority.MID).groupBy(
                AlignAutoExportWhitelistJob.class.getName()));
    }

    @Override
    public void onAdded() {
        // do nothing yet
    }

    @Override
    public void onRun() throws Throwable {
        Context context = App.getContext();
        // Without a context the run returns normally, so the job is treated as complete and the
        // whitelist stays untouched.
        if (context == null) {
            return;
        }

        executeTask(context);
    }

    /**
     * Internal task to execute.
     *
     * @param context the environment context.
     */
    private void executeTask(Context context) {
        try {
            AutoApkExportListHelper.removeNotInstalledFromWhitelist(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // executeTask swallows exceptions, so only Errors and similar throwables arrive here, and
        // returning false prevents re-runs.
        return false;
    }
}
