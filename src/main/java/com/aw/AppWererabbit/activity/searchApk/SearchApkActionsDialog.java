/*
 * Shows a list dialog of actions for one searched APK entry: install, delete (left out in filter
 * mode), view on app store, and APK details when those are available. Each shown label is mapped
 * to a MenuOptions code in mActionsMap, which is rebuilt every time the dialog is created. A tap
 * looks up the code, stores it in mMenuOptions.selection and posts it through Events together with
 * the shared ParmHolder. Delete in pro mode first asks for confirmation and sets response to OK
 * before posting; otherwise a pro-feature dialog or toast appears instead. newInstance must run
 * before the dialog is built, because the entry title is read from the static holder.
 */
package com.aw.AppWererabbit.activity.searchApk;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.aw.AppWererabbit.Events;
import com.aw.AppWererabbit.Global;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.activity.apkDetails.helper.ApkDetailsUtil;
import com.aw.AppWererabbit.base.BaseDialogFragment;
import com.aw.AppWererabbit.helper.ProFeatureHelper;
import com.veldelix.util.MonthUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Provide the functionality for the target APK.
 *
 */
public class SearchApkActionsDialog extends BaseDialogFragment
{
    public static final String TAG = SearchApkActionsDialog.class.getName();
    /**
     * Static rather than stored in the arguments bundle, so every instance reads whichever holder
     * the most recent newInstance call stored.
     */
    private static ParmHolder sParm;

    /**
     * One object is reused for every tap; response starts at 0, which is neither CANCEL nor OK,
     * and in this class it is only ever set to OK.
     */
    public MenuOptions mMenuOptions = new MenuOptions();
    private String[] mOptions;
    /**
     * Keyed by the displayed label text, so two options with identical text would share one entry,
     * and the later put would win.
     */
    private HashMap<String, Integer> mActionsMap = new HashMap<String, Integer>();
    private List<String> mAvailableOptions = new ArrayList<String>();

    /**
     * The arguments bundle stays empty; the entry reaches the dialog only through sParm.
     */
    public static SearchApkActionsDialog newInstance(ParmHolder parm)
    {
        SearchApkActionsDialog f = new SearchApkActionsDialog();
        sParm = parm;

        Bundle args = new Bundle();
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        // A retained instance keeps its fields across configuration changes, so onCreateDialog can
        // run again on the same object.
        setRetainInstance(true);

        Bundle bundle = getArguments();

        if (bundle != null)
        {
            handleArguments(bundle);
        }

        // rebuilt in a new process: the entry it was opened for is gone, so close it
        closeIfParmLost(sParm);
    }

    @Override
    public Dialog onCreateDialog(Bundle state)
    {
        Global.sExpiryMs = Global.sExpDtMs1 + Global.sExpDtMs2;

        // Cleared first because a retained instance may rebuild the dialog; without this, the
        // labels would be appended twice.
        mAvailableOptions.clear();
        mActionsMap.clear();

        String item = getString(R.string.menu_install);
        mAvailableOptions.add(item);
        mActionsMap.put(item, MenuOptions.MENU_INSTALL);

        // Monetization
        boolean isFreeVersion = true;
        isFreeVersion = (Global.sProMode) ? (false) : (true);
        isFreeVersion = Global.sIsInFilterMode ? (true) : (isFreeVersion);

        if (!Global.sIsInFilterMode)
        {
            item = getString(R.string.menu_delete);
            mAvailableOptions.add(item);
            mActionsMap.put(item, MenuOptions.MENU_DELETE);
        }

        item = getString(R.string.menu_view_on_app_store);
        mAvailableOptions.add(item);
        mActionsMap.put(item, MenuOptions.MENU_VIEW_ON_APP_STORE);

        if (ApkDetailsUtil.isApkDetailsAvailable(getActivity(), 172800000L))
        {
            item = getString(R.string.menu_apk_details);
            mAvailableOptions.add(item);
            mActionsMap.put(item, MenuOptions.MENU_APK_DETAILS);
        }

        // List order fixes the tap positions: with filter mode off and details available the list
        // is [install, delete, store, details], so position 1 is delete; in filter mode without
        // details it is [install, store], so position 1 is store.
        mOptions = mAvailableOptions.toArray(new String[0]);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(sParm.entry.getApkName());
        builder.setItems(mOptions, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int position)
            {
                SearchApkActionsDialog.this.onItemClick(dialog, position);
            }
        });

        return builder.create();
    }

    public void onItemClick(DialogInterface dialog, int position)
    {
        String menuItem = mOptions[position];
        // Each label in mOptions was put into the map in the same step, so the unboxing lookup
        // always finds a value.
        int selectedAction = mActionsMap.get(menuItem);
        mMenuOptions.selection = selectedAction;

        // Every action except delete is posted at once, with response left unchanged.
        if (selectedAction != MenuOptions.MENU_DELETE)
        {
            // Pass the selected menu option back to the activity
            Events.postSearchApkActions(mMenuOptions, sParm);
        }
        else if (Global.sProMode)
        {
            // Deleting an APK is only allowed in PRO mode
            showConfirmDeleteDialog();
        }
        else if (MonthUtil.isDayOfMonth(15))
        {
            // Popup dialog in every month, on a day of 15
            ProFeatureHelper.showProFeatureDialog(getActivity());
        }
        else
        {
            ProFeatureHelper.showProFeatureToast(getActivity());
        }
    }

    private void showConfirmDeleteDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(sParm.entry.getApkName());
        builder.setMessage(R.string.alert_msg_delete_apk);

        builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                // Proceed on deleting
                mMenuOptions.response = MenuOptions.OK;
                // selection already holds MENU_DELETE from the tap that opened this confirmation.
                Events.postSearchApkActions(mMenuOptions, sParm);
            }
        });

        // Cancel only dismisses the dialog, so nothing is posted.
        builder.setNegativeButton(R.string.btn_cancel, null);

        builder.setOnCancelListener(null);

        AlertDialog alert = builder.create();
        alert.show();
    }

    private void handleArguments(Bundle bundle)
    {

    }

    /**
     * Selection codes and response codes are kept in separate fields because their values overlap,
     * for example CANCEL and MENU_INSTALL are both 1.
     */
    public static class MenuOptions
    {
        public static final int MENU_INSTALL = 1;
        public static final int MENU_DELETE  = 4;
        public static final int MENU_VIEW_ON_APP_STORE = 5;
        public static final int MENU_APK_DETAILS = 6;

        public int selection;

        public static final int CANCEL = 1;
        public static final int OK = 2;
        public static final int MENU_RENAME = 3;

        public int response;
    }

    public static class ParmHolder
    {
        public SearchApkEntry entry;
    }
}
