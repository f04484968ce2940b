/*
 * Builds the persistent, low-key status notification used for foreground work, and an optional tap
 * action that opens MainActivity. The int-text overload only resolves a string resource and hands
 * off to the String overload, which sets every builder option.
 */
package com.aw.AppWererabbit.receiver;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.aw.AppWererabbit.MainActivity;

public final class ForegroundServiceNotificationHelper {

    /**
     * Instance method, unlike the builders. Uses request code 0 and no flags, so each call for
     * MainActivity describes the same pending intent.
     */
    public PendingIntent getPendingIntent(Context context) {
        Intent notificationIntent = new Intent(context, MainActivity.class);
        return PendingIntent.getActivity(context, 0, notificationIntent, 0);
    }

    /**
     * Resolves the text resource id with Context.getString before delegating, so an invalid id
     * fails here.
     */
    public static Notification buildForegroundNotification(Context context,
                                                           String channelId,
                                                           int notificationIcon,
                                                           String notificationTitle,
                                                           int notificationText,
                                                           PendingIntent pendingIntent) {
        String notificationTextValue = context.getString(notificationText);
        return buildForegroundNotification(context, channelId, notificationIcon, notificationTitle, notificationTextValue, pendingIntent);
    }

    public static Notification buildForegroundNotification(Context context,
                                                           String channelId,
                                                           int notificationIcon,
                                                           String notificationTitle,
                                                           String notificationText,
                                                           PendingIntent pendingIntent) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, channelId);
        mBuilder.setContentTitle(notificationTitle);
        mBuilder.setContentText(notificationText);
        mBuilder.setSmallIcon(notificationIcon);
        // Ongoing stops the user from swiping the notification away, while auto-cancel still
        // removes it when it is tapped.
        mBuilder.setOngoing(true);
        mBuilder.setAutoCancel(true);
        mBuilder.setShowWhen(false);
        mBuilder.setCategory(NotificationCompat.CATEGORY_STATUS);
        // VISIBILITY_SECRET hides the notification entirely on a secure lock screen.
        mBuilder.setVisibility(NotificationCompat.VISIBILITY_SECRET);

        // A null intent leaves the notification with no tap action instead of failing.
        if (pendingIntent != null) {
            mBuilder.setContentIntent(pendingIntent);
        }

        return mBuilder.build();
    }

}
