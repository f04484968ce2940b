/*
 * Answers day-of-week questions using a Calendar in the default time zone and locale; each
 * overload without arguments, and each one given a null Date, uses the current moment.
 */
package com.veldelix.util;

import java.util.Calendar;
import java.util.Date;

public final class WeekUtil {
	/**
	 * These values equal the Calendar.DAY_OF_WEEK results, from Sunday = 1 to Saturday = 7.
	 */
	public static final int DOW_SUNDAY = 1;
	public static final int DOW_MONDAY = 2;
	public static final int DOW_TUESDAY = 3;
	public static final int DOW_WEDNESDAY = 4;
	public static final int DOW_THURSDAY = 5;
	public static final int DOW_FRIDAY = 6;
	public static final int DOW_SATURDAY = 7;

	private WeekUtil() {
	}

	public static boolean isWeekend() {
		return isWeekend(null);
	}

	public static boolean isWeekday() {
		return !isWeekend(null);
	}

	public static boolean isWeekday(Date date) {
		return !isWeekend(date);
	}

	public static boolean isWeekend(Date date) {
		Calendar cal = Calendar.getInstance();
		if (date != null) {
			cal.setTime(date);
		}
		// Example: a Saturday gives 7, which counts as weekend; a Monday gives 2, a weekday.
		final int wDay = cal.get(Calendar.DAY_OF_WEEK);
		return (wDay == DOW_SUNDAY || wDay == DOW_SATURDAY);
	}

	public static int getDayOfWeek() {
		return getDayOfWeek(null);
	}

	public static int getDayOfWeek(Date date) {
		Calendar cal = Calendar.getInstance();
		if (date != null) {
			cal.setTime(date);
		}
		return (cal.get(Calendar.DAY_OF_WEEK));
	}

	public static boolean isEvenDayOfWeek() {
		return isEvenDayOfWeek(null);
	}

	public static boolean isOddDayOfWeek() {
		return !isEvenDayOfWeek(null);
	}

	public static boolean isOddDayOfWeek(Date date) {
		return !isEvenDayOfWeek(date);
	}

	// even days counted from Monday as the first day: Tuesday, Thursday, Saturday
	public static boolean isEvenDayOfWeek(Date date) {
		Calendar cal = Calendar.getInstance();
		if (date != null) {
			cal.setTime(date);
		}
		final int wDay = cal.get(Calendar.DAY_OF_WEEK);
		// Example: a Saturday gives 7, so it is both an even day and a weekend day, while Sunday
		// (1) counts as odd.
		return wDay == DOW_TUESDAY || wDay == DOW_THURSDAY || wDay == DOW_SATURDAY;
	}
}
