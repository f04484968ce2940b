package com.aw.AppWererabbit.activity.uninstalledApps;

import com.veldelix.util.BytesConvertUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * An app that is still in the installed_apps table but is no longer installed.
 */
public class UninstalledAppsData {

    private static final SimpleDateFormat ISO_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);

    private String  mPackageName;
    private String  mAppName;
    private int     mVersionCode;
    private String  mVersionName;
    private long    mTimeStamp;     // uninstall time
    private long    mApkSize;

    public UninstalledAppsData() {
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    public String getAppName() {
        return mAppName;
    }

    public void setAppName(String appName) {
        mAppName = appName;
    }

    public int getVersionCode() {
        return mVersionCode;
    }

    public void setVersionCode(int versionCode) {
        mVersionCode = versionCode;
    }

    public String getVersionName() {
        return mVersionName;
    }

    public void setVersionName(String versionName) {
        mVersionName = versionName;
    }

    public long getTimeStamp() {
        return mTimeStamp;
    }

    public String getTimeStampFmt() {
        synchronized (ISO_DATE_FORMAT) {
            return ISO_DATE_FORMAT.format(new Date(mTimeStamp));
        }
    }

    public void setTimeStamp(long timeStamp) {
        mTimeStamp = timeStamp;
    }

    public long getApkSize() {
        return mApkSize;
    }

    public String getApkSizeFmt() {
        return mApkSize <= 0 ? "" : BytesConvertUtil.humanReadableByteCount(mApkSize);
    }

    public void setApkSize(long apkSize) {
        mApkSize = apkSize;
    }

    @Override
    public String toString() {
        return mPackageName;
    }
}
