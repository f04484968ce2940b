/*
 * Formats byte counts as short readable strings with unit suffixes. Most methods pick the largest
 * power of 1024 not above the value and format the quotient. The boolean overload instead chooses
 * between powers of 1000 and 1024 and uses a different suffix style.
 */
package com.veldelix.util;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public final class BytesConvertUtil {
    /**
     * Binary multiples: each constant is 1024 times the previous one.
     */
    public final static long KB_IN_BYTES = 1024;
    public final static long MB_IN_BYTES = KB_IN_BYTES * 1024;
    public final static long GB_IN_BYTES = MB_IN_BYTES * 1024;
    public final static long TB_IN_BYTES = GB_IN_BYTES * 1024;

    private final static String TAG = BytesConvertUtil.class.getSimpleName();

    /**
     * Zero or negative input gives "0B". digitGroups is the floor of the base-1024 logarithm, so
     * 1536 gives 1 and prints "1.50KB". A long never reaches 1024^7, so the unit index stays at
     * most 6 ("EB").
     */
    public static String toString(long sizeInByte) {
        if (sizeInByte <= 0) {
            return "0B";
        } else {
            // Locale.ENGLISH fixes comma grouping and a dot decimal separator whatever the device
            // locale.
            DecimalFormat fileSizeFormat = (DecimalFormat) NumberFormat.getNumberInstance(Locale.ENGLISH);
            fileSizeFormat.applyPattern("#,##0.00");
            final String[] units = new String[]{"B", "KB", "MB", "GB", "TB", "PB", "EB", "ZB", "YB"};
            int digitGroups = (int) (Math.log10(sizeInByte) / Math.log10(1024));
            return fileSizeFormat.format(sizeInByte / Math.pow(1024, digitGroups)) + units[digitGroups];
        }
    }

    /**
     * Same computation as toString(long).
     */
    public static String humanReadableByteCount(long bytes) {
        if (bytes <= 0) {
            return "0B";
        } else {
            DecimalFormat fileSizeFormat = (DecimalFormat) NumberFormat.getNumberInstance(Locale.ENGLISH);
            fileSizeFormat.applyPattern("#,##0.00");
            final String[] units = new String[]{"B", "KB", "MB", "GB", "TB", "PB", "EB", "ZB", "YB"};
            int digitGroups = (int) (Math.log10(bytes) / Math.log10(1024));
            return fileSizeFormat.format(bytes / Math.pow(1024, digitGroups)) + units[digitGroups];
        }
    }

    /**
     * Like the single-argument form, but with a DecimalFormat pattern supplied by the caller; an
     * invalid pattern makes applyPattern throw.
     */
    public static String humanReadableByteCount(long bytes, String pattern) {
        if (bytes <= 0) {
            return "0B";
        } else {
            DecimalFormat fileSizeFormat = (DecimalFormat) NumberFormat.getNumberInstance(Locale.ENGLISH);
            fileSizeFormat.applyPattern(pattern);
            final String[] units = new String[]{"B", "KB", "MB", "GB", "TB", "PB", "EB", "ZB", "YB"};
            int digitGroups = (int) (Math.log10(bytes) / Math.log10(1024));
            return fileSizeFormat.format(bytes / Math.pow(1024, digitGroups)) + units[digitGroups];
        }
    }

    /**
     * Values below the unit, including negatives, print as a raw count such as "999B". Otherwise
     * exp indexes the prefix string. For example, 1536 with si false gives exp 1, prefix "Ki" and
     * "1.5 KiB"; with si true it gives "1.5 kB".
     */
    public static String humanReadableByteCount(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit)
            return bytes + "B";
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = (si ? "kMGTPEZY" : "KMGTPEZY").charAt(exp - 1) + (si ? "" : "i");
        return String.format(Locale.ENGLISH, "%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }
}
