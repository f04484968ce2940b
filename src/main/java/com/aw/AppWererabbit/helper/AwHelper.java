/*
 * Recognises backed-up APK filenames by their suffix and reads the version code embedded in them.
 * It also swaps a file between the normal .apk and the retained .r.apk suffix, and loads label,
 * icon and version details from an APK archive through PackageManager. Names are expected in the
 * form <name>-<versionCode>.apk or <name>-<versionCode>.r.apk.
 */
package com.aw.AppWererabbit.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;

public final class AwHelper {
    private final static String APK_EXT = ".apk";
    private final static int APK_EXT_LEN = APK_EXT.length();
    private final static String RETAIN_APK_EXT = ".r.apk";
    private final static int RETAIN_APK_EXT_LEN = RETAIN_APK_EXT.length();

    private final static String VERSION_CODE_SEPERATOR = "-";

    private AwHelper() {
    }

    public static boolean isApkBackups(String file) {
        boolean ret = false;

        int len = file.length();
        // The name must be longer than the suffix, so a bare ".apk" does not count as a backup;
        // matching ignores case.
        if (len <= APK_EXT_LEN) {
            return ret;
        }

        String extStrSrc = file.substring(file.length() - APK_EXT_LEN, len);

        ret = extStrSrc.equalsIgnoreCase(APK_EXT);
        return ret;
    }

    public static boolean isRetainBackups(String file) {
        boolean ret = false;

        int len = file.length();
        if (len <= RETAIN_APK_EXT_LEN) {
            return ret;
        }

        // A retained name also ends in .apk, so isApkBackups is true for it as well; callers that
        // need to tell the two apart must test this method first.
        String extStrSrc = file.substring(file.length() - RETAIN_APK_EXT_LEN, len);

        ret = extStrSrc.equalsIgnoreCase(RETAIN_APK_EXT);
        return ret;
    }

    // Use below methods only after checking its file type. (apk or retained file).
    public static String getBackupVersionCode(String file) {
        String versionCode = "0";

        int pos = file.lastIndexOf(VERSION_CODE_SEPERATOR);
        if (pos == -1) {
            return versionCode;
        }

        // Retained is checked first for that reason: app-123.r.apk gives str 123.r.apk, and
        // dropping 6 characters leaves 123, whereas the .apk branch would leave 123.r. A name with
        // no '-' or with neither suffix yields "0".
        if (isRetainBackups(file)) {
            String str = file.substring(pos+1, file.length());
            versionCode = str.substring(0, str.length() - RETAIN_APK_EXT_LEN);
        } else if (isApkBackups(file)) {
            String str = file.substring(pos+1, file.length());
            versionCode = str.substring(0, str.length() - APK_EXT_LEN);
        }
        return versionCode;
    }

    public static String getRenameFilename(String file) {
        String name = "";

        if (isRetainBackups(file)) {
            name = file.substring(0, file.length() - RETAIN_APK_EXT_LEN) + APK_EXT;
        } else {
            // Example: app-123.apk becomes app-123.r.apk, and the branch above turns app-123.r.apk
            // back into app-123.apk.
            name = file.substring(0, file.length() - APK_EXT_LEN) + RETAIN_APK_EXT;
        }
        return name;
    }

    public static ApkFileInfo getApkFileInfo(Context ctx, String file) {
        ApkFileInfo info = new ApkFileInfo();
        try {
            PackageManager packageManager = ctx.getPackageManager();
            // For a file that cannot be parsed this returns null; the next line then throws, and
            // the catch marks the info invalid.
            PackageInfo packageInfo = packageManager.getPackageArchiveInfo(file ,0);
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            // Point the app info at the archive so label and icon can be loaded from it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                appInfo.sourceDir = file;
                appInfo.publicSourceDir = file;
            }
            info.versionName = packageInfo.versionName;
            info.versionCode = packageInfo.versionCode;
            info.packageName = packageInfo.packageName;
            info.label = packageManager.getApplicationLabel(appInfo).toString();
            info.icon = packageManager.getApplicationIcon(appInfo);
            // Set last, so it is true only when every field above was filled; after a failure,
            // earlier fields may still hold values, so check isValid first.
            info.isValid = true;
        } catch (Exception err) {
            info.isValid = false;
        }

        return info;
    }

    public static class ApkFileInfo {
        public String versionName;
        public int versionCode;
        public String packageName;
        public String label;                 // Application label name.
        public Drawable icon;
        public boolean isValid = false;
    }
}
