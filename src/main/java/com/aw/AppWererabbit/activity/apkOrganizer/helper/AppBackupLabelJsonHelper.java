/*
 * Rewrites the label list stored in a package's backup folder to match the labels linked to that
 * package in the database. It reads the package's label rows, copies their texts in order into an
 * array and passes that array with the folder path to AppJsonHelper.updateBackupLabels. It returns
 * whatever that call reports.
 */
package com.aw.AppWererabbit.activity.apkOrganizer.helper;

import android.content.Context;

import com.aw.AppWererabbit.helper.AppJsonHelper;
import com.aw.AppWererabbit.helper.AwFolderHelper;
import com.aw.AppWererabbit.model.db.DatabaseHelper;
import com.aw.AppWererabbit.model.db.schema.Label;

import java.util.ArrayList;

/**
 * Helper for updating the backup labels stored in the package's backup folder according to the selected labels
 */
public final class AppBackupLabelJsonHelper {
    public static boolean updateAppBackupLabel(final Context ctx, final String packageName, DatabaseHelper db) {
        final String pkgFolder = AwFolderHelper.getPkgFolder(packageName);

        final ArrayList<Label> checkedLabels = db.appBackupLabelDao.getAllAppsBackupLabelByPackageName(packageName);
        // A package with no linked labels yields an empty array, which is still passed on.
        final String[] labels = new String[checkedLabels.size()];
        for (int i = 0; i < checkedLabels.size(); i++) {
            final Label label = checkedLabels.get(i);
            labels[i] = label.getLabel();
        }

        return AppJsonHelper.updateBackupLabels(pkgFolder, labels);
    }
}
