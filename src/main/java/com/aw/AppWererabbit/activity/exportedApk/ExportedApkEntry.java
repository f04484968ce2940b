/*
 * Holds one exported APK file's name, size, timestamp and MD5, building display strings and parsed
 * APK info lazily and caching them. Each setter that changes a source value clears the cache built
 * from it, so the next getter rebuilds it. The full path is joined from the class-wide sFolderPath
 * shared by every entry.
 */
package com.aw.AppWererabbit.activity.exportedApk;

import android.content.Context;
import android.text.TextUtils;

import com.aw.AppWererabbit.App;
import com.veldelix.util.ApkUtil;
import com.veldelix.util.BytesConvertUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ExportedApkEntry
{
    /**
     * One formatter shared by all entries; for example, 0 ms formats as 1970-01-01 00:00:00 when
     * the default time zone is UTC.
     */
    private static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

    /**
     * Folder shared by every entry. getApkFullName and the fragment's rename and delete build
     * their paths from it.
     */
    public static String sFolderPath;
    private String mApkName;
    private long mFileSize;
    private String mFileSizeFmt;
    private long mFileTimestamp;
    private String mFileTimestampFmt;
    private String mMd5;
    private ApkUtil.ApkInfo apkInfo;

    public ExportedApkEntry() {}

    public String getApkName()
    {
        return mApkName;
    }

    public void setApkName(String apkName)
    {
        this.mApkName = apkName;
        // A new name points at a different file, so the cached APK info is dropped and reparsed on
        // the next getPackageName.
        apkInfo = null;
    }

    public long getFileSize()
    {
        return mFileSize;
    }

    public void setFileSize(long fileSize)
    {
        this.mFileSize = fileSize;
        // Clearing the formatted text makes getFileSizeFmt rebuild it from the new size on its
        // next call.
        mFileSizeFmt = null;
    }

    public String getFileSizeFmt()
    {
        if (mFileSizeFmt == null)
        {
            mFileSizeFmt = BytesConvertUtil.toString(mFileSize);
        }
        return mFileSizeFmt;
    }

    public long getFileTimestamp()
    {
        return mFileTimestamp;
    }

    public void setFileTimestamp(long fileTimestamp)
    {
        this.mFileTimestamp = fileTimestamp;
        mFileTimestampFmt = null;
    }

    public String getFileTimestampFmt()
    {
        if (mFileTimestampFmt == null)
        {
            mFileTimestampFmt = DATE_TIME_FORMAT.format(new Date(mFileTimestamp));
        }
        return mFileTimestampFmt;
    }

    public String getApkFullName()
    {
        // With sFolderPath "dir" and name "a.apk" this gives "dir/a.apk" on Android, where
        // File.separator is "/".
        return sFolderPath + File.separator + mApkName;
    }

    public String getMd5()
    {
        return mMd5;
    }

    public void setMd5(String md5)
    {
        this.mMd5 = md5;
    }

    public String getPackageName()
    {
        if (apkInfo == null)
        {
            apkInfo = getApkInfo(App.getContext(), getApkFullName());
        }
        // A null or empty package name is returned as "", so callers get a string rather than null
        // here.
        if (TextUtils.isEmpty(apkInfo.packageName))
        {
            return "";
        }
        else
        {
            return apkInfo.packageName;
        }
    }

    public ApkUtil.ApkInfo getApkInfo(final Context context, final String apkPath)
    {
        // Once cached, later calls return the cached info whatever context and path are passed;
        // only setApkName clears it.
        if (apkInfo == null)
        {
            apkInfo = ApkUtil.getApkInfo(context, apkPath);
        }
        return apkInfo;
    }

    @Override
    public String toString()
    {
        return getApkName();
    }
}
