/*
 * Converts between millisecond values and the text timestamp format yyyy-MM-dd HH:mm:ss:SSS, and
 * cuts the date or time part out of such text. Formatting goes through DateUtil.dateFormat, so it
 * uses Locale.ENGLISH and the default time zone. Failures are caught, and the methods return an
 * empty string or 0 instead of throwing.
 */
package com.veldelix.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class DbTimeStampUtil {
    public static final String ISO_DATE_FORMAT = "yyyy-MM-dd";
    public static final String DB_TIME_STAMP = "yyyy-MM-dd HH:mm:ss:SSS";

    public static final long MILLISECONDS_PER_MINUTE = 60000L;
    public static final long MILLISECONDS_PER_HOUR = MILLISECONDS_PER_MINUTE * 60;
    public static final long MILLISECONDS_PER_DAY = MILLISECONDS_PER_HOUR * 24;

    public static final long HI_DATE_MS = 253402214400l;
    public static final long HI_TIME_STAMP_MS = 253450598399l;

    private DbTimeStampUtil() {
    }

    /**
     * Formats milliseconds since the epoch. It returns an empty string only if formatting throws.
     */
    public static String dbTimeStampFormat(long milliseconds) {
        String timeStamp = "";
        try {
            timeStamp = DateUtil.dateFormat(new Date(milliseconds), DB_TIME_STAMP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeStamp;
    }

    /**
     * The string must hold a whole number of milliseconds. Null or non-numeric text makes
     * Long.valueOf throw, and the result is an empty string.
     */
    public static String dbTimeStampFormat(String milliseconds) {
        String timeStamp = "";
        try {
            Long ms = Long.valueOf(milliseconds);
            timeStamp = DateUtil.dateFormat(new Date(ms), DB_TIME_STAMP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeStamp;
    }

    /**
     * Same parsing as the string form of dbTimeStampFormat, but only the yyyy-MM-dd date is
     * produced.
     */
    public static String dateStringFormat(String milliseconds) {
        String dateStamp = "";
        try {
            Long ms = Long.valueOf(milliseconds);
            dateStamp = DateUtil.dateFormat(new Date(ms), ISO_DATE_FORMAT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateStamp;
    }

    /**
     * Relies on the fixed layout of DB_TIME_STAMP, where characters 0 to 9 are the date. Text
     * shorter than 10 characters, or null, gives an empty string.
     */
    public static String dbDateFormat(String dbTimeStampMS) {
        String dbDate = "";
        try {
            dbDate = dbTimeStampMS.substring(0, 10);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dbDate;
    }

    /**
     * Characters 11 to 18 are HH:mm:ss, skipping the space at index 10 and the milliseconds. Text
     * shorter than 19 characters gives an empty string.
     */
    public static String dbTimeFormat(String dbTimeStampMS) {
        String dbTime = "";
        try {
            dbTime = dbTimeStampMS.substring(11, 19);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dbTime;
    }

    /**
     * Parses with the default locale and zone and returns 0 when the text does not match the
     * pattern, so 0 also stands for a failed parse.
     */
    public static long dbTimeStampToMs(String dbTimeStampMS) {
        SimpleDateFormat formatter = new SimpleDateFormat(DB_TIME_STAMP);
        Date formatterTime = null;
        long milliseconds = 0;
        try {
            formatterTime = formatter.parse(dbTimeStampMS);
            milliseconds = formatterTime.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return milliseconds;
    }

}
