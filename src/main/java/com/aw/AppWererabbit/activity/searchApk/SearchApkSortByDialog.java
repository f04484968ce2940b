/*
 * Shows a single-choice dialog of eight sort orders for the APK search list and reports the pick
 * through an event. onCreateDialog builds the labels in the order of the MenuOptions constants,
 * maps each label back to its constant, and preselects the entry that matches the stored sort
 * preference. Tapping an entry runs onItemClick, which looks up the constant, stores it in
 * mMenuOptions.selection and posts mMenuOptions, and then the dialog dismisses itself. The
 * fragment is retained across configuration changes, and the option lists are cleared and rebuilt
 * each time the dialog is created.
 */
package com.aw.AppWererabbit.activity.searchApk;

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

public class SearchApkSortByDialog extends BaseDialogFragment {

	public static final String TAG = SearchApkSortByDialog.class.getName();

	/**
	 * A single result object is reused for every post; this class writes only selection and never
	 * sets response.
	 */
	public MenuOptions mMenuOptions = new MenuOptions();

	/**
	 * Holder class for passing parameters from this child class to the DialogFragment class
	 */
	public static class ParmHolder {
		public int position;
	}

	/**
	 * Holder class for passing processing results from the DialogFragment class back to this child class
	 */
	public static class MenuOptions {
		// predefines
		public static final int CANCEL                      =  1;
		public static final int OK                          =  2;

		/**
		 * Values run from 1 to 8 in the same order the labels are added in onCreateDialog, so a
		 * value minus one is its list index; the stored preference and SearchApkSorter use these
		 * same numbers.
		 */
		public static final int MENU_SORT_BY_PACKAGE_NAME_ASC  = 1;
		public static final int MENU_SORT_BY_PACKAGE_NAME_DESC = 2;
		public static final int MENU_SORT_BY_NAME_ASC          = 3;
		public static final int MENU_SORT_BY_NAME_DESC         = 4;
		public static final int MENU_SORT_BY_DATE_ASC          = 5;
		public static final int MENU_SORT_BY_DATE_DESC         = 6;
		public static final int MENU_SORT_BY_SIZE_ASC          = 7;
		public static final int MENU_SORT_BY_SIZE_DESC         = 8;

		// business specific return data from DialogFragment
		public int       response; // CANCEL, OK...
		public int       selection;
	}

	/**
	 * Create a new instance of SearchApkSortByDialog with an empty argument bundle.
	 */
	public static SearchApkSortByDialog newInstance() {
		SearchApkSortByDialog frag = new SearchApkSortByDialog();

        // Supply an empty argument bundle.
        Bundle args = new Bundle();
        frag.setArguments(args);

        return frag;
    }

	@SuppressWarnings("UnusedParameters")
	private void handleArguments(final Bundle args){
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setCancelable(true);
        // The retained instance keeps mMenuOptions and the option fields across configuration
        // changes, but onCreateDialog still rebuilds the lists.
        setRetainInstance(true);

		Bundle args = getArguments();
		if(args != null) {
			handleArguments(args);
		}
	}

	/**
	 * Maps each displayed label to its sort constant. The map is keyed by text, so each label
	 * string must be distinct, or a later put overwrites an earlier one and two rows map to one
	 * constant.
	 */
	private HashMap<String, Integer> mActionsMap = new HashMap<>();
	private List<String> mAvailableOptions = new ArrayList<>();
	private String[] mOptions;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
		Global.sExpiryMs = Global.sExpDtMs1 + Global.sExpDtMs2;

		// predefine available options
		mAvailableOptions.clear();
		// Clearing first keeps a recreated dialog from appending a second set of eight labels.
		mActionsMap.clear();

		String option;

		option = getString(R.string.menu_sort_by_package_name_asc);
		mAvailableOptions.add(option);
		mActionsMap.put(option, MenuOptions.MENU_SORT_BY_PACKAGE_NAME_ASC);

		option = getString(R.string.menu_sort_by_package_name_desc);
		mAvailableOptions.add(option);
		mActionsMap.put(option, MenuOptions.MENU_SORT_BY_PACKAGE_NAME_DESC);

		option = getString(R.string.menu_sort_by_name_asc);
		mAvailableOptions.add(option);
		mActionsMap.put(option, MenuOptions.MENU_SORT_BY_NAME_ASC);

		option = getString(R.string.menu_sort_by_name_desc);
		mAvailableOptions.add(option);
		mActionsMap.put(option, MenuOptions.MENU_SORT_BY_NAME_DESC);

		option = getString(R.string.menu_sort_by_date_asc);
		mAvailableOptions.add(option);
		mActionsMap.put(option, MenuOptions.MENU_SORT_BY_DATE_ASC);

		option = getString(R.string.menu_sort_by_date_desc);
		mAvailableOptions.add(option);
		mActionsMap.put(option, MenuOptions.MENU_SORT_BY_DATE_DESC);

		option = getString(R.string.menu_sort_by_size_asc);
		mAvailableOptions.add(option);
		mActionsMap.put(option, MenuOptions.MENU_SORT_BY_SIZE_ASC);

		option = getString(R.string.menu_sort_by_size_desc);
		mAvailableOptions.add(option);
		mActionsMap.put(option, MenuOptions.MENU_SORT_BY_SIZE_DESC);

		mOptions = mAvailableOptions.toArray(new String[0]);

		// define which option is marked as default
		int defaultIndex = PrefHelper.getSearchApkSortBy() - 1;

		if(defaultIndex > mOptions.length) {
			defaultIndex = -1; // no option marked
		}

		// build a dialog with GUI elements
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(EllipsisUtil.getString(getActivity(), R.string.menu_sort));

		// The preference holds the constant, so the checked index is one less: a stored
		// MENU_SORT_BY_DATE_ASC of 5 preselects index 4, the fifth label.
		builder.setSingleChoiceItems(mOptions, defaultIndex, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				SearchApkSortByDialog.this.onItemClick(dialog, which);
				// Dismissing after handling lets a single tap both record the choice and close the
				// dialog.
				dialog.dismiss();
			}
		});

		return builder.create();
    }

	private void onItemClick(final DialogInterface dialog, final int which) {
		String selected = mOptions[which];
		// which indexes mOptions, which has the same order as mAvailableOptions, and the map turns
		// that label back into its constant; for example, tapping the first row yields
		// MENU_SORT_BY_PACKAGE_NAME_ASC (1).
		int action = mActionsMap.get(selected);

		mMenuOptions.selection = action;
		// Listeners receive the shared mMenuOptions instance itself.
		Events.postSearchApkSortBy(mMenuOptions);
	}

}
