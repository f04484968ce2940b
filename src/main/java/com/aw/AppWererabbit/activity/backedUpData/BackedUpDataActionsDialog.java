/*
 * Shows a tap-to-choose action menu for one backed-up app entry, titled with the app name and its
 * stored icon, and reports the choice through Events. newInstance stores the entry in a static
 * holder before the fragment is created. onCreate loads the icon, and onCreateDialog builds the
 * menu labels and their action codes. onItemClick either posts the selection straight away or, for
 * delete, first asks for confirmation and posts only when OK is pressed.
 */
package com.aw.AppWererabbit.activity.backedUpData;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.aw.AppWererabbit.Events;
import com.aw.AppWererabbit.Global;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.base.BaseDialogFragment;
import com.aw.AppWererabbit.helper.AwFolderHelper;
import com.aw.AppWererabbit.helper.BitmapHelper;
import com.aw.AppWererabbit.helper.PropertiesHelper;
import com.aw.AppWererabbit.helper.StorageHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BackedUpDataActionsDialog extends BaseDialogFragment {
    public static final String TAG = BackedUpDataActionsDialog.class.getName();

    /**
     * Result object posted with each event: selection holds one of the MENU_ codes and response
     * holds CANCEL or OK.
     */
    public static class MenuOptions {
        public static final int CANCEL = 1;
        public static final int OK = 2;

        public static final int MENU_DETAILS = 1;
        public static final int MENU_DELETE = 2;
        public static final int MENU_START_FILE_MANAGER = 3;

        public int response;
        public int selection;
    }

    /**
     * Names the entry the menu acts on; it is posted back unchanged so the receiver knows which
     * entry was chosen.
     */
    public static class ParmHolder {
        public int position;
        public BackedUpDataEntry entry;
    }

    /**
     * Static, so it outlives the fragment object and is shared by every instance; newInstance
     * writes it, and every later step reads it.
     */
    private static ParmHolder sParm;
    public MenuOptions mMenuOptions = new MenuOptions();

    private Drawable mIcon;
    /**
     * Keys are the localized menu labels, so a tapped label is turned back into its action code
     * here.
     */
    private HashMap<String, Integer> mActionsMap = new HashMap<>();
    private List<String> mAvailableOptions = new ArrayList<>();
    private String[] mOptions;

    /**
     * Use this factory to create the dialog: it stores p statically and attaches an empty argument
     * Bundle.
     */
    public static BackedUpDataActionsDialog newInstance(ParmHolder p) {
        BackedUpDataActionsDialog f = new BackedUpDataActionsDialog();

        sParm = p;

        Bundle args = new Bundle();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        // Keeps the instance across configuration changes, so the icon loaded below and
        // mMenuOptions are not rebuilt on rotation.
        setRetainInstance(true);

        Bundle args = getArguments();
        if (args != null) {
            handleArguments(args);
        }

        // rebuilt in a new process: the entry it was opened for is gone, so close it
        if (closeIfParmLost(sParm)) {
            return;
        }

        // Tries the cached icon first and falls back to the "icon" file in the package folder; if
        // both return null the dialog has no icon.
        Bitmap bm = PropertiesHelper.readIconToCache(getActivity(), sParm.entry.getPackageName());
        if (bm == null) {
            bm = StorageHelper.readBitmapFromStorage(AwFolderHelper.getPkgFolder(sParm.entry.getPackageName()) + File.separator + "icon");
        }
        if (bm == null) {
            mIcon = null;
        }
        else {
            try {
                mIcon = new BitmapDrawable(getResources(), bm);
            } catch (Exception e) {
                mIcon = null;
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Global.sExpiryMs = Global.sExpDtMs1 + Global.sExpDtMs2;
        // The retained instance can build its dialog again; without clearing, the labels would be
        // appended twice and the indexes would no longer match the items.
        mAvailableOptions.clear();
        mActionsMap.clear();

        String key = getString(R.string.menu_details);
        mAvailableOptions.add(key);
        mActionsMap.put(key, MenuOptions.MENU_DETAILS);

        key = getString(R.string.menu_delete);
        mAvailableOptions.add(key);
        mActionsMap.put(key, MenuOptions.MENU_DELETE);

        // The array order is the insertion order, so item index 0 is details and 1 is delete.
        mOptions = mAvailableOptions.toArray(new String[0]);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        if (mIcon != null) {
            // If resizing yields null, only the title is shown.
            Drawable d = BitmapHelper.resizeImage(getActivity(), mIcon, Global.sDialogIconSize);
            if (d != null) {
                builder.setIcon(d);
            }
        }

        builder.setTitle(sParm.entry.getAppName());

        builder.setItems(mOptions, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                onItemClick(dialog, which);
            }
        });

        return builder.create();
    }

    private void handleArguments(Bundle arguments) {
    }

    private void onItemClick(DialogInterface dialog, int which) {
        // For example, tapping item 1 gives the delete label, which maps to MENU_DELETE.
        String key = mOptions[which];
        int selectedOption = mActionsMap.get(key);
        mMenuOptions.selection = selectedOption;

        // Only delete is held back for confirmation; any other choice is posted at once with
        // response left at its default of 0.
        switch (selectedOption) {
            case MenuOptions.MENU_DELETE:
                showConfirmDeleteDialog();
                return;
        }

        Events.postBackedUpDataActions(mMenuOptions, sParm);
    }

    private void showConfirmDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setIconAttribute(android.R.attr.alertDialogIcon);
        builder.setTitle(sParm.entry.getAppName());
        builder.setMessage(R.string.alert_msg_delete_backup_package);

        builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Sets OK here only, so an event for delete is posted only after this button is
                // pressed.
                mMenuOptions.response = MenuOptions.OK;
                Events.postBackedUpDataActions(mMenuOptions, sParm);
            }
        });

        // Cancel, back and touching outside just dismiss the dialog and post nothing.
        builder.setNegativeButton(R.string.btn_cancel, null /* listener */);
        builder.setOnCancelListener(null);

        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
