package com.aw.AppWererabbit.activity.apkOrganizer;

import com.veldelix.util.DateUtil;

import java.util.Date;

// App backup entry (a row of the Backups tab)
public class AppBackupEntry {
    private String mPackageName;
    private String mAppName;
    private long   mBackupTimestamp = 0;    // timestamp of the newest backup
    private String mBackupTimestampFmt;     // backup date formatted (lazy loaded)

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String packageName) {
        this.mPackageName = packageName;
    }

    public String getAppName() {
        return mAppName;
    }

    public void setAppName(String appName) {
        this.mAppName = appName;
    }

    public long getBackupTimestamp() {
        return mBackupTimestamp;
    }

    public void setBackupTimestamp(long backupTimestamp) {
        this.mBackupTimestamp = backupTimestamp;
        this.mBackupTimestampFmt = null;
    }

    public String getBackupTimestampFmt() {
        if (mBackupTimestampFmt == null) {
            mBackupTimestampFmt = DateUtil.dateFormat(new Date(mBackupTimestamp), DateUtil.ISO_DATE_FORMAT);
        }
        return mBackupTimestampFmt;
    }

    @Override
    public String toString() {
        return mAppName;
    }
}
