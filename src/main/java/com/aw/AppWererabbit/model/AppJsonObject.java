/*
 * Holds the parameters of one app export or backup: a store-only flag, a timestamp, the package
 * name, the app label, the export label and a list of backup labels. Callers fill it through the
 * setters and read it back through the getters. toString gives a one-field-per-line dump. The
 * public PARAM_ constants are key names whose text equals their own identifiers.
 */
package com.aw.AppWererabbit.model;

public class AppJsonObject {
    /**
     * Each constant's value is exactly its own name, so no two keys clash and a key can be read
     * from a log as is.
     */
    public static final String PARAM_ONLY_STORE         = "PARAM_ONLY_STORE",
                               PARAM_TIMESTAMP          = "PARAM_TIMESTAMP",
                               PARAM_PACKAGE_NAME       = "PARAM_PACKAGE_NAME",
                               PARAM_APP_LABEL          = "PARAM_APP_LABEL",
                               PARAM_EXPORT_APP_LABEL   = "PARAM_EXPORT_APP_LABEL",
                               PARAM_BACKUP_LABELS      = "PARAM_BACKUP_LABELS";
    /**
     * Each field starts non-null and empty, so a fresh object prints cleanly and reads as "nothing
     * set".
     */
    private boolean            param_only_store          = false;
    private long               param_timestamp           = 0;
    private String             param_package_name        = "";
    private String             param_app_label           = "";
    private String             param_export_app_label    = "";
    /**
     * Starts as an empty array so the length read in toString works on an object whose labels were
     * never set.
     */
    private String[]           param_backup_labels       = new String[]{};


    public boolean getParamOnlyStore() {
        return param_only_store;
    }

    public void setParamOnlyStore(boolean paramOnlyStore) {
        this.param_only_store = paramOnlyStore;
    }

    public long getParamTimestamp() {
        return param_timestamp;
    }

    public void setParamTimestamp(long paramTimestamp) {
        this.param_timestamp = paramTimestamp;
    }

    public String getParamPackageName() {
        return param_package_name;
    }

    public void setParamPackageName(String paramPackageName) {
        this.param_package_name = paramPackageName;
    }

    public String getParamAppLabel() {
        return param_app_label;
    }

    public void setParamAppLabel(String paramAppLabel) {
        this.param_app_label = paramAppLabel;
    }

    public String getParamExportAppLabel() {
        return param_export_app_label;
    }

    public void setParamExportAppLabel(String paramExportAppLabel) {
        this.param_export_app_label = paramExportAppLabel;
    }

    /**
     * Returns the stored array itself, so changes the caller makes to its elements show up in this
     * object.
     */
    public String[] getParamBackupLabels() {
        return param_backup_labels;
    }

    /**
     * Keeps the caller's array rather than a copy; toString later reads its length, so pass an
     * empty array rather than null for "no labels".
     */
    public void setParamBackupLabels(String[] paramBackupLabels) {
        this.param_backup_labels = paramBackupLabels;
    }


    @Override
    public String toString() {
        // Only the number of backup labels is printed, not their text, and a dashed line ends the
        // block so that several dumps in a log stay apart.
        return "param_package_name="      + param_package_name  +
               "\nparam_app_label="       + param_app_label  +
               "\nparam_timestamp="       + param_timestamp  +
               "\nparam_only_store="      + param_only_store  +
               "\nparam_export_app_label="+ param_export_app_label  +
               "\nparam_backup_labels.length="+ param_backup_labels.length  +
               "\n---------------------------------------------------------";
    }
}
