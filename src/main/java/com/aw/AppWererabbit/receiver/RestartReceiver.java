package com.aw.AppWererabbit.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.aw.AppWererabbit.service.ImplicitBroadcastReceiverService;

/**
 * Provides functionality to restart ImplicitBroadcastReceiverService
 */
public class RestartReceiver extends BroadcastReceiver {

    /**
     * Restarts the service as a foreground service on Android 8.0 and newer
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Below Android 8.0 the intent is built but nothing is started. A service started this way
        // must call startForeground shortly after.
        Intent implicitBroadcastReceiverServiceIntent = new Intent(context, ImplicitBroadcastReceiverService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(implicitBroadcastReceiverServiceIntent);
        }
    }
}
