package com.aw.AppWererabbit.activity.uninstalledApps;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.aw.AppWererabbit.Events;
import com.aw.AppWererabbit.Global;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.base.BaseDialogFragment;
import com.aw.AppWererabbit.helper.AwApkHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UninstalledAppsActionsDialog extends BaseDialogFragment {
    public static final String TAG = UninstalledAppsActionsDialog.class.getName();

    private static ParmHolder sParm;

    public static class ParmHolder {
        public int position;
        public UninstalledAppsData entry;
    }

    public MenuOptions mMenuOptions = new MenuOptions();

    public static class MenuOptions {
        public static final int CANCEL                   = 1;
        public static final int OK                       = 2;
        public static final int MENU_INSTALLS_HISTORY    = 1;
        public static final int MENU_INSTALL             = 2;
        public static final int MENU_VIEW_ON_APP_STORE   = 3;
        public static final int MENU_APK_DETAILS         = 4;
        public static final int MENU_REMOVE_FROM_LIST    = 5;

        public int response;
        public int selection;
    }

    private HashMap<String,Integer> mActionsMap = new HashMap<>();
    private List<String>            mAvailableOptions = new ArrayList<>();
    private String[]                mOptions;


    public static UninstalledAppsActionsDialog newInstance(ParmHolder parm) {
        UninstalledAppsActionsDialog dialog = new UninstalledAppsActionsDialog();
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
        Global.sExpiryMs = Global.sExpDtMs1 + Global.sExpDtMs2;

        mAvailableOptions.clear();
        mActionsMap.clear();

        String menuTitle = getString(R.string.menu_installs_history);
        mAvailableOptions.add(menuTitle); mActionsMap.put(menuTitle, MenuOptions.MENU_INSTALLS_HISTORY);

        // a backup of the uninstalled version can be installed again
        boolean isApkBackupExists = !"".equals(AwApkHelper.isApkBackupsExist(getActivity(),
                sParm.entry.getPackageName(), sParm.entry.getVersionCode()));
        if (isApkBackupExists) {
            menuTitle = getString(R.string.menu_install);
            mAvailableOptions.add(menuTitle); mActionsMap.put(menuTitle, MenuOptions.MENU_INSTALL);
        }

        menuTitle = getString(R.string.menu_view_on_app_store);
        mAvailableOptions.add(menuTitle); mActionsMap.put(menuTitle, MenuOptions.MENU_VIEW_ON_APP_STORE);

        if (isApkBackupExists) {
            menuTitle = getString(R.string.menu_apk_details);
            mAvailableOptions.add(menuTitle); mActionsMap.put(menuTitle, MenuOptions.MENU_APK_DETAILS);
        }

        menuTitle = getString(R.string.menu_remove_from_list);
        mAvailableOptions.add(menuTitle); mActionsMap.put(menuTitle, MenuOptions.MENU_REMOVE_FROM_LIST);

        mOptions = mAvailableOptions.toArray(new String[0]);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if (TextUtils.isEmpty(sParm.entry.getAppName())) {
            builder.setTitle(sParm.entry.getPackageName());
        } else {
            builder.setTitle(sParm.entry.getAppName());
        }
        builder.setItems(mOptions, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                onItemClick(dialog, position);
            }
        });

        return builder.create();
    }

    public void onItemClick(DialogInterface dialog, int position) {
        mMenuOptions.selection = mActionsMap.get(mOptions[position]);
        Events.postUninstalledAppsActions(mMenuOptions, sParm);
    }

}
