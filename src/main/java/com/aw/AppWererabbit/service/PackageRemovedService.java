package com.aw.AppWererabbit.service;

import core.BackupFiles;
import core.BackupPaths;
import core.CategoryStore;
import core.DataBackups;
import core.CategoryAssigner;
import core.AppListStore;
import core.NotificationPriorities;
import core.Prefs;
import core.BackupHistory;
import core.MenuData;
import core.BackupInfo;
import core.AppBackup;

import cache.PackageCache;

import util.PrefUtils;
import util.FileUtils;
import util.Api;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.activity.MainActivity;
import com.aw.AppWererabbit.ProVerifier;

/**
 * Service receives the notification that a package has been removed from system
 * and performs various operations according to the user setting.
 */
public class PackageRemovedService extends IntentService {

    /**
     * One intent at a time on a single worker thread, as in PackageAddedService.
     */
    public PackageRemovedService() {
        super("PackageRemovedService");
    }

    private void showNotification(Context c, int id, String tickerText, String contentTitle, String contentText) {
        // create the pending intent
        Intent intent = new Intent(c, MainActivity.class);
        // Request code 0 with FLAG_CANCEL_CURRENT leaves only the newest removal notification with
        // a working tap intent.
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

        // An empty setting attaches no sound; DEFAULT_VIBRATE below does not turn the default
        // sound on.
        String soundUri = Prefs.getAppRemovedNotificationSound(c);
        if (soundUri.length() > 0) {
            notificationBuilder.setSound(Uri.parse(soundUri), AudioManager.STREAM_NOTIFICATION);
        }

        // if user requests vibrate on removal
        if (Prefs.isAppRemovedNotificationVibrate(c)) {
            notificationBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
        }

        // set notification to Android top status bar if not empty
        if (tickerText.length() != 0) {
            notificationBuilder.setTicker(tickerText);
        }

        // setPriority and build() need API 16; older devices use getNotification() without
        // priority.
        Notification builtNotification;
        //noinspection PointlessBooleanExpression,ConstantConditions
        if (Api.isJellyBeanOrLater()) {
            notificationBuilder.setPriority(NotificationPriorities.toPriority(Prefs.getAppRemovedNotificationPriority(c)));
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
     * Shows notification about the removed app.
     * <p>
     * The notification is shown if following conditions are met:
     * 1) a backup of the package exists and contains files
     * 2) notification option is set in settings
     *
     * @param c            context from caller
     * @param packageName  package name of the package which was recently uninstall.
     */
    private void notifyAppRemoved(Context c, String packageName) {
        // Existence and file count are checked on the data backup path; the label below is read
        // from the APK backup info.
        String appCategory = BackupPaths.getDataBackupPath(c, packageName);
        if (FileUtils.pathExists(appCategory) && BackupFiles.countFiles(appCategory, 1) > 0 && Prefs.isAppRemovedNotificationEnabled(this)) {
            // get app label from the backup
            String appName = BackupInfo.read(BackupPaths.getApkBackupPath(c, packageName)).getAppName();
            // in case app label is not found the package name will be used
            if (TextUtils.isEmpty(appName)){
                appName = packageName;
            }

            Resources res = c.getResources();
            String header = res.getString(R.string.noti_app_removed) + ": " + appName;
            // The header is passed as ticker, and the ticker's hash is the id posted, so there is
            // one notification per message and app name.
            String ticker = res.getString(R.string.noti_app_removed);
            // NotificationID is based on the hash of the text
            // so that only updates with the same name will replace the old
            showNotification(c, header.hashCode(), header, appName, ticker);
        }
    }

    /**
     * Shows notification about the removed app.
     * <p>
     * The notification is shown if following conditions are met:
     * 1) the data backup of the package exists
     * 2) notification option is set in settings
     *
     * @param c            context from caller
     * @param packageName  package name of the package which was recently uninstall.
     */
    private void notifyCategoryRemoved(Context c, String packageName) {
        String appCategory = BackupPaths.getDataBackupPath(c, packageName);

        // Same as notifyAppRemoved, except it needs DataBackups.exists instead of a non-zero file
        // count.
        if (FileUtils.pathExists(appCategory) && DataBackups.exists(appCategory) && Prefs.isAppRemovedNotificationEnabled(this)) {
            // get app label from the backup
            String appName = BackupInfo.read(BackupPaths.getApkBackupPath(c, packageName)).getAppName();
            // in case app label is not found the package name will be used
            if (TextUtils.isEmpty(appName)){
                appName = packageName;
            }

            Resources res = c.getResources();
            String header = res.getString(R.string.noti_category_removed) + ": " + appName;
            String ticker = res.getString(R.string.noti_category_removed);
            // NotificationID is based on the hash of the text
            // so that only updates with the same name will replace the old
            showNotification(c, header.hashCode(), header, appName, ticker);
        }
    }

    /**
     * Deletes the backup of the removed app and notifies about it.
     * <p>
     * The notification is shown if following conditions are met:
     * 1) the backup existed and was deleted
     * 2) notification option is set in settings
     *
     * @param context      context from caller
     * @param packageName  package name of the package which was recently uninstall.
     */
    private void deleteBackupAndNotify(Context context, String packageName) {
        // Deletion is attempted only if the APK backup path exists, and history is recorded only
        // when deletion succeeds.
        boolean appCategory = FileUtils.pathExists(BackupPaths.getApkBackupPath(context, packageName));

        if (appCategory && AppBackup.deleteBackup(context, packageName)) {
            BackupHistory.recordDeletion(context, packageName);

            // alert user that app backup has been deleted
            // if user doesn't allow user doesn't need to know about auto delete
            if (Prefs.isAppRemovedNotificationEnabled(this)) {
                Resources res = context.getResources();
                // The package name is shown here, as no label is looked up.
                String header = res.getString(R.string.noti_autodeleted_removed) + ": " + packageName;
                String ticker = res.getString(R.string.noti_autodeleted_removed);
                // NotificationID is based on the hash of the text
                // so that only updates with the same name will replace the old
                showNotification(context, header.hashCode(), header, packageName, ticker);
            }
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String packageName;
        boolean isReplacing;

        final Bundle extras = intent.getExtras();
        packageName = extras.getString("B_PN");
        isReplacing = extras.getBoolean("B_RP");

        // remove the package from the app list
        if (!isReplacing) {
            // On a replacement the entry is kept; PackageAddedService updates it when it sees the
            // same flag.
            AppListStore.removePackage(this, packageName);
        }

        // load the package cache
        PackageCache.load(this);

        MenuData.refreshPackage(this, packageName);

        CategoryStore.refreshPackage(this, packageName);

        CategoryAssigner.assignUncategorized(this);

        // Every removal action needs the unlock check to pass and runs only for a full removal; an
        // action other than "1", "2" or "3" does nothing.
        if (PrefUtils.getString(this, "ppks", "").equals(ProVerifier.getInstance().getExpectedKey(this)) || ProVerifier.unlocked) {
            if (!isReplacing) {
                String action = Prefs.getAppRemovedAction(this);
                if (action.equals("1")) {
                    notifyAppRemoved(this, packageName);
                } else if (action.equals("2")) {
                    notifyCategoryRemoved(this, packageName);
                } else if (action.equals("3")) {
                    deleteBackupAndNotify(this, packageName);
                }
            }
        }

        // Saving and notifying listeners happen only when this run changed the cache.
        if (PackageCache.isChanged(this)) {
            PackageCache.save(this);
            PackageCache.notifyListeners(this);
        }
    }

}
