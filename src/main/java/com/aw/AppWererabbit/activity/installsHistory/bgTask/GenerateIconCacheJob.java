/*
 * Makes sure each package in a given list has a cached icon, as a low-priority background job. The
 * run walks the list and asks the history helper to create any icon that is missing. The jobs are
 * serialised through one group, and a failure is neither retried nor passed on.
 */
package com.aw.AppWererabbit.activity.installsHistory.bgTask;

import com.aw.AppWererabbit.App;
import android.content.Context;

import com.aw.AppWererabbit.activity.installsHistory.helper.InstallsHistoryHelper;
import com.aw.AppWererabbit.bgTask.job.Priority;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import java.util.List;

public class GenerateIconCacheJob extends Job {

    /**
     * The list reference passed in by the caller is stored as is, and is read only when the job
     * runs.
     */
    private List<String> packageNames;

    public GenerateIconCacheJob(List<String> packageNames) {
        super(new Params(Priority.LOW).groupBy(GenerateIconCacheJob.class.getName()));
        this.packageNames = packageNames;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {

        Context context = App.getContext();
        if (context == null) return;

        executeTask(context, packageNames);
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }

    private void executeTask(Context context, List<String> packageNames) {

        // The single try wraps the whole loop. An exception for one package, or a null list, ends
        // the work for all remaining packages and is only printed.
        try {
            for (String packageName : packageNames) {
                InstallsHistoryHelper.generateIconCacheIfNotFound(context, packageName);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
