/*
 * Wraps an APK summary and adds the file's size and modification time. Both are read from disk on
 * first request and cached, along with their formatted text. setApkInfo resets all four cached
 * values, so the next getters read the file again. Name getters pass straight through to the
 * summary, except getAppName, which falls back to the APK file name.
 */
package com.aw.AppWererabbit.activity.searchApk;

import com.veldelix.util.ApkUtil;
import com.veldelix.util.BytesConvertUtil;
import com.veldelix.util.FileStatusUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SearchApkEntry
{
    /**
     * Shared by all entries; it formats times in the device's default time zone.
     */
    private static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

    private ApkUtil.ApkInfo mApkInfo;
    private long mFileSize;
    private long mFileTimestamp;
    private String mFileSizeFmt;
    private String mFileTimestampFmt;

    public ApkUtil.ApkInfo getApkInfo()
    {
        return mApkInfo;
    }

    public void setApkInfo(ApkUtil.ApkInfo apkInfo)
    {
        mApkInfo = apkInfo;

        // Reset the file size and file timestamp empty for the purpose of lazy loading
        mFileSize = -1;
        // Minus one and zero are the unread markers the getters check, so size and time are
        // fetched only when first asked for.
        mFileTimestamp = 0;

        mFileSizeFmt = null;
        mFileTimestampFmt = null;
    }

    public String getPackageName()
    {
        return mApkInfo.packageName;
    }

    public String getAppName()
    {
        if (mApkInfo.appName == null)
        {
            // INFO: Use the APK name as the app name instead
            return mApkInfo.apkName;
        }

        return mApkInfo.appName;
    }

    public int getVersionCode()
    {
        return mApkInfo.versionCode;
    }

    public String getVersionName()
    {
        return mApkInfo.versionName;
    }

    public String getApkName()
    {
        return mApkInfo.apkName;
    }

    public String getFullFolderName()
    {
        return mApkInfo.folderPath;
    }

    public String getApkFullName()
    {
        // For example, folder "/sdcard/Download" and name "a.apk" give "/sdcard/Download/a.apk".
        return mApkInfo.folderPath + File.separator + mApkInfo.apkName;
    }

    public long getFileSize()
    {
        // Only a negative size counts as unread, so a zero-byte file is read once and then cached.
        if (mFileSize < 0)
        {
            // Perform a lazy loading
            mFileSize = FileStatusUtil.getFileSize(getApkFullName());
        }

        return mFileSize;
    }

    public String getFileSizeFmt()
    {
        if (mFileSizeFmt == null)
        {
            // Formatted once from the cached size and not refreshed until setApkInfo resets it.
            mFileSizeFmt = BytesConvertUtil.toString(getFileSize());
        }

        return mFileSizeFmt;
    }

    public long getFileTimestamp()
    {
        // A time of zero or less counts as unread, so a file reporting such a time is looked up
        // again on every call.
        if (mFileTimestamp <= 0)
        {
            // Perform a lazy loading
            mFileTimestamp = FileStatusUtil.getFileLastModDate(getApkFullName()).getTime();
        }

        return mFileTimestamp;
    }

    public String getFileTimestampFmt()
    {
        if (mFileTimestampFmt == null)
        {
            mFileTimestampFmt = DATE_TIME_FORMAT.format(new Date(getFileTimestamp()));
        }

        return mFileTimestampFmt;
    }

    @Override
    public String toString()
    {
        // Returns the display name, so any adapter that uses toString shows the app name or the
        // APK file name.
        return getAppName();
    }
}
