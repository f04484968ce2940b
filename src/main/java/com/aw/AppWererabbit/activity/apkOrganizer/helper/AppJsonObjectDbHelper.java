/*
 * Mirrors one parsed backup JSON object into three tables: app backups keyed by package name,
 * labels keyed by text, and links between them. Insert and update add missing rows in the order
 * backup, labels, links. Update also overwrites an existing backup's name and timestamp and
 * rebuilds all links of the package. Delete removes the links and then the backup row, and leaves
 * label rows in place.
 */
package com.aw.AppWererabbit.activity.apkOrganizer.helper;

import android.database.Cursor;

import com.aw.AppWererabbit.model.AppJsonObject;
import com.aw.AppWererabbit.model.db.DatabaseHelper;
import com.aw.AppWererabbit.model.db.schema.AppBackup;
import com.aw.AppWererabbit.model.db.schema.Label;

public final class AppJsonObjectDbHelper {
    /**
     * Fills db with data from AppBackupJson
     */
    public static void insertDbAppJsonObject(final AppJsonObject appJson, DatabaseHelper db) {
        // The order matters: insertAppBackupLabel looks each label up by its text, so insertLabel
        // must run before it.
        insertAppBackup(appJson, db);
        insertLabel(appJson, db);
        insertAppBackupLabel(appJson, db);
    }

    /**
     * Updates db with data from AppBackupJson
     */
    public static void updateDbAppJsonObject(final AppJsonObject appJson, DatabaseHelper db) {
        final String packageName = appJson.getParamPackageName();
        final long count = db.appBackupDao.getCount(packageName);
        if (count > 0) {
            // An existing row keeps its key and takes its app name and timestamp from the JSON.
            final AppBackup appBckup = db.appBackupDao.getByKey(packageName);
            appBckup.mAppName = appJson.getParamAppLabel();
            appBckup.mTimeStamp = appJson.getParamTimestamp();
            db.appBackupDao.update(appBckup);
        } else {
            insertAppBackup(appJson, db);
        }

        // insert labels that are not yet present
        insertLabel(appJson, db);

        // labels might have changed in json, so delete all labels
        db.appBackupLabelDao.deleteByPackageName(packageName);

        insertAppBackupLabel(appJson, db);
    }

    /**
     * Deletes corresponding entries in all tables
     */
    public static boolean deleteDbAppJsonObject(final AppJsonObject appJson, DatabaseHelper db) {
        final String packageName = appJson.getParamPackageName();
        final boolean labelRetVal = db.appBackupLabelDao.deleteByPackageName(packageName);
        final boolean appBackupRetVal = db.appBackupDao.deleteByKey(packageName);
        // Both deletes have already run before the OR is evaluated. The result is true if either
        // of them reports a deletion.
        return labelRetVal || appBackupRetVal;
    }

    private static void insertAppBackup(final AppJsonObject appJson, DatabaseHelper db) {
        final String packageName = appJson.getParamPackageName();
        final long count = db.appBackupDao.getCount(packageName);
        // A package that already has a row is left unchanged here, so calling this twice still
        // leaves one row.
        if (count == 0) {
            db.appBackupDao.insert(packageName, appJson.getParamAppLabel(), Long.valueOf(appJson.getParamTimestamp()));
        }
    }

    private static void insertLabel(final AppJsonObject appJson, DatabaseHelper db) {
        final String[] backupLabels = appJson.getParamBackupLabels();
        // A label text already in the table, whether added for this app or another, is reused
        // rather than inserted again.
        for (final String backupLabel : backupLabels) {
            final long count = db.labelDao.getCount(backupLabel);
            if (count == 0) {
                db.labelDao.insert(backupLabel);
            }
        }
    }

    private static void insertAppBackupLabel(final AppJsonObject appJson, DatabaseHelper db) {
        final String packageName = appJson.getParamPackageName();
        final String[] backupLabels = appJson.getParamBackupLabels();
        for (final String backupLabel : backupLabels) {
            // The label row fetched by text supplies the id for the link. The count check prevents
            // a second link when a label text appears twice in the array.
            final Cursor cursor = db.labelDao.fetchByKey(backupLabel);
            final Label label = db.labelDao.createLabel(cursor);
            final long count = db.appBackupLabelDao.getCount(packageName, label.getId());
            if (count == 0) {
                db.appBackupLabelDao.insert(packageName, label.getId());
            }
        }
    }
}
