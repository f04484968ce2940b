package com.aw.AppWererabbit.helper;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;

public final class SoundHelper {

    private SoundHelper() {
    }

    /**
     * Plays the ringtone the user picked for a notification; an empty uri means silent.
     */
    public static void playNotificationRingtone(Context context, String uri) {
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        try {
            Ringtone ringtone = RingtoneManager.getRingtone(context, Uri.parse(uri));
            if (ringtone != null) {
                ringtone.play();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
