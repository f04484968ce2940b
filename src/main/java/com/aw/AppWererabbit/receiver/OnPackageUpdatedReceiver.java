/*
 * On Android versions before 8.0, handles package removed, added and replaced broadcasts. It drops
 * the stored APK checksum for the package. Then, only once the disclaimer is accepted, it hands
 * the action, package name and replacing flag to ImplicitBroadcastReceiverService.
 */
package com.aw.AppWererabbit.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.aw.AppWererabbit.activity.appDetails.helper.ApkChecksumHelper;
import com.aw.AppWererabbit.helper.AppPrefHelper;
import com.aw.AppWererabbit.service.ImplicitBroadcastReceiverService;

/**
 * Listens to ACTION_PACKAGE_REMOVED, ACTION_PACKAGE_ADDED, ACTION_PACKAGE_REPLACED events
 */
public class OnPackageUpdatedReceiver extends BroadcastReceiver {
    private static final String TAG = OnPackageUpdatedReceiver.class.getSimpleName ();

    @Override
    public void onReceive(final Context context, final Intent intent) {
        Log.i(TAG, "onReceive");

        // The early return comes before every other step, so on 8.0 and newer not even the
        // checksum is removed here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // ImplicitBroadcastReceiverService will not be launched from here for Android 8.0 and newer
            return;
        }

        if (intent == null) {
            return;
        }

        final String action = intent.getAction();
        // For package broadcasts the data URI has the form package:<name>, so the scheme-specific
        // part is the bare package name.
        final String packageName = intent.getData().getEncodedSchemeSpecificPart();
        // Defaults to false when the extra is absent, as with a plain first install.
        final boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);

        Log.d(TAG, "action: " + action);
        Log.d(TAG, "packageName: " + packageName);
        Log.d(TAG, "replacing: " + replacing);

        if (TextUtils.isEmpty(packageName)) {
            return;
        }

        // Runs for any action that reaches this point, before the disclaimer check and before the
        // action is matched. Any cached checksum is therefore discarded whenever a package
        // changes.
        ApkChecksumHelper.removeChecksum(context, packageName);

        if (!AppPrefHelper.getIsDisclaimerAccepted()) {
            return;
        }

        // All three branches make the same service call and differ only in the log line. Any other
        // action is ignored.
        if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            Log.d(TAG, "ACTION_PACKAGE_REMOVED");
            ImplicitBroadcastReceiverService.startServiceForAction(context, action, packageName, replacing);

        } else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            Log.d(TAG, "ACTION_PACKAGE_ADDED");
            ImplicitBroadcastReceiverService.startServiceForAction(context, action, packageName, replacing);

        } else if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
            Log.d(TAG, "ACTION_PACKAGE_REPLACED");
            ImplicitBroadcastReceiverService.startServiceForAction(context, action, packageName, replacing);
        }
    }
}
