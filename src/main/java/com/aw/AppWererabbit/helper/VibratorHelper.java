/*
 * Plays one short vibration pattern through the system vibrator service, printing and swallowing
 * any error.
 */
package com.aw.AppWererabbit.helper;

import android.content.Context;
import android.os.Vibrator;

public final class VibratorHelper {

	/**
	 * No delay, then 250 ms on, 250 ms off, 250 ms on; the -1 below plays it once without
	 * repeating.
	 */
	private final static long[] DEFAULT_VIBRATE_PATTERN = {0, 250, 250,
			250};

	public static void singleDefaultVibrate(final Context context) {
		try {
			Vibrator vibrator = (Vibrator) context
					.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(DEFAULT_VIBRATE_PATTERN, -1);
		} catch (Exception e) {
			// Unexpected
			e.printStackTrace();
		}
	}

}
