/*
 * Shows the action menu for one backed-up apk version and turns the chosen item into an event.
 * `onCreateDialog` builds the visible labels in display order and maps each label to a
 * `MenuOptions` id. `onItemClick` uses the clicked position to find the label, then the id, and
 * routes it. Delete first goes through a confirmation dialog, uninstall needs pro mode, downgrade
 * needs root mode, and every other choice goes straight to `Events.postBackedUpApkActions`. Each
 * route shares the reused `sMenuOptions` object and the static `sParm`, which `newInstance` must
 * set before the dialog is created.
 */
package com.aw.AppWererabbit.activity.backedUpApk;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.aw.AppWererabbit.Events;
import com.aw.AppWererabbit.Global;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.activity.apkDetails.helper.ApkDetailsUtil;
import com.aw.AppWererabbit.base.BaseDialogFragment;
import com.aw.AppWererabbit.helper.BitmapHelper;
import com.aw.AppWererabbit.helper.ProFeatureHelper;
import com.aw.AppWererabbit.helper.RootFeatureHelper;
import com.veldelix.util.ApkUtil;
import com.veldelix.util.MonthUtil;
import com.veldelix.util.PackageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Actions menu for a single backed-up apk version.
 */
public class BackedUpApkActionsDialog extends BaseDialogFragment {

    /**
     * Tag built from the fully qualified class name.
     */
    static public final String TAG = BackedUpApkActionsDialog.class.getName();

    /**
     * Static, so every instance reads the holder passed to the most recent `newInstance` call.
     */
    private static ParmHolder sParm;
    /**
     * Snapshot of the labels in display order; the click position indexes this array directly.
     */
    private String[] mOptions;
    /**
     * One object reused for every event: `selection` is overwritten on each click, and `response`
     * is assigned only when a deletion is confirmed.
     */
    private MenuOptions sMenuOptions = new MenuOptions();
    /**
     * Keyed by the localized label text, so each label must be distinct for the lookup to return
     * the right action.
     */
    private HashMap<String, Integer> mActionsMap = new HashMap<>();
    private List<String> mAvailableOptions = new ArrayList<>();

    /**
     * Passed unchanged to each posted event, carrying the list position and the selected entry.
     */
    static public class ParmHolder {
        public int  position;
        public BackedUpApkEntry entry;
    }

    /**
     * `CANCEL`/`OK` are values for `response` and `MENU_*` are values for `selection`; the two
     * sets share numbers, so the field decides what a value means.
     */
    static public class MenuOptions {
        static final public int CANCEL = 1;
        static final public int OK = 2;
        static final public int MENU_INSTALL = 1;
        static final public int MENU_TOGGLE_RETAIN = 2;
        static final public int MENU_DELETE = 3;
        static final public int MENU_SEND_APK = 4;
        static final public int MENU_EXPORT_APK = 5;
        static final public int MENU_START_FILE_MANAGER = 6;
        static final public int MENU_UNINSTALL = 7;
        static final public int MENU_DOWNGRADE = 8;
        static final public int MENU_APK_DETAILS = 9;

        public int response;
        public int selection;
    }

    /**
     * The argument bundle stays empty because the parameters live in the static `sParm`.
     */
    public static BackedUpApkActionsDialog newInstance(ParmHolder parm) {
        BackedUpApkActionsDialog f = new BackedUpApkActionsDialog();
        sParm = parm;
        f.setArguments(new Bundle());
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        // A retained fragment keeps its fields across configuration changes, while the dialog
        // itself is rebuilt.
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

        // Recomputed from its two parts each time the dialog is built.
        Global.sExpiryMs =  Global.sExpDtMs1 + Global.sExpDtMs2;

        // Create a context menu and set initial information.
        mAvailableOptions.clear();
        // Both collections are cleared because a retained instance runs this again, and stale
        // entries would duplicate items and shift positions.
        mActionsMap.clear();

        // Items appear in the order added: install, optional downgrade, retain, delete, send,
        // optional details, optional uninstall. With no optional items there are four entries, so
        // position 2 is delete.
        String menu_label = getString(R.string.menu_install);
        mAvailableOptions.add( menu_label );
        mActionsMap.put( menu_label, MenuOptions.MENU_INSTALL );

        // Downgrade is listed only when `ApkUtil.isLowerVersion` returns true for this backup's
        // file.
        if (ApkUtil.isLowerVersion(getActivity(), sParm.entry.getFullFilename())) {
            menu_label = getString(R.string.menu_downgrade);
            mAvailableOptions.add( menu_label );
            mActionsMap.put( menu_label, MenuOptions.MENU_DOWNGRADE );
        }

        menu_label = getString(R.string.menu_toggle_retain);
        mAvailableOptions.add( menu_label );
        mActionsMap.put( menu_label, MenuOptions.MENU_TOGGLE_RETAIN );

        menu_label = getString(R.string.menu_delete);
        mAvailableOptions.add( menu_label );
        mActionsMap.put( menu_label, MenuOptions.MENU_DELETE );

        menu_label = getString(R.string.menu_send_apk);
        mAvailableOptions.add( menu_label );
        mActionsMap.put( menu_label, MenuOptions.MENU_SEND_APK );

        // Fixed millisecond value handed to the details availability check.
        final long ms =  172800000;
        if (ApkDetailsUtil.isApkDetailsAvailable(getActivity(), ms)) {
            menu_label = getString(R.string.menu_apk_details);
            mAvailableOptions.add( menu_label );
            mActionsMap.put( menu_label, MenuOptions.MENU_APK_DETAILS );
        }

        // Checks the package name held by the `MBackedUpApk` singleton, not anything stored on
        // `sParm.entry`.
        if (PackageUtil.isInstalled(getActivity(), MBackedUpApk.getInstance().mPackageName)) {
            menu_label = getString(R.string.menu_uninstall);
            mAvailableOptions.add(menu_label);
            mActionsMap.put(menu_label, MenuOptions.MENU_UNINSTALL);
        }

        mOptions = mAvailableOptions.toArray(new String[0]);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // The icon is optional; when there is no source bitmap, or resizing returns null, the
        // dialog shows only the title.
        if (MBackedUpApk.getInstance().mIcon != null) {
            Drawable drawable = BitmapHelper.resizeImage(getActivity(), MBackedUpApk.getInstance().mIcon,
                    Global.sDialogIconSize);
            if (drawable != null) {
                builder.setIcon(drawable);
            }
        }
        builder.setTitle(sParm.entry.getAppVersionName());
        builder.setItems(mOptions, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                onItemClick( dialog, item );
            }
        });

        return builder.create();
    }

    public void onItemClick( DialogInterface dialog, int position) {

        // The position matches `mOptions` because both come from the same list in the same order.
        final String selected = mOptions[position];
        final int selectedId = mActionsMap.get(selected);

        // Recorded before branching, so the selection is set even when the action is then blocked
        // by a gate.
        sMenuOptions.selection = selectedId;
        switch (selectedId) {
            case MenuOptions.MENU_DELETE:
                showConfirmDeleteDialog();
                break;
            case MenuOptions.MENU_UNINSTALL:
                if (Global.sProMode) {
                    Events.postBackedUpApkActions(sMenuOptions, sParm);
                } else {
                    // On the day `MonthUtil.isDayOfMonth(15)` accepts, a full dialog is shown; on
                    // other days only a toast.
                    int dayOfMonth = 15;
                    if (MonthUtil.isDayOfMonth(dayOfMonth)) {
                        ProFeatureHelper.showProFeatureDialog(getActivity());
                    } else {
                        ProFeatureHelper.showProFeatureToast(getActivity());
                    }
                }
                break;
            case MenuOptions.MENU_DOWNGRADE:
                // Without root mode, only a toast is shown and no event is posted.
                if (Global.sIsInRootAvailableMode) {
                    Events.postBackedUpApkActions(sMenuOptions, sParm);
                } else {
                    RootFeatureHelper.showRootFeatureToast(getActivity());
                }
                break;
            case MenuOptions.MENU_INSTALL:
            case MenuOptions.MENU_TOGGLE_RETAIN:
            case MenuOptions.MENU_SEND_APK:
            case MenuOptions.MENU_APK_DETAILS:
            case MenuOptions.MENU_EXPORT_APK:
            case MenuOptions.MENU_START_FILE_MANAGER:
            // Export and file-manager ids are never added by `onCreateDialog`, but they and any
            // other id fall through to a direct post.
            default:
                Events.postBackedUpApkActions(sMenuOptions, sParm);
                break;
        }
    }

    /**
     * Only the positive button posts the delete event; cancel or back leave everything untouched.
     */
    private void showConfirmDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setIconAttribute(android.R.attr.alertDialogIcon);
        builder.setTitle(sParm.entry.getAppVersionName());
        builder.setMessage(R.string.alert_msg_delete_backup_version);

        builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // User confirmed the deletion.
                sMenuOptions.response = MenuOptions.OK;
                Events.postBackedUpApkActions(sMenuOptions, sParm);
            }
        });
        builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The argument bundle carries nothing to read.
     */
    private void handleArguments(Bundle args) {
        // Nothing
    }

}
