/*
 * Shows a list dialog of actions for one installs-history entry and reports the chosen action as
 * an event. newInstance stores the entry in the static sParm, and onCreateDialog reads it to
 * decide which menu titles to offer, recording each title's action id in mActionsMap while
 * building mOptions in display order. A tap looks up the tapped title's id, stores it in
 * mMenuOptions.selection and posts it with sParm through Events, except that a downgrade outside
 * root-available mode only shows a toast.
 */
package com.aw.AppWererabbit.activity.installsHistory;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.aw.AppWererabbit.Events;
import com.aw.AppWererabbit.Global;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.activity.installsHistory.helper.InstallsHistoryHelper;
import com.aw.AppWererabbit.base.BaseDialogFragment;
import com.aw.AppWererabbit.helper.AwApkHelper;
import com.aw.AppWererabbit.helper.RootFeatureHelper;
import com.veldelix.util.PackageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InstallsHistoryActionsDialog extends BaseDialogFragment {
    public static final String TAG = InstallsHistoryActionsDialog.class.getName();

    /**
     * Static, so shared by all instances: each newInstance call replaces it, and every dialog
     * reads whichever entry was set last.
     */
    private static ParmHolder sParm;

    public static class ParmHolder {
        public InstallsHistoryEntry entry;
    }

    public MenuOptions mMenuOptions = new MenuOptions();

    /**
     * CANCEL and OK reuse the values 1 and 2 of the menu ids, so the two groups are told apart by
     * field (response or selection), not by value; response is not written in this class.
     */
    public static class MenuOptions {
        public static final int CANCEL                   = 1;
        public static final int OK                       = 2;
        public static final int MENU_INSTALLS_HISTORY    = 1;
        public static final int MENU_INSTALL             = 2;
        public static final int MENU_DOWNGRADE           = 3;
        public static final int MENU_VIEW_ON_APP_STORE   = 4;
        public static final int MENU_APP_DETAILS         = 5;
        public static final int MENU_APK_DETAILS         = 6;

        public int response;
        public int selection;
    }

    /**
     * Keyed by the displayed title, so a tapped title can be mapped back to its MENU_ id.
     */
    private HashMap<String,Integer> mActionsMap = new HashMap<>();
    private List<String>            mAvailableOptions = new ArrayList<>();
    private String[]                mOptions;


    /**
     * The entry goes into sParm rather than the Bundle, so the arguments stay empty and
     * handleArguments has nothing to read.
     */
    public static InstallsHistoryActionsDialog newInstance(ParmHolder parm) {
        InstallsHistoryActionsDialog dialog = new InstallsHistoryActionsDialog();
        sParm = parm;
        Bundle args = new Bundle();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstancestate) {
        super.onCreate(savedInstancestate);
        setCancelable(true);
        // A retained fragment keeps its menu fields and mMenuOptions across configuration changes.
        setRetainInstance(true);

        Bundle arguments = getArguments();
        if (arguments != null) {
            handleArguments(arguments);
        }

        // rebuilt in a new process: the entry it was opened for is gone, so close it
        closeIfParmLost(sParm);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Global.sExpiryMs = Global.sExpDtMs1 + Global.sExpDtMs2;

        // Both collections are cleared because onCreateDialog can run again on a retained
        // instance; without this, titles would be appended twice.
        mAvailableOptions.clear();
        mActionsMap.clear();

        // Always present
        String menuTitle = getString(R.string.menu_installs_history);
        mAvailableOptions.add(menuTitle); mActionsMap.put(menuTitle, MenuOptions.MENU_INSTALLS_HISTORY);

        // local installs
        int action_id = InstallsHistoryHelper.doAction(getActivity(), sParm.entry.getPackageName(), sParm.entry.getVersionCode());
        // A result of 1 adds Install, 2 adds Downgrade, and any other value adds neither.
        if (action_id == 1) {
            menuTitle = getString(R.string.menu_install);
            mAvailableOptions.add(menuTitle); mActionsMap.put(menuTitle, MenuOptions.MENU_INSTALL);
        }
        if (action_id == 2) {
            menuTitle = getString(R.string.menu_downgrade);
            mAvailableOptions.add(menuTitle); mActionsMap.put(menuTitle, MenuOptions.MENU_DOWNGRADE);
        }

        // Always present
        menuTitle = getString(R.string.menu_view_on_app_store);
        mAvailableOptions.add(menuTitle); mActionsMap.put(menuTitle, MenuOptions.MENU_VIEW_ON_APP_STORE);

        if (PackageUtil.isInstalled(getActivity(), sParm.entry.getPackageName())) {
            menuTitle = getString(R.string.menu_app_details);
            mAvailableOptions.add(menuTitle); mActionsMap.put(menuTitle, MenuOptions.MENU_APP_DETAILS);
        }

        // A non-empty string from the backup lookup counts as an existing APK backup for this
        // package and version code.
        boolean isApkBackupExists = !"".equals(AwApkHelper.isApkBackupsExist(null, sParm.entry.getPackageName(), sParm.entry.getVersionCode()));
        if (isApkBackupExists) {
            menuTitle = getString(R.string.menu_apk_details);
            mAvailableOptions.add(menuTitle); mActionsMap.put(menuTitle, MenuOptions.MENU_APK_DETAILS);
        }

        // mOptions fixes the display order, and onItemClick indexes it by the tapped position.
        mOptions = mAvailableOptions.toArray(new String[0]);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Falls back to the package name when the app name is null or empty.
        if (TextUtils.isEmpty(sParm.entry.getAppName())) {
            builder.setTitle(sParm.entry.getPackageName());
        }
        else {
            builder.setTitle(sParm.entry.getAppName());
        }

        builder.setItems(mOptions,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int position) {
                        onItemClick(dialog, position);
                    }
                }
        );

        return builder.create();
    }

    public void onItemClick(DialogInterface dialog, int position) {
        String  option   = mOptions[position];
        // Example: with no Install or Downgrade entry, position 1 is the app-store title, which
        // maps to MENU_VIEW_ON_APP_STORE (4).
        int     action_id = mActionsMap.get(option);

        mMenuOptions.selection = action_id;
        if (action_id != MenuOptions.MENU_DOWNGRADE) {
            Events.postInstallsHistoryActions(mMenuOptions, sParm);
        }
        else {
            // Without root-available mode no event is posted for a downgrade, so listeners never
            // receive MENU_DOWNGRADE in that case.
            if (Global.sIsInRootAvailableMode) {
                Events.postInstallsHistoryActions(mMenuOptions, sParm);
            }
            else {
                RootFeatureHelper.showRootFeatureToast(getActivity());
            }
        }
    }

    private void handleArguments(Bundle bundle) {
    }

}
