/*
 * Asks RequestHandlerService to show the APK export notification by packing its settings into a
 * bundle and starting the service with it. The finished flag chooses between the completed title,
 * no flags and a ringtone, or the in-progress title, the no-clear flag and no ringtone. The
 * message text and the other settings are the same in both cases.
 */
package com.aw.AppWererabbit.activity.installedApps.helper;

import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;

import com.aw.AppWererabbit.App;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.service.RequestHandlerService;

public class ExportApksNotificationHelper {
    /**
     * Private constructor: the class holds only a static method.
     */
    private ExportApksNotificationHelper() {
    }

    public static void sendNotification(boolean finished, String notifyMsg) {
        Bundle dataBundle = new Bundle();
        Intent intent = new Intent(App.getContext(), RequestHandlerService.class);
        dataBundle.putString("action", "com.aw.AppWererabbit.intent.action.GENERAL");
        dataBundle.putString("type", "acton-sendDefaultNotification");

        dataBundle.putInt("requestCode", 0);
        // Fixed id 206 for every export notification, distinct from the backup helper's 205.
        dataBundle.putInt("id", 206);
        dataBundle.putLong("when", -1);
        dataBundle.putBoolean("showWhen", false);

        dataBundle.putString("notifyTicker", "");
        if (finished) {
            dataBundle.putString("notifyTitle", App.getContext().getString(R.string.notify_msg_t_apk_export_completed_title));
            dataBundle.putInt("notificationFlags", 0);
            dataBundle.putBoolean("withRingtone", true);
        } else {
            dataBundle.putString("notifyTitle", App.getContext().getString(R.string.notify_msg_t_apk_export_in_progress_title));
            // FLAG_NO_CLEAR keeps the user from clearing the in-progress notification while the
            // export continues.
            dataBundle.putInt("notificationFlags", Notification.FLAG_NO_CLEAR);
            dataBundle.putBoolean("withRingtone", false);
        }
        dataBundle.putString("notifyText", notifyMsg);
        dataBundle.putBoolean("autoCancel", true);

        dataBundle.putBoolean("withVibrate", false);

        intent.putExtras(dataBundle);
        // The application context is used for both the intent and startService, so no activity is
        // needed.
        App.getContext().startService(intent);
    }
}
