/*
 * Keeps a long-running service that listens at runtime for package added, removed and replaced
 * broadcasts and hands each one to PackageUpdatedService. The receiver is registered in
 * onStartCommand. It is unregistered when the service is destroyed or its task is removed, and
 * both of those paths also send a broadcast to RestartReceiver. On Android 8.0 and later the
 * service runs in the foreground. For the same reason, startServiceForAction uses
 * startForegroundService there, and PackageUpdatedService calls startForeground in its own
 * onStartCommand.
 */
package com.aw.AppWererabbit.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.activity.appDetails.helper.ApkChecksumHelper;
import com.aw.AppWererabbit.base.BaseService;
import com.aw.AppWererabbit.helper.AppPrefHelper;
import com.aw.AppWererabbit.receiver.ForegroundServiceNotificationHelper;
import com.aw.AppWererabbit.receiver.RestartReceiver;

/**
 * Starts a service which in its turn registers a broadcast receiver for implicit broadcasts. This
 * broadcast receiver will receive events for "ACTION_PACKAGE_ADDED", "ACTION_PACKAGE_REMOVED" and
 * "ACTION_PACKAGE_REPLACED".
 */
public class ImplicitBroadcastReceiverService extends BaseService {

    private final static String TAG = ImplicitBroadcastReceiverService.class.getSimpleName();

    /**
     * Handles package events. It first drops any stored checksum for the package; then, only once
     * the disclaimer has been accepted, it forwards the event with its action, package name and
     * replacing flag.
     */
    private BroadcastReceiver onPackageUpdatedReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "onReceive");

            if (intent == null) {
                return;
            }

            final String action = intent.getAction();
            final Uri dataUri = intent.getData();
            // For a data URI such as package:com.example.app this yields com.example.app.
            final String packageName = dataUri.getEncodedSchemeSpecificPart();
            // EXTRA_REPLACING marks a removal or addition that is part of an update; when it is
            // absent the value is false.
            final boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);

            Log.d(TAG, "action: " + action);
            Log.d(TAG, "packageName: " + packageName);
            Log.d(TAG, "replacing: " + replacing);

            if (TextUtils.isEmpty(packageName)) {
                return;
            }

            // The checksum is cleared for every package event before the disclaimer check, so
            // stale checksums are removed even while further handling is blocked.
            ApkChecksumHelper.removeChecksum(context, packageName);

            if (!AppPrefHelper.getIsDisclaimerAccepted()) {
                return;
            }

            // Each of the three actions is forwarded the same way; any other action is ignored.
            if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                Log.d(TAG, "ACTION_PACKAGE_REMOVED");
                startServiceForAction(context, action, packageName, replacing);

            } else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                Log.d(TAG, "ACTION_PACKAGE_ADDED");
                startServiceForAction(context, action, packageName, replacing);

            } else if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
                Log.d(TAG, "ACTION_PACKAGE_REPLACED");
                startServiceForAction(context, action, packageName, replacing);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.d(TAG, "startForeground notification");
            // Id 101. Unlike the notifications built in the other services, this one carries a
            // pending intent from ForegroundServiceNotificationHelper.
            startForeground(101,
                    ForegroundServiceNotificationHelper.buildForegroundNotification(this,
                            "FOREGROUND_SERVICE_STATUS",
                            R.drawable.ic_notify,
                            TAG,
                            R.string.notify_msg_t_foreground_service_see_faq,
                            new ForegroundServiceNotificationHelper().getPendingIntent(this)
                    )
            );
        }

        //Register broadcast receiver for implicit broadcasts:
        final IntentFilter packagententFilter = new IntentFilter();
        packagententFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packagententFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packagententFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Package broadcasts carry a package: data URI, so without this scheme the filter would
        // match none of them.
        packagententFilter.addDataScheme("package");
        // A runtime registration lasts only as long as this service; unregisterReceivers undoes it
        // on both shutdown paths.
        registerReceiver(onPackageUpdatedReceiver, packagententFilter);

        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");

        super.onDestroy();

        unregisterReceivers();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
        }

        //notify RestartReceiver
        final Intent intent = new Intent(this, RestartReceiver.class);
        // RestartReceiver is told of the shutdown whenever the service is destroyed.
        sendBroadcast(intent);
    }

    @Override
    public void onTaskRemoved(Intent intent) {
        super.onTaskRemoved(intent);

        // This path runs when the app's task is removed, and onDestroy may follow and unregister
        // again, which unregisterReceivers tolerates.
        unregisterReceivers();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
        }

        //notify RestartReceiver
        final Intent restartIntent = new Intent(this, RestartReceiver.class);
        sendBroadcast(restartIntent);
    }

    /**
     * Unregister the broadcast receiver.
     */
    private void unregisterReceivers() {
        try {
            // Unregistering a receiver that is already unregistered, or was never registered,
            // throws IllegalArgumentException; catching it lets both shutdown paths call this.
            unregisterReceiver(onPackageUpdatedReceiver);
        } catch (IllegalArgumentException iae) {
            Log.i(TAG, "onPackageUpdatedReceiver is already unregistered");
        }
    }

    /**
     * Packs the event into extras under PackageUpdatedService's keys and starts that service. On
     * 8.0 and later startForegroundService is needed to start a service from the background, and
     * the started service must then call startForeground promptly.
     */
    public static void startServiceForAction(Context context, String action, String packageName, boolean replacing) {
        Bundle bundle = new Bundle();
        Intent startServiceIntent = new Intent(context, PackageUpdatedService.class);
        bundle.putString(PackageUpdatedService.BUNDLE_ACTION, action);
        bundle.putString(PackageUpdatedService.BUNDLE_PACKAGE_NAME, packageName);
        bundle.putBoolean(PackageUpdatedService.BUNDLE_REPLACING_PACKAGE, replacing);
        startServiceIntent.putExtras(bundle);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(startServiceIntent);
        } else {
            context.startService(startServiceIntent);
        }
    }
}
