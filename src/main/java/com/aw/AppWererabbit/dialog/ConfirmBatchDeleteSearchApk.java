/*
 * Asks the user to confirm deleting several found APK files and, only on Yes, hands the chosen
 * positions to a DeleteSearchApkTask.
 */
package com.aw.AppWererabbit.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.activity.searchApk.bgTask.DeleteSearchApkTask;

import java.util.Set;

public final class ConfirmBatchDeleteSearchApk {

    /**
     * The positionSet reference is kept by the click listener, so the task receives whatever the
     * set holds when Yes is tapped.
     */
    public static void showAlertDialog(final Activity activity, final Set<Integer> positionSet) {

        AlertDialog.Builder al = new AlertDialog.Builder(activity);
        al.setIconAttribute(android.R.attr.alertDialogIcon);
        al.setTitle(android.R.string.dialog_alert_title);
        al.setMessage(R.string.alert_msg_confirm_batch_delete_files);
        al.setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new DeleteSearchApkTask().setActivity(activity).execute(positionSet);
            }

        });
        al.setNegativeButton(R.string.btn_no, null);
        al.setOnCancelListener(null);
        al.create();

        al.show();
    }


}
