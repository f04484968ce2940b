/*
 * Shows a cancelable menu of actions for one installed app and posts the picked action as an
 * event. The app entry comes through the static serParm, set by newInstance rather than the
 * arguments bundle. onCreateDialog builds a parallel list of labels and a label-to-id map, and
 * onItemClick turns the tapped index back into an id before posting it with the same ParmHolder.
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

public class OnSdActionsDialog extends BaseDialogFragment {

    public final static String TAG = OnSdActionsDialog.class.getName();
    public MenuOptions mMenuOptions = new MenuOptions();
    private HashMap<String, Integer> mActionsMap = new HashMap<String, Integer>();
    private List<String> mAvailableOptions = new ArrayList<String>();
    private String[] mOptions;

    /**
     * Static, so every instance shares it and a later newInstance call replaces the value seen by
     * an earlier dialog; after a process restart it is no longer set, which is what onCreate
     * checks for.
     */
    private static ParmHolder serParm;

    public static OnSdActionsDialog newInstance(ParmHolder parm) {
        OnSdActionsDialog frag = new OnSdActionsDialog();
        serParm = parm;
        Bundle args = new Bundle();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        // Retaining the instance keeps mOptions and mActionsMap alive across configuration
        // changes, so a tap after rotation still resolves against the current labels.
        setRetainInstance(true);
        Bundle args = getArguments();
        if (args != null) {
            handleArguments(args);
        }

        // rebuilt in a new process: the entry it was opened for is gone, so close it
        closeIfParmLost(serParm);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Global.sExpiryMs = Global.sExpDtMs1 + Global.sExpDtMs2;

        // onCreateDialog can run again on the retained instance, so both collections are cleared
        // first; otherwise labels would pile up and indexes would no longer match.
        mAvailableOptions.clear();
        mActionsMap.clear();

        // Open is added only for launchable packages, so the other items shift: without it, index
        // 0 is Uninstall rather than Open.
        if (PackageUtil.isLaunchable(getActivity(), serParm.entry.getPackageName())) {
            String text = getString(R.string.menu_open);
            mAvailableOptions.add(text);
            mActionsMap.put(text, MenuOptions.MENU_OPEN);
        }

        // Add menu options here
        String text = getString(R.string.menu_uninstall);
        mAvailableOptions.add(text);
        mActionsMap.put(text, MenuOptions.MENU_UNINSTALL);

        text = getString(R.string.menu_app_info);
        mAvailableOptions.add(text);
        mActionsMap.put(text, MenuOptions.MENU_APP_INFO);

        text = getString(R.string.menu_view_on_app_store);
        mAvailableOptions.add(text);
        mActionsMap.put(text, MenuOptions.MENU_VIEW_ON_APP_STORE);

        text = getString(R.string.menu_share_link);
        mAvailableOptions.add(text);
        mActionsMap.put(text, MenuOptions.MENU_SHARE_LINK);

        text = getString(R.string.menu_app_details);
        mAvailableOptions.add(text);
        mActionsMap.put(text, MenuOptions.MENU_APP_DETAILS);

        // The array keeps the list order, which is the order the dialog shows, so a tapped index
        // maps straight to its label.
        mOptions = mAvailableOptions.toArray(new String[0]);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        if (serParm.entry.getIcon() != null) {
            Drawable icon = BitmapHelper.resizeImage(getActivity(), serParm.entry.getIcon(), Global.sDialogIconSize);
            if (icon != null) {
                builder.setIcon(icon);
            }
        }

        builder.setTitle(serParm.entry.getAppLabel());
        builder.setItems(mOptions, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onItemClick(dialog, which);
            }
        });


        return builder.create();
    }

    private void handleArguments(Bundle args) {
    }

    /**
     * Resolves index to label to id, for example a launchable app with which = 1 gives the
     * uninstall label and then MENU_UNINSTALL (2); this relies on each label string being distinct
     * in the map.
     */
    public void onItemClick(DialogInterface dialog, int which) {
        String title = mOptions[which];
        int id = mActionsMap.get(title);
        mMenuOptions.selection = id;
        Events.postOnSdActions(mMenuOptions, serParm);
    }


    public static class MenuOptions {
        public static final int MENU_OPEN = 1;
        public static final int MENU_UNINSTALL = 2;
        public static final int MENU_APP_INFO = 3;
        public static final int MENU_VIEW_ON_APP_STORE = 4;
        public static final int MENU_SHARE_LINK = 5;
        public static final int MENU_APP_DETAILS = 6;

        /**
         * These are values for response, a separate field from selection, so they may reuse 1 and
         * 2.
         */
        public static final int CANCEL = 1;
        public static final int OK = 2;

        public int selection;
        public int response;
    }


    /**
     * The same holder is posted with the chosen action, so position reaches the receiver
     * unchanged.
     */
    public static class ParmHolder {
        public InstalledAppEntry entry;
        public int position;
    }
}
