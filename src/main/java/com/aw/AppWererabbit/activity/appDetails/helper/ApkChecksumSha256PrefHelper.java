/*
 * Stores one SHA256 string per package name in a private SharedPreferences file, with calls to
 * clear all entries, remove one, read one and write one. Each call fetches the preferences from
 * the given context, caches them in sSharedPref and then delegates to SharedPreferencesUtil.
 */
package com.aw.AppWererabbit.activity.appDetails.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.veldelix.util.SharedPreferencesUtil;

/**
 * Preference holder to store SHA256 of an apk.
 */
public final class ApkChecksumSha256PrefHelper {
    private static final int SHARED_PREF_MODE = Context.MODE_PRIVATE;
    private static final String SHARED_PREF_NAME = "chksumSha256Prefs";

    /**
     * getApkChecksum returns this default for a package without an entry, so a missing entry and a
     * stored empty string look the same.
     */
    private static final String NO_VALUE = "";

    /**
     * Replaced on every call by the preferences from the context passed to that call.
     */
    private static SharedPreferences sSharedPref;

    private ApkChecksumSha256PrefHelper() {

    }

    /**
     * clear and remove are synchronized on the class, while the getter and setter are not.
     */
    public static synchronized void clear(final Context ctx) {
        sSharedPref = ctx.getSharedPreferences(SHARED_PREF_NAME, SHARED_PREF_MODE);
        SharedPreferencesUtil.clear(sSharedPref);
    }

    public static synchronized void remove(final Context ctx, final String packageName) {
        sSharedPref = ctx.getSharedPreferences(SHARED_PREF_NAME, SHARED_PREF_MODE);
        SharedPreferencesUtil.remove(sSharedPref, packageName);
    }

    public static String getApkChecksum(final Context context, final String packageName) {
        sSharedPref = context.getSharedPreferences(SHARED_PREF_NAME, SHARED_PREF_MODE);
        return SharedPreferencesUtil.getString(sSharedPref, packageName, NO_VALUE);
    }

    /**
     * The package name is the key, so each write replaces that package's previous SHA256.
     */
    public static void setApkChecksum(final Context ctx, final String packageName, final String checksum) {
        sSharedPref = ctx.getSharedPreferences(SHARED_PREF_NAME, SHARED_PREF_MODE);
        SharedPreferencesUtil.putString(sSharedPref, packageName, checksum);
    }
}
