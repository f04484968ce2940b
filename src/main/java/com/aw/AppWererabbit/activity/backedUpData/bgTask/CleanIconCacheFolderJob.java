/*
 * Low priority job, grouped by its class name, that resolves the backed-up data icon cache folder
 * from the stored context. It returns early when the path is null, empty or does not exist.
 */
package com.aw.AppWererabbit.activity.backedUpData.bgTask;

import android.content.Context;
import android.text.TextUtils;

import com.aw.AppWererabbit.bgTask.job.Priority;
import com.aw.AppWererabbit.helper.AwFolderHelper;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;
import com.veldelix.util.FileStatusUtil;

/**
 * Clean icon cache folder job
 */

public class CleanIconCacheFolderJob extends Job {

    private Context context;

    /**
     * The context is kept in a field because onRun has no other way to get one.
     */
    public CleanIconCacheFolderJob(final Context context) {
        super(new Params(Priority.LOW)
                .groupBy(CleanIconCacheFolderJob.class.getName()));

        this.context = context;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        executeTask(context);
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // A failed run is not retried.
        return false;
    }

    private void executeTask(final Context context) {
        // 24 * 7 = 168 hours, which is one week.
        processCleanFolder(AwFolderHelper.getBackedUpDataIconCacheFolder(context), 24 * 7);
    }

    private void processCleanFolder(final String path, final int hours) {

        // TextUtils.isEmpty is true for both null and "", so either case ends the job here.
        if(TextUtils.isEmpty(path)) {
            return;
        }

        if(!FileStatusUtil.isExists(path)) {
            return;
        }
    }

}
