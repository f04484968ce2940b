/*
 * Asks the user to confirm a batch downgrade and, only on Yes, starts a DowngradeAppsTask tied to
 * the given activity with the caller's parameters.
 */
package com.aw.AppWererabbit.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.bgTask.root.DowngradeAppsTask;

public final class ConfirmBatchRootDowngrade {

    /**
     * The caller fills downgradeAppsTaskParm before showing the dialog; it is read only when Yes
     * is tapped, not when the dialog is built.
     */
    public static class ParmHolder {
        public DowngradeAppsTask.ParmHolder downgradeAppsTaskParm = new DowngradeAppsTask.ParmHolder();
    }


    public static void showAlertDialog(final Activity activity, final ParmHolder parm) {
        AlertDialog.Builder al = new AlertDialog.Builder(activity);
        al.setIconAttribute(android.R.attr.alertDialogIcon);
        al.setTitle(R.string.menu_downgrade);
        al.setMessage(R.string.alert_msg_are_you_sure);
        al.setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new DowngradeAppsTask().setActivity(activity).execute(parm.downgradeAppsTaskParm);
            }

        });
        // No and cancel have no listener, so they just close the dialog.
        al.setNegativeButton(R.string.btn_no, null);
        al.setOnCancelListener(null);
        al.create();

        al.show();
    }


}
