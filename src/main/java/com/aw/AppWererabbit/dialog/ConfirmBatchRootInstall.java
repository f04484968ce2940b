/*
 * Asks the user to confirm a batch install and, only on Yes, starts an InstallAppsTask with a
 * progress dialog whose style depends on how many items are queued.
 */
package com.aw.AppWererabbit.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.bgTask.root.InstallAppsTask;

public final class ConfirmBatchRootInstall {

    /**
     * Both packageNameSet and apkFullFilenameSet inside installAppsTaskParm must be non-null by
     * the time Yes is tapped, because their sizes are read then.
     */
    public static class ParmHolder {
        public InstallAppsTask.ParmHolder installAppsTaskParm = new InstallAppsTask.ParmHolder();
    }


    public static void showAlertDialog(final Activity activity, final ParmHolder parm) {

        AlertDialog.Builder al = new AlertDialog.Builder(activity);
        al.setIconAttribute(android.R.attr.alertDialogIcon);
        al.setTitle(android.R.string.dialog_alert_title);
        al.setMessage(R.string.alert_msg_confirm_batch_install);
        al.setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int progressStyle = ProgressDialog.STYLE_HORIZONTAL;
                // A spinner is used only when each set holds at most one entry: one package and no
                // files gives a spinner, while two packages or two files give a horizontal bar.
                if(parm.installAppsTaskParm.packageNameSet.size() <= 1 && parm.installAppsTaskParm.apkFullFilenameSet.size() <= 1) {
                    progressStyle = ProgressDialog.STYLE_SPINNER;
                }
                new InstallAppsTask().setActivity(activity).setShowDialog(true).setProgressStyle(progressStyle).execute(parm.installAppsTaskParm);
            }

        });
        al.setNegativeButton(R.string.btn_no, null);
        al.setOnCancelListener(null);
        al.create();

        al.show();
    }


}
