/*
 * Reads package details and icons out of APK archive files on disk by having PackageManager parse
 * the archive, without the package being installed. Each reader first checks that the file exists,
 * then parses it. It then points the parsed ApplicationInfo's sourceDir and publicSourceDir at the
 * archive path, so that label and icon loading read resources from that file. Results travel in
 * ApkInfo: the path-based getApkInfo creates and fills one, while the other readers rebuild the
 * path from an existing ApkInfo's folderPath and apkName and write into that same object.
 * isLowerVersion and isValidApkInfo build on these results, and getBuildTimeStamp reads zip entry
 * times directly.
 */
package com.veldelix.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;

import java.io.File;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class ApkUtil {

    /**
     * Plain holder with public mutable fields. Unset strings stay null and versionCode stays 0
     * when the archive could not be read.
     */
    public static class ApkInfo {
        public String apkName;
        public String packageName;
        public String appName;
        public int versionCode;
        public String versionName;
        public String folderPath;
    }

    private ApkUtil() {
    }

    /**
     * Returns a new ApkInfo even when the file is missing or cannot be parsed. In that case every
     * field keeps its default, and isValidApkInfo detects this through the null packageName.
     */
    public static ApkInfo getApkInfo(Context context, String apkPath) {
        ApkInfo apkInfo = new ApkInfo();
        File apkfile = new File(apkPath);

        if (apkfile.exists()) {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageArchiveInfo(
                    apkPath, PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                ApplicationInfo appInfo = packageInfo.applicationInfo;
                // Resources of an archive that is not installed are only found through these
                // paths. Without them, loadLabel below cannot read the app's label from the file.
                if (Build.VERSION.SDK_INT >= 8) {
                    appInfo.sourceDir = apkPath;
                    appInfo.publicSourceDir = apkPath;
                }

                // Each field is copied in its own try block, so a failure reading one field,
                // notably the label, does not stop the others from being filled.
                try {
                    apkInfo.packageName = packageInfo.packageName;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    apkInfo.appName = packageInfo.applicationInfo.loadLabel(
                            packageManager).toString();
                } catch (Exception e) {
                }
                try {
                    apkInfo.versionCode = packageInfo.versionCode;
                } catch (Exception e) {
                }
                try {
                    apkInfo.versionName = packageInfo.versionName;
                } catch (Exception e) {
                }
                // Only this overload sets apkName and folderPath, splitting the given path into
                // file name and parent directory. The ApkInfo-based methods rebuild the path from
                // these two fields.
                apkInfo.apkName = apkfile.getName();
                apkInfo.folderPath = apkfile.getParent();
            }
        }
        return apkInfo;
    }

    /**
     * Refreshes a caller's ApkInfo in place and returns that same instance; with "/" as separator,
     * folderPath "dir" and apkName "a.apk" give "dir/a.apk". If the file is missing or unreadable,
     * info comes back unchanged.
     */
    public static ApkInfo getApkInfo(Context context, ApkInfo info) {
        String apkPath = info.folderPath + File.separator + info.apkName;
        File apkfile = new File(apkPath);

        if (apkfile.exists()) {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageArchiveInfo(
                    apkPath, PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                ApplicationInfo appInfo = packageInfo.applicationInfo;
                if (Build.VERSION.SDK_INT >= 8) {
                    appInfo.sourceDir = apkPath;
                    appInfo.publicSourceDir = apkPath;
                }

                try {
                    info.packageName = packageInfo.packageName;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    info.appName = packageInfo.applicationInfo.loadLabel(
                            packageManager).toString();
                } catch (Exception e) {
                }
                try {
                    info.versionCode = packageInfo.versionCode;
                } catch (Exception e) {
                }
                try {
                    info.versionName = packageInfo.versionName;
                } catch (Exception e) {
                }
            }
        }
        return info;
    }

    /**
     * Fills the same four fields in the same way as getApkInfo(Context, ApkInfo), leaving apkName
     * and folderPath as they were.
     */
    public static ApkInfo getApkInfoSummary(Context context, ApkInfo info) {
        String apkPath = info.folderPath + File.separator + info.apkName;
        File apkfile = new File(apkPath);

        if (apkfile.exists()) {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageArchiveInfo(
                    apkPath, PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                ApplicationInfo appInfo = packageInfo.applicationInfo;
                if (Build.VERSION.SDK_INT >= 8) {
                    appInfo.sourceDir = apkPath;
                    appInfo.publicSourceDir = apkPath;
                }

                try {
                    info.packageName = packageInfo.packageName;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    info.appName = packageInfo.applicationInfo.loadLabel(
                            packageManager).toString();
                } catch (Exception e) {
                }
                try {
                    info.versionCode = packageInfo.versionCode;
                } catch (Exception e) {
                }
                try {
                    info.versionName = packageInfo.versionName;
                } catch (Exception e) {
                }
            }
        }
        return info;
    }

    /**
     * Returns null when the rebuilt path does not exist, when the archive cannot be parsed, or
     * when the icon load throws.
     */
    public static Drawable getApkIcon(Context context, ApkInfo info) {
        String apkPath = info.folderPath + File.separator + info.apkName;
        File apkfile = new File(apkPath);

        if (apkfile.exists()) {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageArchiveInfo(
                    apkPath, PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                ApplicationInfo appInfo = packageInfo.applicationInfo;
                if (Build.VERSION.SDK_INT >= 8) {
                    appInfo.sourceDir = apkPath;
                    appInfo.publicSourceDir = apkPath;
                }

                try {
                    Drawable icon = appInfo.loadIcon(packageManager);
                    return icon;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Same steps as the ApkInfo overload, but takes the archive path directly.
     */
    public static Drawable getApkIcon(Context context, String apkPath) {
        File apkfile = new File(apkPath);

        if (apkfile.exists()) {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageArchiveInfo(
                    apkPath, PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                ApplicationInfo appInfo = packageInfo.applicationInfo;
                if (Build.VERSION.SDK_INT >= 8) {
                    appInfo.sourceDir = apkPath;
                    appInfo.publicSourceDir = apkPath;
                }

                try {
                    Drawable icon = appInfo.loadIcon(packageManager);
                    return icon;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * True only when the archive's versionCode is strictly lower than what
     * PackageUtil.getAppVersionCode reports for the same package name, so equal codes give false.
     * An archive whose package name could not be read gives false without that lookup.
     */
    public static boolean isLowerVersion(Context context, String apkPath) {
        ApkInfo apkInfo = ApkUtil.getApkInfo(context, apkPath);
        if (apkInfo.packageName == null || apkInfo.packageName.length() == 0)
            return false;

        int apkVersionCode = apkInfo.versionCode;
        int installedVersionCode = PackageUtil.getAppVersionCode(context,
                apkInfo.packageName);
        if (apkVersionCode < installedVersionCode)
            return true;

        return false;
    }

    /**
     * The package name is filled only when the archive parsed. A null or empty one therefore marks
     * an ApkInfo whose archive was never read.
     */
    public static boolean isValidApkInfo(ApkInfo info) {
        if (info.packageName == null || info.packageName.length() == 0) {
            return false;
        }
        return true;
    }

    /**
     * Returns the latest modification time, in milliseconds as given by ZipEntry.getTime, among
     * three entries of the archive, or 0 when none can be read. With times 100, 300 and 200 for
     * the manifest file, classes.dex and AndroidManifest.xml, the result is 300.
     */
    public static long getBuildTimeStamp(String apkPath) {
        long ts = 0;
        try {
            // Each entry is read in its own try block. For a missing entry getEntry returns null
            // and the getTime call throws, so only that entry is skipped while the others still
            // count. The archive can be closed before getTime because the time is held in the
            // entry object.
            ZipFile mzip = new ZipFile(apkPath);
            ZipEntry mfile = mzip.getEntry("META-INF/MANIFEST.MF");
            mzip.close();
            // The first entry replaces 0 only when its time is positive. Later entries replace ts
            // only when newer, so ts keeps the maximum.
            if (mfile.getTime() > 0)
                ts = mfile.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ZipFile dzip = new ZipFile(apkPath);
            ZipEntry dfile = dzip.getEntry("classes.dex");
            dzip.close();
            if (dfile.getTime() > ts)
                ts = dfile.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ZipFile xzip = new ZipFile(apkPath);
            ZipEntry xfile = xzip.getEntry("AndroidManifest.xml");
            xzip.close();
            if (xfile.getTime() > ts)
                ts = xfile.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ts;
    }

}
