/*
 * Holds one entry of an app's install history: the package and version seen, when it happened, the
 * kind of change, and which installer was involved.
 */
package com.aw.AppWererabbit.model.db.schema;

import com.aw.AppWererabbit.model.db.schema.base.ObjectWithId;

public class InstallsHistory extends ObjectWithId {
    /**
     * One-letter codes stored in mode to mark an entry as an insert, an update or a delete.
     */
    public static final String MODE_INSERT = "I";
    public static final String MODE_UPDATE = "U";
    public static final String MODE_DELETE = "D";

    public String packageName;
    public String appName;
    public int versionCode;
    public String versionName;
    public long timeStamp;
    public String mode;
    public String installer;
    public String installerName;

    /**
     * Copies each argument into its field unchanged, so null values stay null.
     */
    public InstallsHistory(String packageName, String appName, int versionCode, String versionName,
            long timeStamp, String mode, String installer, String installerName) {
        this.packageName = packageName;
        this.appName = appName;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.timeStamp = timeStamp;
        this.mode = mode;
        this.installer= installer;
        this.installerName = installerName;
    }
}
