/*
 * Asks RequestHandlerService to post or update the app's reload notification by packing every
 * notification setting into a Bundle of extras. The flag picks between two states: an in-progress
 * notice with no ringtone and flag value 32, or a completed notice with ringtone and flags 0.
 * Everything else, including the id, request code and auto-cancel, is the same for both calls. The
 * service is started directly, so this can be called from any code that can reach
 * App.getContext().
 */
package com.aw.AppWererabbit.activity.installedApps.helper;

import android.content.Intent;
import android.os.Bundle;

import com.aw.AppWererabbit.App;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.service.RequestHandlerService;

public class InstalledAppsReloadNotificationHelper {

    /**
     * Only static use is intended, so there is no way to create an instance.
     */
    private InstalledAppsReloadNotificationHelper() {
    }

    /**
     * Each call builds a new Intent and Bundle, so nothing carries over between the in-progress
     * and completed calls except the constant values.
     */
    public static void sendNotification(boolean withRingtone) {
        Bundle b = new Bundle();
        Intent intent = new Intent(App.getContext(), RequestHandlerService.class);

        b.putString("action",
                "com.aw.AppWererabbit.intent.action.GENERAL");

        b.putString("type", "acton-sendDefaultNotification");
        b.putInt("requestCode", 0);
        // Both branches use id 201, so the in-progress and completed states share a single
        // notification id.
        b.putInt("id", 201);
        // A -1 timestamp is paired with showWhen false, so no time is shown on the notice.
        b.putLong("when", -1L);
        b.putBoolean("showWhen", false);

        if (withRingtone) {
            b.putString("notifyTitle", App.getContext().getString(R.string
                    .notify_msg_t_reload_completed_title));
            b.putInt("notificationFlags", 0);
            b.putBoolean("withRingtone", true);
        } else {
            b.putString("notifyTitle", App.getContext().getString(R.string
                    .notify_msg_t_reload_in_progress_title));
            // 32 = FLAG_NO_CLEAR
            b.putInt("notificationFlags", 32);
            b.putBoolean("withRingtone", false);
        }

        // The ticker is always empty; the body text is always the app name, and only the title
        // changes between the two states.
        b.putString("notifyTicker", "");
        b.putString("notifyText", App.getContext().getString(R.string.app_name));

        b.putBoolean("autoCancel", true);
        b.putBoolean("withVibrate", false);
        intent.putExtras(b);
        App.getContext().startService(intent);
    }

}
