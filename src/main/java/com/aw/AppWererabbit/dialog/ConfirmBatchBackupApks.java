/*
 * Asks the user to confirm a batch APK backup and, only on Yes, starts a BackupApksTask tied to
 * the given activity with the caller's parameters.
 */
package com.aw.AppWererabbit.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.activity.installedApps.bgTask.BackupApksTask;

public final class ConfirmBatchBackupApks {

    /**
     * The caller fills backupApksTaskParm before showing the dialog; the holder is read only when
     * Yes is tapped, so the task gets its contents as of that tap.
     */
    public static class ParmHolder {
        public BackupApksTask.ParmHolder backupApksTaskParm = new BackupApksTask.ParmHolder();
    }


    public static void showAlertDialog(final Activity activity, final ParmHolder parm) {

        AlertDialog.Builder al = new AlertDialog.Builder(activity);
        al.setIconAttribute(android.R.attr.alertDialogIcon);
        al.setTitle(R.string.menu_backup_apk);
        al.setMessage(R.string.alert_msg_are_you_sure);
        al.setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new BackupApksTask().setActivity(activity).execute(parm.backupApksTaskParm);
            }

        });
        // No and cancel have no listener, so they just close the dialog and start no work.
        al.setNegativeButton(R.string.btn_no, null);
        al.setOnCancelListener(null);
        al.create();

        al.show();
    }


}
