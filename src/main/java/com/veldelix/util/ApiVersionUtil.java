/*
 * Answers questions about the API level the app is running on and turns API level numbers into
 * readable release names. The four comparison methods each test Build.VERSION.SDK_INT against a
 * given level with a different operator, so a caller picks the one whose boundary it needs. The
 * name lookup takes either a numeric string or an int. The string form parses first and hands the
 * result to the int form, which builds every name.
 */
package com.veldelix.util;

import android.os.Build;

public final class ApiVersionUtil {
    /**
     * For levels 3 through 13, getAndroidVersionName(int) joins these name constants with version
     * numbers and suffixes. From level 14 on it writes the names as whole literals instead.
     */
    public static final String VERSION_ANDROID = "Android";
    public static final String VERSION_CUPCAKE = "Cupcake";
    public static final String VERSION_DONUT = "Donut";
    public static final String VERSION_ECLAIR = "Eclair";
    public static final String VERSION_FROYO = "Froyo";
    public static final String VERSION_GINGERBREAD = "Gingerbread";
    public static final String VERSION_HONEYCOMB = "Honeycomb";
    public static final String VERSION_ICE_CREAM_SANDWICH = "Ice Cream Sandwich";
    public static final String VERSION_JELLY_BEAN = "Jelly Bean";
    public static final String VERSION_KITKAT = "KitKat";
    public static final String VERSION_LOLLIPOP = "Lollipop";
    public static final String VERSION_MARSHMALLOW = "Marshmallow";
    public static final String VERSION_NOUGAT = "Nougat";
    public static final String VERSION_OREO = "Oreo";
    public static final String VERSION_PIE = "Pie";
    public static final String VERSION_Q = "Q";

    /**
     * Private so the class only serves its static members.
     */
    private ApiVersionUtil() {
    }

    /**
     * Inclusive test: on a device at level 23, hasVersion(23) and hasVersion(21) are true and
     * hasVersion(24) is false.
     */
    public static boolean hasVersion(int api) {
        return Build.VERSION.SDK_INT >= api;
    }

    /**
     * Strict test: at level 23, isAboveVersion(23) is false and isAboveVersion(22) is true.
     */
    public static boolean isAboveVersion(int api) {
        return Build.VERSION.SDK_INT > api;
    }

    /**
     * Strict test: at level 23, isBelowVersion(23) is false and isBelowVersion(24) is true.
     */
    public static boolean isBelowVersion(int api) {
        return Build.VERSION.SDK_INT < api;
    }

    /**
     * Exact match only: at level 23, isVersion(23) is true and both neighbours are false.
     */
    public static boolean isVersion(int api) {
        return Build.VERSION.SDK_INT == api;
    }

    /**
     * A null, empty or non-numeric string leaves api at 0, which no case matches. So "abc" yields
     * "API-0" while "19" yields "4.4 KitKat".
     */
    public static String getAndroidVersionName(String apiVersion) {
        int api = 0;

        if (apiVersion != null && apiVersion.length() > 0) {
            try {
                api = Integer.parseInt(apiVersion);
            } catch (Exception e) {
                api = 0;
            }
        }
        return getAndroidVersionName(api);
    }

    public static String getAndroidVersionName(int apiVersion) {
        String versionName = "";

        // Each level from 1 to 29 has its own case. Any other value, including 0 and negatives,
        // falls to default, so 30 gives "API-30".
        switch (apiVersion) {
            case 1:
                versionName = "Android 1.0";
                break;
            case 2:
                versionName = "Android 1.1";
                break;
            case 3:
                versionName = "1.5 " + VERSION_CUPCAKE;
                break;
            case 4:
                versionName = "1.6 " + VERSION_DONUT;
                break;
            case 5:
                versionName = "2.0 " + VERSION_ECLAIR;
                break;
            case 6:
                versionName = "2.0.1 " + VERSION_ECLAIR + " 0 1";
                break;
            case 7:
                versionName = "2.1 " + VERSION_ECLAIR + " MR1";
                break;
            case 8:
                versionName = "2.2 " + VERSION_FROYO;
                break;
            case 9:
                versionName = "2.3 " + VERSION_GINGERBREAD;
                break;
            case 10:
                versionName = "2.3.3 " + VERSION_GINGERBREAD + " MR1";
                break;
            case 11:
                versionName = "3.0 " + VERSION_HONEYCOMB;
                break;
            case 12:
                versionName = "3.1 " + VERSION_HONEYCOMB + " MR1";
                break;
            case 13:
                versionName = "3.2 " + VERSION_HONEYCOMB + " MR2";
                break;
            case 14:
                versionName = "4.0 Ice Cream Sandwich";
                break;
            case 15:
                versionName = "4.0.3 Ice Cream Sandwich MR1";
                break;
            case 16:
                versionName = "4.1 Jelly Bean";
                break;
            case 17:
                versionName = "4.2 Jelly Bean MR1";
                break;
            case 18:
                versionName = "4.3 Jelly Bean MR2";
                break;
            case 19:
                versionName = "4.4 KitKat";
                break;
            case 20:
                versionName = "4.4W KitKat Watch";
                break;
            case 21:
                versionName = "5.0 Lollipop";
                break;
            case 22:
                versionName = "5.1 Lollipop MR1";
                break;
            case 23:
                versionName = "6.0 Marshmallow";
                break;
            case 24:
                versionName = "7.0 Nougat";
                break;
            case 25:
                versionName = "7.1.1 Nougat MR1";
                break;
            case 26:
                versionName = "8.0 Oreo";
                break;
            case 27:
                versionName = "8.1 Oreo MR1";
                break;
            case 28:
                versionName = "9.0 Pie";
                break;
            case 29:
                versionName = "10.0 Q";
                break;
            default:
                versionName = "API-" + apiVersion;
                break;
        }
        return versionName;
    }
}
