package com.aw.AppWererabbit.service.helper;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.aw.AppWererabbit.Constant;
import com.aw.AppWererabbit.MainActivity;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.activity.apkOrganizer.helper.ApkOrganizerHelper;
import com.aw.AppWererabbit.activity.installedApps.MInstalledApps;
import com.aw.AppWererabbit.activity.installedApps.helper.InstalledAppDbHelper;
import com.aw.AppWererabbit.helper.ApkBackupHelper;
import com.aw.AppWererabbit.helper.AppJsonHelper;
import com.aw.AppWererabbit.helper.AppPrefHelper;
import com.aw.AppWererabbit.helper.AwApkHelper;
import com.aw.AppWererabbit.helper.AwFolderHelper;
import com.aw.AppWererabbit.helper.BackupDataStatusInstalledAppsPrefHelper;
import com.aw.AppWererabbit.helper.JobLaunchHelper;
import com.aw.AppWererabbit.helper.PrefHelper;
import com.aw.AppWererabbit.model.db.DatabaseHelper;
import com.aw.AppWererabbit.util.NotificationUtil;
import com.aw.AppWererabbit.util.TmpHashUtil;
import com.aw.AppWererabbit.utils.io.FileUtil;

import java.io.File;

/**
 * Handles a package-removed intent with the same "B_PN" and "B_RP" extras as the add handler. A
 * removal that is part of a replace only clears pending entries. Database marking, notification
 * cancel and backup clean-up apply only to real uninstalls.
 */
public final class PackageRemovedHelper {
    
	/** Handle the Intent */
    public void handleIntent(Context context, Intent intent) {
        
        /** Get all the additional information of the package removed. */
        Bundle bundle = intent.getExtras();
        if (bundle == null) return;
        
        /** Retrieve the parameters passed in Intent extra. */
        String packageName = bundle.getString("B_PN", "");
        boolean isReplace = bundle.getBoolean("B_RP", false);

        // The pending update entry and backup status are cleared for both replaces and uninstalls;
        // everything else depends on isReplace.
        if (TextUtils.isEmpty(packageName)) return;
        
        /** Remove the pending update package (if exists). */
        MInstalledApps.getInstance().remove(packageName);

        /**
         * 1.	Disregard removed message for reinstall/update [isReplace].
         */
        if (!isReplace) {
            /**
             * 2.	Keep the database entry of this app itself [Constant.APP_PACKAGE_NAME].
             */
            if (!Constant.APP_PACKAGE_NAME.equals(packageName)) {
                /** Mark-delete the package from local database. */
                InstalledAppDbHelper.markDeleteDbInstalledApp(packageName,
                                     DatabaseHelper.initOrSingleton(context));
            }
            /** Notify the job launcher about the uninstalled package. */
            JobLaunchHelper.appUnistalled(packageName);

            /** Cancel pending notification. */
            NotificationUtil.cancelNotification(context, packageName.hashCode());
        }
        
        /** Remove package information from the Backup Status SharedPreference. */
        BackupDataStatusInstalledAppsPrefHelper.remove(packageName);
        
        /** Check user accepts the disclaimer when app is first installed. */
        if (!AppPrefHelper.getIsDisclaimerAccepted()) return;

        /**
         * 3.   After App Uninstall, disregard update/reinstall.
         */
        if (!isReplace) {
        
            String prefEntry = PrefHelper.getAfterAppUninstall();

            /**
             * 4.   Map the <After App Uninstall> preference to an action.
             */
            int flag = -1;
            // getAfterAppUninstall must not return null, since a switch on a null String throws
            // NullPointerException. Any value other than "1", "2" or "3" leaves flag at -1, and
            // the next switch then does nothing.
            switch (prefEntry) {
                case "1":
                    /**
                     * 5.   AfterAppUninstallPurge.
                     */
                    flag = 0;
                    break;
                case "2":
                    /**
                     * 6.   AfterAppUninstallKeepLink.
                     */
                    flag = 1;
                    break;
                case "3":
                    /**
                     * 7.   AfterAppUninstallDeleteBackups.
                     */
                    flag = 2;
                    break;
            }
        
            // 0 keeps only the newest version, 1 deletes just the APK folder, and 2 deletes every
            // backup of the package.
            switch (flag) {
                case 0:
                    purgeBackups(context, packageName);
                    break;
                case 1:
                    deleteKeepLink(context, packageName);
                    break;
                case 2:
                    deleteBackups(context, packageName);
            }
        
        } /** 3. isReplace. */
    }


    /**
     * 5. After App Uninstall, purge, keep only the current (latest) version.
     */
    private void purgeBackups(Context context, String packageName) {
        /** Check the apkFolder existing. */
        String apkFolderStr = AwFolderHelper.getApkFolder(packageName);
        File   apkFolder    = new File(apkFolderStr);
        
        if (!apkFolder.exists()) {
            /** No clean-up necessary as App never been backup before. */
            return;
        }
        
        /** Keep only the current (latest version). */
        int numFilesRemoved = AwApkHelper.purgeVersionBackups(apkFolderStr, 1);
        
        // A notification is shown only when the purge removed at least one file.
        if (numFilesRemoved > 0) {
            if (PrefHelper.getAfterAppUninstallNotify()) {
                /** Get Pkg to retrieve the App label. */
                String pkgJsonLoc = AwFolderHelper.getPkgFolder(packageName);
        
                // The label comes from the app JSON in the package folder. An empty label falls
                // back to the package name.
                String appLabel = AppJsonHelper.readAppJson(pkgJsonLoc).getParamAppLabel();
                String cacheFormat = "";

                if (TextUtils.isEmpty(appLabel)) {
                    cacheFormat = packageName;
                } else {
                    cacheFormat = appLabel;
                }

                final Resources r = context.getResources();
                
                /** Ticker + title. */
                String ticker = r.getString(R.string.backup_purged) + ": " + cacheFormat;
                String text = r.getString(R.string.backup_purged);

                // Request code and notification ID both come from the ticker, so a later purge for
                // the same label replaces the earlier notification.
                sendAfterAppUninstallNotification(
                        context,
                        ticker.hashCode(),
                        ticker.hashCode() /** Make sure each notification is unique. */,
                        System.currentTimeMillis(),
                        false /** onGoing. */,
                        ticker,
                        cacheFormat,
                        text);
            }
        }
    }


    /**
     * 6. After App Uninstall, keep link, i.e. delete the APK backups and the APK folder.
     */
    private void deleteKeepLink(Context context, String packageName) {
        /** Check the apkFolder existing. */
        String apkFolderStr = AwFolderHelper.getApkFolder(packageName);
        File   apkFolder    = new File(apkFolderStr);
        
        if (!apkFolder.exists()) {
            /** No clean-up necessary as App never been backup before. */
            return;
        }
        
        // If any file cannot be deleted, the folder is kept and no notification is shown.
        if (!FileUtil.deleteFilesInDirectory(apkFolder)) {
            /** Stop processing and deleting empty App folder if any files fails to be removed. */ 
            return;
        }
        
        /** Delete the empty App folder (apkFolder) */
        FileUtil.rmdir(apkFolder);
        
        // The label is read from the package folder JSON after the APK folder is gone, with the
        // package name as fallback.
        if (PrefHelper.getAfterAppUninstallNotify()) {
            /** Get App JSON to retrieve the App label. */
            String pkgJsonLocation = AwFolderHelper.getPkgFolder(packageName);

            String cacheFormat = null;

            String appLabel = AppJsonHelper.readAppJson(pkgJsonLocation).getParamAppLabel();
            if (TextUtils.isEmpty(appLabel)) {
                cacheFormat = packageName;
            } else {
                cacheFormat = appLabel;
            }

            final Resources r = context.getResources();

            /** Ticker + title. */
            String ticker = r.getString(R.string.apk_backup_deleted) + ": " + cacheFormat;
            String text = r.getString(R.string.apk_backup_deleted);

            sendAfterAppUninstallNotification(
                    context,
                    ticker.hashCode(),
                    ticker.hashCode() /** Make sure each notification is unique. */,
                    System.currentTimeMillis(),
                    false /** OnGoing. */,
                    ticker,
                    cacheFormat,
                    text);
        }
    }

    /**
     * 7. After App Uninstall, delete all the backups of the package.
     */
    private void deleteBackups(Context context, String packageName) {
        /** Check the pkgFolder existing. */
        String pkgFolderStr = AwFolderHelper.getPkgFolder(packageName);
        File   pkgFolder    = new File(pkgFolderStr);
        
        if (!pkgFolder.exists()) {
            /** No clean-up necessary as App never been backup before. */
            return;
        }

        /** Cannot remove, error. */
        if (!ApkBackupHelper.deleteBackups(context, packageName)) {
            // On failure the organizer is not updated and no notification is shown.
            return;
        }
        
        /** Update the ApkOrganizer (if necessary). */
        ApkOrganizerHelper.packageRemoved(context, packageName);
        
        // This path shows the package name rather than a label. It takes the request code from
        // TmpHashUtil instead of the ticker.
        if (PrefHelper.getAfterAppUninstallNotify()) {
            final Resources r = context.getResources();
            
            /** Ticker + title. */
            String ticker = r.getString(R.string.backup_deleted) + ": " + packageName;
            String text = r.getString(R.string.backup_deleted);
            
            sendAfterAppUninstallNotification(
                    context,
                    TmpHashUtil.getHash(0),
                    ticker.hashCode() /** Make sure each notification is unique. */,
                    System.currentTimeMillis(),
                    false /** OnGoing. */,
                    ticker,
                    packageName,
                    text);
        }
    }
    
    private void sendAfterAppUninstallNotification(
                            Context     context,
                            int         requestCode,
                            int         notifyID, 
                            long        when,
                            boolean     onGoing,
                            String      ticker,
                            String      title,
                            String      text) {
        
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        
        // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with the same request code before
        // this one is created.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                                        context, 
                                        requestCode, 
                                        intent, 
                                        PendingIntent.FLAG_CANCEL_CURRENT);
        
        /** No large icon for an uninstalled package. */
        Bitmap largeIcon = null;
        
        NotificationUtil.showNotification(
                context,
                pendingIntent,
                notifyID,
                "UNCATEGORIZED_LOW",       
                R.drawable.ic_notify,
                largeIcon,
                when,
                onGoing,
                ticker,
                title,
                text,
                true,
                0,
                PrefHelper.getAfterAppUninstallNotifyVibrate(),
                true,
                PrefHelper.getAfterAppUninstallNotifyTone(),
                true,
                -1);
    }

}
