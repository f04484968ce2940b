package com.aw.AppWererabbit.activity.apkDetails.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.veldelix.util.SharedPreferencesUtil;

/**
 * Class to store MD5 checksums for non-installed apks.
 */
public final class ApkChecksumMd5PrefHelper {
    
    /**
     * This file name is also used by ApkMd5PrefHelper, so both classes read and write the same
     * preferences. Values stored here have no ":timestamp" suffix. ApkMd5PrefHelper.getApkChecksum
     * reads such a value as md5 "" and timestamp 0, and removeExpired deletes it.
     */
    private static final int SHARED_PREF_MODE = Context.MODE_PRIVATE;
    private static final String SHARED_PREF_NAME = "apkChksumMd5Prefs";
    private static final String NO_VALUE = "";
    
    private static SharedPreferences sSharedPref;
    
    /*
     * Non-instantiable class.
     */
    private ApkChecksumMd5PrefHelper() {}

    /**
     * Clears all the common shared preferences
     */
    public static synchronized void clear(Context context) {
       sSharedPref = context.getSharedPreferences(SHARED_PREF_NAME, SHARED_PREF_MODE);
       SharedPreferencesUtil.clear(sSharedPref);
    }

    /**
     * Remove the given named preference
     * @param context The context to read the shared pref settings from
     * @param name The name of the preference to remove
     */
    public static synchronized void remove(Context context, String name) {
       sSharedPref = context.getSharedPreferences(SHARED_PREF_NAME, SHARED_PREF_MODE);
       SharedPreferencesUtil.remove(sSharedPref, name);
    }

    /**
     * Retrieves the APK checksum key value
     */
    public static String getApkChecksum(Context context, String key) {
       // A missing key returns NO_VALUE, an empty string, not null.
       sSharedPref = context.getSharedPreferences(SHARED_PREF_NAME, SHARED_PREF_MODE);
       return SharedPreferencesUtil.getString(sSharedPref, key, NO_VALUE);
    }

    /**
     * Sets the APK checksum key value
     */
    public static void setApkChecksum(Context context, String key, String newValue) {
       sSharedPref = context.getSharedPreferences(SHARED_PREF_NAME, SHARED_PREF_MODE);
       SharedPreferencesUtil.putString(sSharedPref, key, newValue);
    }
}
