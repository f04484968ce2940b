/*
 * Offers eight sort orders for the backed-up versions as a single-choice dialog. It posts the
 * picked order's code on the event bus, where BackedUpApkFragment saves it and re-sorts.
 * onCreateDialog rebuilds the label list and a label-to-code map each time and preselects the
 * saved order. onItemClick turns the tapped index back into a code through its label, and the
 * dialog closes right after the post.
 */
package com.aw.AppWererabbit.activity.backedUpApk;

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
 * Sort By dialog for the list of backed up versions of an app
 */
public class BackedUpApkSortByDialog extends BaseDialogFragment {
    public static final String TAG = BackedUpApkSortByDialog.class.getName();
    private String[] mOptions;
    private HashMap<String, Integer> mActionsMap = new HashMap<>();
    private List<String> mAvailableOptions = new ArrayList<>();

    /**
     * One object is reused for every pick, and only its selection is filled here.
     */
    public MenuOptions mMenuOptions = new MenuOptions();


    public static BackedUpApkSortByDialog newInstance() {
        BackedUpApkSortByDialog dlg = new BackedUpApkSortByDialog();
        Bundle args = new Bundle();
        dlg.setArguments(args);
        return dlg;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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

        //
        // init lists
        //
        mAvailableOptions.clear();
        mActionsMap.clear();

        // Labels are added in code order 1 to 8, so list index plus one equals the code, which the
        // preselection below relies on. The map also needs distinct labels, since identical text
        // would send both rows to the later code.
        String s1 = getString(R.string.menu_sort_by_date_asc);
        mAvailableOptions.add(s1);
        mActionsMap.put(s1, MenuOptions.MENU_SORT_BY_DATE_ASC);

        String s2 = getString(R.string.menu_sort_by_date_desc);
        mAvailableOptions.add(s2);
        mActionsMap.put(s2, MenuOptions.MENU_SORT_BY_DATE_DESC);

        String s3 = getString(R.string.menu_sort_by_version_name_asc);
        mAvailableOptions.add(s3);
        mActionsMap.put(s3, MenuOptions.MENU_SORT_BY_VERSION_NAME_ASC);

        String s4 = getString(R.string.menu_sort_by_version_name_desc);
        mAvailableOptions.add(s4);
        mActionsMap.put(s4, MenuOptions.MENU_SORT_BY_VERSION_NAME_DESC);

        String s5 = getString(R.string.menu_sort_by_version_code_asc);
        mAvailableOptions.add(s5);
        mActionsMap.put(s5, MenuOptions.MENU_SORT_BY_VERSION_CODE_ASC);

        String s6 = getString(R.string.menu_sort_by_version_code_desc);
        mAvailableOptions.add(s6);
        mActionsMap.put(s6, MenuOptions.MENU_SORT_BY_VERSION_CODE_DESC);

        String s7 = getString(R.string.menu_sort_by_retain_state_asc);
        mAvailableOptions.add(s7);
        mActionsMap.put(s7, MenuOptions.MENU_SORT_BY_RETAIN_STATE_ASC);

        String s8 = getString(R.string.menu_sort_by_retain_state_desc);
        mAvailableOptions.add(s8);
        mActionsMap.put(s8, MenuOptions.MENU_SORT_BY_RETAIN_STATE_DESC);

        mOptions = mAvailableOptions.toArray(new String[0]);

        // -1: non is highlighted, index of items: starting from 0
        int checkedItem = PrefHelper.getBackupedVersionsSortBy() - 1;
        if (checkedItem > mOptions.length)
            checkedItem = -1;

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(EllipsisUtil.getString(getActivity(), R.string.menu_sort));
        builder.setSingleChoiceItems(mOptions, checkedItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onItemClick(dialog, which);
                // The code is posted before the dialog closes.
                dialog.dismiss();
            }
        });

        return builder.create();
    }


    private void onItemClick(DialogInterface dialog, int which) {
        String action = mOptions[which];
        // Looks up the code by label: tapping row 0 takes the date-ascending label and yields 1.
        mMenuOptions.selection = mActionsMap.get(action);
        Events.postBackedUpApkSortBy(mMenuOptions);
    }

    private void handleArguments(Bundle args) {
    }


    /**
     * Codes 1 to 8 are the sort orders stored in preferences. OK and CANCEL are response values,
     * and this dialog never sets response.
     */
    public static class MenuOptions {
        public static final int MENU_SORT_BY_DATE_ASC = 1;
        public static final int MENU_SORT_BY_DATE_DESC = 2;
        public static final int MENU_SORT_BY_VERSION_NAME_ASC = 3;
        public static final int MENU_SORT_BY_VERSION_NAME_DESC = 4;
        public static final int MENU_SORT_BY_VERSION_CODE_ASC = 5;
        public static final int MENU_SORT_BY_VERSION_CODE_DESC = 6;
        public static final int MENU_SORT_BY_RETAIN_STATE_ASC = 7;
        public static final int MENU_SORT_BY_RETAIN_STATE_DESC = 8;
        public static final int OK = 2;
        public static final int CANCEL = 1;

        public int selection;
        public int response;
    }

    public static class ParmHolder {
        public int position;
    }
}
