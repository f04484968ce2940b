/*
 * Turns storage-low broadcasts and intents carrying an "action" extra into cache-clearing requests
 * for WakefulHandlerService, but only once the disclaimer is accepted. processClearCache takes
 * WakefulIntentService's static wake lock before starting the service, then passes the request
 * name on as the "action" extra.
 */
package com.aw.AppWererabbit.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.aw.AppWererabbit.helper.AppPrefHelper;
import com.aw.AppWererabbit.service.WakefulHandlerService;
import com.aw.AppWererabbit.service.WakefulIntentService;

/**
 * Permits clear cache on demand action processing
 */
public class WakefulReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if (!AppPrefHelper.getIsDisclaimerAccepted ()) {
            return;
        }

        String action = intent.getAction();
        // A null action is compared as "" so it falls through to the extras check. A storage-low
        // broadcast returns here and never reads extras.
        if (Intent.ACTION_DEVICE_STORAGE_LOW.equals(action == null ? "" : action)) {
            processClearCache(context, "action-clearCacheOnLow");
            return;
        }

        // Only "action-autoClearCache" and "acton-largeCacheFound" start work. The second matches
        // GeneralRequest's large-cache value, misspelling included, and any other value is
        // dropped.
        action = intent.getExtras ().getString ("action");
        if ("action-autoClearCache".equals(action)) {
            processClearCache(context, "action-autoClearCache");

        } else if ("acton-largeCacheFound".equals(action)) {
            processClearCache(context, "acton-largeCacheFound");
        }

    }

    private void processClearCache(Context context, String action) {
        // The lock is taken before the service starts, so the device stays awake until the service
        // picks up the request.
        WakefulIntentService.acquireStaticLock(context);
        Bundle extras = new Bundle();
        Intent i = new Intent(context, WakefulHandlerService.class);
        extras.putString("action", action);
        i.putExtras(extras);
        // From 8.0 on, a background start must use startForegroundService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(i);
        } else {
            context.startService(i);
        }
    }
}
