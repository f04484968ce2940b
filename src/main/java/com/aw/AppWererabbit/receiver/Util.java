/*
 * Reports whether a service class is running by comparing its fully qualified name with each entry
 * ActivityManager lists as a running service, and logs the result.
 */
package com.aw.AppWererabbit.receiver;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

public final class Util {

    private static final String TAG = Util.class.getSimpleName ();

    public static boolean isServiceRunning(Context context, final Class<?> classz) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE puts no practical limit on the list. The first matching class name
        // returns true at once.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (classz.getName().equals(service.service.getClassName())) {
                Log.i(TAG, classz.getName() + " is running: true");
                return true;
            }
        }
        Log.i(TAG, classz.getName() + " is running: false");
        return false;
    }

}
