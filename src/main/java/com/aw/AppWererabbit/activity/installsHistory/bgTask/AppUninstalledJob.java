/*
 * Records the removal of a package in the installs history as a background job. Each run appends a
 * new row, marked "D", that holds only the package name and a time; nothing else about the package
 * is read. These jobs share one group, so they run one after another. A failure is not retried.
 */
package com.aw.AppWererabbit.activity.installsHistory.bgTask;

import com.aw.AppWererabbit.App;
import android.content.Context;

import com.aw.AppWererabbit.activity.installsHistory.helper.InstallsHistoryDbHelper;
import com.aw.AppWererabbit.bgTask.job.Priority;
import com.aw.AppWererabbit.model.db.DatabaseHelper;
import com.aw.AppWererabbit.model.db.schema.InstallsHistory;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import java.util.Date;

public class AppUninstalledJob extends Job {

    private String packageName;

    public AppUninstalledJob(String packageName) {
        // The group id is the class name, so queued uninstall jobs never run concurrently with
        // each other.
        super(new Params(Priority.LOW).groupBy(AppUninstalledJob.class.getName()));
        this.packageName = packageName;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws Throwable {

        Context context = App.getContext();
        // A null app context ends the run without writing the uninstall row.
        if(context == null) return;

        executeTask(context, packageName);
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }

    private void executeTask(Context context, String packageName){

        DatabaseHelper dbHelper = DatabaseHelper.initOrSingleton(context);

        //add an uninstall entry marked "D"
        long timeStamp = new Date().getTime();
        // The timestamp is taken in milliseconds when the job runs, not when it was queued. Every
        // other field is left empty or zero.
        InstallsHistory installsHistory = new InstallsHistory(packageName, "", 0, "", timeStamp, "D", "", "");

        //insert to db
        InstallsHistoryDbHelper.insertDbAppInstall(installsHistory, dbHelper);
    }
}
