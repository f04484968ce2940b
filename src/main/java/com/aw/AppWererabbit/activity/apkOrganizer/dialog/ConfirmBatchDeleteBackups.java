/*
 * Asks the user to confirm a batch delete of backups. Yes starts DeleteBackupsTask on the given
 * activity with the parameters the caller filled in; No or cancelling does nothing.
 */
package com.aw.AppWererabbit.activity.apkOrganizer.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.activity.apkOrganizer.bgTask.DeleteBackupsTask;

public final class ConfirmBatchDeleteBackups {
	private static final String TAG = ConfirmBatchDeleteBackups.class.getName();

	public static class ParmHolder {
		public DeleteBackupsTask.ParmHolder deleteBackupsTaskParm;

		/**
		 * The task parameters are created up front so callers can fill them in directly before
		 * calling showAlertDialog.
		 */
		public ParmHolder() {
			deleteBackupsTaskParm = new DeleteBackupsTask.ParmHolder();
		}
	}

	public static void showAlertDialog(final Activity activity, final ParmHolder parm) {
		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(activity);

		builder.setIconAttribute(android.R.attr.alertDialogIcon);
		builder.setTitle(android.R.string.dialog_alert_title);
		builder.setMessage(R.string.alert_msg_confirm_batch_delete);
		builder.setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int id) {
				// A new task object is made on each confirmation and given the activity before it
				// runs.
				new DeleteBackupsTask().setActivity(activity).execute(parm.deleteBackupsTaskParm);
			}
		});
		builder.setNegativeButton(R.string.btn_no, null);
		builder.setOnCancelListener(null);
		builder.create();
		builder.show();
	}
}
