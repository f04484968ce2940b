package com.aw.AppWererabbit.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.aw.AppWererabbit.App;
import com.veldelix.util.SharedPreferencesUtil;

// Preference helper for class/ui which is related with installed apps and its backup data status.
// This preference is used to cache or save backup data status of installed apps.

public class BackupDataStatusInstalledAppsPrefHelper {
    // Data backup status
    public static final int STATUS_UNDEFINED = 0;
    /**
     * Persisted as ints per package, so changing these values changes how existing entries are
     * read.
     */
    public static final int STATUS_BACKED_UP = 1;
    public static final int STATUS_NO_BACKUP = 2;

    /**
     * Holds one entry per package, keyed by the package name itself.
     */
    private static final String SHARED_PREF_FILENAME = "dataBackupStatusInstalledAppsPrefs";
    private static final int SHARED_PREF_MODE = Context.MODE_PRIVATE;

    private static SharedPreferences sSharedPref;

    public static synchronized void clear() {
        // The preferences are fetched from the application context on every call.
        sSharedPref = App.getContext().getSharedPreferences(SHARED_PREF_FILENAME, SHARED_PREF_MODE);
        SharedPreferencesUtil.clear(sSharedPref);
    }

    public static synchronized void remove(String key) {
        sSharedPref = App.getContext().getSharedPreferences(SHARED_PREF_FILENAME, SHARED_PREF_MODE);
        SharedPreferencesUtil.remove(sSharedPref, key);
    }

    public static int getStatus(String pkgName) {
        sSharedPref = App.getContext().getSharedPreferences(SHARED_PREF_FILENAME, SHARED_PREF_MODE);
        // A package that was never stored reads as STATUS_UNDEFINED.
        return SharedPreferencesUtil.getInt(sSharedPref, pkgName, STATUS_UNDEFINED);
    }

    public static void setStatus(String pkgName, int status) {
        sSharedPref = App.getContext().getSharedPreferences(SHARED_PREF_FILENAME, SHARED_PREF_MODE);
        SharedPreferencesUtil.putInt(sSharedPref, pkgName, status);
    }
}
