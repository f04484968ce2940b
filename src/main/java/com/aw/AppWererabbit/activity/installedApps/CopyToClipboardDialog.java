/*
 * Shows a dialog listing copyable facts about one installed package and copies the ticked ones to
 * the clipboard. newInstance stores the package and app name both in a static holder and in the
 * fragment arguments, and onCreate rebuilds the holder from those arguments before reading the
 * package's info and building the row list. onCreateDialog binds that list to a ListView through
 * the inner adapter, where tapping a row flips its tick. The Copy button joins the ticked rows
 * with newlines and writes them to the clipboard.
 */
package com.aw.AppWererabbit.activity.installedApps;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.base.BaseDialogFragment;
import com.veldelix.util.InstalledApkUtil;
import com.veldelix.util.android.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * CopyToClipboardDialog
 * This class shows a copy dialog allows the user to select data to be copied to the clipboard.
 *
 */

public class CopyToClipboardDialog extends BaseDialogFragment {
	public static final String TAG = CopyToClipboardDialog.class.getName();

	/**
	 * Shared by every instance, this holds the last parameters set by newInstance or restored from
	 * arguments. onCreate takes the package name from here.
	 */
	private static CopyToClipboardDialog.ParmHolder sParm = null;
	private ArrayList<CopyItemEntry> mCopyItemList = new ArrayList<CopyItemEntry>();
	private CopyToClipboardAdapter adapter;

	public static class ParmHolder {
		public String packageName;
		public String appName;
	}

	public static CopyToClipboardDialog newInstance(
			CopyToClipboardDialog.ParmHolder parm) {
		CopyToClipboardDialog fragment = new CopyToClipboardDialog();
		sParm = parm;
		Bundle args = new Bundle();
		args.putString("packageName", parm.packageName);
		args.putString("appName", parm.appName);
		fragment.setArguments(args);
		return fragment;
	}

	public CopyToClipboardDialog() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCancelable(true);
		// A retained fragment is not recreated on rotation, so mCopyItemList and its ticks survive
		// instead of being rebuilt.
		setRetainInstance(true);

		Bundle args = getArguments();
		if (args != null) {
			handleArguments(args);
		}

		// Rows follow a fixed order: the label and version name only when non-empty, the package
		// name always, the version code only when non-zero, then the market link and the Play
		// Store web link. An app with a label, no version name and version code 12 yields five
		// rows.
		InstalledApkUtil.InstalledApkInfo ai = InstalledApkUtil.getApkInfo(getActivity(),
				sParm.packageName);
		// Clearing first keeps a repeated onCreate from duplicating rows.
		mCopyItemList.clear();
		if (ai.appLabel != null && ai.appLabel.length() > 0) {
			mCopyItemList.add(new CopyItemEntry(ai.appLabel, false));
		}
		if (ai.versionName != null && ai.versionName.length() > 0) {
			mCopyItemList.add(new CopyItemEntry(ai.versionName, false));
		}
		mCopyItemList.add(new CopyItemEntry(ai.packageName, false));
		
		if (ai.versionCode != 0) {
			mCopyItemList.add(new CopyItemEntry("" + ai.versionCode, false));
		}
		mCopyItemList.add(new CopyItemEntry("market://details?id="
				+ ai.packageName, false));
		mCopyItemList
				.add(new CopyItemEntry(
						"https://play.google.com/store/apps/details?id="
								+ ai.packageName, false));
	}

	private void handleArguments(Bundle args) {
		CopyToClipboardDialog.ParmHolder parm = new CopyToClipboardDialog.ParmHolder();
		parm.packageName = args.getString("packageName");
		parm.appName = args.getString("appName");
		sParm = parm;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.dlg_copy_to_clipboard_v_main, null);
		final ListView lvItemList = (ListView) view
				.findViewById(R.id.item_list);
		this.adapter = new CopyToClipboardAdapter(this.getActivity());
		lvItemList.setAdapter(this.adapter);
		this.adapter.setData(mCopyItemList);
		lvItemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter was filled with these same entry objects, so flipping the flag here
				// is what getView shows after the refresh.
				mCopyItemList.get(position).mChecked = !mCopyItemList.get(
						position).mChecked;
				adapter.notifyDataSetChanged();
			}
		});

		AlertDialog.Builder ad = new AlertDialog.Builder(getActivity());
		ad.setTitle(R.string.menu_copy_to_clipboard);
		ad.setView(view);

		ad.setNegativeButton(R.string.btn_cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dlg, int sumthin) {
						getDialog().dismiss();
					}
				});

		ad.setPositiveButton(R.string.btn_copy,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dlg, int sumthin) {
						// Joins ticked rows in list order, with a newline between rows and none at
						// the end. Ticking the package name and the web link gives the package
						// line, a newline, then the link line. With nothing ticked the string
						// stays empty.
						String s = "";
						for (int i = 0; i < mCopyItemList.size(); i++) {
							if (mCopyItemList.get(i).isChecked()) {
								if (s.length() == 0) {
									s = mCopyItemList.get(i).getCopyItem();
								} else {
									s += "\n" + mCopyItemList.get(i).getCopyItem();
								}
							}
						}

						copyToClipboard(s);
						getDialog().dismiss();
					}
				});

		return ad.create();
	}

	private void copyToClipboard(String toCopy) {
		ClipboardManager clipboard = (ClipboardManager) getActivity()
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// The text serves as both the clip label and its content. An empty selection still
		// replaces the clipboard, but only a non-empty one shows the toast.
		ClipData clip = ClipData.newPlainText(toCopy, toCopy);
		clipboard.setPrimaryClip(clip);

		if (toCopy.length() > 0) {
			ToastUtil.toast(getActivity(), R.string.copied);
		}
	}

	/**
	 * Renders each CopyItemEntry as a checkbox-and-text row, reusing recycled rows through a
	 * ViewHolder kept in the view tag.
	 */
	private class CopyToClipboardAdapter extends ArrayAdapter<CopyItemEntry> {

		private Context mContext;
		private LayoutInflater mInflater;
		private TypedArray mTa;

		public CopyToClipboardAdapter(Context context) {
			super(context, android.R.layout.simple_list_item_1);
			mContext = context;
			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Theme attributes are read once here and supply the row text colour in getView.
			mTa = mContext.obtainStyledAttributes(R.styleable.AppTheme);
		}

		public void setData(List<CopyItemEntry> data) {
			// Replaces all contents; a null list leaves the adapter empty.
			clear();
			if (data != null) {
				addAll(data);
			}
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;

			// Only a freshly inflated row looks up its child views and sets the text colour; a
			// recycled row takes its holder from the tag.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.dlg_copy_to_clipboard_v_item, parent, false);
				holder = new ViewHolder();
				holder.resCheckBox = (CheckBox) convertView
						.findViewById(R.id.check_box);
				holder.resCopyItem = (TextView) convertView
						.findViewById(R.id.copy_item);
				holder.resCopyItem.setTextColor(mTa.getColor(52, 0));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			final CopyItemEntry cie = getItem(position);
			holder.resCopyItem.setText(cie.getCopyItem());
			// Text and tick are set on every bind because a recycled row may still show the
			// previous item's state.
			holder.resCheckBox.setChecked(cie.isChecked());
			holder.resCheckBox.setTag(cie);

			return convertView;
		}

		private class ViewHolder {
			CheckBox resCheckBox;
			TextView resCopyItem;
		}
	}

	private class CopyItemEntry {
		/*
		 * This class holds the text of each row and whether it is checked.
		 */
		public CopyItemEntry(String copyItem, boolean checked) {
			mCopyItem = copyItem;
			mChecked = checked;
		}

		public String getCopyItem() {
			return mCopyItem;
		}

		public boolean isChecked() {
			return mChecked;
		}

		public String mCopyItem;
		public boolean mChecked;
	}

}
