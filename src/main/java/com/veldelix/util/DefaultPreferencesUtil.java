package com.veldelix.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.aw.AppWererabbit.App;

import java.util.Set;

/**
 * {@link SharedPreferencesUtil} on the default shared preferences of the application.
 * Valid once App.onCreate has set App.getContext().
 */
public final class DefaultPreferencesUtil
{
    private DefaultPreferencesUtil()
    {
        // should never be instanciated
        super();
    }

    private static SharedPreferences prefs()
    {
        return PreferenceManager.getDefaultSharedPreferences(App.getContext());
    }

    public static boolean getBoolean(final String key, final boolean defaultValue)
    {
        return SharedPreferencesUtil.getBoolean(prefs(), key, defaultValue);
    }

    public static void putBoolean(final String key, final boolean value)
    {
        SharedPreferencesUtil.putBoolean(prefs(), key, value);
    }

    public static int getInt(final String key, final int defaultValue)
    {
        return SharedPreferencesUtil.getInt(prefs(), key, defaultValue);
    }

    public static void putInt(final String key, final int value)
    {
        SharedPreferencesUtil.putInt(prefs(), key, value);
    }

    public static long getLong(final String key, final long defaultValue)
    {
        return SharedPreferencesUtil.getLong(prefs(), key, defaultValue);
    }

    public static void putLong(final String key, final long value)
    {
        SharedPreferencesUtil.putLong(prefs(), key, value);
    }

    public static String getString(final String key, final String defaultValue)
    {
        return SharedPreferencesUtil.getString(prefs(), key, defaultValue);
    }

    public static void putString(final String key, final String value)
    {
        SharedPreferencesUtil.putString(prefs(), key, value);
    }

    /** A mutable copy of the set, never null. */
    public static Set<String> getStringSet(final String key, final Set<String> defaultValues)
    {
        return SharedPreferencesUtil.getStringSet(prefs(), key, defaultValues);
    }

    public static void putStringSet(final String key, final Set<String> values)
    {
        SharedPreferencesUtil.putStringSet(prefs(), key, values);
    }

    public static void remove(final String key)
    {
        SharedPreferencesUtil.remove(prefs(), key);
    }
}
