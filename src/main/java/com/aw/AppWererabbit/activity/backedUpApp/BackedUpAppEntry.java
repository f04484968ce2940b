/*
 * Holds one backed-up app's display data, with several values computed on first read and then
 * cached. The install state is a Boolean where null means not yet known. The version count is
 * recounted only while it is negative. The two date strings are formatted from the timestamp once
 * and kept, so a later setBackupTimestamp does not change them. Setting the flag to null or the
 * count to -1 makes the next read query again.
 */
package com.aw.AppWererabbit.activity.backedUpApp;

import android.content.Context;

import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.helper.AwApkHelper;
import com.veldelix.util.DateUtil;
import com.veldelix.util.PackageUtil;

import java.util.Date;

// Backed up APP entry class (a text information in the list)
public class BackedUpAppEntry {
    private String  mAppName;
    private long    mBackupTimestamp = 0;
    private String  mBackupFolder;

    /**
     * Null marks the install state as unknown, which causes a lookup on the next read.
     */
    private Boolean mApkStateFlag = null;
    private String  mPackageName;
    /**
     * Starts at 0, which is not negative, so no recount happens until setVersionCount(-1) is
     * called.
     */
    private int     mVersionCount;
    private boolean mChecked    = false;

    private String  mBackupDate;
    private String  mBackupDateTime;
    private boolean mIsProtectedApp;

    public String getBackupFolder() {
        return mBackupFolder;
    }

    public void setBackupFolder(String backupFolder) {
        this.mBackupFolder = backupFolder;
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

    public void setBackupTimestamp(long timestamp) {
        this.mBackupTimestamp = timestamp;
    }

    /**
     * Asks PackageUtil only while the flag is null, then returns the cached answer.
     */
    public Boolean getApkStateFlag(Context context) {
        if (mApkStateFlag == null) {
            mApkStateFlag = PackageUtil.isInstalled(context, mPackageName);
        }

        return mApkStateFlag;
    }

    public void setApkStateFlag(Boolean apkState) {
        mApkStateFlag = apkState;
    }

    public String getApkState(Context context) {
        // Unboxes the cached flag. Installed apps get the localized status text; all others get an
        // empty string.
        return getApkStateFlag(context) ? context.getResources().getString(R.string.status_installed) : "";
    }

    public int getVersionCount() {
        // A negative count acts as a "recount" marker. Any value of zero or more is returned as
        // stored.
        if (mVersionCount < 0) {
            mVersionCount = AwApkHelper.getBackedUpVersionCount(mPackageName);
        }

        return mVersionCount;
    }

    public void setVersionCount(int versionCount) {
        this.mVersionCount = versionCount;
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean isChecked) {
        this.mChecked = isChecked;
    }

    public void toggleChecked() {
        mChecked = !mChecked;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String mPackageName) {
        this.mPackageName = mPackageName;
    }

    public String getBackupDate() {
        // Formatted once from the timestamp. The default timestamp of 0 formats as the epoch date.
        if (mBackupDate == null) {
            mBackupDate = DateUtil.dateFormat(new Date(getBackupTimestamp()), "yyyy-MM-dd");
        }
        return mBackupDate;
    }

    public String getBackupDateTime() {
        if (mBackupDateTime == null) {
            mBackupDateTime = DateUtil.dateFormat(new Date(getBackupTimestamp()), "yyyy-MM-dd HH:mm:ss");
        }
        return mBackupDateTime;
    }

    public boolean getIsProtectedApp() {
        return mIsProtectedApp;
    }

    public void setIsProtectedApp(boolean isProtectedApp) {
        this.mIsProtectedApp = isProtectedApp;
    }

    void loadLabel(Context context) {}

    @Override
    public String toString() {
        return mAppName;
    }
}
