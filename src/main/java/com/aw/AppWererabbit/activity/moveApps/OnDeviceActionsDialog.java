/*
 * Shows a list menu of actions for one installed app entry and reports the chosen action as an
 * event. newInstance stores the parameter holder in a static field that every instance reads.
 * onCreateDialog rebuilds the option labels and a label-to-action map each time it runs.
 * onItemClick turns the tapped position back into an action code and posts it with that same
 * holder. newInstance must run before the dialog is created, because onCreateDialog reads the
 * entry from the static holder.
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

public class OnDeviceActionsDialog extends BaseDialogFragment {

    public static final String TAG = OnDeviceActionsDialog.class.getName();

    /**
     * CANCEL and OK are response values, while the MENU_* values are what selection holds after a
     * tap; both groups start at 1, so their numbers overlap.
     */
    public static class MenuOptions {
        public static final int CANCEL = 1;
        public static final int OK = 2;

        public static final int MENU_OPEN = 1;
        public static final int MENU_UNINSTALL = 2;
        public static final int MENU_APP_INFO = 3;
        public static final int MENU_VIEW_ON_APP_STORE = 4;
        public static final int MENU_SHARE_LINK = 5;
        public static final int MENU_APP_DETAILS = 6;
        public int response;
        public int selection;
    }

    public static class ParmHolder {
        public int position;
        public InstalledAppEntry entry;
    }

    /**
     * Set by newInstance and read by every instance; it carries the entry and list position the
     * menu was opened for.
     */
    private static ParmHolder sParm;

    /**
     * One object reused across taps; each tap overwrites selection before the object is posted.
     */
    public MenuOptions mMenuOptions = new MenuOptions();

    private String[] mOptions;
    /**
     * Keys are the displayed labels, so each label must be distinct for a tap to map to the right
     * action.
     */
    private HashMap<String, Integer> mActionsMap = new HashMap<>();
    private List<String> mAvailableOptions = new ArrayList<>();

    public static OnDeviceActionsDialog newInstance(ParmHolder parm) {
        final OnDeviceActionsDialog fragment = new OnDeviceActionsDialog();
        sParm = parm;
        fragment.setArguments(new Bundle());
        return fragment;
    }

    public OnDeviceActionsDialog() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setCancelable(true);
        // Keeps the fragment across configuration changes, so onCreateDialog can run again on the
        // same instance with these fields still filled.
        this.setRetainInstance(true);

        Bundle args = this.getArguments();
        if (args != null) {
            handleArguments(args);
        }

        // rebuilt in a new process: the entry it was opened for is gone, so close it
        closeIfParmLost(sParm);
    }

    /**
     * Return a customised dialog
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Global.sExpiryMs = Global.sExpDtMs1 + Global.sExpDtMs2;

        // Cleared because a retained instance can build the dialog again; without this the labels
        // would be appended twice and indexes would no longer match.
        mAvailableOptions.clear();
        mActionsMap.clear();

        // the open option is only offered for launchable packages
        if (PackageUtil.isLaunchable(getActivity(), sParm.entry.getPackageName())) {
            final String item = getString(R.string.menu_open);
            mAvailableOptions.add(item);
            mActionsMap.put(item, MenuOptions.MENU_OPEN);
        }
        // The remaining five options are always added, so the menu has five entries, or six when
        // open is offered first.
        final String uninstallItem = getString(R.string.menu_uninstall);
        mAvailableOptions.add(uninstallItem);
        mActionsMap.put(uninstallItem, MenuOptions.MENU_UNINSTALL);

        final String appInfoItem = getString(R.string.menu_app_info);
        mAvailableOptions.add(appInfoItem);
        mActionsMap.put(appInfoItem, MenuOptions.MENU_APP_INFO);

        final String viewOnStoreItem = getString(R.string.menu_view_on_app_store);
        mAvailableOptions.add(viewOnStoreItem);
        mActionsMap.put(viewOnStoreItem, MenuOptions.MENU_VIEW_ON_APP_STORE);

        final String shareLinkItem = getString(R.string.menu_share_link);
        mAvailableOptions.add(shareLinkItem);
        mActionsMap.put(shareLinkItem, MenuOptions.MENU_SHARE_LINK);

        final String appDetailItem = getString(R.string.menu_app_details);
        mAvailableOptions.add(appDetailItem);
        mActionsMap.put(appDetailItem, MenuOptions.MENU_APP_DETAILS);

        // Create string array from array list
        mOptions = mAvailableOptions.toArray(new String[0]);

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // An icon is set only when the entry has one and resizing returns a drawable; otherwise
        // the dialog shows no icon.
        if (sParm.entry.getIcon() != null) {
            Drawable drawable = BitmapHelper.resizeImage(getActivity(), sParm.entry.getIcon(), Global.sDialogIconSize);
            if (drawable != null) {
                builder.setIcon(drawable);
            }
        }

        builder.setTitle(sParm.entry.getAppLabel());
        builder.setItems(mOptions, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                onItemClick(dialog, i);
            }
        });

        return builder.create();
    }

    /**
     * For a package that is not launchable, index 0 is uninstall, so which=0 gives MENU_UNINSTALL
     * (2). When the package is launchable, index 0 is open and uninstall moves to index 1.
     */
    public void onItemClick(DialogInterface dialog, int which) {
        final String item = mOptions[which];
        final int action = mActionsMap.get(item);
        mMenuOptions.selection = action;

        // Sends the shared options object together with the static holder, so the receiver gets
        // both the action and the entry it applies to.
        Events.postOnDeviceActions(mMenuOptions, sParm);
    }

    private void handleArguments(Bundle args) {
    }
}
