package com.veldelix.util.android;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

/**
 * Toasts, also from threads other than the UI thread.
 */
public final class ToastUtil {

    private static final String TAG = "ToastUtil";

    private ToastUtil() {
    }

    public static void toast(Context context, int resId) {
        toast(context, resId, Toast.LENGTH_SHORT);
    }

    public static void toast(Context context, CharSequence text) {
        toast(context, text, Toast.LENGTH_SHORT);
    }

    public static void toast(Context context, int resId, int duration) {
        if (context == null) {
            return;
        }
        toast(context, context.getText(resId), duration);
    }

    public static void toast(Context context, CharSequence text, int duration) {
        if (context == null || text == null) {
            return;
        }
        Toast.makeText(context, text, duration).show();
    }

    /** A toast only in debuggable builds; always logged. */
    public static void toastDebug(Context context, String text) {
        Log.d(TAG, text);
        if (context != null
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            toast(context, text);
        }
    }

    /** A toast posted to the main looper, for callers off the UI thread. */
    public static void toastFromService(Context context, final String text, final int duration) {
        if (context == null) {
            return;
        }
        final Context appContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                toast(appContext, text, duration);
            }
        });
    }

    public static void toastFromService(Context context, int resId, int duration) {
        if (context == null) {
            return;
        }
        toastFromService(context, context.getString(resId), duration);
    }
}
