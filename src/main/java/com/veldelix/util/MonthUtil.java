package com.veldelix.util;

import java.util.Calendar;

public final class MonthUtil {

	private MonthUtil() {
	}

	/** True if today is the given day of the month. */
	public static boolean isDayOfMonth(int day) {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH) == day;
	}
}
