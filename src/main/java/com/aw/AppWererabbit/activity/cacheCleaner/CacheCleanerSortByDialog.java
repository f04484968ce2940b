/*
 * Shows a single-choice dialog of four descending sort orders for the cache list, with the saved
 * order preselected. Each option label is mapped to its sort constant. Tapping an option stores
 * the constant in mMenuOptions, posts it as a sort event and dismisses the dialog; the cache
 * cleaner fragment then saves and applies the order.
 */
package com.aw.AppWererabbit.activity.cacheCleaner;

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

public class CacheCleanerSortByDialog extends BaseDialogFragment {
    public static final String TAG = CacheCleanerSortByDialog.class.getName();

    public static class MenuOptions {
        public static final int OK = 2;
        public static final int CANCEL = 1;

        /**
         * The sort constants start at 1 and follow the order in which onCreateDialog adds the
         * options, so a constant minus one is its row index.
         */
        public static final int MENU_SORT_BY_CACHE_DESC     = 1;
        public static final int MENU_SORT_BY_DATA_DESC      = 2;
        public static final int MENU_SORT_BY_CODE_DESC      = 3;
        public static final int MENU_SORT_BY_TOTAL_DESC     = 4;

        public int response;
        public int selection;
    }

    public static class ParmHolder {
        public int position;
    }

    public MenuOptions mMenuOptions = new MenuOptions();

    private String[] mOptions;
    /**
     * Keyed by the localized label, so two options with the same text would share one entry.
     */
    private HashMap<String, Integer> mActionsMap = new HashMap<>();
    private List<String> mAvailableOptions = new ArrayList<>();

    public static CacheCleanerSortByDialog newInstance() {
        final CacheCleanerSortByDialog dlg = new CacheCleanerSortByDialog();
        final Bundle args = new Bundle();
        dlg.setArguments(args);
        return dlg;
    }

    @Override
    public void onCreate(final Bundle cState) {
        super.onCreate(cState);
        setCancelable(true);
        setRetainInstance(true);

        final Bundle args = getArguments();
        if (args != null) {
            handleArguments(args);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle cState) {
        Global.sExpiryMs = Global.sExpDtMs1 + Global.sExpDtMs2;

        // Both collections are rebuilt on each call, since the retained instance can run
        // onCreateDialog again after a rotation.
        mAvailableOptions.clear();
        mActionsMap.clear();

        String key;

        key = getString(R.string.menu_sort_by_cache_desc);
        mAvailableOptions.add(key);
        mActionsMap.put(key, MenuOptions.MENU_SORT_BY_CACHE_DESC);

        key = getString(R.string.menu_sort_by_data_desc);
        mAvailableOptions.add(key);
        mActionsMap.put(key, MenuOptions.MENU_SORT_BY_DATA_DESC);

        key = getString(R.string.menu_sort_by_code_desc);
        mAvailableOptions.add(key);
        mActionsMap.put(key, MenuOptions.MENU_SORT_BY_CODE_DESC);

        key = getString(R.string.menu_sort_by_total_desc);
        mAvailableOptions.add(key);
        mActionsMap.put(key, MenuOptions.MENU_SORT_BY_TOTAL_DESC);

        mOptions = mAvailableOptions.toArray(new String[0]);

        // Example: a saved value of 3, the code size order, checks row 2.
        int checkedItem = PrefHelper.getCacheSortBy() - 1; // base-0
        if (checkedItem > mOptions.length) checkedItem = -1;

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(EllipsisUtil.getString(getActivity(), R.string.menu_sort));
        builder.setSingleChoiceItems(mOptions, checkedItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {
                onItemClick(di, which);
                di.dismiss();
            }
        });

        return builder.create();
    }

    private void handleArguments(Bundle args) {
    }

    private void onItemClick(DialogInterface di, int longPressedRowPosition) {
        // Turns the row index back into its label, then the label into its sort constant through
        // mActionsMap.
        final String selectedOption = mOptions[longPressedRowPosition];

        final int selection = mActionsMap.get(selectedOption);
        mMenuOptions.selection = selection;

        // The same MenuOptions object is posted on every tap, with only its selection field
        // updated.
        Events.postCacheCleanerSortBy(mMenuOptions);
    }
}
