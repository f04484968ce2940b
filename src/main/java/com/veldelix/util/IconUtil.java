package com.veldelix.util;

import android.content.Context;
import android.util.TypedValue;

public final class IconUtil {

    private static final float DIALOG_ICON_DP = 48f;

    private IconUtil() {
    }

    /** Size in px of an icon in a dialog title (48dp). */
    public static int dialogIconSize(Context context) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DIALOG_ICON_DP,
                context.getResources().getDisplayMetrics()));
    }

    /** Size in px of a notification large icon. */
    public static int notificationIconSize(Context context) {
        try {
            return context.getResources().getDimensionPixelSize(
                    android.R.dimen.notification_large_icon_width);
        } catch (Exception e) {
            return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64f,
                    context.getResources().getDisplayMetrics()));
        }
    }
}
