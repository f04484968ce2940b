/*
 * Shows a single-choice dialog for the backed-up data sort order. onCreateDialog builds four
 * labels, maps each label back to its MenuOptions code and preselects the stored preference. A tap
 * posts the chosen code as a sort-by event and dismisses the dialog. This dialog never writes the
 * preference itself; the fragment that handles the event stores it and resorts.
 */
package com.aw.AppWererabbit.activity.backedUpData;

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

public class BackedUpDataSortByDialog extends BaseDialogFragment {
    public final static String TAG = BackedUpDataSortByDialog.class.getName();

    public MenuOptions mMenuOptions;

    private HashMap<String, Integer> mActionsMap;
    private List<String> mAvailableOptions;
    private String[] mOptions;

    public static BackedUpDataSortByDialog newInstance() {
        BackedUpDataSortByDialog frag = new BackedUpDataSortByDialog();
        Bundle args = new Bundle();
        frag.setArguments(args);
        return frag;
    }

    public BackedUpDataSortByDialog() {
        mMenuOptions = new MenuOptions();
        mActionsMap = new HashMap<>();
        mAvailableOptions = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCancelable(true);
        // Retained, so mMenuOptions and both collections survive a configuration change on the
        // same instance.
        setRetainInstance(true);

        Bundle args = getArguments();
        if (args != null) {
            handleArguments(args);
        }
    }

    private void handleArguments(Bundle args) {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Global.sExpiryMs = Global.sExpDtMs1 + Global.sExpDtMs2;

        // Cleared first because onCreateDialog can run again on the same retained instance, which
        // would otherwise repeat the labels.
        mAvailableOptions.clear();
        mActionsMap.clear();
        String option;

        option = getString(R.string.menu_sort_by_name_asc);
        mAvailableOptions.add(option);
        // The map is keyed by the label text, so two labels with identical text would share one
        // entry.
        mActionsMap.put(option, MenuOptions.MENU_SORT_BY_NAME_ASC);

        option = getString(R.string.menu_sort_by_name_desc);
        mAvailableOptions.add(option);
        mActionsMap.put(option, MenuOptions.MENU_SORT_BY_NAME_DESC);

        option = getString(R.string.menu_sort_by_time_asc);
        mAvailableOptions.add(option);
        mActionsMap.put(option, MenuOptions.MENU_SORT_BY_TIME_ASC);

        option = getString(R.string.menu_sort_by_time_desc);
        mAvailableOptions.add(option);
        mActionsMap.put(option, MenuOptions.MENU_SORT_BY_TIME_DESC);

        // The array keeps the order the labels were added in, so indexes 0..3 line up with codes
        // 1..4.
        mOptions = mAvailableOptions.toArray(new String[0]);

        // Codes 1..4 become indexes 0..3. For example, MENU_SORT_BY_TIME_ASC (3) preselects index
        // 2, and -1 leaves nothing checked.
        int defSel = PrefHelper.getBackedUpDataSortBy() - 1;
        if (defSel > mOptions.length) defSel = -1;

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(EllipsisUtil.getString(getActivity(), R.string.menu_sort));
        builder.setSingleChoiceItems(mOptions, defSel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onItemClick(dialog, which);
                // The dialog closes on the first tap and has no separate OK or Cancel button.
                dialog.dismiss();
            }
        });

        return builder.create();
    }

    private void onItemClick(DialogInterface dialogOut, int which) {
        String option = mOptions[which];
        // The code is looked up by label text, not by index.
        int selection = mActionsMap.get(option);
        mMenuOptions.selection = selection;
        Events.postBackedUpDataSortBy(mMenuOptions);
    }

    public static class MenuOptions {
        /**
         * CANCEL and OK share the values 1 and 2 with the name-sort codes. They belong in
         * response, while the sort codes go in selection.
         */
        public final static int CANCEL = 1;
        public final static int OK = 2;

        public final static int MENU_SORT_BY_NAME_ASC = 1;
        public final static int MENU_SORT_BY_NAME_DESC = 2;
        public final static int MENU_SORT_BY_TIME_ASC = 3;
        public final static int MENU_SORT_BY_TIME_DESC = 4;

        public int selection;
        public int response;
    }

    public static class ParmHolder {
        public int position;
    }
}
