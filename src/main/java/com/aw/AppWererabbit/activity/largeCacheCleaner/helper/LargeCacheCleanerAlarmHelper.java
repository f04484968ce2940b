package com.aw.AppWererabbit.activity.largeCacheCleaner.helper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import com.aw.AppWererabbit.App;
import com.aw.AppWererabbit.helper.PrefHelper;
import com.aw.AppWererabbit.receiver.WakefulReceiver;

/**
 * Handles the alarm for the large cache cleaner.
 */
public class LargeCacheCleanerAlarmHelper {

	/**
	 * Resets alarm.
	 */
	public static void resetAlarm() {
		// A threshold of 0 turns the feature off, so the alarm is cancelled.
		if (PrefHelper.getNotifyWhenLargeCacheFound() == 0) {
			setAlarm(0);
		} else {
			// one week
			setAlarm(604800000L);
		}
	}

	/**
	 * Sets alarm called every n millis; cancels it when millis is 0.
	 * 
	 * @param millis
	 */
	public static void setAlarm(long millis) {
		AlarmManager alarm = (AlarmManager) App.getContext().getSystemService(
				Context.ALARM_SERVICE);

		// set the wake up action to Intent
		Bundle bundle = new Bundle();
		Intent intent = new Intent(App.getContext(), WakefulReceiver.class);

		bundle.putString("action", "acton-largeCacheFound");
		intent.putExtras(bundle);

		// The same request code and intent identify the alarm, so a later call replaces or cancels
		// the same one; FLAG_UPDATE_CURRENT refreshes the extras.
		PendingIntent pintent = PendingIntent.getBroadcast(App.getContext(), 1,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// Any value other than 0 sets a waking alarm on elapsed time: first run 60 s from now,
		// then every millis.
		if (millis == 0) {
			try {
				alarm.cancel(pintent);
				pintent.cancel();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return;
		}

		// set alarm
		alarm.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				SystemClock.elapsedRealtime() + 60 * 1000, millis, pintent);
	}
}
