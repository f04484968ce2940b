/*
 * Holds one backed-up APK version of the app named by the shared MBackedUpApk model, and works out
 * its display values on demand. The version code, formatted size, formatted date, installed state
 * and retain state are each computed on first read and cached in a field. A later setter call on
 * the underlying value does not refresh that cached text. The installed and retain flags use null
 * to mean "not yet known", and their setters accept null to force a fresh lookup.
 */
package com.aw.AppWererabbit.activity.backedUpApk;

import android.content.Context;

import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.helper.AwHelper;
import com.veldelix.util.BytesConvertUtil;
import com.veldelix.util.DateUtil;
import com.veldelix.util.PackageUtil;

import java.io.File;
import java.util.Date;

public class BackedUpApkEntry {
    private String mAppVersionName;     // version name
    private String mAppVersionCode;     // version code (a string)
    private int mAppVersionCodeInt = -1;   // version code (an int) (lazy loadded)
    private long mBackupTimestamp = 0;  // timestamp of the backup file when it was created
    private String mBackupDateFmt;      // backup date formatted
    private long mApkSize;              // apk size
    private String mApkSizeFmt;         // apk size formatted for display
    private Boolean mApkStateFlag;      // if apk is installed on the device?
    private Boolean mBackupStateFlag;   // if backup is retained or not?
    private String mFilename;           // the actual backup file name
    private String mApkFolder;          // apk folder

    void loadLabel(Context context) {
    }

    // Getters and Setters
    public String getAppVersionName() {
        return mAppVersionName;
    }

    public void setAppVersionName(String appVersionName) {
        this.mAppVersionName = appVersionName;
    }

    public String getAppVersionCode() {
        return mAppVersionCode;
    }

    public void setAppVersionCode(String appVersionCode) {
        this.mAppVersionCode = appVersionCode;
    }

    /**
     * Parses the string code once, with -1 marking "not yet parsed". "123" gives 123, while null
     * or "abc" throw and are cached as 0. A code of "-1" parses back to the marker, so it is
     * parsed again on every call, with the same result.
     */
    public int getAppVersionCodeInt() {
        if (mAppVersionCodeInt == -1) {
            try {
                mAppVersionCodeInt = Integer.valueOf(mAppVersionCode);
            } catch (Exception e) {
                mAppVersionCodeInt = 0;
            }
        }
        return mAppVersionCodeInt;
    }


    public long getBackupTimestamp() {
        return mBackupTimestamp;
    }

    public void setBackupTimestamp(long backupTimestamp) {
        this.mBackupTimestamp = backupTimestamp;
    }


    public long getApkSize() {
        return mApkSize;
    }

    public void setApkSize(long backupSize) {
        this.mApkSize = backupSize;
    }

    public String getApkSizeFmt() {
        // Formatted once from mApkSize, so a later setApkSize leaves this text unchanged.
        if (mApkSizeFmt == null) {
            mApkSizeFmt = BytesConvertUtil.toString(mApkSize);
        }
        return mApkSizeFmt;
    }

    public boolean getApkStateFlag(Context context) {
        if (mApkStateFlag == null) {
            // The package name comes from the shared model, not from the entry, so the model must
            // hold the current app before this is first read.
            mApkStateFlag = PackageUtil.isInstalled(context, MBackedUpApk.getInstance().mPackageName, mAppVersionCode);
        }
        return mApkStateFlag;
    }

    public void setApkStateFlag(Boolean flag) {
        this.mApkStateFlag = flag;
    }

    public String getApkState(Context context) {
        if (mApkStateFlag == null) {
            // Same lookup and cache as getApkStateFlag, so either method fills the flag for the
            // other.
            mApkStateFlag = PackageUtil.isInstalled(context, MBackedUpApk.getInstance().mPackageName, mAppVersionCode);
        }

        return mApkStateFlag
                ? context.getResources().getString(R.string.status_installed)
                : "";
    }

    public boolean getBackupStateFlag() {
        if (mBackupStateFlag == null) {
            // Retain state is read from the file name, and setFilename does not clear this cache,
            // so code that renames the file must set the flag back to null.
            mBackupStateFlag = AwHelper.isRetainBackups(getFilename());
        }
        return mBackupStateFlag;
    }

    public void setBackupStateFlag(Boolean flag) {
        this.mBackupStateFlag = flag;
    }


    public String getBackupState(Context context) {
        return getBackupStateFlag()
                ? context.getResources().getString(R.string.status_retain)
                : "";
    }

    public String getBackupDateFmt() {
        if (mBackupDateFmt == null) {
            // Cached after the first call, so a later setBackupTimestamp does not change the text.
            mBackupDateFmt = DateUtil.dateFormat(new Date(getBackupTimestamp()), "yyyy-MM-dd");
        }

        return mBackupDateFmt;
    }

    public void setFilename(String filename) {
        this.mFilename = filename;
    }

    public String getFilename() {
        return mFilename;
    }

    public String getApkFolder() {
        return mApkFolder;
    }

    public void setApkFolder(String apkFolder) {
        this.mApkFolder = apkFolder;
    }

    public String getFullFilename() {
        // Joins folder and name with the platform separator: folder "/backups/pkg" and name
        // "1.apk" give "/backups/pkg/1.apk".
        return mApkFolder + File.separator + mFilename;
    }


    public String toString() {
        return mAppVersionName;
    }
}
