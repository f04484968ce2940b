package com.aw.AppWererabbit.activity.installsHistory.bgTask;

import com.aw.AppWererabbit.App;
import android.content.Context;

import com.aw.AppWererabbit.bgTask.job.Priority;
import com.aw.AppWererabbit.model.db.DatabaseHelper;
import com.aw.AppWererabbit.model.db.schema.InstallsHistory;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;
import com.veldelix.util.DateUtil;

import java.util.Date;
import java.util.List;

/**
 * Purge uninstalled apps records from the installs history db based on a 10 days cutoff
 */
public class PurgeInstallsHistoryJob extends Job {



    public PurgeInstallsHistoryJob() {
        super(new Params(Priority.LOW).groupBy(PurgeInstallsHistoryJob.class.getName()));
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws Throwable {

        Context context = App.getContext();
        if(context == null) return;

        executeTask(context);
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }

    private void executeTask(Context context){

        //set to purge 10 days ago app uninstalled history list in db
        purgeInstallsHistoryDb(context, 10);
    }

    private void purgeInstallsHistoryDb(Context context, int numberOfDaysAgo){

        DatabaseHelper dbHelper = DatabaseHelper.initOrSingleton(context);

        //get x days ago
        long fromTimestamp = DateUtil.setDate(
                DateUtil.addDays(new Date(), -numberOfDaysAgo + 1)).getTime();

        //delete uninstalled apps history in db from (today - numberOfDaysAgo) days
        List<InstallsHistory> installsHistorylist = dbHelper.installsHistoryDao.getUninstalledAppsInstallsList(fromTimestamp);
        for(InstallsHistory app : installsHistorylist){
            // Deletes every row matching this package and timestamp pair, so duplicates of the
            // pair go too.
            dbHelper.installsHistoryDao.deleteByPackageNameTimestamp(app.packageName, app.timeStamp);
        }
    }
}
