/*
 * Base for table adapters. open lazily builds the nested helper and stores its writable database
 * in mDb, which subclasses query directly. close releases the helper, so open must run again
 * before further use. The nested helper uses the same file name and version as
 * DatabaseHelperBasic, but it creates only the installedApps table.
 */
package com.aw.AppWererabbit.model.db.adapter;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Core functionality for database access.
 */
@SuppressWarnings("UnusedDeclaration")
public abstract class AbstractDbAdapter {

    protected static final String TAG = "AbstractDbAdapter";
    protected DatabaseHelper mDbHelper;
    protected SQLiteDatabase mDb;
    protected final Context mContext;


    public AbstractDbAdapter(Context context) {
        mContext = context;
    }

    /**
     * Reuses an existing helper, so calling open twice is harmless; each call refreshes mDb from
     * it.
     */
    public AbstractDbAdapter open() throws SQLException {
        if (mDbHelper == null)
            mDbHelper = new DatabaseHelper(mContext);

        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    /**
     * Closes the helper's database, but mDb still points at it, so any query after close and
     * before the next open fails.
     */
    public void close() {
        if(mDbHelper != null) {
            mDbHelper.close();
            mDbHelper = null;
        }
    }

    protected static class DatabaseHelper extends SQLiteOpenHelper {

        private static final String DATABASE_NAME       = "sqlite.db";
        private static final int DATABASE_VERSION       = 3;

        /**
         * Database creation sql statement
         */
        private static final String DATABASE_CREATE_2   =
                "create table if not exists installedApps (_id integer primary key autoincrement" +
                ",packageName text not null" +
                ",apkName text not null" +
                ",versionName text not null" +
                ",versionCode integer default 0" +
                ",apkInstallDateTime text not null" +
                ",apkSize integer default 0" +
                ",pkgStoredLocation integer default 0" +
                ",installLocation integer default -1" +
        ");";


        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(DATABASE_CREATE_2);
        }

        /**
         * Nothing is dropped, and "if not exists" makes the create a no-op when the table is
         * present, so an existing table keeps its old columns.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w(TAG, "-- Upgrading database"    +
                    " from version "           + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");

            onCreate(db);
        }
    }
}
