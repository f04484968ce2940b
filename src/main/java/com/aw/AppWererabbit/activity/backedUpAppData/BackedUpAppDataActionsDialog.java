/*
 * Shows a long-press menu of actions for one backed-up data entry and reports the chosen action to
 * the fragment that opened it. newInstance stores the entry in a static holder, and onCreate picks
 * up the target fragment as the listener. onCreateDialog builds the menu from the files present
 * and the install state of the package. onItemClick maps the tapped label back to an action code;
 * restore and delete first ask for confirmation, while other actions go to the listener at once.
 */
package com.aw.AppWererabbit.activity.backedUpAppData;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.aw.AppWererabbit.Global;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.base.BaseDialogFragment;
import com.aw.AppWererabbit.helper.BackupDataHelper;
import com.aw.AppWererabbit.helper.BitmapHelper;
import com.veldelix.util.PackageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BackedUpAppDataActionsDialog extends BaseDialogFragment {

    public static final String TAG = BackedUpAppDataActionsDialog.class.getName();

    /**
     * Implemented by the target fragment, which gets the chosen action code and the entry it
     * applies to.
     */
    public interface OnDialogDoneListener {
        void onDialogDone(MenuOptions menuOptions, ParmHolder parm);
    }


    /**
     * OK and CANCEL share values with the menu codes, but they go in a separate field (response),
     * so they never clash.
     */
    public static class MenuOptions {
        public static final int OK = 2;
        public static final int CANCEL = 1;

        public static final int MENU_INSTALL = 1;
        public static final int MENU_RESTORE_DATA = 2;
        public static final int MENU_PROPERTIES = 3;
        public static final int MENU_DELETE = 4;

        public int response;  /*ok or cancel*/
        public int selection; //one of menu options
    }

    /**
     * Carries the backed-up entry the menu was opened for.
     */
    public static class ParmHolder {
        public BackedUpAppDataEntry entry;
    }

    /**
     * Static, so it is shared by every instance; it survives a rotation within the same process
     * but not a process restart, which is why onCreate checks it.
     */
    private static ParmHolder sParm;
    /**
     * One object is reused, and each tap overwrites selection before it is passed to the listener.
     */
    private MenuOptions sMenuOptions = new MenuOptions();
    private OnDialogDoneListener mListener;

    /**
     * Keys are the displayed label strings, so two actions with identical labels would collapse
     * into one entry.
     */
    private HashMap<String, Integer> mActionsMap = new HashMap<>();

    private String[] mOptions;
    private List<String> mAvailableOptions = new ArrayList<>();

    public BackedUpAppDataActionsDialog() {
    }

    /**
     * The entry goes into the static sParm rather than the Bundle, so the arguments stay empty.
     */
    public static BackedUpAppDataActionsDialog newInstance(ParmHolder parm) {
        BackedUpAppDataActionsDialog frag = new BackedUpAppDataActionsDialog();
        sParm = parm;
        Bundle args = new Bundle();
        frag.setArguments(args);

        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        // Keeps this fragment, and with it mListener and the built maps, across configuration
        // changes.
        setRetainInstance(true);
        Bundle parm = getArguments();
        if (parm != null) {
            handleArguments(parm);
        }

        // rebuilt in a new process: the entry it was opened for is gone, so close it
        if (closeIfParmLost(sParm)) {
            return;
        }

        try {
            // The target must be set with setTargetFragment before showing; a target of another
            // type fails here with a clearer message.
            mListener = (OnDialogDoneListener) getTargetFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException(getTargetFragment().toString() + " must implement OnDialogDoneListener");
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        //prepare entries for display
        String[] tmpItems;

        Global.sExpiryMs = Global.sExpDtMs1 + Global.sExpDtMs2;


        // Cleared because a retained instance can build its dialog again, which would otherwise
        // duplicate entries.
        mAvailableOptions.clear();
        mActionsMap.clear();

        String m;

        // Install is offered only when an APK archive exists for this entry's properties name.
        if (BackupDataHelper.isApkExists(sParm.entry.getPropertiesName())) {
            //An archive is available for restoration
            m = getString(R.string.menu_install);
            mAvailableOptions.add(m);
            mActionsMap.put(m, MenuOptions.MENU_INSTALL);
        }

        if (PackageUtil.isInstalled(getActivity(), MBackedUpAppData.getInstance().mPackageName)) {
            //data can only be restored into an installed app
            m = getString(R.string.menu_restore_data);
            mAvailableOptions.add(m);
            mActionsMap.put(m, MenuOptions.MENU_RESTORE_DATA);
        }

        // Properties is offered only when a properties file exists for this package at this
        // entry's timestamp.
        if (BackupDataHelper.isPropertiesExists(MBackedUpAppData.getInstance().mPackageName, BackupDataHelper.toTimestamp(sParm.entry.getTimestamp()))) {
            m = getString(R.string.menu_properties);
            mAvailableOptions.add(m);
            mActionsMap.put(m, MenuOptions.MENU_PROPERTIES);

        }

        // Delete is always added, so the list is never empty.
        m = getString(R.string.menu_delete);
        mAvailableOptions.add(m);
        mActionsMap.put(m, MenuOptions.MENU_DELETE);

        // Item order is install, restore, properties, delete, minus any that were skipped; for
        // example, with no APK and the app not installed, index 0 is properties.
        tmpItems = mAvailableOptions.toArray(new String[0]);

        mOptions = tmpItems;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if (MBackedUpAppData.getInstance().mIcon != null) {
            Drawable d = BitmapHelper.resizeImage(getActivity(), MBackedUpAppData.getInstance().mIcon, Global.sDialogIconSize);
            if (d != null) {
                builder.setIcon(d);
            }
        }
        builder.setTitle(sParm.entry.getTimestamp());
        builder.setItems(mOptions, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onItemClick(dialog, which);
            }
        });

        return builder.create();
    }

    /**
     * Resolves which through mOptions and then mActionsMap, because indexes shift with the options
     * that were skipped.
     */
    public void onItemClick(DialogInterface dialog, int which) {
        // The 'which' argument contains an index position, convert it to an option
        String selectedOption = mOptions[which];

        /*we need to transform the selected option into its code which could be consumed by a caller*/
        int selection = mActionsMap.get(selectedOption);

        sMenuOptions.selection = selection;

        // Restore and delete are destructive, so they open a confirmation dialog and report only
        // on OK.
        if (selection == MenuOptions.MENU_RESTORE_DATA) {
            showConfirmRestoreDataDialog(getActivity());

        } else if (selection == MenuOptions.MENU_DELETE) {
            showConfirmDeleteDialog(getActivity());

        } else {
            mListener.onDialogDone(sMenuOptions, sParm);
        }
    }

    /**
     * Pressing OK sets response to OK and notifies the listener; cancelling or dismissing sends no
     * callback at all.
     */
    private void showConfirmDeleteDialog(Context context) {
        AlertDialog.Builder adb = new AlertDialog.Builder(context);
        adb.setIconAttribute(android.R.attr.alertDialogIcon);

        adb.setTitle(sParm.entry.getTimestamp());
        adb.setMessage(R.string.alert_msg_delete_backup_package);

        adb.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sMenuOptions.response = MenuOptions.OK;
                mListener.onDialogDone(sMenuOptions, sParm);
            }
        });

        adb.setNegativeButton(R.string.btn_cancel, null);
        adb.setOnCancelListener(null);

        adb.create();
        adb.show();
    }


    /**
     * Works like the delete confirmation but with a generic are-you-sure message; only OK reaches
     * the listener.
     */
    private void showConfirmRestoreDataDialog(Context context) {
        AlertDialog.Builder adb = new AlertDialog.Builder(context);
        adb.setIconAttribute(android.R.attr.alertDialogIcon);

        adb.setTitle(sParm.entry.getTimestamp());
        adb.setMessage(R.string.alert_msg_are_you_sure);

        adb.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sMenuOptions.response = MenuOptions.OK;
                mListener.onDialogDone(sMenuOptions, sParm);
            }
        });

        adb.setNegativeButton(R.string.btn_cancel, null);
        adb.setOnCancelListener(null);

        adb.create();
        adb.show();
    }

    /**
     * Offers a fixed two-item chooser for install or restore data; choosing restore does nothing
     * unless root mode is available.
     */
    private void showRestoreDialog_TODEL(Context context) {
        CharSequence[] cs = new CharSequence[2];
        cs[0] = getString(R.string.menu_install);
        cs[1] = getString(R.string.menu_restore_data);

        AlertDialog.Builder adb = new AlertDialog.Builder(context);

        adb.setTitle(sParm.entry.getTimestamp());
        adb.setItems(cs, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int index) {
                switch (index) {
                    case 0:
                        sMenuOptions.selection = MenuOptions.MENU_INSTALL;
                        mListener.onDialogDone(sMenuOptions, sParm);
                        break;

                    case 1:
                        if (!Global.sIsInRootAvailableMode){
                            break;
                        }
                        sMenuOptions.selection = MenuOptions.MENU_RESTORE_DATA;
                        mListener.onDialogDone(sMenuOptions, sParm);
                        break;
                }
            }
        });

        adb.setNegativeButton(R.string.btn_cancel, null);
        adb.setOnCancelListener(null);

        adb.create();
        adb.show();
    }


    /**
     * newInstance passes an empty Bundle, so there is nothing to read here.
     */
    private void handleArguments(Bundle parm) {

    }

}
