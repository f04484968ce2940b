/*
 * Prompts for a new label name in a text field and hands the typed text to a listener when OK is
 * pressed. newInstance attaches an empty argument bundle and ignores its number, and
 * handleArguments reads nothing, so the dialog keeps no parameters of its own. The listener has to
 * be set through setOnNewLabelDialogDoneListener before OK is pressed, and the Cancel button or
 * back only cancel the dialog.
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
import com.aw.AppWererabbit.base.BaseDialogFragment;

public class NewLabelDialog extends BaseDialogFragment {
	public static final String TAG = NewLabelDialog.class.getName();

	public static NewLabelDialog newInstance(int num) {
		final NewLabelDialog frag = new NewLabelDialog();

		final Bundle args = new Bundle();
		frag.setArguments(args);
		return frag;
	}

	private TextView mLabelNameView;
	private OnNewLabelDialogDoneListener mListener;

	/**
	 * Only one listener is kept; a later call replaces the earlier one.
	 */
	public void setOnNewLabelDialogDoneListener(OnNewLabelDialogDoneListener listener) {
		mListener = listener;
	}

	public interface OnNewLabelDialogDoneListener {
		public void onPositiveClickListener(CharSequence name);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCancelable(true);
		setRetainInstance(true);

		final Bundle args = getArguments();
		if (args != null)
			handleArguments(args);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final LayoutInflater i = getActivity().getLayoutInflater();
		final View view = i.inflate(R.layout.dlg_label, null);

		mLabelNameView = (TextView) view.findViewById(R.id.label_name);

		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.new_label);
		builder.setView(view);
		builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The text is passed as typed, with no trimming or checks; ChooseLabelsDialog, for
				// one, trims it and rejects empty or duplicate names itself.
				mListener.onPositiveClickListener(mLabelNameView.getText());
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int id) {
				dialog.cancel();
			}
		});
		// Cancelling by back or a touch outside the dialog goes through the same cancel path as
		// the Cancel button.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(final DialogInterface dialog) {
				dialog.cancel();
			}
		});

		return builder.create();
	}

	private void handleArguments(Bundle args) {
	}
}
