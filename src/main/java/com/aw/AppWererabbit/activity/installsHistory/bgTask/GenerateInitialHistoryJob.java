/*
 * Seeds the installs history with every user app already on the device, and caches each one's
 * icon. The run does this only while the history table is empty. It lists the installed
 * applications from the package manager and skips null entries, entries with empty names, system
 * apps and this app itself. Each remaining package then goes through the same insert-then-cache
 * steps used for a single newly installed app. The job is grouped by its class name and is not
 * retried on failure.
 */
package com.aw.AppWererabbit.activity.installsHistory.bgTask;

import com.aw.AppWererabbit.App;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import com.aw.AppWererabbit.Konstant;
import com.aw.AppWererabbit.activity.installedApps.InstalledAppEntry;
import com.aw.AppWererabbit.activity.installsHistory.helper.InstallsHistoryDbHelper;
import com.aw.AppWererabbit.activity.installsHistory.helper.InstallsHistoryHelper;
import com.aw.AppWererabbit.bgTask.job.Priority;
import com.aw.AppWererabbit.model.db.DatabaseHelper;
import com.aw.AppWererabbit.model.db.schema.InstallsHistory;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;
import com.veldelix.util.DrawableUtil;
import com.veldelix.util.InstalledApkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Insert current installed apps in Install History db
 */
public class GenerateInitialHistoryJob extends Job {

    private static final String TAG = GenerateInitialHistoryJob.class.getSimpleName();

    public GenerateInitialHistoryJob() {
        super(new Params(Priority.LOW).groupBy(GenerateInitialHistoryJob.class.getName()));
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

        // The empty-table check that follows makes later runs return at once, after any package
        // has been recorded.
        DatabaseHelper dbHelper = DatabaseHelper.initOrSingleton(context);

        //already done
        if(dbHelper.installsHistoryDao.getCount() > 0) return;

        PackageManager pm = context.getPackageManager();
        //get a list of installed apps.
        List<ApplicationInfo> packages = pm.getInstalledApplications(0);
        // A null list from the package manager is treated as no installed apps, so the loop simply
        // does not run.
        if(packages == null) packages = new ArrayList<>();
        // limit is the last index and is used only in the progress log; with 50 apps the entries
        // read 0/49 through 49/49.
        int limit = packages.size() - 1;
        for (int i = 0; i < packages.size(); i++) {

            // Invalid entries are skipped before InstalledAppEntry is built, so it never receives
            // a null or nameless app.
            if (packages.get(i) == null || TextUtils.isEmpty(packages.get(i).packageName))
            {
                //skip invalid entries
                continue;
            }

            Log.i(TAG, i + "/" + limit + "  " + packages.get(i).packageName);

            // The entry is built only to ask whether the app is a system app.
            InstalledAppEntry installedAppEntry = new InstalledAppEntry(context, packages.get(i));

            //skip system apps or aw itself
            if (installedAppEntry.isSystem() || packages.get(i).packageName.equals(Konstant.AW_PACKAGE_NAME))
                continue;

            // Packages are inserted one at a time; a package for which no record can be built is
            // skipped inside insertHistory.
            insertHistory(context, packages.get(i).packageName);
        }
    }

    /**
     * The database helper is fetched again for each package, so this method does not depend on the
     * one obtained in executeTask.
     */
    private void insertHistory(Context context, String packageName) {

        DatabaseHelper dbHelper = DatabaseHelper.initOrSingleton(context);
        InstallsHistory installsHistory = InstallsHistoryDbHelper.getAppInstallFromPackageName(context, packageName);
        // A missing record skips both the row and its icon.
        if (installsHistory == null) return;
        InstallsHistoryDbHelper.insertDbAppInstall(installsHistory, dbHelper);

        //generate cache icon
        Drawable drawable = InstalledApkUtil.getApkIcon(context, packageName);
        // A drawable that is missing or cannot be turned into a bitmap leaves the row in place
        // with no cached icon.
        if (drawable != null){
            Bitmap bitmapIcon = DrawableUtil.drawableToBitmap(drawable);
            if (bitmapIcon != null){
                InstallsHistoryHelper.writeIconToCache(context, packageName, bitmapIcon);
            }
        }


    }
}
