/*
 * Shows a Yes/No confirmation before the organizer database is reloaded; only Yes acts, while No
 * and cancelling simply close the dialog.
 */
package com.aw.AppWererabbit.activity.apkOrganizer.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.activity.apkOrganizer.bgTask.DbReloader;
import com.aw.AppWererabbit.activity.apkOrganizer.helper.ApkOrganizerHelper;

public final class ConfirmReload {
	private static final String TAG = ConfirmReload.class.getName();

	public static void showAlertDialog(final Activity activity) {
		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(activity);

		builder.setTitle(R.string.menu_reload);
		builder.setMessage(R.string.alert_msg_are_you_sure);
		builder.setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int id) {
				// The reload flag is set first, so it is already raised when the new DbReloader,
				// built with true, starts its reload.
				ApkOrganizerHelper.setReloadDb();
				new DbReloader(activity, true).reload();
			}
		});
		builder.setNegativeButton(R.string.btn_no, null);
		builder.setOnCancelListener(null);
		builder.create();
		builder.show();
	}
}
