/*
 * Asks the user to confirm a batch app-data backup and, only on Yes, starts a BackupAppsDataTask
 * that shows its own progress dialog.
 */
package com.aw.AppWererabbit.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.bgTask.root.BackupAppsDataTask;

public final class ConfirmBatchBackupAppsData {

    /**
     * The caller fills backupAppsDataTaskParm beforehand; it is read only when Yes is tapped, so
     * it is used as it stands at that moment.
     */
    public static class ParmHolder {
        public BackupAppsDataTask.ParmHolder backupAppsDataTaskParm = new BackupAppsDataTask.ParmHolder();
    }


    public static void showAlertDialog(final Activity activity, final ParmHolder parm) {

        AlertDialog.Builder al = new AlertDialog.Builder(activity);
        al.setIconAttribute(android.R.attr.alertDialogIcon);
        al.setTitle(R.string.menu_backup_data);
        al.setMessage(R.string.alert_msg_are_you_sure);
        al.setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Always uses a horizontal progress bar here, even for a single app, unlike the
                // install and uninstall confirmations, which switch to a spinner.
                new BackupAppsDataTask().setActivity(activity).setShowDialog(true).setProgressStyle(ProgressDialog.STYLE_HORIZONTAL).execute(parm.backupAppsDataTaskParm);
            }

        });
        al.setNegativeButton(R.string.btn_no, null);
        al.setOnCancelListener(null);
        al.create();

        al.show();
    }


}
