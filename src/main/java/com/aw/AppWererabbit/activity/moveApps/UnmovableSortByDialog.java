/*
 * Builds a cancelable single-choice dialog of six sort orders, preselecting the order stored in
 * preferences, and posts the picked order on the event bus. Each option label maps to a sort
 * constant in mActionsMap. A tap looks its label up, stores the constant in
 * mMenuOptions.selection, and passes mMenuOptions to Events.postUnmovableSortBy before the dialog
 * dismisses. The receiving fragment compares the value with the preference, saves it and re-sorts
 * through UnmovableSorter, which switches on the same constants.
 */
package com.aw.AppWererabbit.activity.moveApps;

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

/**
 * Present sort by.
 */
public class UnmovableSortByDialog extends BaseDialogFragment {
	public static final String TAG = UnmovableSortByDialog.class.getName();

	private String[] mOptions;
	/**
	 * Maps each displayed label back to its sort constant; rebuilt in every onCreateDialog.
	 */
	private HashMap<String, Integer> mActionsMap = new HashMap<>();
	/**
	 * Labels in display order; a label's index here is the choice index the dialog reports.
	 */
	private List<String> mAvailableOptions = new ArrayList<>();
	/**
	 * The same object is passed on every post, so each event carries this instance with its latest
	 * selection.
	 */
	public MenuOptions mMenuOptions = new MenuOptions();

	// ******************************************************************************
	// * Parameter Bundle Wrapper
	// ******************************************************************************
	public static class ParmHolder {
		public int position;
	}

	public static class MenuOptions {
		public static final int CANCEL = 1;
		public static final int OK = 2;
		/**
		 * Sort constants start at 1 and are stored as-is in preferences; UnmovableSorter switches
		 * on these values.
		 */
		public static final int MENU_SORT_BY_NAME_ASC = 1;
		public static final int MENU_SORT_BY_NAME_DESC = 2;
		public static final int MENU_SORT_BY_DATE_ASC = 3;
		public static final int MENU_SORT_BY_DATE_DESC = 4;
		public static final int MENU_SORT_BY_SIZE_ASC = 5;
		public static final int MENU_SORT_BY_SIZE_DESC = 6;
		public int response;
		public int selection;
	}

	// ******************************************************************************
	// * Dialog creation /handling
	// ******************************************************************************
	public static UnmovableSortByDialog newInstance() {
		UnmovableSortByDialog f = new UnmovableSortByDialog();
		Bundle args = new Bundle();
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCancelable(true);
		setRetainInstance(true);

		// Access the Bundle parm from whoever called this
		Bundle parm = getArguments();
		if (parm != null) {
			handleArguments(parm);
		}
	}

	private void handleArguments(Bundle parm) {
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Global.sExpiryMs = Global.sExpDtMs1 + Global.sExpDtMs2;
		// Both collections are emptied first, because the retained fragment can create its dialog
		// again, which would otherwise append a second set of options.
		mAvailableOptions.clear();
		mActionsMap.clear();
		String tmpString;
		tmpString = getString(R.string.menu_sort_by_name_asc);
		mAvailableOptions.add(tmpString);
		mActionsMap.put(tmpString, MenuOptions.MENU_SORT_BY_NAME_ASC);
		tmpString = getString(R.string.menu_sort_by_name_desc);
		mAvailableOptions.add(tmpString);
		mActionsMap.put(tmpString, MenuOptions.MENU_SORT_BY_NAME_DESC);
		tmpString = getString(R.string.menu_sort_by_date_asc);
		mAvailableOptions.add(tmpString);
		mActionsMap.put(tmpString, MenuOptions.MENU_SORT_BY_DATE_ASC);
		tmpString = getString(R.string.menu_sort_by_date_desc);
		mAvailableOptions.add(tmpString);
		mActionsMap.put(tmpString, MenuOptions.MENU_SORT_BY_DATE_DESC);
		tmpString = getString(R.string.menu_sort_by_size_asc);
		mAvailableOptions.add(tmpString);
		mActionsMap.put(tmpString, MenuOptions.MENU_SORT_BY_SIZE_ASC);
		tmpString = getString(R.string.menu_sort_by_size_desc);
		mAvailableOptions.add(tmpString);
		mActionsMap.put(tmpString, MenuOptions.MENU_SORT_BY_SIZE_DESC);

		mOptions = mAvailableOptions.toArray(new String[0]);

		// Preselect current sort by
		int selected = PrefHelper.getInstalledAppsPhoneOnlySortBy() - 1;
		if (selected > mOptions.length) {
			selected = -1;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(EllipsisUtil.getString(getActivity(), R.string.menu_sort));
		builder.setSingleChoiceItems(mOptions, selected, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				onItemClick(dialog, item);
				dialog.dismiss();
			}
		});
		return builder.create();
	}

	// ******************************************************************************
	// * private methods
	// ******************************************************************************
	private void onItemClick(DialogInterface dialog, int item) {
		// The index picks a label, and the label, not the index, is looked up in mActionsMap, so
		// every option needs distinct text to keep its own constant.
		String key = mOptions[item];
		int selection = mActionsMap.get(key);
		mMenuOptions.selection = selection;

		// Post the selection
		Events.postUnmovableSortBy(mMenuOptions);
	}
}
