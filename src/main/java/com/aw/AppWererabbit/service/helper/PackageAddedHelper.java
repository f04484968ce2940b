/*
 * Reacts to a package being added by refreshing the app records, then optionally copying the new
 * APK into a per-package backup folder and into an export folder, and posting notifications about
 * the results. handleIntent is the only entry point: it reads the package name and replace flag
 * from the intent extras, updates the database and in-memory lists, and handles the App2SD
 * bookkeeping. Only after the disclaimer is accepted does it evaluate two gate pairs, criteria
 * then install source, one pair for backup and one for export. Each pair must pass, and the
 * package must not equal Konstant.AW_PRO_PACKAGE_NAME, before saveNewPackage or exportNewPackage
 * runs. Both copy routines read the installed APK from its source directory, apply a size limit,
 * and use a root copy for unreadable files only under specific mode flags.
 */
package com.aw.AppWererabbit.service.helper;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.aw.AppWererabbit.Global;
import com.aw.AppWererabbit.Konstant;
import com.aw.AppWererabbit.MainActivity;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.activity.apkOrganizer.helper.ApkOrganizerHelper;
import com.aw.AppWererabbit.activity.appDetails.helper.InstalledAppChecksumHelper;
import com.aw.AppWererabbit.activity.installedApps.InstalledAppEntry;
import com.aw.AppWererabbit.activity.installedApps.MInstalledApps;
import com.aw.AppWererabbit.activity.installedApps.helper.InstalledAppDbHelper;
import com.aw.AppWererabbit.activity.uninstalledApps.MUninstalledApps;
import com.aw.AppWererabbit.helper.ApkBackupHelper;
import com.aw.AppWererabbit.helper.ApkFilenameHelper;
import com.aw.AppWererabbit.helper.AppPrefHelper;
import com.aw.AppWererabbit.helper.AppWererabbitHelper;
import com.aw.AppWererabbit.helper.AutoApkExportListHelper;
import com.aw.AppWererabbit.helper.AutoApkExportViaHelper;
import com.aw.AppWererabbit.helper.AutoBackupListHelper;
import com.aw.AppWererabbit.helper.AutoBackupViaHelper;
import com.aw.AppWererabbit.helper.AwApkHelper;
import com.aw.AppWererabbit.helper.AwFileUtilHelper;
import com.aw.AppWererabbit.helper.AwFolderHelper;
import com.aw.AppWererabbit.helper.BackupDataStatusInstalledAppsPrefHelper;
import com.aw.AppWererabbit.helper.BitmapHelper;
import com.aw.AppWererabbit.helper.JobLaunchHelper;
import com.aw.AppWererabbit.helper.PrefHelper;
import com.aw.AppWererabbit.helper.RenameApkHelper;
import com.aw.AppWererabbit.helper.root.util.RootFileStorageHelper;
import com.aw.AppWererabbit.util.App2SdUtil;
import com.aw.AppWererabbit.util.NotificationUtil;
import com.aw.AppWererabbit.util.TmpHashUtil;
import com.aw.AppWererabbit.utils.io.BinFileUtil;
import com.veldelix.util.DrawableUtil;
import com.veldelix.util.IconUtil;
import com.veldelix.util.InstalledApkUtil;
import com.veldelix.util.PackageUtil;

import java.io.File;

/**
 * Holds no fields, so each call works only from its arguments and the global preferences and
 * singletons it queries.
 */
public final class PackageAddedHelper {
    
    /** Called when a package is added. */
    public void handleIntent(Context context, Intent intent) {
        // A missing extras bundle ends processing at once, before any database or list is touched.
        Bundle bundle = intent.getExtras();
        if (bundle == null) return;
        
        /** Retrieve the parameters passed in Intent extra. */
        String packageName = bundle.getString("B_PN", "");
        // The "B_RP" flag defaults to false when absent, so such an intent is treated as a fresh
        // install; only the auto-backup criteria read it.
        boolean isReplace = bundle.getBoolean("B_RP", false);
        
        // An empty or missing package name stops here, because every later step keys on the name.
        if (TextUtils.isEmpty(packageName)) return;
        
        /** Update the installed app in the database. */
        InstalledAppDbHelper.updateInstalledApp(context, packageName);
        
        /** Update recently installed package list. */
        MInstalledApps.getInstance().add(packageName, true);
        
        /** Notify the job launcher about the installed package. */
        JobLaunchHelper.appInstalled(packageName);
        
        /** Remove package information from the Backup Data Status SharedPreference. */
        BackupDataStatusInstalledAppsPrefHelper.remove(packageName);
        
		/** Attempt to cancel the pending notification for the package added. */
		NotificationUtil.cancelNotification(context, packageName.hashCode());
		
		/** Install via App2SD only. */
		if (Global.getApp2SdPackages().contains(packageName)) {
			// The name is consumed from the global App2SD set, so a later install of the same
			// package is treated as manual again; installs started through App2SD get no SD-card
			// check.
			Global.removeApp2SdPackage(packageName);
		}
		/** Manual installation. */
		else {
			// For any other install, the SD-card placement is checked only when the App2SD notify
			// preference is on.
			if (PrefHelper.getApp2SdNotify()) {
				checkApp2Sd(context, packageName);
			}
		}
		
		/** Check user accepts the disclaimer when app is first installed. */
        if (!AppPrefHelper.getIsDisclaimerAccepted()) return;

        // Everything from here on runs only after the disclaimer is accepted, including the
        // uninstalled-list cleanup, the list refresh and the checksum job below.
        boolean isOkToRunAutoBackup    = false;
        
        /** Check it is OK to run Auto Backup. */
        if (isOkAutoBackupCriteria(context, packageName, isReplace)) {
            // Criteria are checked first, and the install-source check runs only when they pass,
            // so installer lookups are skipped for excluded packages.
            if (isOkAutoBackupInstallVia(context, packageName)) {
                // The case-insensitive comparison with Konstant.AW_PRO_PACKAGE_NAME excludes that
                // package from auto backup even when both gates pass.
                if (!Konstant.AW_PRO_PACKAGE_NAME.equalsIgnoreCase(packageName)) {
                    isOkToRunAutoBackup = true;
                }
            }
        }

        if (isOkToRunAutoBackup) {
            // The backup runs synchronously before the export decision, so a slow copy delays the
            // export.
            saveNewPackage(context, packageName);
        }
        
        // Export is decided independently of backup, so one package may be both backed up and
        // exported, or handled by only one of them; the export criteria ignore isReplace.
        boolean isOkToRunAutoApkExport = false;
        
        /** Check it is OK to run AutoApkExport. */
        if (isOkAutoApkExportCriteria(context, packageName)) {
            if (isOkAutoApkExportInstallVia(context, packageName)) {
                if (!Konstant.AW_PRO_PACKAGE_NAME.equalsIgnoreCase(packageName)) {
                    isOkToRunAutoApkExport = true;
                }
            }
        }
        
        if (isOkToRunAutoApkExport) {
            exportNewPackage(context, packageName);
        }
        
        /** Remove the pending uninstalled package (if exists). */
        MInstalledApps.getInstance().unsetStatus(packageName);
        // Clears any status set on the installed-app entry and drops the package from the
        // uninstalled list, since it is present again.
        MUninstalledApps.getInstance().remove(packageName, true);

        /** Refresh the latest app list. */
        JobLaunchHelper.generateLatestAppList();
        
        /** Calculate the size-limited checksum of the new package. */
        JobLaunchHelper.calcChecksum(packageName, InstalledAppChecksumHelper.HashType.SIZE_LIMITED);
    }

    /**
     * Exactly one branch of the else-if chain is chosen by the stored criteria value, so only the
     * first matching mode is evaluated, and a value matching none returns false. For example, in
     * whitelist mode a package absent from the whitelist skips the later branches and reaches the
     * final return false.
     */
    private boolean isOkAutoBackupCriteria(
                                Context    context,
                                String     packageName,
                                boolean    isReplace) {
        
        String autoBackupCriteria = PrefHelper.getAutoBackupCriteria();
        
        if (AutoBackupListHelper.isAfterEveryInstall(autoBackupCriteria)) {
            return true;
        }
        else if (AutoBackupListHelper.isByWhitelist(autoBackupCriteria)) {
            if (PrefHelper.getAutoBackupWhitelist().contains(packageName)) return true;
        }
        else if (AutoBackupListHelper.isByBlacklist(autoBackupCriteria)) {
            if (!PrefHelper.getAutoBackupBlacklist().contains(packageName)) return true;
        }
        else if (AutoBackupListHelper.isByPreviousBackupsExist(autoBackupCriteria)) {
            // Backups must already exist for this package, so the first install of an app that was
            // never backed up fails this mode.
            boolean isExistsApkBackups = AwApkHelper.isApkBackupsExists(context, packageName);
            if (isExistsApkBackups) return true;
        }
        else if (AutoBackupListHelper.isAfterEveryUpdateAndWithPreviousBackups(autoBackupCriteria)) {
            // A fresh install (isReplace false) never qualifies in this mode, even when backups
            // exist.
            if (isReplace) {
                boolean isExistsApkBackups = AwApkHelper.isApkBackupsExists(context, packageName);
                if (isExistsApkBackups) return true;
            }
        }
        
        return false;
    }

    /**
     * Unlike the criteria check, these are separate if statements, so if the preference value
     * satisfies several predicates, any one satisfied condition returns true.
     */
    private boolean isOkAutoBackupInstallVia(
		                        Context     context,
		                        String      packageName) {

        String currentPref = PrefHelper.getAutoBackupForAppInstalledVia();

        if (AutoBackupViaHelper.isAllInstallation(currentPref)) {
            return true;
        }
        if (AutoBackupViaHelper.isFromPlayStore(currentPref)) {
            if (PackageUtil.isInstalledFromPlayStore(context, packageName)) {
                return true;
            }
        }
        if (AutoBackupViaHelper.isNotFromPlayStore(currentPref)) {
            if (!PackageUtil.isInstalledFromPlayStore(context, packageName)) {
                return true;
            }
        }
        if (AutoBackupViaHelper.isBySideload(currentPref)) {
            // The installer package name is looked up and passed to PackageUtil.isSideloader to
            // classify the install.
            String installerPkgNm = PackageUtil.getInstallerPackageName(context, packageName);
            if (PackageUtil.isSideloader(installerPkgNm)) {
                return true;
            }
        }
        if (AutoBackupViaHelper.isNotBySideload(currentPref)) {
            String installerPkgNm = PackageUtil.getInstallerPackageName(context, packageName);
            if (!PackageUtil.isSideloader(installerPkgNm)) {
                return true;
            }
        }

        return false;
    }

    /** Backup the newly added app. */
    private void saveNewPackage(Context context, String packageName) {
        /** Prepare the data including apk filename and backup folder. */
        InstalledAppEntry info = new InstalledAppEntry(context, packageName);
        
        // isOk carries the result through each stage: writability, non-existence of the target,
        // and the copy must all succeed before the backup info is written and any purge or
        // notification happens.
        boolean isOk = false;
        
        // Anything thrown inside, including a NumberFormatException from a non-numeric size-limit
        // preference, is printed and leaves isOk false.
        try {
            File source = new File(info.getSourceDir());
            
            /** Don't backup the app if it is exceeding the size limit. */
            long limitInByte = Long.parseLong(PrefHelper.getAutoBackupSizeLimit());
            
            // The limit preference is read as megabytes: a value of 50 allows files up to 50 *
            // 1024 * 1024 = 52,428,800 bytes, and 0 or a negative value disables the check. An
            // oversized APK returns silently, with no notification.
            if (limitInByte > 0) {
                long fileSize = source.length();
                if (fileSize > (limitInByte * 1024 * 1024)) {
                    return;
                }
            }
            
            // The filename info is filled from the installed entry, so the backup name is built
            // from the package, label and version.
            ApkFilenameHelper.ApkFilenameInfo apkFileInfo = new ApkFilenameHelper.ApkFilenameInfo();
            
            apkFileInfo.packageName = packageName;
            apkFileInfo.label       = info.getAppLabel();
            apkFileInfo.versionName = info.getVersionName();
            apkFileInfo.versionCode = info.getVersionCode();
            
            /** Set the backup folder and target file. */
            String targetFolderStr = AwFolderHelper.getApkFolder(packageName);
            // The backup file goes into this package's own APK folder, named from the version
            // details just set.
            String targetFilenameStr = ApkFilenameHelper.getBackupApkFilename(apkFileInfo);
            
            File targetFile = new File(targetFolderStr, targetFilenameStr);
            
            // The target's parent folder must be writable before anything else is tried.
            isOk = AwFileUtilHelper.checkParentFileIsWritable(targetFile);
            if (isOk) {
                /** Continue only when the target file is not existed. */
                isOk = !targetFile.exists();
            }
            // A file that already exists under the same name means this version is treated as
            // backed up, so no copy, info write, purge or notification follows.
            if (isOk) {
                /** Copy it to the backup folder. */
                if (!source.canRead()) {
                    // An unreadable APK is copied through root only when root mode and pro mode
                    // are both on; otherwise a normal copy is still attempted.
                    if (Global.sIsInRootAvailableMode && Global.sProMode) {
                        // Within root mode, the package recognised by isAppWererabbitPro is
                        // refused, and the backup counts as failed.
                        if (!AppWererabbitHelper.isAppWererabbitPro(packageName)) {
                            isOk = RootFileStorageHelper.copyFile(source, targetFile);
                        }
                        else {
                            isOk = false;
                        }
                    }
                    else {
                        isOk = BinFileUtil.copyFile(source, targetFile);
                    }
                }
                else {
                    isOk = BinFileUtil.copyFile(source, targetFile);
                }
            }
            if (isOk) {
                // The backup info is written only after the copy reports success.
                ApkBackupHelper.writeApkBackupInfo(context, info);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            isOk = false;
        }
        
        // Purge and notification follow only a fully successful backup; failures leave nothing but
        // the printed stack trace.
        if (isOk) {
            /** Update the ApkOrganizer (if necessary). */
			ApkOrganizerHelper.packageAdded(context, packageName);

            /** Purge oldest, if >Max version limit. */
            if (PrefHelper.getAutoPurge()) {
                // Removes older backups of this package beyond the configured maximum version
                // count.
                AwApkHelper.purgeVersionBackups(
                        PrefHelper.getMaxVersionLimit(), packageName);
            }
            
            // The notification is built only when the auto-backup notify preference is on.
            if (PrefHelper.getAutoBackupNotify()) {
                final Resources r = context.getResources();
                
                /** Ticker + title. */
                String ticker = r.getString(R.string.notify_msg_t_auto_backup_ticker) + ": " + info.getAppLabel();
                String title = info.getAppLabel() + " " + info.getVersionName();
                String text = r.getString(R.string.notify_msg_t_auto_backup_text);
                
                // The notification ID is the hash of "ab" plus the label-and-version title, so a
                // repeat backup of the same version replaces its notification. The "ae" prefix
                // used for exports normally keeps the two apart.
                sendAutoBackupNotification(
                        context,
                        TmpHashUtil.getHash(0),
                        ("ab" + title).hashCode(),
                        System.currentTimeMillis(),
                        false,
                        ticker,
                        title,
                        text,
                        packageName);
            }
        }
    }

    /**
     * Builds a notification that opens MainActivity and shows the package's icon, with vibration
     * and tone taken from the auto-backup preferences.
     */
    private void sendAutoBackupNotification(
                            Context         context,
                            int             requestCode,
                            int             notifyID, 
							long            when,
							boolean  		onGoing,
							String          ticker,
                            String          title,
                            String          text, 
                            final String    packageName) {

		Intent intent = new Intent(context, MainActivity.class);
       	// SINGLE_TOP with CLEAR_TOP reuses an existing MainActivity in its task instead of
       	// stacking a new one.
       	intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

       	// FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with the same request code and
       	// intent before creating this one, so a tap delivers the newest intent.
       	PendingIntent pendingIntent = PendingIntent.getActivity(
                                        context,
                                        requestCode,
                                        intent,
                                        PendingIntent.FLAG_CANCEL_CURRENT);
        
        // The installed APK's icon is resized to the notification icon size and turned into a
        // bitmap for the large-icon slot.
        Bitmap largeIcon = DrawableUtil.drawableToBitmap(
                            BitmapHelper.resizeImage(
									context,
									InstalledApkUtil.getApkIcon(context, packageName),
									IconUtil.notificationIconSize(context)));
        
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
                                PrefHelper.getAutoBackupNotifyVibrate(),
				        		true, 
                                PrefHelper.getAutoBackupNotifyTone(),
				        		true,
				        		-1);
    }

    /**
     * Only the every-install, whitelist and blacklist modes exist here; any other criteria value
     * returns false, and the replace flag plays no part.
     */
    private boolean isOkAutoApkExportCriteria(
                                Context    context, 
                                String     packageName) {
        
        String autoApkExportCriteria = PrefHelper.getAutoApkExportCriteria();
        
        if (AutoApkExportListHelper.isAfterEveryInstall(autoApkExportCriteria)) {
            return true;
        }
        else if (AutoApkExportListHelper.isByWhitelist(autoApkExportCriteria)) {
            if (PrefHelper.getAutoApkExportWhitelist().contains(packageName)) return true;
        }
        else if (AutoApkExportListHelper.isByBlacklist(autoApkExportCriteria)) {
            if (!PrefHelper.getAutoApkExportBlacklist().contains(packageName)) return true;
        }

        return false;
    }

    /**
     * Filters export by install source. It has the same structure as the auto-backup version but
     * uses its own preference and helper, and its separate ifs let any satisfied option return
     * true.
     */
    private boolean isOkAutoApkExportInstallVia(
		                        Context     context,
		                        String      packageName) {
        
        String currentPref = PrefHelper.getAutoApkExportForAppInstalledVia();

        if (AutoApkExportViaHelper.isAllInstallation(currentPref)) {
            return true;
        }
        if (AutoApkExportViaHelper.isFromPlayStore(currentPref)) {
            if (PackageUtil.isInstalledFromPlayStore(context, packageName)) {
                return true;
            }
        }
        if (AutoApkExportViaHelper.isNotFromPlayStore(currentPref)) {
            if (!PackageUtil.isInstalledFromPlayStore(context, packageName)) {
                return true;
            }
        }
        if (AutoApkExportViaHelper.isBySideload(currentPref)) {
            String installerPkgNm = PackageUtil.getInstallerPackageName(context, packageName);
            if (PackageUtil.isSideloader(installerPkgNm)) {
                return true;
            }
        }
        if (AutoApkExportViaHelper.isNotBySideload(currentPref)) {
            String installerPkgNm = PackageUtil.getInstallerPackageName(context, packageName);
            if (!PackageUtil.isSideloader(installerPkgNm)) {
                return true;
            }
        }

        return false;
    }

    /** Export the newly added app. */
    private void exportNewPackage(Context context, String packageName) {
        /** Prepare the folder and target file. */
        InstalledAppEntry info = new InstalledAppEntry(context, packageName);
        
        // Unlike in backup, the outcome here decides the notification text, so any failure leaves
        // isOk false and the notification reports the export as failed.
        boolean isOk = false;
        
        try {
            /** Set the source file. */
            final File source = new File(info.getSourceDir());
            
            /** Don't export the app if it is exceeding the size limit. */
            final long limitInByte = Long.parseLong(PrefHelper.getAutoApkExportSizeLimit());
            
            // The limit is read as megabytes, as for backup: it is multiplied by 1024 * 1024
            // before being compared with the file length, and an oversized APK returns before any
            // notification.
            if (limitInByte > 0) {
                long fileSize = source.length();
                if (fileSize > (limitInByte * 1024 * 1024)) {
                    return;
                }
            }
            
            ApkFilenameHelper.ApkFilenameInfo apkFileInfo = new ApkFilenameHelper.ApkFilenameInfo();
            
            apkFileInfo.packageName = packageName;
            apkFileInfo.label       = info.getAppLabel();
            apkFileInfo.versionName = info.getVersionName();
            apkFileInfo.versionCode = info.getVersionCode();
            
            /** Set the export folder and target file. */
            String targetFolderStr   = AwFolderHelper.getExportApkFolder();
            // The folder comes from getExportApkFolder, which takes no package argument, unlike
            // the per-package backup folder.
            String targetFilenameStr = ApkFilenameHelper.getExportApkFilename(apkFileInfo);
            
            File targetFile = new File(targetFolderStr, targetFilenameStr);
            
            // Name-collision handling depends on the preference: "1" picks a new name from
            // RenameApkHelper, "2" returns without copying or notifying, and any other value goes
            // on to copy to the existing path.
            if (targetFile.exists()) {
                /** Use a new valid filename if the target file already exists. */
                if (PrefHelper.getOnExportNameCollision().equals("1")) {
                    // The replacement name is computed within the same folder, so only the file
                    // name changes.
                    String seqName = RenameApkHelper.getValidApkFilename(targetFolderStr, targetFilenameStr);
                    targetFile = new File(targetFolderStr, seqName);
                }
                else if (PrefHelper.getOnExportNameCollision().equals("2")) {
                    /** Skip exporting to file existed dest. */
                    return;
                }
            }
            
            // Only the writability of the target's parent is checked; unlike in the backup path,
            // the existence of the file is not checked here.
            isOk = AwFileUtilHelper.checkParentFileIsWritable(targetFile);
            if (isOk) {
                /** Copy file to specified path. */
                if (source.canRead()) {
                    // Readable APKs are copied directly. The root route is tried only for
                    // unreadable ones under root and pro mode, and the package recognised by
                    // isAppWererabbitPro fails in that case.
                    isOk = BinFileUtil.copyFile(source, targetFile);
                }
                else {
                    if (Global.sIsInRootAvailableMode && Global.sProMode) {
                        if (!AppWererabbitHelper.isAppWererabbitPro(packageName)) {
                            isOk = RootFileStorageHelper.copyFile(source, targetFile);
                        }
                        else {
                            isOk = false;
                        }
                    }
                    else {
                        isOk = BinFileUtil.copyFile(source, targetFile);
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            isOk = false;
        }
        
        // Runs after both success and failure, so the notification text reports the outcome; the
        // early returns above skip it.
        if (PrefHelper.getAutoApkExportNotify()) {
            /** Show finished/failed to notification bar. */
            final Resources r = context.getResources();
            
            /** Ticker + title. */
            String ticker = r.getString(R.string.pref_t_auto_apk_export) + ": " + info.getAppLabel();
            String title = info.getAppLabel() + " " + info.getVersionName();
            // Chooses the success or failure string according to isOk.
            String text = isOk ? 
                    r.getString(R.string.successfully_exported_apk) :
                    r.getString(R.string.apk_export_failed);
            
            // The ID is the hash of "ae" plus the title, so a repeat export of the same version
            // replaces its earlier notification.
            sendApkExportNotification(
                    context,
                    TmpHashUtil.getHash(0),
                    ("ae" + title).hashCode(),
                    System.currentTimeMillis(),
                    false,
                    ticker,
                    title,
                    text,
                    packageName);
        }
    }
    /**
     * Built the same way as the auto-backup notification; only the vibrate and tone preferences
     * differ, since they are read for export.
     */
    private void sendApkExportNotification(
                            Context         context,
                            int             requestCode,
                            int             notifyID,
                            long            when,
                            boolean         onGoing,
                            String          ticker,
                            String          title,
                            String          text,
                            final String    packageName) {
        
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        
        PendingIntent pendingIntent = PendingIntent.getActivity(
                                        context,
                                        requestCode, 
                                        intent, 
                                        PendingIntent.FLAG_CANCEL_CURRENT);
        
        Bitmap largeIcon = DrawableUtil.drawableToBitmap(
                                BitmapHelper.resizeImage(
                                        context,
                                        InstalledApkUtil.getApkIcon(context, packageName), 
                                        IconUtil.notificationIconSize(context)));
        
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
                PrefHelper.getAutoApkExportNotifyVibrate(),
                true,
                PrefHelper.getAutoApkExportNotifyTone(),
                true,
                -1);
    }
    
    /** Notify when a movable app was not installed on the SD card. */
    private void checkApp2Sd(Context context, String packageName) {
    	// A null label skips any notification; only a non-null label goes on to the SD-card check.
    	String label = new App2SdUtil().getMovableAppName(context, packageName); 
		if (label != null) {
	        // An app already on the SD card needs no notice, so this branch is left empty.
	        if (PackageUtil.isInstalledOnSdCard(context, packageName)) {
	            /** App2Sd ok. */
	        }
	        else {
	            /** App2Sd failed. */
	            final Resources r = context.getResources();
	            
				/** Title and the text for the balloon ticker. */
	            String ticker = r.getString(R.string.notify_msg_t_app2sd_ticker) + ": " + label;
	            String text = r.getString(R.string.notify_msg_t_app2sd_text);
	        	
	            // notifyID is packageName.hashCode(), the same ID handleIntent cancels on each
	            // add, so a reinstall clears an earlier App2SD notice for the package. The when
	            // value -1 is passed on unchanged.
	            sendApp2SdNotification(
	                context, 
					packageName.hashCode(), 
					-1, 
					false,
					ticker,
					label,
					text,
					packageName);
	        }
	    }
	}

    /**
     * The text argument fills the notification's title slot and message fills its body, so the app
     * label passed by checkApp2Sd becomes the title.
     */
    private void sendApp2SdNotification(Context context, int notifyID, long when,
                                        boolean onGoing, String ticker, String text,
                                        String message, String packageName) {

        // A VIEW intent aimed at the system settings app-details screen; NEW_TASK starts it in its
        // own task.
        Intent notifyintent = new Intent(android.content.Intent.ACTION_VIEW);
        notifyintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Build.VERSION.SDK_INT decides which details activity is targeted and how the package is
        // passed to it.
        switch (Build.VERSION.SDK_INT) {

            // The earliest levels, up to ECLAIR_MR1, return without posting anything.
            case Build.VERSION_CODES.BASE:
            case Build.VERSION_CODES.BASE_1_1:
            case Build.VERSION_CODES.CUPCAKE:
            case Build.VERSION_CODES.DONUT:
            case Build.VERSION_CODES.ECLAIR:
            case Build.VERSION_CODES.ECLAIR_0_1:
            case Build.VERSION_CODES.ECLAIR_MR1:
                return;

            case Build.VERSION_CODES.FROYO:
                // On FROYO the package travels as the "pkg" extra to the InstalledAppDetails class
                // at the top of the settings package.
                notifyintent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                notifyintent.putExtra("pkg", packageName);
                break;

            case Build.VERSION_CODES.GINGERBREAD:
            case Build.VERSION_CODES.GINGERBREAD_MR1:
            case Build.VERSION_CODES.HONEYCOMB:
            case Build.VERSION_CODES.HONEYCOMB_MR1:
            case Build.VERSION_CODES.HONEYCOMB_MR2:
            case Build.VERSION_CODES.ICE_CREAM_SANDWICH:
            case Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1:
            // GINGERBREAD and every later or unknown level fall here. They target the class under
            // the applications subpackage and pass the package name as the scheme-specific part of
            // a "pkg" data URI.
            default:
                notifyintent.setClassName("com.android.settings", "com.android.settings." + "applications.InstalledAppDetails");
                notifyintent.setData(Uri.fromParts("pkg", packageName, null));
        }
        
        // The request code comes from TmpHashUtil.getHash(0), and FLAG_CANCEL_CURRENT replaces a
        // matching earlier PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                            context, 
                            TmpHashUtil.getHash(0), 
                            notifyintent, 
                            PendingIntent.FLAG_CANCEL_CURRENT);
        
        Bitmap largeIcon = DrawableUtil.drawableToBitmap(
                                BitmapHelper.resizeImage(
										context,
										InstalledApkUtil.getApkIcon(context, packageName), 
										IconUtil.notificationIconSize(context)));
        
		// Uses the move-apps small icon and the App2SD vibrate and tone preferences.
		NotificationUtil.showNotification(
                context,
                pendingIntent,
                notifyID, 
                "UNCATEGORIZED_LOW",      
                R.drawable.ic_notify_move_apps,
                largeIcon,
                when, 
                onGoing,
                ticker,
                text,
                message,
                true,
                0,
                PrefHelper.getApp2SdNotifyVibrate(),
                true,
                PrefHelper.getApp2SdNotifyTone(),
                true,
                -1);
    }

}
