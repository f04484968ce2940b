/*
 * Handles background work chosen by the intent's action extra. Both cache-clearing actions are
 * forwarded to ClearCacheService carrying the same action, and the large-cache action starts the
 * large cache check. Like RequestHandlerService, on Android 8 and later it enters the foreground
 * in onStartCommand, here with notification ID 105, and leaves it in onDestroy.
 */
package com.aw.AppWererabbit.service;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.activity.largeCacheCleaner.helper.LargeCacheCleanerHelper;
import com.aw.AppWererabbit.receiver.ForegroundServiceNotificationHelper;

/**
 * Helper wakeful service for all requests.
 */
public class WakefulHandlerService extends WakefulIntentService {
    /**
     * Key of the extra holding the action. The three constants below are the values acted on, and
     * the large-cache value is the same string RequestHandlerService compares as a type.
     */
    public static final String W_INTENT_ACTION = "action";
    public static final String W_INTENT_ACTION_CLEAR_CACHE_ON_LOW = "action-clearCacheOnLow";
    public static final String W_INTENT_ACTION_AUTO_CLEAR_CACHE = "action-autoClearCache";
    public static final String W_INTENT_ACTION_LARGE_CACHE_FOUND = "acton-largeCacheFound";
    private static final String TAG = WakefulHandlerService.class.getSimpleName();

    /**
     * A {@link WakefulIntentService} subclass for handling asynchronous task requests in
     * a service on a separate handler thread.
     */
    public WakefulHandlerService() {
        super("WakefulHandlerService");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.d(TAG, "startForeground notification");
            startForeground(105,
                    ForegroundServiceNotificationHelper.buildForegroundNotification(this,
                            "FOREGROUND_SERVICE_STATUS",
                            R.drawable.ic_notify,
                            TAG,
                            R.string.notify_msg_t_foreground_service_see_faq,
                            null));
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void doWakefulWork(Intent intent) {
        // A missing or unknown action matches no branch, and the intent is ignored.
        String action = intent.getStringExtra(W_INTENT_ACTION);
        if (null == action) action = "";
        if (W_INTENT_ACTION_CLEAR_CACHE_ON_LOW.equals(action)) {
            // The two clear-cache actions take one path and differ only in the action string
            // handed on to ClearCacheService.
            processClearCache(W_INTENT_ACTION_CLEAR_CACHE_ON_LOW);
        } else if (W_INTENT_ACTION_AUTO_CLEAR_CACHE.equals(action)) {
            processClearCache(W_INTENT_ACTION_AUTO_CLEAR_CACHE);
        } else if (W_INTENT_ACTION_LARGE_CACHE_FOUND.equals(action)) {
            LargeCacheCleanerHelper.startLargeCacheChecking();
        }
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");

        super.onDestroy();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Removes the notification shown by startForeground in onStartCommand.
            stopForeground(true);
        }
    }

    /**
     * Process clear cache
     */
    private void processClearCache(String pAction) {
        // set extras
        Bundle bundle = new Bundle();

        // set service class
        Intent intent = new Intent(this, ClearCacheService.class);

        // setup start of service with extras
        bundle.putString(W_INTENT_ACTION, pAction);
        // The action is stored under the same key that incoming requests use. On Android 8 and
        // later the service is started with startForegroundService, because apps in the background
        // there cannot start services with startService.
        intent.putExtras(bundle);

        // check for SDK 26 or above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // starting foreground service for Android 8 (SDK 26) or above
            startForegroundService(intent);
        } else {
            // start service
            startService(intent);
        }
    }
}
