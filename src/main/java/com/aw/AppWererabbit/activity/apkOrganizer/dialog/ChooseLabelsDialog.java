/*
 * Lets the user tick which labels apply to one backed-up app, add new labels, and save the
 * changes. newInstance keeps the parameters both in the static sParm and in the fragment
 * arguments. onCreate restores sParm from the arguments only when it is null, then loads the app
 * icon. onCreateDialog reads the app's labels from the database into mAppLabelList and shows them
 * through ChooseLabelsAdapter, and row clicks toggle entries in that list. OK writes only the
 * modified labels, refreshes the backup's label file if any changed, then informs the target
 * fragment and posts an event.
 */
package com.aw.AppWererabbit.activity.apkOrganizer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentTransaction;

import com.aw.AppWererabbit.Events;
import com.aw.AppWererabbit.Global;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.activity.apkOrganizer.helper.AppBackupLabelJsonHelper;
import com.aw.AppWererabbit.activity.apkOrganizer.helper.AppLabelHelper;
import com.aw.AppWererabbit.base.BaseDialogFragment;
import com.aw.AppWererabbit.dialog.SimpleDialogFragment.OnSimpleDialogClickListener;
import com.aw.AppWererabbit.dialog.SimpleDialogFragment.Simple1ButtonDialogFragment;
import com.aw.AppWererabbit.helper.BitmapHelper;
import com.aw.AppWererabbit.helper.PrefHelper;
import com.aw.AppWererabbit.helper.StorageHelper;
import com.aw.AppWererabbit.model.db.DatabaseHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChooseLabelsDialog extends BaseDialogFragment {
	public static final String TAG = ChooseLabelsDialog.class.getName();

	/**
	 * Carries the app to label and, after OK, the result that AppLabelHelper.update returned; the
	 * same object is handed to the listener and to the posted event.
	 */
	public static class ParmHolder {
		public String packageName;
		public String appName;
		public boolean addedNewLabel;
	}

	/**
	 * Static, so every instance of the dialog shares one ParmHolder; newInstance overwrites it,
	 * and handleArguments fills it only when it is null.
	 */
	private static ParmHolder sParm;
	private OnChooseLablesDialogDoneListener mListener;

	private ChooseLabelsAdapter mAdapter;
	private Drawable mIcon;
	private ArrayList<AppLabelBinding> mAppLabelList = new ArrayList<AppLabelBinding>();

	public static ChooseLabelsDialog newInstance(ParmHolder parm) {
		ChooseLabelsDialog frag = new ChooseLabelsDialog();
		sParm = parm;

		Bundle args = new Bundle();
		// A null parm leaves the arguments empty, so handleArguments would later build a
		// ParmHolder whose fields are all null or false.
		if (parm != null) {
			args.putString("packageName", parm.packageName);
			args.putString("appName", parm.appName);
			args.putBoolean("addedNewLabel", parm.addedNewLabel);
		}
		frag.setArguments(args);
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCancelable(true);
		setRetainInstance(true);

		Bundle args = getArguments();
		if (args != null)
			handleArguments(args);

		// The listener comes from the target fragment; if that fragment does not implement the
		// interface, the cast fails and mListener stays null, so OK then only posts the event.
		try {
			mListener = (OnChooseLablesDialogDoneListener) getTargetFragment();
		} catch (ClassCastException e) {
			e.printStackTrace();
			mListener = null;
		}

		// use icon stored in the backup directory
		String backupDir = PrefHelper.getAppBaseFolder() + File.separator + "backup" + File.separator + sParm.packageName;
		// Reads <app base folder>/backup/<packageName>/icon; a missing file or a failure building
		// the drawable leaves mIcon null, and the dialog is shown without an icon.
		Bitmap icon = StorageHelper.readBitmapFromStorage(backupDir + File.separator + "icon");
		if (icon == null)
			mIcon = null;
		else {
			try {
				mIcon = new BitmapDrawable(getResources(), icon);
			} catch (Exception e) {
				mIcon = null;
			}
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// mAppLabelList is replaced by the list the DAO returns, and the adapter is then filled
		// from it in the same order, so a click position indexes both the adapter and this list.
		mAppLabelList.clear();
		mAppLabelList = DatabaseHelper.initOrSingleton(getActivity()).labelDao.getAppLabelsList(sParm.packageName);

		LayoutInflater layoutInflater = getActivity().getLayoutInflater();
		View view = layoutInflater.inflate(R.layout.choose_labels_dialog_v_main, null);

		// control panel first
		View controlPanel = view.findViewById(R.id.control_panel);
		Button bCancel = (Button) controlPanel.findViewById(R.id.button_cancel);
		Button bOK = (Button) controlPanel.findViewById(R.id.button_ok);
		ImageButton ibAddLabel = (ImageButton) controlPanel.findViewById(R.id.button_add_label);

		ListView lLabels = (ListView) view.findViewById(R.id.list);
		mAdapter = new ChooseLabelsAdapter(getActivity());
		lLabels.setAdapter(mAdapter);
		mAdapter.setData(mAppLabelList);
		lLabels.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// reverse the checked value
				boolean checked = mAppLabelList.get(position).mChecked;
				// setData added these same binding objects to the adapter, so flipping mChecked
				// here is what the redraw and getModifiedLabels see.
				mAppLabelList.get(position).mChecked = !mAppLabelList.get(position).mChecked;

				mAdapter.notifyDataSetChanged();
			}
		});
		bCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Dialog d = getDialog();
				d.dismiss();
			}
		});
		bOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getModifiedLabels is called twice here; both calls scan the adapter's current
				// rows, so they return the same bindings.
				sParm.addedNewLabel = AppLabelHelper.update(DatabaseHelper.initOrSingleton(getActivity()), sParm.packageName, mAdapter.getModifiedLabels());

				// if there were changes, update the backup's label info
				if (mAdapter.getModifiedLabels().size() > 0)
					AppBackupLabelJsonHelper.updateAppBackupLabel(getActivity(), sParm.packageName, DatabaseHelper.initOrSingleton(getActivity()));

				// The listener runs before the event is posted, and both run before the dialog is
				// dismissed.
				if (mListener != null)
					mListener.onChooseLabelsDialogDone(sParm);
				Events.postAppBackupChooseLables(sParm);
				final Dialog d = getDialog();
				d.dismiss();
			}
		});
		ibAddLabel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				NewLabelDialog newFrag = NewLabelDialog.newInstance(0);
				newFrag.setOnNewLabelDialogDoneListener(new NewLabelDialog.OnNewLabelDialogDoneListener() {
					@Override
					public void onPositiveClickListener(CharSequence name) {
						// validate label
						String value = name.toString().trim();
						// don't do anything this label is empty
						if (value.length() == 0)
							return;
						// The duplicate check is an exact, case-sensitive match against the labels
						// shown, including ones added in this session; e.g. "Work" is rejected
						// when "Work" is listed, but "work" is accepted.
						boolean skip = false;
						for (AppLabelBinding lBinding : mAppLabelList)
							if (lBinding.mLabel.equals(value)) {
								skip = true;
								break;
							}
						if (skip) {
							Simple1ButtonDialogFragment dialog = Simple1ButtonDialogFragment.newInstance(getActivity());
							dialog.setIconAttr(android.R.attr.alertDialogIcon);
							dialog.setTitle(getString(R.string.label_already_exists));
							dialog.setPositiveButtonText(getString(R.string.btn_ok));
							dialog.setOnPositiveListener(new OnSimpleDialogClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							});
							dialog.showDialog("AlreadyExistsDialog");
						} else {
							// The new binding is built with false, marked checked, and put at the
							// head of mAppLabelList; setData then copies the whole list back into
							// the adapter, which keeps positions aligned for row clicks.
							AppLabelBinding label = new AppLabelBinding(value, false);
							label.mChecked = true;
							mAppLabelList.add(0, label);
							mAdapter.setData(mAppLabelList);
						}
					}
				});
				newFrag.show(ft, NewLabelDialog.TAG);
			}
		});

		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		if (mIcon != null) {
			// The icon is scaled to Global.sDialogIconSize; if scaling returns null, no icon is
			// set.
			Drawable d = BitmapHelper.resizeImage(getActivity(), mIcon, Global.sDialogIconSize);
			if (d != null)
				builder.setIcon(d);
		}
		builder.setTitle(sParm.appName);
		builder.setView(view);

		final AlertDialog alertDialog = builder.create();
		return alertDialog;
	}

	/**
	 * Its rows are the AppLabelBinding objects from mAppLabelList; each row shows the label text
	 * and a check box that mirrors mChecked.
	 */
	private class ChooseLabelsAdapter extends ArrayAdapter<AppLabelBinding> {
		private LayoutInflater mInflater;
		private TypedArray mTa;
		private Context mContext;

		private class ViewHolder {
			TextView resLabel;
			CheckBox resCheckBox;
		}

		public ChooseLabelsAdapter(Context context) {
			super(context, android.R.layout.simple_list_item_1);
			mContext = context;
			mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mTa = context.obtainStyledAttributes(R.styleable.AppTheme);
		}

		/**
		 * Replaces all rows with the given list; null leaves the adapter empty.
		 */
		public void setData(List<AppLabelBinding> data) {
			clear();
			if (data != null)
				addAll(data);
		}

		/**
		 * Inserts a checked binding at the top of the adapter only; mAppLabelList is left
		 * unchanged.
		 */
		public void addLabel(String label) {
			AppLabelBinding lBinding = new AppLabelBinding(label, false);
			lBinding.mChecked = true;
			insert(lBinding, 0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Each row is inflated once and then recycled; the ViewHolder stored as the view's tag
			// saves repeated findViewById calls, and the text colour is read from the AppTheme
			// styleable only when the row is first made.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.choose_labels_dialog_v_item, parent, false);
				holder = new ViewHolder();
				holder.resCheckBox = (CheckBox) convertView.findViewById(R.id.check_box);
				holder.resLabel = (TextView) convertView.findViewById(R.id.label);
				holder.resLabel.setTextColor(mTa.getColor(52, 0));

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			AppLabelBinding data = getItem(position);

			holder.resLabel.setText(data.mLabel);
			holder.resCheckBox.setChecked(data.mChecked);
			// The check box is tagged with its binding, so code holding the box can reach that
			// row's data.
			holder.resCheckBox.setTag(data);

			return convertView;
		}

		/**
		 * Collects, in display order, the rows whose isModified() returns true; an empty result
		 * means nothing changed and the backup file is not rewritten.
		 */
		public List<AppLabelBinding> getModifiedLabels() {
			List<AppLabelBinding> alist = new ArrayList<AppLabelBinding>();
			AppLabelBinding binding;
			int count = getCount();
			for (int ii = 0; ii < count; ii++) {
				binding = getItem(ii);
				if (binding.isModified())
					alist.add(binding);
			}
			return alist;
		}
	}

	/**
	 * Rebuilds sParm from the arguments only when the static is null, so a ParmHolder already set
	 * by newInstance takes precedence over the bundle.
	 */
	private void handleArguments(Bundle args) {
		if (sParm == null) {
			sParm = new ParmHolder();
			sParm.packageName = args.getString("packageName");
			sParm.appName = args.getString("appName");
			sParm.addedNewLabel = args.getBoolean("addedNewLabel");
		}
	}

	private void onItemClick(DialogInterface dialog, int item) {
	}

	/**
	 * Implemented by the target fragment, which receives sParm after OK.
	 */
	public interface OnChooseLablesDialogDoneListener {
		public void onChooseLabelsDialogDone(ParmHolder parm);
	}
}
