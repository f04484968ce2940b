package com.aw.AppWererabbit.activity.installsHistory.bgTask;

import com.aw.AppWererabbit.App;
import android.content.Context;

import com.aw.AppWererabbit.bgTask.job.Priority;
import com.aw.AppWererabbit.model.db.DatabaseHelper;
import com.aw.AppWererabbit.model.db.schema.InstalledApp;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;
import com.veldelix.util.DateUtil;

import java.util.Date;
import java.util.List;

/**
 * Purge UNINSTALLED apps in db whose timestamp is older than the 10 days cutoff
 */
public class PurgeUninstalledAppsJob extends Job {

    public PurgeUninstalledAppsJob() {
        super(new Params(Priority.LOW).groupBy(PurgeUninstalledAppsJob.class.getName()));
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws Throwable {

        Context context = App.getContext();
        if (context == null) return;

        executeTask(context);
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }

    private void executeTask(Context context) {

        //set to purge 10 days ago uninstalled apps history list in db
        purgeUninstalledAppDb(context, 10);
    }

    /**
     * Removes rows with install state 0 whose timestamp is older than the cutoff.
     */
    private void purgeUninstalledAppDb(Context context, int numberOfDaysAgo) {

        DatabaseHelper dbHelper = DatabaseHelper.initOrSingleton(context);

        //get x days ago
        long fromTimestamp = DateUtil.setDate(
                DateUtil.addDays(new Date(), -numberOfDaysAgo + 1)).getTime();

        //delete uninstalled apps in db older than (today - numberOfDaysAgo) days
        List<InstalledApp> installedAppList = dbHelper.installedAppDao.getAppsByInstallStateList(0);
        for (InstalledApp app : installedAppList) {
            // Strict comparison: a row exactly at the cutoff is kept.
            if (app.timeStamp < fromTimestamp) {
                //delete reg entry
                dbHelper.installedAppDao.deleteByPackageName(app.packageName);
            }
        }
    }
}
