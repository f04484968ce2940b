/*
 * Shows a list of actions for one exported APK file and reports the chosen action through
 * Events.postExportedApkActions. newInstance stores the caller's ParmHolder in a static field
 * shared by every instance. onCreate reads the file's package metadata into that holder and
 * decides whether the file is a parseable APK, and onCreateDialog builds the option list from that
 * flag. Picking an item records it in mMenuOptions; delete asks for confirmation first, and
 * downgrade is posted only in root mode.
 */
package com.aw.AppWererabbit.activity.exportedApk;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.aw.AppWererabbit.Events;
import com.aw.AppWererabbit.Global;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.base.BaseDialogFragment;
import com.aw.AppWererabbit.helper.ApkFilenameHelper;
import com.aw.AppWererabbit.helper.RootFeatureHelper;
import com.veldelix.util.ApkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExportedApkActionsDialog extends BaseDialogFragment {

    public static final String TAG = ExportedApkActionsDialog.class.getName();

    /**
     * Carries the entry being acted on, its list position and the APK info filled in by onCreate;
     * the same object is passed back with every posted event.
     */
    public static class ParmHolder {
        public ExportedApkEntry entry;
        public int position;
        public ApkUtil.ApkInfo appInfo;
    }
    /**
     * Static rather than a bundle argument, so it holds only the parameters of the most recent
     * newInstance call and does not survive process recreation.
     */
    private static ParmHolder sParm;
    
    /**
     * selection holds a MENU_* code; response is set to OK only by the delete confirmation,
     * otherwise it keeps its earlier value, initially 0.
     */
    public static class MenuOptions {
        public int selection;
        public int response;

        public static final int CANCEL = 1;
        public static final int OK = 2;

        public static final int MENU_INSTALL = 1;
        public static final int MENU_RENAME = 2;
        public static final int MENU_DELETE = 3;
        public static final int MENU_VIEW_ON_APP_STORE = 4;
        public static final int MENU_DOWNGRADE = 5;
        public static final int MENU_SEND_APK = 6;
        public static final int MENU_APK_DETAILS = 7;
    }
    public MenuOptions mMenuOptions = new MenuOptions();

    private String[] mOptions;
    private boolean mIsApk;
    private HashMap<String, Integer> mActionsMap = new HashMap<>();
    private List<String> mAvailableOptions = new ArrayList<>();

    public static ExportedApkActionsDialog newInstance(@NonNull final ParmHolder parmHolder) {
        ExportedApkActionsDialog f = new ExportedApkActionsDialog();

        // The Bundle below stays empty, so the parameters reach onCreate only through this static
        // field.
        sParm = parmHolder;

        // Add params to fragment
        Bundle args = new Bundle();
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCancelable(true);
        // Retaining the instance keeps mIsApk and mMenuOptions across configuration changes, since
        // neither is written to a bundle.
        setRetainInstance(true);

        // Handle arguments
        Bundle args = getArguments();
        if (args != null) {
            handleArguments(args);
        }

        // rebuilt in a new process: the entry it was opened for is gone, so close it
        if (closeIfParmLost(sParm)) {
            return;
        }

        sParm.appInfo = ApkUtil.getApkInfo(getActivity(), sParm.entry.getApkFullName());
        // isEmpty is true for both null and "", and storing "" afterwards guarantees later readers
        // of packageName get a non-null string.
        if (TextUtils.isEmpty(sParm.appInfo.packageName)) {
            mIsApk = false;
            sParm.appInfo.packageName = "";
        } else {
            mIsApk = true;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Global.sExpiryMs = Global.sExpDtMs1 + Global.sExpDtMs2;

        // Clearing first means a dialog re-created on a retained instance rebuilds the list
        // instead of appending duplicate entries.
        mAvailableOptions.clear();
        mActionsMap.clear();

        String s;

        // Install, Delete and Send APK are always listed; the rest need mIsApk. A file that is not
        // a parseable APK gets Install, Delete, Send APK; an APK already carrying its default name
        // and not older than the installed version gets Install, Delete, View on app store, Send
        // APK, APK details.
        s = getString(R.string.menu_install);
        mAvailableOptions.add(s);
        mActionsMap.put(s, MenuOptions.MENU_INSTALL);

        // Downgrade is offered only when ApkUtil reports this file as a lower version, and only
        // for parseable APKs.
        if (mIsApk && ApkUtil.isLowerVersion(getActivity(), sParm.entry.getApkFullName())) {
            s = getString(R.string.menu_downgrade);
            mAvailableOptions.add(s);
            mActionsMap.put(s, MenuOptions.MENU_DOWNGRADE);
        }

        // ***** Rename
        // if the name differs from the default export name, show rename option
        if (mIsApk) {
            // Build the default export filename
            ApkFilenameHelper.ApkFilenameInfo filenameInfo = new ApkFilenameHelper.ApkFilenameInfo();
            filenameInfo.packageName = sParm.appInfo.packageName;
            filenameInfo.label = sParm.appInfo.appName;
            filenameInfo.versionName = sParm.appInfo.versionName;
            filenameInfo.versionCode = sParm.appInfo.versionCode;
            final String newName = ApkFilenameHelper.getExportApkFilename(filenameInfo);

            // A file whose name already equals the name ApkFilenameHelper generates from its own
            // metadata gets no rename option.
            if (!sParm.entry.getApkName().equals(newName)) {
                s = getString(R.string.menu_rename);
                mAvailableOptions.add(s);
                mActionsMap.put(s, MenuOptions.MENU_RENAME);
            }
        }

        s = getString(R.string.menu_delete);
        mAvailableOptions.add(s);
        mActionsMap.put(s, MenuOptions.MENU_DELETE);

        if (mIsApk) {
            s = getString(R.string.menu_view_on_app_store);
            mAvailableOptions.add(s);
            mActionsMap.put(s, MenuOptions.MENU_VIEW_ON_APP_STORE);
        }

        s = getString(R.string.menu_send_apk);
        mAvailableOptions.add(s);
        mActionsMap.put(s, MenuOptions.MENU_SEND_APK);
        
        if (mIsApk) {
            s = getString(R.string.menu_apk_details);
            mAvailableOptions.add(s);
            mActionsMap.put(s, MenuOptions.MENU_APK_DETAILS);
        }

        // mOptions keeps insertion order, so a clicked index maps back to its label and then
        // through mActionsMap to its action code.
        mOptions = mAvailableOptions.toArray(new String[]{});

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(sParm.entry.getApkName())
                .setItems(mOptions, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onItemClick(dialog, which);
                    }
                });
        return builder.create();
    }

    private void onItemClick(DialogInterface dialog, int which) {
        String selected = mOptions[which];
        // The lookup is by displayed label, so every label must be distinct and present in the map
        // for the unboxing to succeed.
        int action = mActionsMap.get(selected);

        mMenuOptions.selection = action;
        switch (action) {
            case MenuOptions.MENU_DELETE : {
                showConfirmDeleteDialog();
                break;
            }

            case MenuOptions.MENU_DOWNGRADE :
                // Outside root mode a toast explains the feature needs root and no event is
                // posted.
                if (Global.sIsInRootAvailableMode) {
                    Events.postExportedApkActions(mMenuOptions, sParm);
                } else {
                    RootFeatureHelper.showRootFeatureToast(getActivity());
                }
                break;

            default :
                Events.postExportedApkActions(mMenuOptions, sParm);
                break;
        }
    }

    /**
     *  Raise confirmation dialog for deleting the APK; on OK the delete action is posted.
     */
    private void showConfirmDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder
        .setIconAttribute(android.R.attr.alertDialogIcon)
        .setTitle(sParm.entry.getApkName())
        .setMessage(R.string.alert_msg_delete_apk)
        .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only confirming posts the delete, with selection DELETE and response OK; Cancel
                // or dismissal post nothing and leave the file alone.
                mMenuOptions.response = MenuOptions.OK;
                Events.postExportedApkActions(mMenuOptions, sParm);
            }
        })

        .setNegativeButton(R.string.btn_cancel, null)
        .setOnCancelListener(null)
        .create();

        builder.show();
    }

    private void handleArguments(Bundle args) {
    }
    
}
