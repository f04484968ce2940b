/*
 * Shows a long-press action menu for one installed app. newInstance stores the app entry and its
 * list position in a static holder, and onCreateDialog builds a titled list of actions from that
 * holder. A tapped row is mapped back to its menu constant and posted as an event along with the
 * same holder. Because the holder is static, newInstance must run before the dialog is shown, and
 * a later call replaces the holder for any instance already open.
 */
package com.aw.AppWererabbit.activity.installedApps;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.aw.AppWererabbit.Events;
import com.aw.AppWererabbit.Global;
import com.aw.AppWererabbit.Konstant;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.base.BaseDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InstalledAppsActionsLongDialog extends BaseDialogFragment {

    public static final String TAG = InstalledAppsActionsLongDialog.class.getName();

    /**
     * Kept in a static field instead of the arguments Bundle, so it is shared by all instances and
     * lasts only as long as the process.
     */
    private static ParmHolder sParm;

    public MenuOptions mMenuOptions = new MenuOptions();

    public static class MenuOptions {
        public static final int MENU_INSTALLS_HISTORY = 1;

        public static final int MENU_APP_DETAILS = 2;

        public static final int MENU_APP_PERMISSIONS = 3;

        /**
         * CANCEL and OK reuse the values 1 and 2 but belong in response, not selection;
         * onItemClick sets only selection.
         */
        public static final int CANCEL = 1;

        public static final int OK = 2;

        public int response;

        public int selection;
    }

    public static class ParmHolder {

        public ParmHolder() {
        }

        public InstalledAppEntry entry;

        public int position;

    }

    public static InstalledAppsActionsLongDialog newInstance(ParmHolder parm) {
        InstalledAppsActionsLongDialog f = new InstalledAppsActionsLongDialog();
        sParm = parm;
        Bundle args = new Bundle();
        // The Bundle stays empty and handleArguments reads nothing from it.
        f.setArguments(args);
        return f;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        setRetainInstance(true);
        final Bundle arguments = getArguments();
        if (arguments != null) {
            handleArguments(arguments);
        }

        // rebuilt in a new process: the entry it was opened for is gone, so close it
        closeIfParmLost(sParm);
    }

    private void handleArguments(final Bundle arguments) {

    }

    private HashMap<String, Integer> mActionsMap = new HashMap<>();
    private List<String> mAvailableOptions = new ArrayList<>();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Global.sExpiryMs = Global.sExpDtMs1 + Global.sExpDtMs2;

        mAvailableOptions.clear();
        mActionsMap.clear();

        String key;
        // The history action is left out for this app's own package, so the list holds two or
        // three rows.
        if (!Konstant.AW_PACKAGE_NAME.equals(sParm.entry.getPackageName())) {
            key = getString(R.string.menu_installs_history);
            mAvailableOptions.add(key);
            mActionsMap.put(key, MenuOptions.MENU_INSTALLS_HISTORY);
        }

        key = getString(R.string.menu_app_details);
        mAvailableOptions.add(key);
        mActionsMap.put(key, MenuOptions.MENU_APP_DETAILS);

        key = getString(R.string.menu_app_permissions);
        mAvailableOptions.add(key);
        mActionsMap.put(key, MenuOptions.MENU_APP_PERMISSIONS);

        // The array keeps the list's order, so the click index from setItems points straight at
        // the tapped label.
        mOptions = mAvailableOptions.toArray(new String[0]);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(sParm.entry.getAppLabel());
        builder.setItems(mOptions, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onItemClick(dialog, which);
            }
        });
        return builder.create();
    }

    private String[] mOptions;

    private void onItemClick(DialogInterface dialog, int which) {
        String opName = mOptions[which];
        // The label is the key back to the constant. For another app, which=1 is the details
        // label, giving MENU_APP_DETAILS (2). For this app, which=1 is the permissions label,
        // giving 3.
        int selection = mActionsMap.get(opName);
        mMenuOptions.selection = selection;
        // The shared mMenuOptions object itself is posted, with response not set by this method.
        Events.postInstalledAppsActionsLong(
                mMenuOptions,
                sParm
        );
    }

}
