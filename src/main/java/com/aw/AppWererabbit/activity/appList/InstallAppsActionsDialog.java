/*
 * Shows a list dialog of install actions for one app entry, which reaches the dialog through a
 * static holder set by newInstance rather than through the argument Bundle. onCreate counts the
 * .apk files in that entry's APK folder. onCreateDialog always offers the app-store option and
 * adds the SD option only when that count is above zero. A tap maps the chosen label back to a
 * MenuOptions constant and posts it, together with the holder, through Events.
 */
package com.aw.AppWererabbit.activity.appList;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.aw.AppWererabbit.Events;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.base.BaseDialogFragment;
import com.aw.AppWererabbit.helper.AwFolderHelper;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Menu of install actions for an app entry
 */
public class InstallAppsActionsDialog extends BaseDialogFragment {

    public static final String TAG = InstallAppsActionsDialog.class.getName();
    public MenuOptions mMenuOptions = new MenuOptions();
    /**
     * Static, so it is shared by every instance: a later newInstance call replaces the entry seen
     * by any dialog already created.
     */
    private static ParmHolder sParm;

    /**
     * Keyed by displayed label text, so two options whose strings were equal would map to one
     * action.
     */
    private HashMap<String, Integer> mActionsMap = new HashMap<>();
    private List<String> mAvailableOptions = new ArrayList<>();
    private String[] mOptions;
    private int mVersionCount;

    public InstallAppsActionsDialog() {
        super();
    }

    public static InstallAppsActionsDialog newInstance(ParmHolder parm) {
        InstallAppsActionsDialog dialog = new InstallAppsActionsDialog();
        sParm = parm;

        Bundle args = new Bundle();
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setCancelable(true);
        // Retaining the instance keeps mVersionCount and the option lists across configuration
        // changes without recounting.
        this.setRetainInstance(true);

        Bundle args = getArguments();
        if (args != null) {
            handleArguments(args);
        }

        // rebuilt in a new process: the entry it was opened for is gone, so close it
        if (closeIfParmLost(sParm)) {
            return;
        }
        String path = AwFolderHelper.getApkFolder(sParm.entry.getPackageName());
        try {
            File apkFolder = new File(path);
            File[] files = apkFolder.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return name.endsWith(".apk");
                }
            });

            // listFiles returns null when the path is not a readable directory, so files.length
            // then throws and the catch below sets the count to 0.
            mVersionCount = files.length;
        } catch (Exception e) {
            mVersionCount = 0;
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String label;

        // Cleared first because a retained instance can build its dialog again, which would
        // otherwise append duplicate labels.
        mAvailableOptions.clear();
        mActionsMap.clear();

        label = getString(R.string.menu_install_from_app_store);
        mAvailableOptions.add(label);
        mActionsMap.put(label, MenuOptions.MENU_INSTALL_FROM_APP_STORE);

        if (mVersionCount > 0) {
            label = getString(R.string.menu_install_from_sd);
            mAvailableOptions.add(label);
            mActionsMap.put(label, MenuOptions.MENU_INSTALL_FROM_SD);
        }

        // Array order matches insertion order, so a click index maps straight to a label; with one
        // apk present, index 1 is the SD label, which maps to 2.
        mOptions = mAvailableOptions.toArray(new String[0]);

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(sParm.entry.getAppName());
        builder.setItems(mOptions, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                onItemClick(dialog, item);
            }
        });

        return builder.create();
    }

    private void onItemClick(DialogInterface dialog, int item) {
        String optionName = mOptions[item];
        // Every shown label was put in the map above, so this unboxing always finds a value.
        int selection = mActionsMap.get(optionName);
        mMenuOptions.selection = selection;

        Events.postInstallAppsActions(mMenuOptions, sParm);
    }

    private void handleArguments(Bundle args) {
    }


    public static class MenuOptions {
        public static final int MENU_INSTALL_FROM_APP_STORE = 1;
        public static final int MENU_INSTALL_FROM_SD = 2;
        public static final int CANCEL = 1;
        public static final int OK = 2;
        public int selection;
        public int response;

        public MenuOptions() {
        }

    }

    public static class ParmHolder {
        /**
         * Read for the package name in onCreate and for the dialog title in onCreateDialog.
         */
        public InstallAppsEntry entry;

        public ParmHolder() {
        }
    }
}
