/*
 * Shows a single-choice dialog of four sort orders for the rename-APK list, with the stored order
 * preselected. Each label is added to an ordered list and mapped to its MenuOptions constant. A
 * tap turns the row position back into that constant, posts it through Events.postRenameApkSortBy
 * and dismisses the dialog. The dialog does not write the choice to PrefHelper itself.
 */
package com.aw.AppWererabbit.activity.renameApk;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.aw.AppWererabbit.Events;
import com.aw.AppWererabbit.Global;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.base.BaseDialogFragment;
import com.aw.AppWererabbit.helper.PrefHelper;
import com.aw.AppWererabbit.util.EllipsisUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RenameApkSortByDialog extends BaseDialogFragment {

	public static final String TAG = RenameApkSortByDialog.class.getName();

	/**
	 * One object serves every selection; only its selection field is set here before it is posted.
	 */
	public MenuOptions mMenuOptions = new MenuOptions();

	private String[] mOptions;
	private HashMap<String, Integer> mActionsMap = new HashMap<String, Integer>();
	private List<String> mAvailableOptions = new ArrayList<String>();

	public static RenameApkSortByDialog newInstance() {
		RenameApkSortByDialog f = new RenameApkSortByDialog();

		// Supply parameters as an argument.
		Bundle args = new Bundle();
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cancelable means back closes the dialog with no event posted. The retained instance
		// outlives configuration changes, so its collections persist between dialog builds.
		setCancelable(true);
		setRetainInstance(true);

		Bundle args = getArguments();
		if (args != null) {
			handleArguments(args);
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		Global.sExpiryMs = Global.sExpDtMs1 + Global.sExpDtMs2;

		// Without clearing, a rebuilt dialog would list each option twice.
		mAvailableOptions.clear();
		mActionsMap.clear();

		// Labels are added in the order of their constant values 1 to 4, so the stored setting
		// minus one is the row index.
		String opt1 = getString(R.string.menu_sort_by_package_name_asc);
		mAvailableOptions.add(opt1);
		mActionsMap.put(opt1, RenameApkSortByDialog.MenuOptions.MENU_SORT_BY_PACKAGE_NAME_ASC);

		String opt2 = getString(R.string.menu_sort_by_package_name_desc);
		mAvailableOptions.add(opt2);
		mActionsMap.put(opt2, RenameApkSortByDialog.MenuOptions.MENU_SORT_BY_PACKAGE_NAME_DESC);

		String opt3 = getString(R.string.menu_sort_by_name_asc);
		mAvailableOptions.add(opt3);
		mActionsMap.put(opt3, RenameApkSortByDialog.MenuOptions.MENU_SORT_BY_NAME_ASC);

		String opt4 = getString(R.string.menu_sort_by_name_desc);
		mAvailableOptions.add(opt4);
		mActionsMap.put(opt4, RenameApkSortByDialog.MenuOptions.MENU_SORT_BY_NAME_DESC);

		mOptions = mAvailableOptions.toArray(new String[0]);

		// Example: a stored MENU_SORT_BY_NAME_ASC (3) preselects row 2. A stored value of 6 gives
		// 5, above the four rows, so -1 preselects none.
		int selectedChoice = PrefHelper.getRenameApkSortBy() - 1;
		if (selectedChoice > mOptions.length) {
			selectedChoice = -1;
		}

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

		alertDialogBuilder.setTitle(EllipsisUtil.getString(getActivity(), R.string.menu_sort));

		alertDialogBuilder.setSingleChoiceItems(mOptions, selectedChoice, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int selectedId) {
				onItemClick(dialog, selectedId);
				dialog.dismiss();
			}
		});
		return alertDialogBuilder.create();
	}

	private void onItemClick(final DialogInterface dialog, final int position) {
		// The position picks a label and the label picks its constant; row 1 gives
		// MENU_SORT_BY_PACKAGE_NAME_DESC (2).
		String selection = mOptions[position];
		int rv = mActionsMap.get(selection);

		mMenuOptions.selection = rv;
		Events.postRenameApkSortBy(mMenuOptions);
	}

	private void handleArguments(Bundle args) {

	}

	/**
	 * The sort values 1 to 4 are the ones PrefHelper.getRenameApkSortBy is read as here and the
	 * ones RenameApkSorter.sort switches on.
	 */
	public static class MenuOptions {
		public static final int CANCEL = 1;
		public static final int OK = 2;
		public static final int MENU_SORT_BY_PACKAGE_NAME_ASC = 1;
		public static final int MENU_SORT_BY_PACKAGE_NAME_DESC = 2;
		public static final int MENU_SORT_BY_NAME_ASC = 3;
		public static final int MENU_SORT_BY_NAME_DESC = 4;
		public int response;
		public int selection;

	}

	public static class ParmHolder {
		public int position;
	}

}
