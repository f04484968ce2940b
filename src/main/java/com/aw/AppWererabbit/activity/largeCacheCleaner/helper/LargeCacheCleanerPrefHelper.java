package com.aw.AppWererabbit.activity.largeCacheCleaner.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.aw.AppWererabbit.App;
import com.veldelix.util.SharedPreferencesUtil;

/**
 * The preferences values of the preference "Notify when large cache is found".
 */
public class LargeCacheCleanerPrefHelper {
	/**
	 * All keys share one private file: "size", "lastCheckingTs" and the numeric keys "1" to "n"
	 * written by the checker; clear() also removes the timestamp.
	 */
	private static final String PREF_LAST_CHECKING_TS = "lastCheckingTs";
	private static final int SHARED_PREF_MODE = Context.MODE_PRIVATE;
	private static final String SHARED_PREF_LARGE_CACHE_CLEANER = "largeCacheCleanerPrefs";
	private static SharedPreferences sSharedPref;

	private static final String SHARED_PREF_SIZE = "size";

	/**
	 * Delete all in shared preferences.
	 */
	public static synchronized void clear() {
		// Every call fetches the preferences again, so App.getContext() must be ready; the static
		// field only holds the last one fetched.
		sSharedPref = App.getContext().getSharedPreferences(
				SHARED_PREF_LARGE_CACHE_CLEANER, SHARED_PREF_MODE);

		SharedPreferencesUtil.clear(sSharedPref);
	}

	/**
	 * Delete in shared preferences.
	 * 
	 * @param key
	 */
	public static synchronized void remove(String key) {
		sSharedPref = App.getContext().getSharedPreferences(
				SHARED_PREF_LARGE_CACHE_CLEANER, SHARED_PREF_MODE);

		SharedPreferencesUtil.remove(sSharedPref, key);
	}

	/**
	 * Gets the number of stored large cache cleaner entries.
	 * 
	 * @return
	 */
	public static int getSize() {
		sSharedPref = App.getContext().getSharedPreferences(
				SHARED_PREF_LARGE_CACHE_CLEANER, SHARED_PREF_MODE);

		// 0 until a check has stored a list.
		return SharedPreferencesUtil.getInt(sSharedPref, SHARED_PREF_SIZE, 0);
	}

	/**
	 * Sets the number of stored large cache cleaner entries.
	 * 
	 * @param size
	 */
	public static void setSize(int size) {
		sSharedPref = App.getContext().getSharedPreferences(
				SHARED_PREF_LARGE_CACHE_CLEANER, SHARED_PREF_MODE);

		SharedPreferencesUtil.putInt(sSharedPref, SHARED_PREF_SIZE, size);
	}

	/**
	 * Gets the package name of the large cache cleaner entry with the specified
	 * key.
	 * 
	 * @param key
	 * @return
	 */
	public static String getLargeCachePackageName(String key) {
		sSharedPref = App.getContext().getSharedPreferences(
				SHARED_PREF_LARGE_CACHE_CLEANER, SHARED_PREF_MODE);

		// null for a key that was never written, e.g. beyond getSize().
		return SharedPreferencesUtil.getString(sSharedPref, key, null);
	}

	/**
	 * Sets the package name of the large cache cleaner entry with the specified
	 * key.
	 * 
	 * @param key
	 * @param value
	 */
	public static void setLargeCachePackageName(String key, String value) {
		sSharedPref = App.getContext().getSharedPreferences(
				SHARED_PREF_LARGE_CACHE_CLEANER, SHARED_PREF_MODE);

		SharedPreferencesUtil.putString(sSharedPref, key, value);
	}

	/**
	 * Gets the timestamp of the last large cache checking.
	 * 
	 * @return
	 */
	public static long getLastCheckingTs() {
		sSharedPref = App.getContext().getSharedPreferences(
				SHARED_PREF_LARGE_CACHE_CLEANER, SHARED_PREF_MODE);

		// 0 means no check has run yet.
		return SharedPreferencesUtil.getLong(sSharedPref, PREF_LAST_CHECKING_TS, 0);
	}

	/**
	 * Sets the timestamp of the last large cache checking.
	 * 
	 * @param value
	 */
	public static void setLastCheckingTs(long value) {
		sSharedPref = App.getContext().getSharedPreferences(
				SHARED_PREF_LARGE_CACHE_CLEANER, SHARED_PREF_MODE);

		SharedPreferencesUtil.putLong(sSharedPref, PREF_LAST_CHECKING_TS, value);
	}
}
