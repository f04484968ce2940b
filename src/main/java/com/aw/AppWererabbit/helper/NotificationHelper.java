package com.aw.AppWererabbit.helper;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public final class NotificationHelper {

    private NotificationHelper() {
    }

    public static void createNotificationChannel(Context context, String channelId, int nameResId,
                                                 int descResId, int importance) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationChannel channel = new NotificationChannel(channelId,
                context.getString(nameResId), importance);
        channel.setDescription(context.getString(descResId));
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.createNotificationChannel(channel);
        }
    }
}
