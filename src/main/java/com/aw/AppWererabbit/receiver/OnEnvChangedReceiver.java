package com.aw.AppWererabbit.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import settings.AppSettings;

import helper.StartupCheck;

import com.aw.AppWererabbit.service.CleanCacheService;

import schedule.BootSchedule;

import tasks.BootTask;

/**
 * This is the receiver for the following actions:
 * android.intent.action.BOOT_COMPLETED
 */
public class OnEnvChangedReceiver extends BroadcastReceiver {

    private static final String TAG = OnEnvChangedReceiver.class.getSimpleName();

    private void startCleanCacheService(Context context) {
        Bundle bundle = new Bundle();
        Intent intent = new Intent(context, CleanCacheService.class);

        // always add the action, it's the Intent type
        bundle.putString("action", "action-cleanCacheAfterBoot");

        intent.putExtras(bundle);
        context.startService(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (StartupCheck.isAllowed()) {
            String action = intent.getAction();
            if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
                if (AppSettings.isCleanCacheAfterBootEnabled()) {
                    startCleanCacheService(context);
                }

                BootTask.run();
                BootSchedule.start();
            }
        }
    }

}
