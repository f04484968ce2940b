/*
 * Shows a pick-list of actions for one installed app that cannot be moved, and reports the chosen
 * action as an event. newInstance stores the caller's parameters in a static field. onCreateDialog
 * builds the visible labels from that entry. onItemClick maps the tapped label back to its action
 * code and posts it together with the same static parameters.
 */
package com.aw.AppWererabbit.activity.moveApps;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.aw.AppWererabbit.Events;
import com.aw.AppWererabbit.Global;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.activity.installedApps.InstalledAppEntry;
import com.aw.AppWererabbit.base.BaseDialogFragment;
import com.aw.AppWererabbit.helper.BitmapHelper;
import com.veldelix.util.PackageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UnmovableActionsDialog extends BaseDialogFragment {
    public static final String TAG = UnmovableActionsDialog.class.getName();

    /**
     * CANCEL and OK reuse the values 1 and 2 of MENU_OPEN and MENU_UNINSTALL, so a code only has
     * meaning together with the field it sits in, response or selection.
     */
    public static class MenuOptions {
        public static final int CANCEL              = 1;
        public static final int OK                  = 2;
        public static final int MENU_OPEN           = 1;
        public static final int MENU_UNINSTALL      = 2;
        public static final int MENU_APP_INFO       = 3;
        public static final int MENU_VIEW_ON_APP_STORE  = 4;
        public static final int MENU_SHARE_LINK     = 5;
        public static final int MENU_APP_DETAILS    = 6;
        public int response;
        public int selection;
    }
    public MenuOptions mMenuOptions = new MenuOptions();

    public static class ParmHolder {
        public int position;
        public InstalledAppEntry entry;
    }
    /**
     * Static, so it is shared by every instance: a second newInstance call replaces the entry that
     * an already open dialog reads.
     */
    private static ParmHolder sParm;

    /**
     * Keyed by the localized label, so two actions whose strings were equal would share one key
     * and keep the later code.
     */
    private HashMap<String,Integer> mActionsMap = new HashMap<>();
    private List<String>            mAvailableOptions = new ArrayList<>();

    /**
     * Snapshot of mAvailableOptions in display order; onItemClick indexes it with the tapped row
     * position.
     */
    private String[] mOptions;


    public static UnmovableActionsDialog newInstance(ParmHolder parmHolder) {
        UnmovableActionsDialog f = new UnmovableActionsDialog();
        // The bundle stays empty; the entry reaches the dialog only through sParm.
        sParm = parmHolder;
        Bundle args = new Bundle();
        f.setArguments(args);
        return f;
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

        // rebuilt in a new process: the entry it was opened for is gone, so close it
        closeIfParmLost(sParm);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Global.sExpiryMs = Global.sExpDtMs1 + Global.sExpDtMs2;

        // onCreateDialog can run again on this retained fragment, so both collections are emptied
        // first, or every label would appear twice.
        mAvailableOptions.clear();
        mActionsMap.clear();

        // MENU_OPEN enabled only if the app is launchable
        if (PackageUtil.isLaunchable(getActivity(), sParm.entry.getPackageName())) {
            // Open is present only for launchable apps, so the list has six rows or five, and
            // every later row shifts by one.
            String s = getString(R.string.menu_open);
            mAvailableOptions.add(s);
            mActionsMap.put(s, MenuOptions.MENU_OPEN);
        }

        String s = getString(R.string.menu_uninstall);
        mAvailableOptions.add(s);
        mActionsMap.put(s, MenuOptions.MENU_UNINSTALL);

        s = getString(R.string.menu_app_info);
        mAvailableOptions.add(s);
        mActionsMap.put(s, MenuOptions.MENU_APP_INFO);

        s = getString(R.string.menu_view_on_app_store);
        mAvailableOptions.add(s);
        mActionsMap.put(s, MenuOptions.MENU_VIEW_ON_APP_STORE);

        s = getString(R.string.menu_share_link);
        mAvailableOptions.add(s);
        mActionsMap.put(s, MenuOptions.MENU_SHARE_LINK);

        s = getString(R.string.menu_app_details);
        mAvailableOptions.add(s);
        mActionsMap.put(s, MenuOptions.MENU_APP_DETAILS);

        // A launchable app gives Open at index 0, while a non-launchable one puts Uninstall at
        // index 0.
        mOptions = mAvailableOptions.toArray(new String[0]);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The icon is optional; when it is null or resizing returns null, only the title is shown.
        if (sParm.entry.getIcon() != null) {
            Drawable appIcon = BitmapHelper.resizeImage(getActivity(), sParm.entry.getIcon(), Global.sDialogIconSize);
            if (appIcon != null) {
                builder.setIcon(appIcon);
            }
        }
        builder.setTitle(sParm.entry.getAppLabel());
        builder.setItems(mOptions, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                onItemClick(dialog, which);
            }
        });
        return builder.create();
    }

    public void onItemClick(DialogInterface dialog, int which) {
        String name = mOptions[which];
        // Example: for a non-launchable app, which 0 gives the Uninstall label, which maps to 2.
        int action = mActionsMap.get(name);

        mMenuOptions.selection = action;
        // Posts the fragment's single MenuOptions object with only selection updated; response
        // keeps whatever value it already had.
        Events.postUnmovableActions(mMenuOptions, sParm);
    }

    private void handleArguments(Bundle args) {
    }

}
