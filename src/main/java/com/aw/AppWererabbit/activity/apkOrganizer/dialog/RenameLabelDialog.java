/*
 * Renames an existing label. newInstance stores the label id and current name in the static sParm
 * and in the arguments, onCreate always rebuilds sParm from the arguments, and onCreateDialog
 * prefills the text field with the current name. On OK, if the new name differs and no label
 * already has it, the label is renamed in the database and UpdateAppJsonTask starts for every app
 * carrying that label; if the name is taken, an "already exists" alert is shown instead. The
 * dialog closes after OK in every case.
 */
package com.aw.AppWererabbit.activity.apkOrganizer.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.activity.apkOrganizer.bgTask.UpdateAppJsonTask;
import com.aw.AppWererabbit.base.BaseDialogFragment;
import com.aw.AppWererabbit.dialog.SimpleDialogFragment.OnSimpleDialogClickListener;
import com.aw.AppWererabbit.dialog.SimpleDialogFragment.Simple1ButtonDialogFragment;
import com.aw.AppWererabbit.model.db.DatabaseHelper;

public class RenameLabelDialog extends BaseDialogFragment {
	public static final String TAG = RenameLabelDialog.class.getName();

	/**
	 * labelId holds the numeric database id as a string; it is parsed with Long.valueOf when the
	 * rename is saved.
	 */
	public static class ParmHolder {
		public String labelId;
		public String label;
	}

	public static RenameLabelDialog newInstance(ParmHolder parm) {
		RenameLabelDialog frag = new RenameLabelDialog();
		sParm = parm;

		Bundle args = new Bundle();
		args.putString("labelId", parm.labelId);
		args.putString("label", parm.label);
		frag.setArguments(args);
		return frag;
	}

	private TextView mLabelNameView;

	private OnRenameLabelDialogDoneListener mListener;
	/**
	 * Static, so all instances share these parameters, and the most recent newInstance or
	 * handleArguments call wins.
	 */
	private static ParmHolder sParm;

	public void setOnRenameLabelDialogDoneListener(OnRenameLabelDialogDoneListener listener) {
		mListener = listener;
	}

	public interface OnRenameLabelDialogDoneListener {
		public void onPositiveClickListener(CharSequence name);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCancelable(true);
		setRetainInstance(true);

		Bundle args = getArguments();
		if (args != null)
			handleArguments(args);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		LayoutInflater i = getActivity().getLayoutInflater();
		View view = i.inflate(R.layout.dlg_label, null);
		mLabelNameView = (TextView) view.findViewById(R.id.label_name);
		mLabelNameView.setText(sParm.label);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.rename_label);
		builder.setView(view);
		builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String value = mLabelNameView.getText().toString();
				// The comparison is exact and untrimmed, so unchanged text skips all database
				// work, while "Home " differs from "Home" and is saved if no label has that name.
				if (!value.equals(sParm.label)) {
					DatabaseHelper db = DatabaseHelper.initOrSingleton(getActivity());
					// make sure we don't already have an exact named
					// label
					if (db.labelDao.getCount(value) == 0) {
						db.labelDao.updateLabelById(Long.valueOf(sParm.labelId), value);

						// Apps are found by label id, so the rename just made does not affect the
						// lookup; the task then rewrites those packages' JSON in the background.
						String[] appPackageNames = db.appBackupLabelDao.getAllPackageNameByLabelId(Long.valueOf(sParm.labelId));
						// now update the json files of all apps
						// carrying this label
						new UpdateAppJsonTask().setActivity(getActivity()).execute(appPackageNames);
					} else {
						Simple1ButtonDialogFragment dialog2 = Simple1ButtonDialogFragment.newInstance(getActivity());
						dialog2.setIconAttr(android.R.attr.alertDialogIcon);
						dialog2.setTitle(getString(R.string.label_already_exists));
						dialog2.setPositiveButtonText(getString(R.string.btn_ok));
						dialog2.setOnPositiveListener(new OnSimpleDialogClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
						dialog2.showDialog("AlreadyExistsDialog");
					}
				}
				// Dismissal happens whether the name was saved, unchanged or rejected, so a
				// rejected name has to be entered again in a new rename dialog.
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int id) {
				dialog.cancel();
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(final DialogInterface dialog) {
				dialog.cancel();
			}
		});

		return builder.create();
	}

	/**
	 * Unlike ChooseLabelsDialog, this always replaces sParm, so the arguments win over any earlier
	 * static value.
	 */
	private void handleArguments(Bundle args) {
		ParmHolder parm = new ParmHolder();
		parm.labelId = args.getString("labelId");
		parm.label = args.getString("label");
		sParm = parm;
	}
}
