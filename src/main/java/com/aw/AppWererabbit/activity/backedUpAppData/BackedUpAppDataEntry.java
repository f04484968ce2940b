/*
 * Holds one backup archive of a package: its parsed properties, properties name, internal archive
 * name and a cached display timestamp. It also classifies the installed version against the
 * backup's version code, using the static sInstalledVersionCode that all entries share.
 */
package com.aw.AppWererabbit.activity.backedUpAppData;

import com.aw.AppWererabbit.helper.BackupDataHelper;
import com.aw.AppWererabbit.model.PropertiesObject;

public class BackedUpAppDataEntry {
    private PropertiesObject mPropertiesObject;
    private String mPropertiesName;
    private String mInternalArchiveName;
    private String mTimestamp;

    public PropertiesObject getPropertiesObject() {
        return mPropertiesObject;
    }

    public void setPropertiesObject(PropertiesObject propertiesObject) {
        mPropertiesObject = propertiesObject;
    }

    public String getPropertiesName() {
        // Never returns null, so callers can pass the result straight to file lookups.
        return mPropertiesName == null ? "" : mPropertiesName;
    }

    public void setPropertiesName(String propertiesName) {
        mPropertiesName = propertiesName;
    }

    public String getInternalArchiveName() {
        return mInternalArchiveName;
    }

    public void setInternalArchiveName(String internalArchiveName) {
        mInternalArchiveName = internalArchiveName;
    }


    /**
     * Derived once from the internal archive name and cached. If conversion yields null, "" is
     * returned and the cache stays null, so the next call tries again. resetTimestamp forces the
     * value to be recomputed.
     */
    public String getTimestamp() {
        if (mTimestamp == null) {
            mTimestamp = BackupDataHelper.toDisplayTimestamp(BackupDataHelper.getTimestamp(mInternalArchiveName));
            if (mTimestamp == null) {
                return "";
            }
        }
        return mTimestamp;
    }

    public void resetTimestamp() {
        mTimestamp = null;
    }

    public static final int INSTALLED_VERSION_CODE_UNKNOWN = 0;
    public static final int INSTALLED_VERSION_CODE_LOWER = 1;
    public static final int INSTALLED_VERSION_CODE_EQUAL = 2;
    public static final int INSTALLED_VERSION_CODE_HIGHER = 3;
    public static final int INSTALLED_VERSION_CODE_NONE = 4;

    /**
     * Shared by all entries and must be set before rows are drawn; 0 means the package is not
     * installed.
     */
    public static
    int sInstalledVersionCode;

    /**
     * The checks run in order: no properties gives UNKNOWN, 0 gives NONE, then the codes are
     * compared. Installed 5 against backup 7 gives LOWER; installed 9 against backup 7 gives
     * HIGHER.
     */
    public int isInstalledVersionCode() {
        if (getPropertiesObject() == null) {
            return INSTALLED_VERSION_CODE_UNKNOWN;
        }

        if (sInstalledVersionCode == 0) {
            return INSTALLED_VERSION_CODE_NONE;
        }
        if (sInstalledVersionCode == getPropertiesObject().appVersionCode) {
            return INSTALLED_VERSION_CODE_EQUAL;
        }
        if (sInstalledVersionCode < getPropertiesObject().appVersionCode) {
            return INSTALLED_VERSION_CODE_LOWER;
        }
        return INSTALLED_VERSION_CODE_HIGHER;

    }


    @Override
    public String toString() {
        // Falls back to "?" when the properties are missing.
        return mPropertiesObject == null ? "?" : mPropertiesObject.appVersionName;
    }
}
