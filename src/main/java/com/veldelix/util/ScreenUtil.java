package com.veldelix.util;

import android.app.Activity;
import android.view.WindowManager;

public final class ScreenUtil {

    private ScreenUtil() {
    }

    /** Keep the screen on (or stop keeping it on) while the activity is shown. */
    public static void setKeepScreenOn(final Activity activity, final boolean keepOn) {
        if (activity == null) {
            return;
        }
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (activity.getWindow() == null) {
                    return;
                }
                if (keepOn) {
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        };
        activity.runOnUiThread(r);
    }
}
