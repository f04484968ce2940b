/*
 * Handles forwarded package events in the base intent service, choosing a helper by the action
 * stored under BUNDLE_ACTION and passing that helper the whole intent. The foreground notification
 * is posted in onStartCommand, before the base class takes the intent. This meets the
 * startForegroundService contract that ImplicitBroadcastReceiverService relies on when it starts
 * this service.
 */
package com.aw.AppWererabbit.service;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.base.BaseIntentService;
import com.aw.AppWererabbit.receiver.ForegroundServiceNotificationHelper;
import com.aw.AppWererabbit.service.helper.PackageAddedHelper;
import com.aw.AppWererabbit.service.helper.PackageRemovedHelper;
import com.aw.AppWererabbit.service.helper.PackageReplacedHelper;

public class PackageUpdatedService extends BaseIntentService {

    private final static String TAG = PackageUpdatedService.class.getSimpleName();

    /**
     * Extra keys written by ImplicitBroadcastReceiverService.startServiceForAction; both sides use
     * these constants, so the sender and receiver stay in step.
     */
    public static final String BUNDLE_ACTION = "B_A";
    public static final String BUNDLE_PACKAGE_NAME = "B_PN";
    public static final String BUNDLE_REPLACING_PACKAGE = "B_RP";

    public PackageUpdatedService() {
        super("PackageUpdatedService");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.d(TAG, "startForeground notification");
            // Id 103 keeps this notification apart from the other services' ids 101 and 102.
            startForeground(103,
                    ForegroundServiceNotificationHelper.buildForegroundNotification(this,
                            "FOREGROUND_SERVICE_STATUS",
                            R.drawable.ic_notify,
                            TAG,
                            R.string.notify_msg_t_foreground_service_see_faq,
                            null)
            );
        }

        // Calling super hands the intent to the base class, which later delivers it to
        // onHandleIntent.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();

        // Without extras there is no action to dispatch, so the intent is dropped.
        if (extras == null) {
            return;
        }

        String action = extras.getString(BUNDLE_ACTION);

        // Actions other than the three package events fall through with no work.
        if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            new PackageRemovedHelper().handleIntent(this, intent);

        } else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            new PackageAddedHelper().handleIntent(this, intent);

        } else if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
            new PackageReplacedHelper().handleIntent(this, intent);
        }
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");

        super.onDestroy();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
        }
    }
}
