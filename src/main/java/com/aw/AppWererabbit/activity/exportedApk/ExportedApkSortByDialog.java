/*
 * Shows a single-choice dialog of six sort orders with the saved one pre-checked. A tap posts the
 * chosen constant through Events in the reused mMenuOptions object, then dismisses the dialog.
 * Labels come from string resources and map back to MenuOptions values through mActionsMap. The
 * list order must stay aligned with the constants 1 to 6 for the preference-to-row step to pick
 * the right row. ExportedApkSorter reads the same constants from PrefHelper to choose its
 * comparator.
 */
package com.aw.AppWererabbit.activity.exportedApk;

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

public class ExportedApkSortByDialog extends BaseDialogFragment {
    public static final String TAG = ExportedApkSortByDialog.class.getName();

    /**
     * One instance is reused for every click; only selection is written here, and response keeps
     * whatever value it had.
     */
    public MenuOptions mMenuOptions = new MenuOptions();

    /**
     * Keyed by the displayed label and refilled in each onCreateDialog.
     */
    private HashMap<String, Integer> mActionsMap = new HashMap<>();
    private List<String> mAvailableOptions = new ArrayList<>();

    private String[] mOptions;

    public static class MenuOptions {
        public static final int CANCEL = 1;
        public static final int OK = 2;
        public static final int MENU_SORT_BY_NAME_ASC = 1;
        public static final int MENU_SORT_BY_NAME_DESC = 2;
        public static final int MENU_SORT_BY_DATE_ASC = 3;
        public static final int MENU_SORT_BY_DATE_DESC = 4;
        public static final int MENU_SORT_BY_SIZE_ASC = 5;
        public static final int MENU_SORT_BY_SIZE_DESC = 6;

        public int response;
        /**
         * Carries one of the MENU_SORT_BY values, 1 to 6, when posted from onItemClick.
         */
        public int selection;
    }

    public static class ParmHolder {
        public int position;
    }

    public static ExportedApkSortByDialog newInstance() {
        ExportedApkSortByDialog frag = new ExportedApkSortByDialog();
        Bundle args = new Bundle();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setCancelable(true);
        // A retained instance keeps its fields across configuration changes, so onCreateDialog can
        // run again on the same object with the lists already filled.
        this.setRetainInstance(true);

        Bundle argsBundle = this.getArguments();
        if (argsBundle != null) {
            handleArguments(argsBundle);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Global.sExpiryMs = Global.sExpDtMs1 + Global.sExpDtMs2;
        // Clearing first stops a retained fragment from collecting duplicate labels when the
        // dialog is rebuilt.
        mAvailableOptions.clear();
        mActionsMap.clear();

        {
            String menuText = null;

            menuText = getString(R.string.menu_sort_by_name_asc);
            mAvailableOptions.add(menuText);
            mActionsMap.put(menuText, MenuOptions.MENU_SORT_BY_NAME_ASC);

            menuText = getString(R.string.menu_sort_by_name_desc);
            mAvailableOptions.add(menuText);
            mActionsMap.put(menuText, MenuOptions.MENU_SORT_BY_NAME_DESC);

            menuText = getString(R.string.menu_sort_by_date_asc);
            mAvailableOptions.add(menuText);
            mActionsMap.put(menuText, MenuOptions.MENU_SORT_BY_DATE_ASC);

            menuText = getString(R.string.menu_sort_by_date_desc);
            mAvailableOptions.add(menuText);
            mActionsMap.put(menuText, MenuOptions.MENU_SORT_BY_DATE_DESC);

            menuText = getString(R.string.menu_sort_by_size_asc);
            mAvailableOptions.add(menuText);
            mActionsMap.put(menuText, MenuOptions.MENU_SORT_BY_SIZE_ASC);

            menuText = getString(R.string.menu_sort_by_size_desc);
            mAvailableOptions.add(menuText);
            mActionsMap.put(menuText, MenuOptions.MENU_SORT_BY_SIZE_DESC);
        }

        mOptions = mAvailableOptions.toArray(new String[0]);

        // The constants start at 1 and rows at 0, so a saved date-ascending value of 3 checks row
        // 2; a value of -1 passed to setSingleChoiceItems checks no row.
        int currItem = PrefHelper.getExportedApkSortBy() - 1;
        if (currItem > mOptions.length) {
            currItem = -1;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        builder.setTitle(EllipsisUtil.getString(this.getActivity(), R.string.menu_sort));
        builder.setSingleChoiceItems(mOptions, currItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                onItemClick(dialog, item);
                dialog.dismiss();
            }
        });

        return builder.create();
    }

    private void onItemClick(DialogInterface dialog, int item) {
        // item is the tapped row index; it gives the label, and the label gives the sort constant
        // stored for it above.
        String optionText = mOptions[item];
        int action = mActionsMap.get(optionText);

        mMenuOptions.selection = action;
        Events.postExportedApkSortBy(mMenuOptions);
    }

    /**
     * newInstance supplies an empty bundle, so there is nothing to read.
     */
    private void handleArguments(Bundle args) {
    }
}
