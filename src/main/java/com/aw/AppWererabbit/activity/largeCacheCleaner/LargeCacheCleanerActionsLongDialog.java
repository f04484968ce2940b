/*
 * Builds the long-press menu for one large-cache entry: an app-info item, left out for this app's
 * own package, then either include or exclude depending on whether the entry is excluded. A tapped
 * item's action code is stored in mMenuOptions.selection and posted through Events together with
 * the entry parameters. Those parameters live in the static sParm that newInstance sets, so
 * newInstance must run before the dialog is created, and each call replaces the parameters for
 * every instance.
 */
package com.aw.AppWererabbit.activity.largeCacheCleaner;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.aw.AppWererabbit.Events;
import com.aw.AppWererabbit.Global;
import com.aw.AppWererabbit.Konstant;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.base.BaseDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LargeCacheCleanerActionsLongDialog extends BaseDialogFragment {
	// ---------------------------------------------------------------
	public static final String TAG = LargeCacheCleanerActionsLongDialog.class.getName();

	static public class MenuOptions {
		public static final int MENU_APP_INFO = 1;
		public static final int MENU_EXCLUDE  = 2;
		public static final int MENU_INCLUDE  = 3;
		
		static public final int OK     = 2;
		static public final int CANCEL = 1;
		// ----------------------------------
		public int selection;
		public int response;
	}

	static public class ParmHolder {
		public LargeCacheCleanerEntry entry;
		public int position;
	}

	public MenuOptions mMenuOptions = new MenuOptions();
	/**
	 * Static rather than stored in the arguments bundle, so the entry and position are kept as
	 * object references.
	 */
	private static ParmHolder sParm;
	private String[] mOptions;
	private HashMap<String, Integer> mActionsMap = new HashMap<>();
	private List<String> mAvailableOptions = new ArrayList<>();
	// ============================================================================

	public static LargeCacheCleanerActionsLongDialog newInstance(final ParmHolder parm) {
		LargeCacheCleanerActionsLongDialog dialog = new LargeCacheCleanerActionsLongDialog();
		sParm = parm;
		dialog.setArguments(new Bundle());
		return dialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setCancelable(true);
		// Retaining the instance keeps mMenuOptions and the option lists across configuration
		// changes.
		setRetainInstance(true);

		Bundle args = getArguments();
		if (args != null) {
			handleArguments(args);
		}

		// rebuilt in a new process: the entry it was opened for is gone, so close it
		closeIfParmLost(sParm);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Global.sExpiryMs = Global.sExpDtMs1 + Global.sExpDtMs2;
		mAvailableOptions.clear();
		// Both are rebuilt each time the dialog is created, so items never accumulate when the
		// dialog is recreated.
		mActionsMap.clear();
		
		if (!Konstant.AW_PACKAGE_NAME.equals(sParm.entry.getPackageName())) {
			String op = getString(R.string.menu_app_info);
			mAvailableOptions.add(op);
			// Map values match MenuOptions: 1 is MENU_APP_INFO, 3 MENU_INCLUDE, 2 MENU_EXCLUDE.
			mActionsMap.put(op, 1);
		}
		
		if (sParm.entry.isExcluded()) {
			String op = getString(R.string.menu_include);
			mAvailableOptions.add(op);
			mActionsMap.put(op, 3);
		} else {
			String op = getString(R.string.menu_exclude);
			mAvailableOptions.add(op);
			mActionsMap.put(op, 2);
		}
		
		// Array order matches the shown items, so the click index selects the label; for this
		// app's own excluded entry, index 0 is include and maps to 3.
		mOptions = mAvailableOptions.toArray(new String[] {});
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(sParm.entry.getAppName());
		builder.setItems(mOptions, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				onItemClick(dialog, which);
			}
		});

		return builder.create();
	}

	private void onItemClick(DialogInterface dialog, int which) {
		String op = mOptions[which];
		int selection = mActionsMap.get(op).intValue();
		mMenuOptions.selection = selection;
		// Listeners receive the chosen action plus the same static entry and list position the
		// dialog was built for.
		Events.postLargeCacheCleanerActionsLong(mMenuOptions, sParm);
	}

	private void handleArguments(Bundle arguments) {
	}

}
