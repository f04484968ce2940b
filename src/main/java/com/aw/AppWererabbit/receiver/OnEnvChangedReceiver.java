/*
 * Handles the boot broadcast once the disclaimer has been accepted. It starts ClearCacheService if
 * cleaning after boot is enabled, resets both cache cleaner alarms, and passes the same intent on
 * to RestartReceiver.
 */
package com.aw.AppWererabbit.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.aw.AppWererabbit.helper.PrefHelper;

import com.aw.AppWererabbit.helper.AppPrefHelper;

import com.aw.AppWererabbit.service.ClearCacheService;

import com.aw.AppWererabbit.activity.cacheCleaner.helper.AutoCacheCleanerAlarmHelper;

import com.aw.AppWererabbit.activity.largeCacheCleaner.helper.LargeCacheCleanerAlarmHelper;

/**
 * This is the receiver for the following actions:
 * android.intent.action.BOOT_COMPLETED
 */
public class OnEnvChangedReceiver extends BroadcastReceiver {

    private static final String TAG = OnEnvChangedReceiver.class.getSimpleName();

    /**
     * From Android O on, a background app must use startForegroundService, and the service must
     * then call startForeground soon after or the system stops it.
     */
    private void startCleanCacheService(Context context) {
        Bundle bundle = new Bundle();
        Intent intent = new Intent(context, ClearCacheService.class);

        // always add the action, it's the Intent type
        bundle.putString(ClearCacheService.CC_INTENT_ACTION, ClearCacheService.CC_INTENT_ACTION_CLEAR_CACHE_AFTER_BOOT);

        intent.putExtras(bundle);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Before the disclaimer is accepted, the boot broadcast is ignored entirely, alarm resets
        // included.
        if (AppPrefHelper.getIsDisclaimerAccepted()) {
            String action = intent.getAction();
            if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
                if (PrefHelper.getCleanAfterBoot()) {
                    startCleanCacheService(context);
                }

                // Both alarms are reset on every boot, whether or not cleaning after boot is
                // enabled.
                AutoCacheCleanerAlarmHelper.resetAlarm();
                LargeCacheCleanerAlarmHelper.resetAlarm();
                // RestartReceiver runs directly and synchronously inside this call, with the boot
                // intent.
                new RestartReceiver().onReceive(context, intent);
            }
        }
    }

}
