/*
 * Shows a single-choice dialog of six sort orders for the apps-on-SD list and posts the chosen
 * sort code through Events. onCreateDialog rebuilds the visible labels and a label-to-code map
 * each time it runs, and pre-checks the order read from getSortBy. A tap resolves the clicked
 * label back to its code, stores it in mMenuOptions.selection, posts it and dismisses the dialog.
 * getSortBy and postSortBy are protected, so a subclass can read and post a different stored
 * setting while reusing the same list.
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

public class OnSdSortByDialog extends BaseDialogFragment {
    public static final String TAG = OnSdSortByDialog.class.getName();

    /**
     * The sort codes 1 to 6 are one-based and follow the order in which labels are added, which
     * the pre-selection arithmetic depends on; OnSdSorter switches on these same values, so
     * renumbering them changes both the dialog and the sorting.
     */
    public static class MenuOptions {
        public static final int CANCEL                      = 1;
        public static final int OK                          = 2;
        public static final int MENU_SORT_BY_NAME_ASC       = 1;
        public static final int MENU_SORT_BY_NAME_DESC      = 2;
        public static final int MENU_SORT_BY_DATE_ASC       = 3;
        public static final int MENU_SORT_BY_DATE_DESC      = 4;
        public static final int MENU_SORT_BY_SIZE_ASC       = 5;
        public static final int MENU_SORT_BY_SIZE_DESC      = 6;
        public int response;
        public int selection;
    }
    public MenuOptions mMenuOptions = new MenuOptions();

    public static class ParmHolder {
        public int position;
    }

    /**
     * Keyed by the localized label text, so every label must be distinct; two labels resolving to
     * the same string would share one entry and map both rows to the later code.
     */
    private HashMap<String,Integer> mActionsMap = new HashMap<>();
    private List<String>            mAvailableOptions = new ArrayList<>();

    private String[]                mOptions;


    public static OnSdSortByDialog newInstance() {
        OnSdSortByDialog f = new OnSdSortByDialog();
        Bundle args = new Bundle();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCancelable(true);
        // A retained instance keeps mMenuOptions and the option lists across configuration
        // changes, and onCreateDialog then runs again on the same object.
        setRetainInstance(true);

        Bundle args = getArguments();
        if (args != null) {
            handleArguments(args);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Global.sExpiryMs = Global.sExpDtMs1 + Global.sExpDtMs2;

        // Cleared first because onCreateDialog can run more than once on a retained instance;
        // without this the six labels would be appended again and the list would show duplicates.
        mAvailableOptions.clear();
        mActionsMap.clear();

        String s = getString(R.string.menu_sort_by_name_asc);
        mAvailableOptions.add(s);
        mActionsMap.put(s, MenuOptions.MENU_SORT_BY_NAME_ASC);

        s = getString(R.string.menu_sort_by_name_desc);
        mAvailableOptions.add(s);
        mActionsMap.put(s, MenuOptions.MENU_SORT_BY_NAME_DESC);

        s = getString(R.string.menu_sort_by_date_asc);
        mAvailableOptions.add(s);
        mActionsMap.put(s, MenuOptions.MENU_SORT_BY_DATE_ASC);

        s = getString(R.string.menu_sort_by_date_desc);
        mAvailableOptions.add(s);
        mActionsMap.put(s, MenuOptions.MENU_SORT_BY_DATE_DESC);

        s = getString(R.string.menu_sort_by_size_asc);
        mAvailableOptions.add(s);
        mActionsMap.put(s, MenuOptions.MENU_SORT_BY_SIZE_ASC);

        s = getString(R.string.menu_sort_by_size_desc);
        mAvailableOptions.add(s);
        mActionsMap.put(s, MenuOptions.MENU_SORT_BY_SIZE_DESC);

        // mOptions is both what the dialog displays and what onItemClick indexes, so its order
        // must match the list the dialog was built from.
        mOptions = mAvailableOptions.toArray(new String[0]);

        // Pre-select the current sort option (one-based)
        int selection = getSortBy()-1;
        // The stored code is one-based and list indexes are zero-based: a stored 4 (date
        // descending) gives index 3, the fourth label, while a stored 0 gives -1, which
        // setSingleChoiceItems treats as nothing checked.
        if (selection > mOptions.length) {
            selection = -1;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(EllipsisUtil.getString(getActivity(), R.string.menu_sort));
            // There is no OK button; tapping a row commits the choice at once, and the explicit
            // dismiss is needed because a single-choice list stays open after a click.
            builder.setSingleChoiceItems(mOptions, selection, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                onItemClick(dialog, whichButton);
                dialog.dismiss();
            }
        });
        return builder.create();
    }

    /**
     * The which index comes from mOptions, and the map lookup unboxes an Integer, so a label
     * missing from the map would throw here.
     */
    private void onItemClick(DialogInterface dialog, int which) {
        String name = mOptions[which];
        int action = mActionsMap.get(name);

        mMenuOptions.selection = action;
        postSortBy(mMenuOptions);
    }

    /**
     * Returns the current sort option (one-based).
     */
    protected int getSortBy() {
        return PrefHelper.getInstalledAppsOnSdCardSortBy();
    }

    /**
     * Posts the chosen sort option.
     */
    protected void postSortBy(MenuOptions menuOptions) {
        Events.postOnSdSortBy(menuOptions);
    }

    private void handleArguments(Bundle args) {
    }

}
