/*
 * Builds the action menu for one installed app and turns a tap into an action code, which is
 * handed with the entry to Events.postInstalledAppsActions. newInstance stores the entry in the
 * static sParm. onCreateDialog then decides which actions apply from package state, backup files
 * on disk, root mode and PRO mode, and keeps a label list plus a label-to-code map. onItemClick
 * looks up the tapped label and does one of three things: posts at once, opens a follow-up chooser
 * or confirmation that posts later, or shows a PRO or root notice. Every posting path writes into
 * the one mMenuOptions object, whose selection field carries the chosen code.
 */
package com.aw.AppWererabbit.activity.installedApps;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.aw.AppWererabbit.Events;
import com.aw.AppWererabbit.Global;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.base.BaseDialogFragment;
import com.aw.AppWererabbit.helper.ApkFilenameHelper;
import com.aw.AppWererabbit.helper.AppWererabbitHelper;
import com.aw.AppWererabbit.helper.AwFolderHelper;
import com.aw.AppWererabbit.helper.BackupDataHelper;
import com.aw.AppWererabbit.helper.BitmapHelper;
import com.aw.AppWererabbit.helper.ProFeatureHelper;
import com.aw.AppWererabbit.helper.RootFeatureHelper;
import com.aw.AppWererabbit.util.EllipsisUtil;
import com.veldelix.util.BytesConvertUtil;
import com.veldelix.util.FileStatusUtil;
import com.veldelix.util.MonthUtil;
import com.veldelix.util.PackageUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Retained dialog fragment. Between building the dialog and handling a click, its state lives in
 * mOptions and mActionsMap, and the app entry lives in the static sParm rather than in fragment
 * arguments.
 */
public class InstalledAppsActionsDialog extends BaseDialogFragment
{
    public static final String TAG = InstalledAppsActionsDialog.class.getName();

    // --------------------------------------------------------------------------------------------
    // ParmHolder class
    // --------------------------------------------------------------------------------------------
    public static class ParmHolder
    {
        /**
         * The installed app the menu acts on. Every builder and listener below reads it through
         * sParm at the moment it runs.
         */
        public InstalledAppEntry entry;
        /**
         * Passed along with the entry to the event receiver; nothing in this class reads it.
         */
        public int               position;
    }

    // --------------------------------------------------------------------------------------------
    // MenuOptions class
    // --------------------------------------------------------------------------------------------
    public static class MenuOptions
    {
        /**
         * Response codes. OK is assigned only by the two delete confirmations; no path here
         * assigns CANCEL.
         */
        public static final int OK     = 2;
        public static final int CANCEL = 1;

        /**
         * Action codes, each distinct because they serve as both switch cases and map values.
         * MENU_UNINSTALL_DELETE_BACKUP_KEEP_LINK, MENU_UNINSTALL_DELETE_ALL, MENU_BACKUP_DATA,
         * MENU_SHARE_APK_FILE and MENU_SHARE_STORE_LINK are never put in the top-level list; only
         * follow-up dialogs set them.
         */
        public static final int MENU_OPEN                                 = 1;
        public static final int MENU_UNINSTALL                            = 2;
        public static final int MENU_UNINSTALL_DELETE_BACKUP_KEEP_LINK    = 3;
        public static final int MENU_UNINSTALL_DELETE_ALL                 = 4;
        public static final int MENU_BACKUP                               = 5;
        public static final int MENU_BACKUP_APK                           = 6;
        public static final int MENU_BACKUP_DATA                          = 7;
        public static final int MENU_APP_INFO                             = 8;
        public static final int MENU_VIEW_VERSIONS                        = 9;
        public static final int MENU_VIEW_APK_VERSIONS                    = 10;
        public static final int MENU_VIEW_APP_DATA_VERSIONS               = 11;
        public static final int MENU_VIEW_ON_APP_STORE                    = 12;
        public static final int MENU_SHARE                                = 13;
        public static final int MENU_SHARE_APK_FILE                       = 14;
        public static final int MENU_SHARE_STORE_LINK                     = 15;
        public static final int MENU_EXPORT_APK                           = 16;
        public static final int MENU_DELETE_BACKUP                        = 17;
        public static final int MENU_DELETE_APK_BACKUP                    = 18;
        public static final int MENU_DELETE_DATA_BACKUP                   = 19;
        public static final int MENU_COPY_TO_CLIPBOARD                    = 20;
        public static final int MENU_FREEZE                               = 21;
        public static final int MENU_UNFREEZE                             = 22;
        public static final int MENU_REINSTALL                            = 23;
        
        /**
         * Holds OK after a delete confirmation. Because the same object is reused, a later post
         * still carries that value unless something reassigns it.
         */
        public int response;
        /**
         * The code the event receiver acts on. onItemClick sets it first, and follow-up dialogs
         * may overwrite it before posting.
         */
        public int selection;
    }

    /**
     * Static, so the static confirmOverWriteApkDialog can read it and it is not lost when the
     * retained fragment is rebuilt. Each newInstance call replaces it, so any menu still showing
     * then acts on the newest entry.
     */
    private static ParmHolder sParm;

    /**
     * One instance per fragment, reused and mutated on every click rather than created fresh for
     * each post.
     */
    public MenuOptions mMenuOptions = new MenuOptions();

    /**
     * Maps each displayed label to its action code. Labels must be distinct: two equal labels
     * would collapse to one key holding the later code, so both rows would trigger the same
     * action.
     */
    private HashMap<String, Integer> mActionsMap = new HashMap<>();
    /**
     * Built in display order; position i here becomes row i of the dialog.
     */
    private List<String>             mAvailableOptions = new ArrayList<>();
    /**
     * Array snapshot of mAvailableOptions given to setItems, so the click index which maps
     * directly into it.
     */
    private String[]                 mOptions;

    //
    // newInstance
    //
    public static InstalledAppsActionsDialog newInstance(ParmHolder parm)
    {
        // The new fragment carries no per-instance copy of the entry; it reads whatever sParm
        // holds when its methods run.
        InstalledAppsActionsDialog dialog = new InstalledAppsActionsDialog();
        sParm = parm;

        // The bundle stays empty because the entry travels through sParm, so handleArguments has
        // nothing to read.
        Bundle args = new Bundle();
        dialog.setArguments(args);
        return (dialog);
    }

    //==============================================================================================
    // Public Methods
    //==============================================================================================

    //----------------------------------------------------------------------------------------------
    // Overrides DialogFragment :: onCreate
    //----------------------------------------------------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Back press or a touch outside dismisses the menu without posting anything.
        setCancelable(true);
        // Keeps this fragment instance, along with mMenuOptions and the built lists, across
        // configuration changes instead of recreating it.
        setRetainInstance(true);

        Bundle args = getArguments();
        if (args != null)
        {
            handleArguments(args);
        }

        // rebuilt in a new process: the entry it was opened for is gone, so close it
        closeIfParmLost(sParm);

        return;
    }

    //----------------------------------------------------------------------------------------------
    // Overrides DialogFragment :: onCreateDialog
    //----------------------------------------------------------------------------------------------
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Global.sExpiryMs = Global.sExpDtMs1 + Global.sExpDtMs2;

        // onCreateDialog can run again on the retained fragment, for example after rotation.
        // Without clearing, every item would be appended a second time.
        mAvailableOptions.clear();
        mActionsMap.clear();

        // Open is offered only when PackageUtil reports the package as launchable; otherwise the
        // list starts with Uninstall.
        if (PackageUtil.isLaunchable(getActivity(), sParm.entry.getPackageName()))
        {
            String item = getString(R.string.menu_open);
            mAvailableOptions.add(item);
            mActionsMap.put(item, MenuOptions.MENU_OPEN);
        }

        String item;
        // Uninstall is added unconditionally.
        item = getString(R.string.menu_uninstall);
        mAvailableOptions.add(item);
        mActionsMap.put(item, MenuOptions.MENU_UNINSTALL);

        // Decides the backup row. For a package in the isAppWererabbitSuite group, only an
        // isAppWererabbit package gets Backup APK and other members get no backup row. Outside
        // that group, root mode offers the Backup chooser and non-root mode offers Backup APK
        // directly.
        if (AppWererabbitHelper.isAppWererabbitSuite(sParm.entry.getPackageName()))
        {
            if (AppWererabbitHelper.isAppWererabbit(sParm.entry.getPackageName()))
            {
                item = getString(R.string.menu_backup_apk);
                mAvailableOptions.add(item);
                mActionsMap.put(item, MenuOptions.MENU_BACKUP_APK);
            }
        }
        else if (Global.sIsInRootAvailableMode)
        {
            // Labels fetched through EllipsisUtil belong to rows whose click opens a further
            // dialog, such as Backup, View versions, Share and Delete backup.
            item = EllipsisUtil.getString(getActivity(), R.string.menu_backup);
            mAvailableOptions.add(item);
            mActionsMap.put(item, MenuOptions.MENU_BACKUP);
        }
        else
        {
            item = getString(R.string.menu_backup_apk);
            mAvailableOptions.add(item);
            mActionsMap.put(item, MenuOptions.MENU_BACKUP_APK);
        }

        item = getString(R.string.menu_app_info);
        mAvailableOptions.add(item);
        mActionsMap.put(item, MenuOptions.MENU_APP_INFO);

        // Backup state is read from disk each time the dialog is built, so the rows reflect files
        // created or deleted since the last build.
        String   pkgFolderPath = AwFolderHelper.getPkgFolder(sParm.entry.getPackageName());
        File     pkgFolder     = new File(pkgFolderPath);

        // An app.json in the package folder counts as an APK backup; BackupDataHelper separately
        // reports whether a data backup exists.
        boolean  appJsonExists    = FileStatusUtil.isExists(pkgFolder, "app.json");
        boolean  backupDataExists = BackupDataHelper.isBackupDataExists(sParm.entry.getPackageName());

        // With both backups the row opens a chooser; with exactly one, the row goes straight to
        // that kind; with neither, no versions row appears. For example, app.json present and no
        // data backup gives View APK version, code 10.
        if (appJsonExists && backupDataExists)
        {
            item = EllipsisUtil.getString(getActivity(), R.string.menu_view_versions);
            mAvailableOptions.add(item);
            mActionsMap.put(item, MenuOptions.MENU_VIEW_VERSIONS);
        }
        else if (appJsonExists)
        {
            item = getString(R.string.menu_view_apk_version);
            mAvailableOptions.add(item);
            mActionsMap.put(item, MenuOptions.MENU_VIEW_APK_VERSIONS);
        }
        else if (backupDataExists)
        {
            item = getString(R.string.menu_view_data_version);
            mAvailableOptions.add(item);
            mActionsMap.put(item, MenuOptions.MENU_VIEW_APP_DATA_VERSIONS);
        }

        item = getString(R.string.menu_view_on_app_store);
        mAvailableOptions.add(item);
        mActionsMap.put(item, MenuOptions.MENU_VIEW_ON_APP_STORE);

        item = EllipsisUtil.getString(getActivity(), R.string.menu_share);
        mAvailableOptions.add(item);
        mActionsMap.put(item, MenuOptions.MENU_SHARE);

        item = getString(R.string.menu_export_apk);
        mAvailableOptions.add(item);
        mActionsMap.put(item, MenuOptions.MENU_EXPORT_APK);

        item = getString(R.string.menu_copy_to_clipboard);
        mAvailableOptions.add(item);
        mActionsMap.put(item, MenuOptions.MENU_COPY_TO_CLIPBOARD);
        
        // Follows the same three-way rule as the versions row, so the delete row matches which
        // backups exist on disk.
        if (appJsonExists && backupDataExists)
        {
            item = EllipsisUtil.getString(getActivity(), R.string.menu_delete_backup);
            mAvailableOptions.add(item);
            mActionsMap.put(item, MenuOptions.MENU_DELETE_BACKUP);
        }
        else if (appJsonExists)
        {
            item = getString(R.string.menu_delete_apk_backup);
            mAvailableOptions.add(item);
            mActionsMap.put(item, MenuOptions.MENU_DELETE_APK_BACKUP);
        }
        else if (backupDataExists)
        {
            item = getString(R.string.menu_delete_data_backup);
            mAvailableOptions.add(item);
            mActionsMap.put(item, MenuOptions.MENU_DELETE_DATA_BACKUP);
        }

        // A frozen package gets Unfreeze. An unfrozen one gets Freeze unless isAppWererabbit holds
        // for it, in which case neither row appears.
        if (PackageUtil.isFrozen(getActivity(), sParm.entry.getPackageName()))
        {
            item = getString(R.string.menu_unfreeze);
            mAvailableOptions.add(item);
            mActionsMap.put(item, MenuOptions.MENU_UNFREEZE);
        }
        else if (!AppWererabbitHelper.isAppWererabbit(sParm.entry.getPackageName()))
        {
            item = getString(R.string.menu_freeze);
            mAvailableOptions.add(item);
            mActionsMap.put(item, MenuOptions.MENU_FREEZE);
        }
        
        // Reinstall appears only for entries that are not protected, and only in PRO mode.
        if (!sParm.entry.isProtected() && Global.sProMode)
        {
            item = getString(R.string.menu_reinstall);
            mAvailableOptions.add(item);
            mActionsMap.put(item, MenuOptions.MENU_REINSTALL);
        }

        // From this point the list order is fixed; the position of each label here is the index
        // onItemClick receives.
        mOptions = mAvailableOptions.toArray(new String[0]);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The header icon is optional: it is skipped when the entry has no icon or when resizing
        // to Global.sDialogIconSize returns null.
        if (sParm.entry.getIcon() != null)
        {
            Drawable drawable = BitmapHelper.resizeImage(getActivity(), sParm.entry.getIcon(), Global.sDialogIconSize);
            if (drawable != null)
            {
                builder.setIcon(drawable);
            }
        }

        builder.setTitle(sParm.entry.getAppLabel());

        // Tapping a list row dismisses this menu and routes the row index to onItemClick, so every
        // follow-up dialog opens on its own.
        builder.setItems(mOptions, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                onItemClick(dialog, which);
            }
        });

        return (builder.create());
    }

    //==============================================================================================
    // Private Methods
    //==============================================================================================

    private void onItemClick(DialogInterface dialog, int which)
    {
        // which is the row index and matches the mOptions array built above, because both come
        // from the same snapshot.
        String selection = mOptions[which];

        // Every label in mOptions was put into the map in the same step, so the lookup finds it
        // and the unboxing to int gets a value.
        int action = mActionsMap.get(selection);
        // Set before branching so that direct posts carry the tapped code. Follow-up dialogs
        // overwrite it when they post a more specific code.
        mMenuOptions.selection = action;

        switch (action)
        {
            // Posts the plain uninstall code directly; the three-way uninstall chooser is not
            // opened from here.
            case MenuOptions.MENU_UNINSTALL:
                Events.postInstalledAppsActions(mMenuOptions, sParm);
                break;

            case MenuOptions.MENU_SHARE:
                showShareDialog(getActivity());
                break;

            case MenuOptions.MENU_BACKUP:
                showBackupDialog(getActivity());
                break;

            case MenuOptions.MENU_BACKUP_APK:
                doBackupApk(getActivity());
                break;

            // Same PRO gate used by the other delete and freeze actions. In PRO mode the flow
            // continues; otherwise a dialog appears when MonthUtil.isDayOfMonth(15) is true and a
            // toast appears otherwise, and nothing is posted.
            case MenuOptions.MENU_DELETE_BACKUP:

                if (Global.sProMode)
                {
                    showDeleteDialog(getActivity());
                }
                else if (MonthUtil.isDayOfMonth(15))
                {
                    ProFeatureHelper.showProFeatureDialog(getActivity());
                }
                else
                {
                    ProFeatureHelper.showProFeatureToast(getActivity());
                }

                break;

            // Reached when only an APK backup exists; the confirmation is shown only in PRO mode.
            case MenuOptions.MENU_DELETE_APK_BACKUP:

                if (Global.sProMode)
                {
                    showConfirmDeleteApkBackupDialog(getActivity());
                }
                else if (MonthUtil.isDayOfMonth(15))
                {
                    ProFeatureHelper.showProFeatureDialog(getActivity());
                }
                else
                {
                    ProFeatureHelper.showProFeatureToast(getActivity());
                }
                break;

            // Reached when only a data backup exists, under the same PRO gate as the APK-only
            // case.
            case MenuOptions.MENU_DELETE_DATA_BACKUP :

                if (Global.sProMode)
                {
                    showConfirmDeleteDataBackupDialog(getActivity());
                }
                else if (MonthUtil.isDayOfMonth(15))
                {
                    ProFeatureHelper.showProFeatureDialog(getActivity());
                }
                else
                {
                    ProFeatureHelper.showProFeatureToast(getActivity());
                }
                break;

            // Not gated here; the root check for data versions happens inside the chooser.
            case MenuOptions.MENU_VIEW_VERSIONS:
                showViewVersionsDialog(getActivity());
                break;

            case MenuOptions.MENU_UNFREEZE:
            case MenuOptions.MENU_FREEZE:

                // Needs root first, then PRO
                if (Global.sIsInRootAvailableMode)
                {
                    // The selection set above, MENU_FREEZE or MENU_UNFREEZE, is posted unchanged.
                    if (Global.sProMode)
                    {
                        Events.postInstalledAppsActions(mMenuOptions, sParm);
                    }
                    else if (MonthUtil.isDayOfMonth(15))
                    {
                        ProFeatureHelper.showProFeatureDialog(getActivity());
                    }
                    else
                    {
                        ProFeatureHelper.showProFeatureToast(getActivity());
                    }
                }
                else
                {
                    RootFeatureHelper.showRootFeatureToast(getActivity());
                }
                break;
 
            // These actions have no gate or follow-up step here and post with the selection set
            // before the switch.
            default:
                // 1. MENU_OPEN
                // 2. MENU_APP_INFO
                // 3. MENU_VIEW_APK_VERSIONS
                // 4. MENU_VIEW_APP_DATA_VERSIONS
                // 5. MENU_VIEW_ON_APP_STORE
                // 6. MENU_EXPORT_APK
                // 7. MENU_COPY_TO_CLIPBOARD
                // 8. MENU_REINSTALL
                Events.postInstalledAppsActions(mMenuOptions, sParm);
                break;
        }

        return;
    }

    //----------------------------------------------------------------------------------------------
    // MENU_BACKUP_APK
    //----------------------------------------------------------------------------------------------
    private void doBackupApk(Context context)
    {
        // Builds the backup filename from the entry's package name, label, version name and
        // version code, so each version gets its own name.
        ApkFilenameHelper.ApkFilenameInfo appwFilename = new ApkFilenameHelper.ApkFilenameInfo();
        appwFilename.packageName = sParm.entry.getPackageName();
        appwFilename.label       = sParm.entry.getAppLabel();
        appwFilename.versionName = sParm.entry.getVersionName();
        appwFilename.versionCode = sParm.entry.getVersionCode();
 
        // Target path of the backup copy, inside the package's APK folder.
        String   appwFolderPath  = AwFolderHelper.getApkFolder(sParm.entry.getPackageName());
        String   appwName        = ApkFilenameHelper.getBackupApkFilename(appwFilename);
        File     appwFile        = new File(appwFolderPath, appwName);
        
        // A backup for this exact version already exists, so an overwrite confirmation is shown
        // instead of posting. Both branches set the selection to MENU_BACKUP_APK because this
        // method is also reached from the Backup chooser, where the selection is still
        // MENU_BACKUP.
        if (appwFile.exists())
        {
            // The installed APK from sourceDir is the file that would be copied, and its size is
            // shown as the new size.
            File apkFile = new File(sParm.entry.getSourceDir());
            
            confirmOverWriteApkDialog(context,
                                      sParm.entry.getAppLabel(),
                                      apkFile,
                                      appwFile,
                                      mMenuOptions);
        }
        else
        {
            // Backup APK does not exist. Okay to create.
            mMenuOptions.selection = MenuOptions.MENU_BACKUP_APK;
            Events.postInstalledAppsActions(mMenuOptions, sParm);
        }
        
        return;
    }

    //----------------------------------------------------------------------------------------------
    // (1) Only Uninstall
    // (2) Uninstall Keep App Linked Data
    // (3) Uninstall Delete ALL
    //----------------------------------------------------------------------------------------------
    private void showUninstalDialog(Context context)
    {
        // Row index maps to a code: 0 gives MENU_UNINSTALL, 1 gives
        // MENU_UNINSTALL_DELETE_BACKUP_KEEP_LINK, 2 gives MENU_UNINSTALL_DELETE_ALL. Each code is
        // posted immediately with no further confirmation.
        CharSequence choices[] = new CharSequence[]
                {
                        getString(R.string.menu_uninstall_only),
                        getString(R.string.menu_uninstall_keep_link),
                        getString(R.string.menu_uninstall_delete_backup)
                };

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(sParm.entry.getAppLabel());
        builder.setItems(choices, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                switch (which)
                {
                    case 0:
                        mMenuOptions.selection = MenuOptions.MENU_UNINSTALL;
                        Events.postInstalledAppsActions(mMenuOptions, sParm);
                        break;

                    case 1:
                        mMenuOptions.selection = MenuOptions.MENU_UNINSTALL_DELETE_BACKUP_KEEP_LINK;
                        Events.postInstalledAppsActions(mMenuOptions, sParm);
                        break;

                    case 2:
                        mMenuOptions.selection = MenuOptions.MENU_UNINSTALL_DELETE_ALL;
                        Events.postInstalledAppsActions(mMenuOptions, sParm);
                        break;
                }
            }
        });

        // A null listener makes Cancel simply dismiss without posting.
        builder.setNegativeButton(R.string.btn_cancel, null);
        builder.setOnCancelListener(null);
        // The created dialog is discarded; builder.show() below builds and shows its own instance.
        builder.create();

        builder.show();
        return;
    }

    //----------------------------------------------------------------------------------------------
    // (1) Share App Store Link
    // (2) Share APK File
    //----------------------------------------------------------------------------------------------
    private void showShareDialog(Context context)
    {
        CharSequence choices[];

        // Protected entries get only the store link, so index 1 cannot occur for them and no APK
        // file share is posted.
        if (sParm.entry.isProtected())
        {
            choices = new CharSequence[]
                    {
                            getString(R.string.menu_store_link),
                    };
        }
        else
        {
            choices = new CharSequence[]
                    {
                            getString(R.string.menu_store_link),
                            getString(R.string.menu_apk_file)
                    };
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.menu_share));
        builder.setItems(choices, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                switch (which)
                {
                    case 0:
                        mMenuOptions.selection = MenuOptions.MENU_SHARE_STORE_LINK;
                        Events.postInstalledAppsActions(mMenuOptions, sParm);
                        break;

                    case 1:
                        mMenuOptions.selection = MenuOptions.MENU_SHARE_APK_FILE;
                        Events.postInstalledAppsActions(mMenuOptions, sParm);
                        break;
                }
            }
        });

        builder.setOnCancelListener(null);
        builder.create();

        builder.show();
        return;
    }

    //----------------------------------------------------------------------------------------------
    // (1) Backup APK File
    // (2) Backup APP_DATA
    //----------------------------------------------------------------------------------------------
    private void showBackupDialog(Context context)
    {
        // Index 0 goes through doBackupApk and its overwrite check; index 1 needs root mode and
        // otherwise only shows the root notice.
        CharSequence choices[] = new CharSequence[]
                {
                        getString(R.string.menu_backup_apk),
                        getString(R.string.menu_backup_data)
                };

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(sParm.entry.getAppLabel());
        builder.setItems(choices, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                switch (which)
                {
                    case 0:
                        doBackupApk(context);
                        break;

                    case 1:
                        if (Global.sIsInRootAvailableMode)
                        {
                            // Data backup always passes through a confirmation before
                            // MENU_BACKUP_DATA is posted.
                            showConfirmBackupDataDialog(context);
                        }
                        else
                        {
                            RootFeatureHelper.showRootFeatureToast(context);
                        }
                        break;
                }
            }
        });

        builder.setOnCancelListener(null);
        builder.create();

        builder.show();
        return;
    }

    //----------------------------------------------------------------------------------------------
    // Overwrite APK?
    //----------------------------------------------------------------------------------------------
    private static void confirmOverWriteApkDialog(Context context,
                                           String title,
                                           File newApk,
                                           File existingApk,
                                           final MenuOptions menuOption)
    {
        String existingDate;
        String existingSize;
        // Stays "?" when the installed APK cannot be read, so the message still fills every
        // placeholder.
        String newSize          = "?";
        
        // Locale.ENGLISH keeps the digits and separators in this fixed pattern independent of the
        // device language.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        // The existing backup file was checked to exist by the caller, so this is its real
        // modification time.
        existingDate = formatter.format(existingApk.lastModified());
        
        long   existingBytes = existingApk.length();

        if (newApk.canRead())
        {
            long   newBytes = newApk.length();
            // Shows a readable size followed by the exact byte count in parentheses, for example a
            // readable size for 2048 bytes followed by " (2048)".
            newSize = BytesConvertUtil.toString(newBytes) + " (" + newBytes + ")";
        }

        existingSize = BytesConvertUtil.toString(existingBytes) + " (" + existingBytes + ")";
        
        // The existing file's name fills both name slots, because the new copy is written under
        // that same filename.
        String  message = context.getString(R.string.alert_msg_replace_file,
                                            existingApk.getName(), existingSize, existingDate,
                                            existingApk.getName(), newSize);
                
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        // Back and outside touches cannot dismiss it; only Cancel or OK close it.
        builder.setCancelable(false);

        builder.setNegativeButton(R.string.btn_cancel, null);
        builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                // The method is static, so it writes through the passed MenuOptions instead of
                // mMenuOptions, and it reads the entry from sParm when OK is tapped.
                menuOption.selection = MenuOptions.MENU_BACKUP_APK;
                Events.postInstalledAppsActions(menuOption, sParm);
                return;
            }
        });
                
        builder.create();
        builder.show();
        return;
    }

    //----------------------------------------------------------------------------------------------
    // Confirm data backup
    //----------------------------------------------------------------------------------------------
    private void showConfirmBackupDataDialog(Context context)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Uses the platform alert icon to mark a confirmation, as the delete confirmations do.
        builder.setIconAttribute(android.R.attr.alertDialogIcon);
        builder.setTitle(sParm.entry.getAppLabel());
        builder.setMessage(R.string.alert_msg_are_you_sure);

        builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                mMenuOptions.selection = MenuOptions.MENU_BACKUP_DATA;
                Events.postInstalledAppsActions(mMenuOptions, sParm);
                return;
            }
        });

        builder.setNegativeButton(R.string.btn_cancel, null);
        builder.setOnCancelListener(null);
        builder.create();

        builder.show();
        return;
    }

    //----------------------------------------------------------------------------------------------
    // (1) APK Versions
    // (2) Data Versions
    //----------------------------------------------------------------------------------------------
    private void showViewVersionsDialog(Context context)
    {
        CharSequence choices[] = new CharSequence[]
                {
                        getString(R.string.menu_view_apk_version),
                        getString(R.string.menu_view_data_version)
                };

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(sParm.entry.getAppLabel());
        builder.setItems(choices, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                switch (which)
                {
                    // APK versions need no root; index 1 posts MENU_VIEW_APP_DATA_VERSIONS only in
                    // root mode and otherwise shows the root notice.
                    case 0:
                        mMenuOptions.selection = MenuOptions.MENU_VIEW_APK_VERSIONS;
                        Events.postInstalledAppsActions(mMenuOptions, sParm);
                        break;

                    case 1:
                        if (Global.sIsInRootAvailableMode)
                        {
                            mMenuOptions.selection = MenuOptions.MENU_VIEW_APP_DATA_VERSIONS;
                            Events.postInstalledAppsActions(mMenuOptions, sParm);
                        }
                        else
                        {
                            RootFeatureHelper.showRootFeatureToast(context);
                        }
                        break;
                }
            }
        });

        builder.setOnCancelListener(null);
        builder.create();

        builder.show();
        return;
    }

    //----------------------------------------------------------------------------------------------
    // (1) Delete APK Backup
    // (2) Delete DATA Backup
    //----------------------------------------------------------------------------------------------
    private void showDeleteDialog(Context context)
    {
        CharSequence choices[] = new CharSequence[]
                {
                        getString(R.string.menu_delete_apk_backup),
                        getString(R.string.menu_delete_data_backup)
                };

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(sParm.entry.getAppLabel());
        builder.setItems(choices, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                switch (which)
                {
                    // Both choices go through their own confirmation before anything is posted;
                    // the PRO gate was already passed to reach this chooser.
                    case 0:
                        showConfirmDeleteApkBackupDialog(context);
                        break;

                    case 1:
                        showConfirmDeleteDataBackupDialog(context);
                        break;
                }
            }
        });

        builder.setOnCancelListener(null);
        builder.create();

        builder.show();
        return;
    }

    //----------------------------------------------------------------------------------------------
    // Delete these APKs?
    //----------------------------------------------------------------------------------------------
    private void showConfirmDeleteApkBackupDialog(Context context)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIconAttribute(android.R.attr.alertDialogIcon);
        builder.setTitle(sParm.entry.getAppLabel());
        builder.setMessage(R.string.alert_msg_delete_apk_backup);

        builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int whichButton)
            {
                // response is set to OK together with the selection, and it stays OK on this
                // shared object for any later post.
                mMenuOptions.response = MenuOptions.OK;
                mMenuOptions.selection = MenuOptions.MENU_DELETE_APK_BACKUP;
                Events.postInstalledAppsActions(mMenuOptions, sParm);
                return;
            }
        });

        builder.setNegativeButton(R.string.btn_cancel, null);
        builder.setOnCancelListener(null);
        builder.create();

        builder.show();
        return;
    }

    //----------------------------------------------------------------------------------------------
    // Delete these Data Backups?
    //----------------------------------------------------------------------------------------------
    private void showConfirmDeleteDataBackupDialog(Context context)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIconAttribute(android.R.attr.alertDialogIcon);
        builder.setTitle(sParm.entry.getAppLabel());
        builder.setMessage(R.string.alert_msg_delete_data_backup);

        builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int whichButton)
            {
                // Mirrors the APK delete confirmation but with the data backup code.
                mMenuOptions.response = MenuOptions.OK;
                mMenuOptions.selection = MenuOptions.MENU_DELETE_DATA_BACKUP;
                Events.postInstalledAppsActions(mMenuOptions, sParm);
                return;
            }
        });

        builder.setNegativeButton(R.string.btn_cancel, null);
        builder.setOnCancelListener(null);
        builder.create();

        builder.show();
        return;
    }

    //----------------------------------------------------------------------------------------------
    // Handle Arguments
    //----------------------------------------------------------------------------------------------
    private void handleArguments(Bundle args)
    {
        // newInstance always passes an empty bundle, so there is nothing to extract.
        return;
    }
}
