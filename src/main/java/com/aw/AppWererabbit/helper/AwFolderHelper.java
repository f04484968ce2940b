/*
 * Builds the absolute path strings for the app's backup, export, cache and log folders. Most paths
 * hang off the base folder from PrefHelper.getAppBaseFolder, giving trees such as
 * <base>/backup/<pkg>/rev or <base>/backup_data/<pkg>. The rest sit under the Context's internal
 * cache or files folder, or under the external cache or files folder reached through
 * ExternalStorageUtil. The methods here only join strings with File.separator. Context-based
 * getters that catch errors return an empty string on failure.
 */
package com.aw.AppWererabbit.helper;

import android.content.Context;

import com.veldelix.util.ExternalStorageUtil;

import java.io.File;

public final class AwFolderHelper {
    /**
     * Private constructor, since every member is static.
     */
    private AwFolderHelper(){
    }

    public static String getBackupFolder() {
        return PrefHelper.getAppBaseFolder() + File.separator +  "backup";
    }

    public static String getPkgFolder(String pkgName) {
        return PrefHelper.getAppBaseFolder() + File.separator +
            "backup" + File.separator + pkgName;
    }

    public static String getApkFolder(String pkgName) {
        // Example: with base folder B and package com.example.app the result is
        // B/backup/com.example.app/rev, which nests inside the path from getPkgFolder.
        return PrefHelper.getAppBaseFolder() + File.separator +
            "backup" + File.separator + pkgName + File.separator +
            "rev";
    }

    public static String getExportApkFolder() {
        return PrefHelper.getAppBaseFolder() + File.separator +
            "export_apk";
    }

    public static String getSendApkFolder(Context context) {
        // Stays empty if the external cache lookup throws, so callers get "" instead of an
        // exception and must test for it before building child paths.
        String dir = "";
        try {
            dir = ExternalStorageUtil.getExternalCacheFolder(context) + File.separator +
                    ".send_apk";
        } catch (Exception err) {
            err.printStackTrace();
        }
        return dir;
    }

    public static String getBackedUpDataIconCacheFolder(Context context) {
        String dir = "";
            try {
                // Uses the internal cache dir, which the system may clear when storage is low;
                // getAppInstallIconCacheFolder uses the files dir instead, so the two icon_cache
                // folders never collide.
                dir = context.getCacheDir().getPath() + File.separator +
                        "icon_cache";
            } catch (Exception err) {
                err.printStackTrace();
            }
        return dir;
    }

    public static String getAppInstallIconCacheFolder(Context context) {
        String dir = "";
            try {
                dir = context.getFilesDir().getPath() + File.separator +
                        "icon_cache";
            } catch (Exception err) {
                err.printStackTrace();
            }
        return dir;
    }

    public static String getExternalCacheScratchFolder(Context context) {
        String dir = "";
        try {
            dir = ExternalStorageUtil.getExternalCacheFolder(context) + File.separator +
                    "scratch";
        } catch (Exception err) {
            err.printStackTrace();
        }
        return dir;
    }

    public static String getExternalCacheTmpFolder(Context context) {
        String dir = "";
        try {
            dir = ExternalStorageUtil.getExternalCacheFolder(context) + File.separator +
                    "tmp";
        } catch (Exception err) {
            err.printStackTrace();
        }
        return dir;
    }

    public static String getExternalCacheLogFolder(Context context) {
        String dir = "";
        try {
            dir = ExternalStorageUtil.getExternalCacheFolder(context) + File.separator +
                    "log";
        } catch (Exception err) {
            err.printStackTrace();
        }
        return dir;
    }

    public static String getExportAppListFolder() {
        return PrefHelper.getAppBaseFolder() + File.separator +
            "export_app_list";
    }

    public static String getLogFolder(Context context) {
        // Unlike the other Context-based getters there is no try/catch here, so any exception from
        // ExternalStorageUtil reaches the caller.
        return ExternalStorageUtil.getExternalFilesFolder(context) + File.separator + "log";
    }

    public static String getBaseCacheFolder() {
        return PrefHelper.getAppBaseFolder() + File.separator +  ".cache";
    }

    public static String getBackupDataFolder() {
        return PrefHelper.getAppBaseFolder() + File.separator +  "backup_data";
    }

    public static String getBackupDataPkgFolder(String pkgName) {
        return PrefHelper.getAppBaseFolder() + File.separator +
                "backup_data" + File.separator + pkgName;
    }

    public static String getBackupDataWorkFolder(Context context){
        try {
            return ExternalStorageUtil.getExternalFilesFolder(context) + File.separator +
                    "backup_data";
        } catch (Exception err) {
            // Fallback when the external files folder cannot be resolved:
            // <base>/.cache/backup_data, built from getBaseCacheFolder.
            return getBaseCacheFolder() + File.separator +  "backup_data";
        }
    }
}
