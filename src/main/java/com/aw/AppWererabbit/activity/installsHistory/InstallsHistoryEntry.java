/*
 * Holds one row of the installs history as a mutable bean, filled through its setters. The date
 * and time strings are formatted from the timestamp on first request and cached. setTimeStamp
 * clears that cache. toString returns the app name, which is null until setAppName is called.
 */
package com.aw.AppWererabbit.activity.installsHistory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class InstallsHistoryEntry {

    /**
     * These formatters are shared by every entry and use the JVM default time zone. So the day a
     * timestamp falls on, and with it the adapter's day grouping, depends on that zone.
     */
    private static final SimpleDateFormat ISO_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    private static final SimpleDateFormat TIME_24H_FORMAT = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);

    private String  mPackageName;
    private String  mAppName;
    private int     mVersionCode;
    private String  mVersionName;
    private long    mTimeStamp;

    private String  mTimeStampDateFmt;
    private String  mTimeStampTimeFmt;

    private String  mMode;
    private String  mInstaller;
    private String  mInstallerName;

    public InstallsHistoryEntry() {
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

    /**
     * Formatted once and cached until the timestamp changes; the adapter calls this many times for
     * section and header work.
     */
    public String getTimeStampDateFmt() {
        if (mTimeStampDateFmt == null) {
            mTimeStampDateFmt = ISO_DATE_FORMAT.format(new Date(getTimeStamp()));
        }
        return mTimeStampDateFmt;
    }

    public String getTimeStampTimeFmt() {
        if (mTimeStampTimeFmt == null) {
            mTimeStampTimeFmt = TIME_24H_FORMAT.format(new Date(getTimeStamp()));
        }
        return mTimeStampTimeFmt;
    }

    public void setTimeStamp(long timeStamp) {
        // The cached strings are cleared so the next getter reformats them; without this, a
        // changed timestamp would keep showing the old date and time.
        mTimeStampDateFmt = null;
        mTimeStampTimeFmt = null;
        mTimeStamp = timeStamp;
    }

    public String getMode() {
        return mMode;
    }

    public void setMode(String mode) {
        mMode = mode;
    }

    public String getInstaller() {
        return mInstaller;
    }

    public void setInstaller(String installer) {
        mInstaller = installer;
    }

    public String getInstallerName() {
        return mInstallerName;
    }

    public void setInstallerName(String mInstallerName) {
        this.mInstallerName = mInstallerName;
    }

    @Override
    public String toString() {
        // May return null, since the app name is never set by default.
        return getAppName();
    }

}
