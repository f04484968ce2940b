/*
 * Opens the writable database file sqlite.db, at schema version 3, as soon as the object is built.
 * A new file gets the five DAO tables through onCreate. An older version number makes onUpgrade
 * drop all five tables and rebuild them, so every stored row is lost. Subclasses use mDb for all
 * reads and writes.
 */
package com.aw.AppWererabbit.model.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.aw.AppWererabbit.model.db.schema.AppBackupDao;
import com.aw.AppWererabbit.model.db.schema.AppBackupLabelDao;
import com.aw.AppWererabbit.model.db.schema.InstalledAppDao;
import com.aw.AppWererabbit.model.db.schema.InstallsHistoryDao;
import com.aw.AppWererabbit.model.db.schema.LabelDao;

/**
 * Core functionality for database access.
 */
@SuppressWarnings("unused")
public class DatabaseHelperBasic extends SQLiteOpenHelper {
    private static final String TAG = "DatabaseHelper";

    private static final String DATABASE_NAME       = "sqlite.db";
    /**
     * Raising this number makes the next open run onUpgrade, which wipes all data.
     */
    private static final int DATABASE_VERSION       = 3;


    private Context mContext;
    protected final SQLiteDatabase mDb;

    public DatabaseHelperBasic(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
        // Opening here runs onCreate or onUpgrade at once, so the schema is ready before any
        // subclass constructor uses mDb.
        mDb = getWritableDatabase();
    }

    /**
     * Runs only when the file has no schema yet; the five create scripts run in the order listed.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(AppBackupDao.getCreateTableScript());
        database.execSQL(AppBackupLabelDao.getCreateTableScript());
        database.execSQL(LabelDao.getCreateTableScript());
        database.execSQL(InstallsHistoryDao.getCreateTableScript());
        database.execSQL(InstalledAppDao.getCreateTableScript());
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        Log.w(TAG, "-- Upgrading database"    +
                   " from version "           + oldVersion + " to "
                   + newVersion + ", which will destroy all old data");

        // All five tables are dropped regardless of oldVersion, so no data survives any version
        // change.
        database.execSQL(AppBackupDao.getDropTableScript());
        database.execSQL(AppBackupLabelDao.getDropTableScript());
        database.execSQL(LabelDao.getDropTableScript());
        database.execSQL(InstallsHistoryDao.getDropTableScript());
        database.execSQL(InstalledAppDao.getDropTableScript());

        // Rebuilding through onCreate keeps the upgraded schema identical to that of a fresh
        // install.
        onCreate(database);
    }

    public SQLiteDatabase getDb() {
        return mDb;
    }
}
