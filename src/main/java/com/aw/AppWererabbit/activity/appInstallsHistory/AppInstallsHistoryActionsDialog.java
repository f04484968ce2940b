package com.aw.AppWererabbit.activity.appInstallsHistory;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.aw.AppWererabbit.Events;
import com.aw.AppWererabbit.Global;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.activity.installsHistory.InstallsHistoryEntry;
import com.aw.AppWererabbit.activity.installsHistory.helper.InstallsHistoryHelper;
import com.aw.AppWererabbit.base.BaseDialogFragment;
import com.aw.AppWererabbit.helper.AwApkHelper;
import com.aw.AppWererabbit.helper.RootFeatureHelper;
import com.veldelix.util.PackageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Actions on one row of an app's installs history.
 */
public class AppInstallsHistoryActionsDialog extends BaseDialogFragment {
    public static final String TAG = AppInstallsHistoryActionsDialog.class.getName();

    private static ParmHolder sParm;

    public static class ParmHolder {
        public int position;
        public InstallsHistoryEntry entry;
    }

    public MenuOptions mMenuOptions = new MenuOptions();

    public static class MenuOptions {
        public static final int CANCEL                 = 1;
        public static final int OK                     = 2;
        public static final int MENU_INSTALL           = 1;
        public static final int MENU_DOWNGRADE         = 2;
        public static final int MENU_VIEW_ON_APP_STORE = 3;
        public static final int MENU_APP_DETAILS       = 4;
        public static final int MENU_APK_DETAILS       = 5;

        public int response;
        public int selection;
    }

    private HashMap<String, Integer> mActionsMap = new HashMap<>();
    private List<String> mAvailableOptions = new ArrayList<>();
    private String[] mOptions;

    public static AppInstallsHistoryActionsDialog newInstance(ParmHolder parm) {
        AppInstallsHistoryActionsDialog dialog = new AppInstallsHistoryActionsDialog();
        sParm = parm;
        dialog.setArguments(new Bundle());
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        setRetainInstance(true);

        // rebuilt in a new process: the entry it was opened for is gone, so close it
        closeIfParmLost(sParm);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mAvailableOptions.clear();
        mActionsMap.clear();

        final String packageName = sParm.entry.getPackageName();
        final int versionCode = sParm.entry.getVersionCode();

        // install or downgrade to the backed up APK of this version
        int action = InstallsHistoryHelper.doAction(getActivity(), packageName, versionCode);
        if (action == InstallsHistoryHelper.DA_DO_ACTION_INSTALL) {
            addOption(getString(R.string.menu_install), MenuOptions.MENU_INSTALL);
        } else if (action == InstallsHistoryHelper.DA_DO_ACTION_DOWNGRADE) {
            addOption(getString(R.string.menu_downgrade), MenuOptions.MENU_DOWNGRADE);
        }

        addOption(getString(R.string.menu_view_on_app_store), MenuOptions.MENU_VIEW_ON_APP_STORE);

        if (PackageUtil.isInstalled(getActivity(), packageName)) {
            addOption(getString(R.string.menu_app_details), MenuOptions.MENU_APP_DETAILS);
        }

        if (!"".equals(AwApkHelper.isApkBackupsExist(getActivity(), packageName, versionCode))) {
            addOption(getString(R.string.menu_apk_details), MenuOptions.MENU_APK_DETAILS);
        }

        mOptions = mAvailableOptions.toArray(new String[0]);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if (TextUtils.isEmpty(sParm.entry.getAppName())) {
            builder.setTitle(packageName);
        } else {
            builder.setTitle(sParm.entry.getAppName());
        }
        builder.setItems(mOptions, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                onItemClick(position);
            }
        });

        return builder.create();
    }

    private void addOption(String title, int action) {
        mAvailableOptions.add(title);
        mActionsMap.put(title, action);
    }

    private void onItemClick(int position) {
        final int action = mActionsMap.get(mOptions[position]);

        if (action == MenuOptions.MENU_DOWNGRADE && !Global.sIsInRootAvailableMode) {
            RootFeatureHelper.showRootFeatureToast(getActivity());
            return;
        }

        mMenuOptions.selection = action;
        mMenuOptions.response = MenuOptions.OK;
        Events.postAppInstallsHistoryActions(mMenuOptions, sParm);
    }
}
