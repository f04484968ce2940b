/*
 * Schedules or cancels the repeating wakeup alarm that broadcasts the auto-clear-cache action to
 * WakefulReceiver, using an interval in hours.
 */
package com.aw.AppWererabbit.activity.cacheCleaner.helper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import com.aw.AppWererabbit.App;
import com.aw.AppWererabbit.helper.PrefHelper;
import com.aw.AppWererabbit.receiver.WakefulReceiver;

public class AutoCacheCleanerAlarmHelper {

    public static void resetAlarm() {
        final int timeInHr = PrefHelper.getAutoCleanInterval();

        setAlarm(timeInHr);
    }

    public static void setAlarm(final int autoCleanInterval) {

        // Converts hours to milliseconds; the long cast keeps large intervals from overflowing
        // int, and 24 gives 86,400,000 ms.
        final long timeMs = (((long) autoCleanInterval) * 60 * 60 * 1000L);

        AlarmManager alarmManager = (AlarmManager) App.getContext().getSystemService(Context.ALARM_SERVICE);

        Bundle extras = new Bundle();
        Intent serviceIntent = new Intent(App.getContext(), WakefulReceiver.class);
        extras.putString("action", "action-autoClearCache");
        serviceIntent.putExtras(extras);

        // Request code 0 with FLAG_UPDATE_CURRENT gives the same PendingIntent on every call, so a
        // new schedule replaces the earlier alarm and cancel matches it.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(App.getContext(), 0, serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        if (timeMs == 0) {
            try {
                alarmManager.cancel(alarmIntent);
                alarmIntent.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // An interval of zero cancels the alarm; otherwise the first broadcast fires one
            // minute from now on the elapsed-realtime clock, waking the device.
            alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + (60 * 1000), timeMs, alarmIntent);
        }
    }

}
