/*
 * Tracks which installed packages live on external storage. It reads the package names from
 * EXTRA_CHANGED_PACKAGE_LIST. When those apps become unavailable it adds each name to Global's
 * list, and when they become available again it removes it.
 */
package com.aw.AppWererabbit.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.aw.AppWererabbit.Global;

/**
 * Listens to ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE and ACTION_EXTERNAL_APPLICATIONS_AVAILABLE events.
 * Maintains the list of application packages installed on SD-card.
 */
public class OnAppAvailabilityReceiver extends BroadcastReceiver {

    // DEBUG Constants
    private static final String TAG = OnAppAvailabilityReceiver.class.getSimpleName ();

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "onReceive");

        final String action = intent.getAction();
        final String[] packages = intent.getStringArrayExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST);

        Log.d(TAG, "action: " + action);

        // A missing extra gives null, so the loop runs zero times and nothing changes.
        for (int i = 0; packages != null && i < packages.length; i++) {
            String packageName = packages[i];

            Log.d(TAG, "packageName: " + packageName);

            // Blank entries are skipped. Every entry is still logged before this check.
            if (packageName == null || packageName.length() == 0) {
                continue;
            }

            // Any other action only logs the names and changes nothing.
            if (Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE.equals(action)) {
                Global.addApp2SdPackage(packageName);
            } else if (Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE.equals(action)) {
                Global.removeApp2SdPackage(packageName);
            }
        }
    }
}
