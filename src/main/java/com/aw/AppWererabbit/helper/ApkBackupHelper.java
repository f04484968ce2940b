/*
 * Writes and removes per-package backup metadata in the folder given by
 * AwFolderHelper.getPkgFolder. Both writeApkBackupInfo overloads update app.json through
 * AppJsonHelper. They then draw the app icon into a bitmap and save it as the file "icon" in that
 * folder, taking the data from either an APK file or an installed-app entry. backupFilename builds
 * two candidate names, and deleteBackups removes the whole package folder.
 */
package com.aw.AppWererabbit.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import com.aw.AppWererabbit.activity.installedApps.InstalledAppEntry;
import com.aw.AppWererabbit.utils.io.BitmapFileUtil;
import com.aw.AppWererabbit.utils.io.FileUtil;
import com.veldelix.util.ApkUtil;
import com.veldelix.util.DrawableUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class ApkBackupHelper
{
    private static final String TAG = ApkBackupHelper.class.getSimpleName();

    private ApkBackupHelper()
    {

    }

    /**
     * The return value reports only the icon write; the result of writing app.json is ignored.
     */
    public static boolean writeApkBackupInfo(Context context, File apkFile)
    {
        ApkUtil.ApkInfo apkInfo = ApkUtil.getApkInfo(context, apkFile.getAbsolutePath());

        String pkgFolder = AwFolderHelper.getPkgFolder(apkInfo.packageName);
        // Write app.json
        AppJsonHelper.writeAppJson(apkInfo.packageName, apkInfo.appName, pkgFolder);
        // Write icon file
        String filepath = pkgFolder + File.separator + "icon";
        File target = new File(filepath);

        Drawable icon = ApkUtil.getApkIcon(context, apkFile.getAbsolutePath());

        Bitmap bitmap = DrawableUtil.drawableToBitmap(icon);

        return BitmapFileUtil.writeBitmapToFile(bitmap, target);
    }

    public static boolean writeApkBackupInfo(Context context, InstalledAppEntry appEntry)
    {
        String pkgFolder = AwFolderHelper.getPkgFolder(appEntry.getPackageName());
        // Write app.json
        AppJsonHelper.writeAppJson(appEntry, pkgFolder);
        // Write icon file
        String filepath = pkgFolder + File.separator + "icon";
        File target = new File(filepath);

        // The icon is read from the APK at the entry's public source directory, not from the
        // installed package.
        Drawable icon = ApkUtil.getApkIcon(context, appEntry.getPublicSourceDir());

        Bitmap bitmap = DrawableUtil.drawableToBitmap(icon);

        return BitmapFileUtil.writeBitmapToFile(bitmap, target);
    }

    /**
     * Builds two names, "<package>-<versionCode>.apk" then "<label> <versionName>.apk"; package
     * com.x, code 12, label Foo and version 1.2 give "com.x-12.apk" and "Foo 1.2.apk", with no
     * character filtering.
     */
    public static String[] backupFilename(InstalledAppEntry appEntry)
    {
        List<String> backupNamingList = new ArrayList<String>();

        backupNamingList.add(appEntry.getPackageName() + "-" + appEntry.getVersionCode() + ".apk");
        backupNamingList.add(appEntry.getAppLabel() + " " + appEntry.getVersionName() + ".apk");

        return backupNamingList.toArray(new String[0]);
    }

    public static String[] backupFilename(ApkUtil.ApkInfo apkInfo)
    {
        List<String> backupNamingList = new ArrayList<String>();

        backupNamingList.add(apkInfo.packageName + "-" + apkInfo.versionCode + ".apk");
        backupNamingList.add(apkInfo.appName + " " + apkInfo.versionName + ".apk");

        return backupNamingList.toArray(new String[0]);
    }

    /**
     * Returns false for a null or empty name or a missing folder; otherwise returns the result of
     * the recursive delete.
     */
    public static boolean deleteBackups(Context context, String pkgName)
    {
        Log.i(TAG, "-- deleteBackups");

        if(TextUtils.isEmpty(pkgName))
        {
            return false;
        }
        String pkgFolder = AwFolderHelper.getPkgFolder(pkgName);
        File dir = new File(pkgFolder);

        if(! dir.exists())
        {
            return false;
        }

        boolean bSuccess = FileUtil.deleteDirs(dir);

        return bSuccess;
    }
}
