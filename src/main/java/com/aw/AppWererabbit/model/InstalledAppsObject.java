/*
 * Carries one row of the installedApps table between code and database.
 * InstalledAppsDbAdapter.insert and both of its update methods read every field except rowId and
 * mApkInstallDate into a column of the same meaning. The string fields start as null. The int
 * fields start as 0.
 */
package com.aw.AppWererabbit.model;

/**
 * {@link com.aw.AppWererabbit.model.db.schema.DbSchema.InstalledAppsSchema} holder class
 */
public class InstalledAppsObject {
	/**
	 * 0 means "not yet stored"; insert ignores this field and the database picks _id, so the
	 * caller must set it from the returned id.
	 */
	private long   rowId        = 0;
    private long   mApkSize     = 0;
    /**
     * All start null, yet packageName, apkName, versionName and apkInstallDateTime are "not null"
     * columns, so these four must be set before an insert or update or the write is refused;
     * mApkInstallDate is never written by the adapter.
     */
    private String mPackageName, mApkName, mVersionName, mApkInstallDate, mApkInstallDateTime;
    /**
     * The table gives installLocation a default of -1, but insert always writes this field, so an
     * unset object stores 0, not -1.
     */
    private int    mVersionCode, mPkgStoredLocation, mInstallLocation;


    public long getRowId() {
        return rowId;
    }

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String mPackageName) {
        this.mPackageName = mPackageName;
    }

    public String getApkName() {
        return mApkName;
    }

    public void setApkName(String mApkName) {
        this.mApkName = mApkName;
    }

    public String getVersionName() {
        return mVersionName;
    }

    public void setVersionName(String mVersionName) {
        this.mVersionName = mVersionName;
    }

    public int getVersionCode() {
        return mVersionCode;
    }

    public void setVersionCode(int mVersionCode) {
        this.mVersionCode = mVersionCode;
    }
    
    public String getApkInstallDate() {
        return mApkInstallDate;
    }

    public void setApkInstallDate(String mApkInstallDate) {
        this.mApkInstallDate = mApkInstallDate;
    }

    public String getApkInstallDateTime() {
        return mApkInstallDateTime;
    }

    public void setApkInstallDateTime(String mApkInstallDateTime) {
        this.mApkInstallDateTime = mApkInstallDateTime;
    }

    public long getApkSize() {
        return mApkSize;
    }

    public void setApkSize(long mApkSize) {
        this.mApkSize = mApkSize;
    }

    public int getPkgStoredLocation() {
        return mPkgStoredLocation;
    }

    public void setPkgStoredLocation(int mPkgStoredLocation) {
        this.mPkgStoredLocation = mPkgStoredLocation;
    }

    public int getInstallLocation() {
        return mInstallLocation;
    }

    public void setInstallLocation(int mInstallLocation) {
        this.mInstallLocation = mInstallLocation;
    }


    @Override
    public String toString() {
        // Prints only rowId, apkName and versionCode, enough to tell rows apart in a log.
        return "rowId=" + rowId +
                "\napkName=" + mApkName  +
                "\nversionCode=" + mVersionCode +
                "\n---------------------------------------------------------";
    }

}
