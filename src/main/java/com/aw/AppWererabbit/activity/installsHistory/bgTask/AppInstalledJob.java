/*
 * Adds one history row for a freshly installed package and caches that package's icon, as a
 * low-priority background job. The run fetches the app-wide context, builds a history record for
 * the package through the db helper, inserts it, then turns the package icon into a bitmap and
 * writes it to the icon cache. The job does nothing when no context or no record is available. A
 * throwing run is not retried.
 */
package com.aw.AppWererabbit.activity.installsHistory.bgTask;

import com.aw.AppWererabbit.App;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.aw.AppWererabbit.activity.installsHistory.helper.InstallsHistoryDbHelper;
import com.aw.AppWererabbit.activity.installsHistory.helper.InstallsHistoryHelper;
import com.aw.AppWererabbit.bgTask.job.Priority;
import com.aw.AppWererabbit.model.db.DatabaseHelper;
import com.aw.AppWererabbit.model.db.schema.InstallsHistory;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;
import com.veldelix.util.DrawableUtil;
import com.veldelix.util.InstalledApkUtil;

public class AppInstalledJob extends Job {

    private String packageName;

    public AppInstalledJob(String packageName) {
        // Using the class name as the group id means the queue runs these jobs one at a time, in
        // the order they were added.
        super(new Params(Priority.LOW).groupBy(AppInstalledJob.class.getName()));
        this.packageName = packageName;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws Throwable {

        Context context = App.getContext();
        // Without a context neither the database nor the icon can be reached, so the job ends
        // quietly and records nothing.
        if(context == null) return;

        executeTask(context, packageName);
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Returning false means a run that throws is dropped rather than queued again.
        return false;
    }

    private void executeTask(Context context, String packageName){

        DatabaseHelper dbHelper = DatabaseHelper.initOrSingleton(context);
        InstallsHistory installsHistory = InstallsHistoryDbHelper.getAppInstallFromPackageName(context, packageName);
        // When the helper returns no record, both the insert and the icon caching are skipped.
        if (installsHistory == null) return;
        InstallsHistoryDbHelper.insertDbAppInstall(installsHistory, dbHelper);

        //generate cache icon
        Drawable drawable = InstalledApkUtil.getApkIcon(context, packageName);
        // The icon is cached only after the row is inserted, so a missing drawable or a failed
        // conversion leaves a history row with no cached icon.
        if (drawable != null){
            Bitmap bitmapIcon = DrawableUtil.drawableToBitmap(drawable);
            if (bitmapIcon != null){
                InstallsHistoryHelper.writeIconToCache(context, packageName, bitmapIcon);
            }
        }
    }
}
