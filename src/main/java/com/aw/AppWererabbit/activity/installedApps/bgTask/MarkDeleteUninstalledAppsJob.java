/*
 * Compares the database's installed-app rows with a set of package names and marks each row whose
 * package is missing from the set as uninstalled. onRun gets the application context and quietly
 * skips the work if it is null. executeTask scans rows in install state 1 and calls
 * InstalledAppDbHelper for each package not in the set. Jobs in this class's group run one at a
 * time and are not retried on failure.
 */
package com.aw.AppWererabbit.activity.installedApps.bgTask;

import com.aw.AppWererabbit.App;
import android.content.Context;
import android.database.Cursor;

import com.aw.AppWererabbit.activity.installedApps.helper.InstalledAppDbHelper;
import com.aw.AppWererabbit.bgTask.job.Priority;
import com.aw.AppWererabbit.model.db.DatabaseHelper;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import java.util.Set;

public class MarkDeleteUninstalledAppsJob extends Job {
    /**
     * Package names that count as still present; an empty set marks every installed row deleted.
     */
    private Set<String> packagesName;

    public MarkDeleteUninstalledAppsJob(Set<String> packagesName) {
        super(new Params(Priority.LOW)
                .groupBy(MarkDeleteUninstalledAppsJob.class.getName()));
        this.packagesName = packagesName;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws Throwable {
        Context context = App.getContext();
        if (context == null) {
            return;
        }
        executeTask(context, packagesName);
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }

    private void executeTask(Context context, Set<String> packagesName) {
        try {
            // find deleted apps and mark deleted in DB
            DatabaseHelper mDbHelper = DatabaseHelper.initOrSingleton(context);
            // State 1 is the installed value InstalledAppDbHelper writes, so only rows not yet
            // marked are scanned.
            Cursor cursor = mDbHelper.installedAppDao.getAppsByInstallStateCursor(1);
            while (cursor.moveToNext()) {
                // Column 1 is read as the package name and matched against the set.
                String packageName = cursor.getString(1);
                // With installed rows a, b and c and the set {a, c}, only b is marked, getting
                // install state 0 and the current time.
                if (!packagesName.contains(packageName)) {
                    InstalledAppDbHelper.markDeleteDbInstalledApp(context, packageName);
                }
            }
            // Reached only when the loop finishes; an exception jumps straight to the catch.
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
