/*
 * Holds the names and timestamp for one backed-up package. The properties, icon properties and
 * archive name getters return an empty string in place of null. The timestamp is computed lazily
 * from BackupDataHelper for the package and cached until resetTimestamp clears it.
 */
package com.aw.AppWererabbit.activity.backedUpData;

import com.aw.AppWererabbit.helper.BackupDataHelper;

// A single entry
public class BackedUpDataEntry {
    private String mAppName;
    private String mPackageName;
    private String mTimestamp;
    private String mPropertiesName;
    private String mIconPropertiesName;
    private String mInternalArchiveName;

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

    public String getPropertiesName() {
        if (mPropertiesName == null) {
            return "";
        }
        return mPropertiesName;
    }

    public void setPropertiesName(String propertiesName) {
        mPropertiesName = propertiesName;
    }

    public String getInternalArchiveName() {
        if (mInternalArchiveName == null) {
            return "";
        }
        return mInternalArchiveName;
    }

    public void setInternalArchiveName(String internalArchiveName) {
        mInternalArchiveName = internalArchiveName;
    }

    /**
     * The first call looks up the package's latest backup and formats it. If formatting yields
     * null, the field stays null, so "" is returned and the next call tries the lookup again.
     */
    public String getTimestamp() {
        if (mTimestamp == null) {
            mTimestamp = BackupDataHelper.toDisplayTimestamp(BackupDataHelper.getLatestBackupTimestamp(mPackageName));
            if (mTimestamp == null) {
                return "";
            }
        }
        return mTimestamp;
    }

    /**
     * Clearing the cached value makes the next getTimestamp recompute it from the current backups.
     */
    public void resetTimestamp() {
        mTimestamp = null;
    }

    public String getIconPropertiesName() {
        if (mIconPropertiesName == null) {
            return "";
        }
        return mIconPropertiesName;
    }

    public void setIconPropertiesName(String iconPropertiesName) {
        mIconPropertiesName = iconPropertiesName;
    }

    /**
     * Returns the app name as the entry's text form, which may be null if setAppName was never
     * called.
     */
    @Override
    public String toString() {
        return mAppName;
    }
}
