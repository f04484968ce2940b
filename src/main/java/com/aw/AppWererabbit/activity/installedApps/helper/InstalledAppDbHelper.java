/*
 * Keeps the installed-apps table in step with the device. Rows are inserted or updated from a
 * freshly built InstalledAppEntry, and a removed app is marked with install state 0 and the
 * marking time rather than deleted. updateInstalledApp chooses insert or update by the row count
 * for the package, and the update path copies the stored row's id onto the new record.
 * buildAppList_TODEL first marks every installed row deleted, then updates each package the
 * PackageManager lists, so only packages no longer installed stay marked.
 */
package com.aw.AppWererabbit.activity.installedApps.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.aw.AppWererabbit.Constant;
import com.aw.AppWererabbit.activity.installedApps.InstalledAppEntry;
import com.aw.AppWererabbit.model.db.DatabaseHelper;
import com.aw.AppWererabbit.model.db.schema.InstalledApp;
import com.aw.AppWererabbit.util.App2SdUtil;

import java.util.ArrayList;
import java.util.List;

public final class InstalledAppDbHelper {
    private InstalledAppDbHelper() {
    }

    /**
     * builds app list, updates and deletes if necessary
     */
    public void buildAppList_TODEL(final Context context) {
        // mark all as deleted, then update by cache or insert.
        DatabaseHelper mDbHelper = DatabaseHelper.initOrSingleton(context);
        // Must run before the loop: each updateInstalledApp call sets install state back to 1, and
        // marking afterwards would undo those updates.
        markDeleteAll(mDbHelper);

        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(0);
        // A null list is treated as empty, which leaves every installed row except the app's own
        // marked deleted.
        if (packages == null) packages = new ArrayList<>();

        for (int i = 0; i < packages.size(); i++) {
            ApplicationInfo applicationInfo = packages.get(i);
            updateInstalledApp(context, applicationInfo.packageName);
        }
    }

    public static boolean markDeleteDbInstalledApp(final Context context, final String packageName) {
        DatabaseHelper mDbHelper = DatabaseHelper.initOrSingleton(context);
        // Returns false when the package has no stored row.
        return markDeleteDbInstalledApp(packageName, mDbHelper);
    }

    public static void updateInstalledApp(final Context context, final String packageName) {
        if (TextUtils.isEmpty(packageName)) return;

        DatabaseHelper mDbHelper = DatabaseHelper.initOrSingleton(context);
        InstalledApp app = InstalledAppDbHelper.getInstalledApp(context, packageName);

        // Zero rows means insert; one or more means update, which targets rows by package name.
        long count = mDbHelper.installedAppDao.getCount(packageName);
        if (count == 0) {
            // not available in DB, insert
            insertDbInstalledApp(app, mDbHelper);
        } else {
            // already in DB, update
            updateDbInstalledApp(app, mDbHelper);
        }
    }

    private static InstalledApp getInstalledApp(final Context context, final String packageName) {
        InstalledAppEntry appEntry = new InstalledAppEntry(context, packageName);
        // Boolean traits are stored as ints, 1 for true and 0 for false, and the final argument 1
        // sets the installed state.
        return new InstalledApp(appEntry.getPackageName(), appEntry.getAppLabel(), appEntry.getVersionCode(), appEntry.getVersionName(),
                appEntry.getApkSize(), appEntry.isSystem() ? 1 : 0, appEntry.isProtected() ? 1 : 0,
                App2SdUtil.isMovable(context, packageName) ? 1 : 0,
                appEntry.getInstallTimestamp(), 1);
    }

    public static void insertDbInstalledApp(final InstalledApp app, DatabaseHelper mDbHelper) {
        mDbHelper.installedAppDao.insert(
                app.packageName,
                app.appName,
                app.versionCode,
                app.versionName,
                app.apkSize,
                app.isSystem,
                app.isProtected,
                app.isMovable,
                app.timeStamp,
                app.isInstalled);
    }

    public static void updateDbInstalledApp(final InstalledApp entry, DatabaseHelper mDbHelper) {
        // Returns quietly for a null entry or a package with no stored row, so this path never
        // inserts.
        if (entry == null) return;

        InstalledApp app = mDbHelper.installedAppDao.getApp(entry.packageName);
        if (app == null) return;

        entry.isInstalled = 1;
        // Install state is forced to 1 so a previously marked app counts as installed again, and
        // the stored row's id is copied onto the new record.
        entry.setId(app.getId());
        mDbHelper.installedAppDao.updateByPackageName(entry);
    }

    public static boolean deleteDbInstalledApp(final InstalledApp app, DatabaseHelper mDbHelper) {
        // Removes the row outright, unlike the mark methods, which keep it with install state 0.
        return mDbHelper.installedAppDao.deleteByPackageName(app.packageName);
    }

    public static boolean markDeleteDbInstalledApp(final String packageName, DatabaseHelper mDbHelper) {
        InstalledApp app = mDbHelper.installedAppDao.getApp(packageName);
        if (app == null) return false;

        app.isInstalled = 0;
        // timeStamp is overwritten with the marking time, so on marked rows it no longer holds the
        // install time.
        app.timeStamp = System.currentTimeMillis();
        int count = mDbHelper.installedAppDao.updateByPackageName(app);

        // True when the update changed at least one row.
        return count > 0 ? true : false;
    }

    public static void markDeleteAll(DatabaseHelper mDbHelper) {
        // Only rows still in install state 1 are marked, so rows already at 0 keep their earlier
        // timestamp.
        List<InstalledApp> appList = mDbHelper.installedAppDao.getAppsByInstallStateList(1);
        for (InstalledApp app : appList) {
            // skip AppWererabbit - should not be deleted
            if (Constant.APP_PACKAGE_NAME.equals(app.packageName)) continue;
            markDeleteDbInstalledApp(app.packageName, mDbHelper);
        }
    }

}
