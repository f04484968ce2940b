package com.veldelix.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

/**
 * Information on installed packages: the installed counterpart of {@link ApkUtil}.
 */
public final class InstalledApkUtil {

    public static class InstalledApkInfo {
        public boolean isValid;
        public String packageName;
        public String appLabel;
        public String versionName;
        public int versionCode;
        public String sourceDir;
        public String publicSourceDir;
    }

    private InstalledApkUtil() {
    }

    /**
     * The information of an installed package, never null: isValid is false when the package
     * is not installed.
     */
    public static InstalledApkInfo getApkInfo(Context context, String packageName) {
        InstalledApkInfo info = new InstalledApkInfo();
        info.packageName = packageName;
        if (packageName == null || packageName.length() == 0) {
            return info;
        }
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            info.versionName = packageInfo.versionName;
            info.versionCode = packageInfo.versionCode;
            if (appInfo != null) {
                CharSequence label = appInfo.loadLabel(pm);
                info.appLabel = label == null ? packageName : label.toString();
                info.sourceDir = appInfo.sourceDir;
                info.publicSourceDir = appInfo.publicSourceDir;
            }
            info.isValid = true;
        } catch (Exception e) {
            info.isValid = false;
        }
        return info;
    }

    /** The icon of an installed package, null if it is not installed. */
    public static Drawable getApkIcon(Context context, String packageName) {
        if (packageName == null || packageName.length() == 0) {
            return null;
        }
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (Exception e) {
            return null;
        }
    }
}
