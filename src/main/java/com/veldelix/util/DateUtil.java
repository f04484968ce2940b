/*
 * Converts between Date values and formatted strings and does calendar arithmetic on dates. Each
 * formatting or parsing call builds a new SimpleDateFormat, with Locale.ENGLISH unless a locale is
 * passed, and uses the default time zone unless a zone id is given. The setDate helpers truncate a
 * date to midnight by formatting it as yyyy-MM-dd and parsing it back. daysBetween counts calendar
 * days from day-of-year values rather than from millisecond differences.
 */
package com.veldelix.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class DateUtil {
    public static final String ISO_DATE_FORMAT = "yyyy-MM-dd";
    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String TIME_24H_FORMAT = "HH:mm:ss";
    public static final String TIME_STAMP_FORMAT = "yyyy-MM-dd HH:mm:ss:SSS";

    public static final long MILLISECONDS_PER_SECOND = 1000L;
    public static final long MILLISECONDS_PER_MINUTE = MILLISECONDS_PER_SECOND * 60;
    public static final long MILLISECONDS_PER_HOUR = MILLISECONDS_PER_MINUTE * 60;
    public static final long MILLISECONDS_PER_DAY = MILLISECONDS_PER_HOUR * 24;
    private static final String TAG = DateUtil.class.getSimpleName();

    private DateUtil() {
    }

    /**
     * month is 1-based here: 3 becomes Calendar index 2, i.e. March. Calendar.set leaves the
     * current time of day in place, which setDate(Date) then strips.
     */
    public static Date setDate(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.set(year, month - 1, day);
        return setDate(c.getTime());
    }

    /**
     * The round trip drops hours, minutes, seconds and milliseconds, giving midnight in the
     * default time zone. It returns null if stringToDate fails to parse.
     */
    public static Date setDate(Date date) {
        return stringToDate(dateFormat(date, ISO_DATE_FORMAT), ISO_DATE_FORMAT);
    }

    public static String today(String format) {
        return dateFormat(new Date(), format);
    }

    public static String dateFormat(Date date, String format) {
        return dateFormat(date, format, Locale.ENGLISH);
    }

    public static String dateFormat(Date date, String format, String timezoneId) {
        return dateFormat(date, format, Locale.ENGLISH, timezoneId);
    }

    public static String dateFormat(Date date, String format, Locale locale) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, locale);
        return sdf.format(date);
    }

    /**
     * A null timezoneId keeps the formatter's default zone. TimeZone.getTimeZone maps an unknown
     * id to GMT rather than failing.
     */
    public static String dateFormat(Date date, String format, Locale locale, String timezoneId) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, locale);
        if (timezoneId != null)
            sdf.setTimeZone(TimeZone.getTimeZone(timezoneId));
        return sdf.format(date);
    }

    public static Date stringToDate(String dateStr, String format) {
        return stringToDate(dateStr, format, Locale.ENGLISH);
    }

    /**
     * Parse failures, such as text that does not fit the pattern, are caught and null is returned,
     * so callers must check for null.
     */
    public static Date stringToDate(String dateStr, String format, Locale locale) {
        Date date = null;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(format, locale);
            date = formatter.parse(dateStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    public static Date addYears(Date date, int amount) {
        Calendar currentDate = Calendar.getInstance();
        currentDate.setTime(date);
        currentDate.add(Calendar.YEAR, amount);
        return currentDate.getTime();
    }

    public static Date addMonths(Date date, int amount) {
        Calendar currentDate = Calendar.getInstance();
        currentDate.setTime(date);
        currentDate.add(Calendar.MONTH, amount);
        return currentDate.getTime();
    }

    /**
     * For a non-negative amount, the days are added in steps of at most 365: 800 is added as 365,
     * 365 and then 70.
     */
    public static Date addDays(Date date, int amount) {
        Calendar currentDate = Calendar.getInstance();
        currentDate.setTime(date);
        if (amount >= 0) {
            while (amount > 365) {
                currentDate.add(Calendar.DAY_OF_MONTH, 365);
                amount -= 365;
            }
            currentDate.add(Calendar.DAY_OF_MONTH, amount);
        } else {
            while (amount < 365) {
                currentDate.add(Calendar.DAY_OF_MONTH, -365);
                amount += 365;
            }
            currentDate.add(Calendar.DAY_OF_MONTH, amount);
        }
        return currentDate.getTime();
    }

    public static int daysBetween(Date date1, Date date2) {
        return daysBetween(toCalendar(date1), toCalendar(date2));
    }

    /**
     * Works on clones, so the year stepping below does not change the callers' calendars. Time of
     * day is ignored; only year and day of year count, and the result is never negative.
     */
    public static int daysBetween(final Calendar day1, final Calendar day2) {
        @SuppressWarnings("unchecked")
        Calendar dayOne = (Calendar) day1.clone();
        @SuppressWarnings("unchecked")
        Calendar dayTwo = (Calendar) day2.clone();

        // Within one year the answer is the distance between days of the year, so days 40 and 10
        // give 30.
        if (dayOne.get(Calendar.YEAR) == dayTwo.get(Calendar.YEAR)) {
            return Math.abs(dayOne.get(Calendar.DAY_OF_YEAR)
                    - dayTwo.get(Calendar.DAY_OF_YEAR));
        } else {
            // After the swap, dayOne is in the later year, which the loop below relies on.
            if (dayTwo.get(Calendar.YEAR) > dayOne.get(Calendar.YEAR)) {
                // swap them
                final Calendar temp = dayOne;
                dayOne = dayTwo;
                dayTwo = temp;
            }
            int extraDays = 0;

            final int dayOneOriginalYearDays = dayOne
                    .get(Calendar.DAY_OF_YEAR);

            // Each step moves dayOne back one year and adds that year's length. Example: dayOne at
            // day 10 of year Y+1 and dayTwo at day 360 of a 365-day year Y give extraDays 365 and
            // a result of 365 - 360 + 10 = 15.
            while (dayOne.get(Calendar.YEAR) > dayTwo.get(Calendar.YEAR)) {
                // getActualMaximum() important for leap years
                dayOne.add(Calendar.YEAR, -1);
                extraDays += dayOne.getActualMaximum(Calendar.DAY_OF_YEAR);
            }
            return extraDays - dayTwo.get(Calendar.DAY_OF_YEAR)
                    + dayOneOriginalYearDays;
        }
    }

    /**
     * The calendar uses the default time zone and locale.
     */
    public static Calendar toCalendar(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal;
    }

}
