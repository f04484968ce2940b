/*
 * Builds the install notification request as bundle extras and hands it to RequestHandlerService.
 * isFinished switches between the completed title, which plays a ringtone and can be cleared, and
 * the in-progress title, which is silent and carries FLAG_NO_CLEAR. packageLabel becomes the
 * notification text unchanged. It uses the application context, so callers need no activity.
 */
package com.aw.AppWererabbit.bgTask.root.helper;

import android.app.Notification;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.aw.AppWererabbit.App;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.service.RequestHandlerService;

public class InstallAppsNotificationHelper {
    private InstallAppsNotificationHelper() {//ignore
    }

    public static void sendNotification(boolean isFinished, String packageLabel) {
        Bundle bundle = new Bundle();
        Intent requestHandlerIntent = new Intent(App.getContext(), RequestHandlerService.class);

        bundle.putString("action", "com.aw.AppWererabbit.intent.action.GENERAL");
        bundle.putString("type", "acton-sendDefaultNotification");

        int reqCode = 0;
        bundle.putInt("requestCode", reqCode);


        // Fixed for each helper: the backup helper puts 207 and the uninstall helper 204.
        int notifyId = 203;
        bundle.putInt("id", notifyId);
        bundle.putLong("when", -1);
        bundle.putBoolean("showWhen", false);
        bundle.putString("notifyTicker", "");


        if (isFinished) {
            bundle.putString("notifyTitle", App.getContext().getString(R.string.notify_msg_t_install_completed_title));
            bundle.putInt("notificationFlags", 0);
            bundle.putBoolean("withRingtone", true);
        } else {
            bundle.putString("notifyTitle", App.getContext().getString(R.string.notify_msg_t_install_in_progress_title));
            bundle.putInt("notificationFlags", Notification.FLAG_NO_CLEAR);
            bundle.putBoolean("withRingtone", false);
        }

        bundle.putString("notifyText", packageLabel);
        bundle.putBoolean("autoCancel", true);

        bundle.putBoolean("withVibrate", false);



        requestHandlerIntent.putExtras(bundle);


        // On Android O and later, background service starts must go through
        // startForegroundService; older versions use plain startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            App.getContext().startForegroundService(requestHandlerIntent);
        } else {
            App.getContext().startService(requestHandlerIntent);
        }

    }
}
