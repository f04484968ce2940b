/*
 * Asks the user to confirm a batch purge of backups. Yes starts PurgeBackupsTask on the given
 * activity with the parameters the caller filled in; No or cancelling does nothing.
 */
package com.aw.AppWererabbit.activity.apkOrganizer.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.activity.apkOrganizer.bgTask.PurgeBackupsTask;

public final class ConfirmBatchPurgeBackups {
	private static final String TAG = ConfirmBatchPurgeBackups.class.getName();

	public static class ParmHolder {
		public PurgeBackupsTask.ParmHolder purgeBackupsTaskParm;

		public ParmHolder() {
			// The task parameters are created up front so callers can fill them in directly before
			// calling showAlertDialog.
			purgeBackupsTaskParm = new PurgeBackupsTask.ParmHolder();
		}
	}

	public static void showAlertDialog(final Activity activity, final ParmHolder parm) {
		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(activity);

		builder.setIconAttribute(android.R.attr.alertDialogIcon);
		builder.setTitle(android.R.string.dialog_alert_title);
		builder.setMessage(R.string.alert_msg_confirm_batch_purge);
		builder.setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int id) {
				// A new task object is made on each confirmation and given the activity before it
				// runs.
				new PurgeBackupsTask().setActivity(activity).execute(parm.purgeBackupsTaskParm);
			}
		});
		builder.setNegativeButton(R.string.btn_no, null);
		builder.setOnCancelListener(null);
		builder.create();
		builder.show();
	}
}
