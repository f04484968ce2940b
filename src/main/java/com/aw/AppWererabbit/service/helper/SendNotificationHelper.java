/*
 * Turns an intent into a notification. handleIntent dispatches on the "type" extra, and only the
 * value "acton-sendDefaultNotification" reaches buildDefaultNotification. That method reads each
 * notification setting from the same extras, substitutes a default for every absent key, and
 * passes everything to NotificationUtil.showSimpleNotification with MainActivity as the target.
 * Intents without extras or with another type are ignored.
 */
package com.aw.AppWererabbit.service.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.aw.AppWererabbit.Constant;
import com.aw.AppWererabbit.MainActivity;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.util.NotificationUtil;

public final class SendNotificationHelper {

    public void handleIntent(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null) return;

        String action = bundle.getString("type");
        if ("acton-sendDefaultNotification".equals(action)) {
            buildDefaultNotification(context, intent);
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////
    ///       PRIVATE
    ////////////////////////////////////////////////////////////////////////////////////

    ///////////////////////////////////////////
    //// BUILD SIMPLE NOTIFICATION
    //////////////////////////////////////////
    private void buildDefaultNotification(Context context, Intent intent) {
        // Extras are known to exist here, because handleIntent already returned on a null bundle
        // before dispatching.
        Bundle bundle = intent.getExtras();

        int requestCode = bundle.getInt("requestCode", 0);
        // Without an "id" extra, every notification gets the package-name hash as its id, so a
        // later one replaces an earlier one.
        int id = bundle.getInt("id", Constant.APP_PACKAGE_NAME.hashCode());
        // Channel and icon are fixed and cannot be set through extras.
        String channelId = "UNCATEGORIZED_LOW";
        int icon = R.drawable.ic_notify;
        long when = bundle.getLong("when", -1);
        boolean showWhen = bundle.getBoolean("showWhen", false);
        String notifyTicker = bundle.getString("notifyTicker", "");
        String notifyTitle = bundle.getString("notifyTitle", "");
        String notifyText = bundle.getString("notifyText", "");
        // Auto-cancel is on by default, so tapping the notification dismisses it.
        boolean autoCancel = bundle.getBoolean("autoCancel", true);
        int notificationFlags = bundle.getInt("notificationFlags", 0);

        boolean withVibrate = bundle.getBoolean("withVibrate", false);
        // Defaults are ringtone on and vibration off.
        boolean withRingtone = bundle.getBoolean("withRingtone", true);

        NotificationUtil.showSimpleNotification(context, MainActivity.class, requestCode, id,
                channelId, icon, when, showWhen, notifyTicker, notifyTitle, notifyText,
                autoCancel, notificationFlags, withVibrate, withRingtone);
    }


}
