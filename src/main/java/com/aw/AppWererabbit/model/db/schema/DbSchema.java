/*
 * Holds database-wide constants (file name, version and sort suffixes) and, in
 * InstalledAppsSchema, the column names and create/drop SQL for the installedApps table. The SQL
 * strings are assembled once from the column constants, so renaming a constant changes the SQL as
 * well. ALL_COLUMNS lists the same columns in the same order as CREATE_TABLE.
 */
package com.aw.AppWererabbit.model.db.schema;

import android.provider.BaseColumns;

public final class DbSchema {

    public static final String DATABASE_NAME    = "sqlite.db";
    public static final int    DATABASE_VERSION = 1;

    /**
     * The leading space lets these be appended straight after a column name: packageName +
     * SORT_ASC gives "packageName ASC".
     */
    public static final String SORT_ASC  = " ASC";
    public static final String SORT_DESC = " DESC";

    /**
     * Table of installed apps.
     *[Note]
     * - use {@link #_ID} as primary key.
     */
    public static final class InstalledAppsSchema implements BaseColumns {
        public static final String TABLE_NAME   = "installedApps";

        public static final String COLUMN_PACKAGE_NAME            = "packageName";
        public static final String COLUMN_APK_NAME                = "apkName";
        public static final String COLUMN_VERSION_NAME            = "versionName";
        public static final String COLUMN_VERSION_CODE            = "versionCode";
        public static final String COLUMN_APK_INSTALL_DATE_TIME   = "apkInstallDateTime";
        public static final String COLUMN_APK_SIZE                = "apkSize";
        public static final String COLUMN_PKG_STORED_LOCATION     = "pkgStoredLocation";
        public static final String COLUMN_INSTALL_LOCATION        = "installLocation";

        /**
         * "if not exists" lets this run against a database that already has the table without an
         * error. The integer columns default to 0, except installLocation, which defaults to -1.
         */
        public static final String   CREATE_TABLE  = "create table if not exists " + TABLE_NAME + " ("
                + InstalledAppsSchema._ID + " integer primary key autoincrement,"
                + COLUMN_PACKAGE_NAME + " text not null,"
                + COLUMN_APK_NAME + " text not null,"
                + COLUMN_VERSION_NAME + " text not null,"
                + COLUMN_VERSION_CODE + " integer default 0,"
                + COLUMN_APK_INSTALL_DATE_TIME + " text not null,"
                + COLUMN_APK_SIZE + " integer default 0,"
                + COLUMN_PKG_STORED_LOCATION + " integer default 0,"
                + COLUMN_INSTALL_LOCATION + " integer default -1" + ");";

        /**
         * Same order as CREATE_TABLE, so index i in a cursor built from this projection is the
         * i-th column.
         */
        public static final String[] ALL_COLUMNS = {
                _ID, COLUMN_PACKAGE_NAME, COLUMN_APK_NAME, COLUMN_VERSION_NAME, COLUMN_VERSION_CODE,
                COLUMN_APK_INSTALL_DATE_TIME, COLUMN_APK_SIZE, COLUMN_PKG_STORED_LOCATION,
                COLUMN_INSTALL_LOCATION
        };

        /**
         * "if exists" keeps this from failing when the table is absent.
         */
        public static final String DROP_TABLE = "drop table if exists " + TABLE_NAME;

    }

}
