package com.aw.AppWererabbit.service;

import core.AutoExportMode;
import core.ExportFilter;
import core.AutoBackupMode;
import core.BackupFilter;
import core.BackupFiles;
import core.ApkNameParts;
import core.PackageEvents;
import core.CategoryStore;
import core.AppListStore;
import core.NotificationPriorities;
import core.Prefs;
import core.ApkFileNamer;
import core.BackupHistory;
import core.MenuData;
import core.ApkExporter;
import core.AppBackup;

import cache.PackageCache;

import util.PrefUtils;
import util.FileUtils;
import util.PackageInspector;
import util.Api;
import util.PackageUtils;

import lookup.AppLabelLookup;

import model.UpdateMode;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.activity.MainActivity;
import com.aw.AppWererabbit.activity.installedApps.InstalledAppInfo;
import com.aw.AppWererabbit.ProVerifier;

import java.io.File;

/**
 * Service receives the notification that new apk has been added to the system
 * and performs backup or export of the app according to the user setting.
 */
public class PackageAddedService extends IntentService {

    /**
     * IntentService handles one intent at a time on a single worker thread and stops itself when
     * the queue is empty; the string names that thread.
     */
    public PackageAddedService() {
        super("PackageAddedService");
    }

    /**
     * Shows notification
     *
     * @param c                a Context of the caller activity
     * @param id               an id of the notification to be shown
     * @param tickerText       a text in notification bar
     * @param contentTitle     a title of the notification
     * @param contentText      a content text of the notification
     */
    private void showNotification(Context c, int id, String tickerText, String contentTitle, String contentText) {
        // create the pending intent
        Intent intent = new Intent(c, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward instead of stacking a
        // new copy on top of it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_CANCEL_CURRENT cancels any matching pending intent from an
        // earlier notification, so only the newest one of this kind still opens the app on tap.
        PendingIntent pendingIntent = PendingIntent.getActivity(c, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        // Get the notification manager service
        NotificationManager notificationManager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification.Builder notificationBuilder = new Notification.Builder(c);
        // build the notification message
        notificationBuilder.setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.notification_icon)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentTitle(contentTitle)
                .setContentText(contentText);

        // An empty setting means no custom sound is attached to the notification.
        String soundUri = Prefs.getBackupNotificationSound(c);
        if (soundUri.length() > 0) {
            notificationBuilder.setSound(Uri.parse(soundUri), AudioManager.STREAM_NOTIFICATION);
        }

        // if user requests vibrate on backup
        if (Prefs.isBackupNotificationVibrate(c)) {
            // Only DEFAULT_VIBRATE is set, so the default sound flag stays off and the custom
            // sound above is still played.
            notificationBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
        }

        // set notification to Android top status bar if not empty
        if (tickerText.length() != 0) {
            notificationBuilder.setTicker(tickerText);
        }

        // setPriority and build() need API 16; older devices fall back to getNotification() and
        // get no priority.
        Notification builtNotification;
        //noinspection PointlessBooleanExpression,ConstantConditions
        if (Api.isJellyBeanOrLater()) {
            notificationBuilder.setPriority(NotificationPriorities.toPriority(Prefs.getBackupNotificationPriority(c)));
            builtNotification = notificationBuilder.build();
        } else {
            //noinspection deprecation
            builtNotification = notificationBuilder.getNotification();
        }

        // Reusing an id replaces the notification already shown under that id.
        notificationManager.notify(id, builtNotification);
    }

    /**
     * Shows a notification that opens the system settings page of the given package.
     * Nothing is shown on API levels below 8.
     *
     * @param context      context of the caller activity
     * @param tickerText   text to show in the drawer as a animated
     * @param contentTitle main title of the notification
     * @param contentText  additional text of the notification
     * @param packageName  package whose settings page is opened
     */
    private void showSettingsNotification(Context context, String tickerText, String contentTitle, String contentText, String packageName) {
        // The settings screen for one app is addressed differently by API level; below FROYO the
        // method returns before anything is posted.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // show package settings of the appl from which alert was received
        switch (Build.VERSION.SDK_INT) {
            case Build.VERSION_CODES.BASE:
            case Build.VERSION_CODES.BASE_1_1:
            case Build.VERSION_CODES.CUPCAKE:
            case Build.VERSION_CODES.DONUT:
            case Build.VERSION_CODES.ECLAIR:
            case Build.VERSION_CODES.ECLAIR_0_1:
            case Build.VERSION_CODES.ECLAIR_MR1:
                return;
            case Build.VERSION_CODES.FROYO:
                // On FROYO the details screen takes the package name as a "pkg" extra.
                intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                intent.putExtra("pkg", packageName);
                break;
            default:
                // On later levels the package goes in the intent data as a URI with scheme "pkg".
                intent.setClassName("com.android.settings", "com.android.settings.applications.InstalledAppDetails");
                intent.setData(Uri.fromParts("pkg", packageName, null));
                break;
        }

        // Intent matching ignores extras, so on newer levels each package gets its own pending
        // intent, while on FROYO a new one cancels the previous one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification.Builder notificationBuilder = new Notification.Builder(context);
        notificationBuilder.setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.notification_icon)
                .setTicker(tickerText)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentTitle(contentTitle)
                .setContentText(contentText);

        String soundUri = Prefs.getAppAddedNotificationSound(context);
        if (soundUri.length() > 0) {
            notificationBuilder.setSound(Uri.parse(soundUri), AudioManager.STREAM_NOTIFICATION);
        }

        // if user requests vibrate on app added
        if (Prefs.isAppAddedNotificationVibrate(context)) {
            notificationBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
        }

        Notification builtNotification;
        //noinspection PointlessBooleanExpression,ConstantConditions
        if (Api.isJellyBeanOrLater()) {
            // Priority and build() need API 16; older devices use getNotification() without
            // priority.
            notificationBuilder.setPriority(NotificationPriorities.toPriority(Prefs.getAppAddedNotificationPriority(context)));
            builtNotification = notificationBuilder.build();
        } else {
            //noinspection deprecation
            builtNotification = notificationBuilder.getNotification();
        }

        // send the notification
        // the ticker text identifies the notification
        notificationManager.notify(tickerText.hashCode(), builtNotification);
    }

    /**
     * Checks the application whether it is eligible for add action
     *
     * @param context context of the caller activity
     * @param packageName package name of the application being checked
     * @return true if the application must be processed other false otherwise
     */
    private boolean isAllowedByFilter(Context context, String packageName) {
        // A filter value matching none of the five categories yields false, so nothing is backed
        // up. A null or empty installer name both count as no installer.
        String appliedFilterCategory = Prefs.getBackupFilter(context);

        return
                (BackupFilter.isAll(appliedFilterCategory)
                        || (BackupFilter.isSystemOnly(appliedFilterCategory) && PackageInspector.isSystemPackage(context, packageName))
                        || (BackupFilter.isUserOnly(appliedFilterCategory) && !PackageInspector.isSystemPackage(context, packageName))
                        || (BackupFilter.isWithoutInstaller(appliedFilterCategory) && TextUtils.isEmpty(PackageInspector.getInstallerName(context, packageName)))
                        || (BackupFilter.isWithInstaller(appliedFilterCategory) && !TextUtils.isEmpty(PackageInspector.getInstallerName(context, packageName)))
                );
    }

    /**
     * Check if application must be automatically backed up.
     *
     * @param context context of the caller activity
     * @param packageName package name of application being checked
     * @param isReplacing true if replacing (update) broadcast or false if installation
     * @return true if application qualify to be backed up
     */
    private boolean shouldBackup(Context context, String packageName, boolean isReplacing) {
        String backupMode = Prefs.getAutoBackupMode(context);

        // && binds tighter than ||, so the "all" mode backs up with no unlock check, while every
        // other mode needs the stored "ppks" value to equal the expected key or
        // ProVerifier.unlocked to be set. The updates mode needs both a replacing broadcast and an
        // existing backup; an unknown mode yields false.
        return AutoBackupMode.isAll(backupMode) ||
                (PrefUtils.getString(context, "ppks", "").equals(ProVerifier.getInstance().getExpectedKey(context)) || ProVerifier.unlocked) &&
                (
                        AutoBackupMode.isIncludeList(backupMode) ? Prefs.getAutoBackupIncludeList(context).contains(packageName) :
                                AutoBackupMode.isExcludeList(backupMode) ? !Prefs.getAutoBackupExcludeList(context).contains(packageName) :
                                AutoBackupMode.isWithBackup(backupMode) ? BackupFiles.hasBackup(context, packageName) :
                                AutoBackupMode.isUpdatesWithBackup(backupMode) && isReplacing && BackupFiles.hasBackup(context, packageName)
                );
    }

    /**
     * Built like showNotification, but takes sound, vibration and priority from the export
     * settings; used for APK export results.
     */
    private void showBackupNotification(Context c, int id, String tickerText, String contentTitle, String contentText) {
        // create the pending intent
        Intent intent = new Intent(c, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(c, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        // Get the notification manager service
        NotificationManager notificationManager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification.Builder notificationBuilder = new Notification.Builder(c);
        // build the notification message
        notificationBuilder.setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.notification_icon)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentTitle(contentTitle)
                .setContentText(contentText);

        String soundUri = Prefs.getExportNotificationSound(c);
        if (soundUri.length() > 0) {
            notificationBuilder.setSound(Uri.parse(soundUri), AudioManager.STREAM_NOTIFICATION);
        }

        // if user requests vibrate on export
        if (Prefs.isExportNotificationVibrate(c)) {
            notificationBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
        }

        // set notification to Android top status bar if not empty
        if (tickerText.length() != 0) {
            notificationBuilder.setTicker(tickerText);
        }

        Notification builtNotification;
        //noinspection PointlessBooleanExpression,ConstantConditions
        if (Api.isJellyBeanOrLater()) {
            notificationBuilder.setPriority(NotificationPriorities.toPriority(Prefs.getExportNotificationPriority(c)));
            builtNotification = notificationBuilder.build();
        } else {
            //noinspection deprecation
            builtNotification = notificationBuilder.getNotification();
        }

        notificationManager.notify(id, builtNotification);
    }

    private void backupApp(Context context, String packageName) {
        // appInfo stays null if the constructor throws, but then hasBackedUp is false and the
        // block that reads it is skipped.
        InstalledAppInfo appInfo = null;

        boolean hasBackedUp;
        try {
            appInfo = new InstalledAppInfo(context, packageName);
            // The limit is in megabytes and 0 or less disables it; for example 50 allows up to
            // 52,428,800 bytes. A non-numeric setting throws and is caught below as a failed
            // backup.
            long appMaxSize = Long.parseLong(Prefs.getAutoBackupMaxSize(context));
            if (appMaxSize > 0) {
                // An oversized app returns here: nothing is recorded, copied or notified.
                long appSize = appInfo.getSize();
                // if app size is more than allowed value - don't back it up
                if (appSize > appMaxSize * 1024 * 1024) return;
            }
            // Any exception during lookup or backup counts as not backed up, so no history, copy
            // or notification follows.
            hasBackedUp = AppBackup.backup(context, appInfo);
        } catch (Exception ex) {
            hasBackedUp = false;
        }
        if (hasBackedUp) {
            // History is recorded only after a successful backup.
            BackupHistory.recordBackup(context, packageName);

            // copy the backup if requested
            if (Prefs.isCopyAfterBackup(context)) {
                BackupFiles.copyBackup(context, Prefs.getCopyDestination(context), packageName);
            }

            // Check if notification should be shown
            if (Prefs.isBackupNotificationEnabled(context)) {
                Resources res = context.getResources();
                String header = res.getString(R.string.noti_app_backed_up) + ": " + appInfo.getLabel();
                String text = appInfo.getLabel() + " " + appInfo.getVersionName();
                String ticker = res.getString(R.string.noti_click_to_open);
                // NotificationID is based on the hash of the text
                // so that only updates with the same name will replace the old
                showNotification(context, ("ab"+text).hashCode(), header, text, ticker);
            }
        }
    }

    private boolean shouldProcessPackage(Context context, String packageName) {
        // Unlike shouldBackup, every export mode, "all" included, needs the unlock check to pass;
        // an unknown mode yields false.
        String exportMode = Prefs.getAutoExportMode(context);
        return (PrefUtils.getString(context, "ppks", "").equals(ProVerifier.getInstance().getExpectedKey(context)) || ProVerifier.unlocked) &&
                (
                        AutoExportMode.isAll(exportMode) ||
                        (AutoExportMode.isIncludeList(exportMode) ? Prefs.getAutoExportIncludeList(context).contains(packageName) :
                                AutoExportMode.isExcludeList(exportMode) && !Prefs.getAutoExportExcludeList(context).contains(packageName))
                );
    }

    /**
     * Checks the application that is being added against predefined conditions.
     *
     * @param context context of the caller
     * @param packageName package name of the application being checked
     * @return true if package must be processed according to its type
     */
    private boolean isAllowedByRule(Context context, String packageName) {
        // Same five categories as isAllowedByFilter, read from the export filter setting; an
        // unknown value exports nothing.
        String appliedRuleCategory = Prefs.getExportFilter(context);

        return
                (ExportFilter.isAll(appliedRuleCategory)
                        || (ExportFilter.isSystemOnly(appliedRuleCategory) && PackageInspector.isSystemPackage(context, packageName))
                        || (ExportFilter.isUserOnly(appliedRuleCategory) && !PackageInspector.isSystemPackage(context, packageName))
                        || (ExportFilter.isWithoutInstaller(appliedRuleCategory) && TextUtils.isEmpty(PackageInspector.getInstallerName(context, packageName)))
                        || (ExportFilter.isWithInstaller(appliedRuleCategory) && !TextUtils.isEmpty(PackageInspector.getInstallerName(context, packageName)))
                );
}

    private void exportApk(Context context, String packageName) {
        InstalledAppInfo app = new InstalledAppInfo(context, packageName);

        // Don't export unless size is below max limit
        long appMaxSize = Long.parseLong(Prefs.getAutoExportMaxSize(context));
        // The limit is in megabytes; 0 or less means no limit.
        if (appMaxSize > 0) {
            long appSize = app.getSize();
            if (appSize > appMaxSize * 1024 * 1024) return;
        }

        // do not export if file exists
        // and policy is to copy only new apps
        if (FileUtils.fileExists(Prefs.getBaseDirectory(context) + File.separator + "export_apk",
                ApkFileNamer.getFileName(context,
                    ApkNameParts.of(
                        context,
                        app.getPackageInfo()
                    )) ) && Prefs.getExportPolicy(context).equals("2")) return;

        // Reached when no file with the generated name exists under export_apk, or when the export
        // policy is anything other than "2".
        boolean hasApkExported = ApkExporter.export(context, app, true);

        // Check if notification should be shown
        if (Prefs.isExportNotificationEnabled(context)) {
            Resources res = context.getResources();
            String header = res.getString(R.string.noti_app_apk_export) + ": " + app.getLabel();
            // With the "ae" prefix below, the id is one per label and version name, so repeated
            // exports of the same version replace each other.
            String text = app.getLabel() + " " + app.getVersionName();
            String ticker;
            // The notification is posted on failure too, with a failure ticker.
            if (hasApkExported) {
                ticker = res.getString(R.string.noti_apk_export_success);
            } else {
                ticker = res.getString(R.string.noti_apk_export_fail);
            }
            // NotificationID is based on the hash of the text
            // so that only updates with the same name will replace the old
            showBackupNotification(context, ("ae"+text).hashCode(), header, text, ticker);
        }
    }

    /**
     * Shows a notification about the added app that opens its settings page,
     * provided the app label can be found.
     *
     * @param context      application context
     * @param packageName  package name of the package which was recently installed.
     */
    private void notifyAppAdded(Context context, String packageName) {
        // Nothing is posted when no label is found for the package.
        String appLabel = new AppLabelLookup()
                .findLabel(context, packageName);

        if (appLabel != null) {
            Resources res = context.getResources();
            String message = res.getString(R.string.app_added) + ": " + appLabel;
            String text = appLabel + " " + PackageUtils.getVersionName(context, packageName);
            String content = res.getString(R.string.noti_app_added_click_to_setting);
            // The message is the ticker, and its hash becomes the notification id, so a later add
            // of an app with the same label replaces this one.
            showSettingsNotification(context, message, text, content, packageName);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String packageName;
        boolean isReplacing;

        final Bundle extras = intent.getExtras();
        // The intent must carry extras: "B_PN" holds the package name and "B_RP" whether an
        // existing install is being replaced.
        packageName = extras.getString("B_PN");
        isReplacing = extras.getBoolean("B_RP");

        // load the package cache
        PackageCache.load(this);

        // The cache is loaded before these per-package refreshes and saved at the end only if they
        // changed it.
        MenuData.refreshPackage(this, packageName);

        CategoryStore.refreshPackage(this, packageName);

        // A replacement updates the existing list entry; a fresh install adds one.
        if (!isReplacing) {
            AppListStore.addPackage(this, packageName);
        } else {
            AppListStore.updatePackage(this, packageName);
        }

        // notify the user if the option is enabled
        if (Prefs.isAppAddedNotificationEnabled(this)) {
            notifyAppAdded(this, packageName);
        }

        /*
         * check if we need to auto backup this app
         * (never AppWererabbit Pro itself)
         */
        if (shouldBackup(this, packageName, isReplacing) && isAllowedByFilter(this, packageName)) {
            // The comparison ignores case; this package is skipped even when the settings select
            // it.
            if (!packageName.equalsIgnoreCase("com.veldelix.AppWererabbit.pro")) {
                backupApp(this, packageName);
            }
        }

        /*
         * check if we need to export the apk for this app
         * (never AppWererabbit Pro itself)
         */
        if (shouldProcessPackage(this, packageName) && isAllowedByRule(this, packageName)) {
            if (!packageName.equalsIgnoreCase("com.veldelix.AppWererabbit.pro")) {
                exportApk(this, packageName);
            }
        }

        AppListStore.sync(this);
        AppListStore.refreshPackage(this, packageName, UpdateMode.SIZE_LIMITED);
        PackageEvents.handleAdded(this, packageName);

        // Saving and notifying listeners happen only when something in this run changed the cache.
        if (PackageCache.isChanged(this)) {
            PackageCache.save(this);
            PackageCache.notifyListeners(this);
        }
    }

}
