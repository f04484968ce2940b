/*
 * Keeps one process-wide database object: the base constructor opens the writable database, and
 * this constructor hands that same SQLiteDatabase to all five DAOs, so they all share one
 * connection. init or initOrSingleton must run before singleton(), which otherwise returns null.
 * The three transaction methods forward to that shared connection, so a transaction spans all
 * DAOs.
 */
package com.aw.AppWererabbit.model.db;

import android.content.Context;

import com.aw.AppWererabbit.model.db.schema.AppBackupDao;
import com.aw.AppWererabbit.model.db.schema.AppBackupLabelDao;
import com.aw.AppWererabbit.model.db.schema.InstalledAppDao;
import com.aw.AppWererabbit.model.db.schema.InstallsHistoryDao;
import com.aw.AppWererabbit.model.db.schema.LabelDao;

/**
 * DatabaseHelper singleton class.
 */
@SuppressWarnings("ALL")
public class DatabaseHelper extends DatabaseHelperBasic {
    private static DatabaseHelper sSingleton;
    public  final AppBackupDao           appBackupDao         = new AppBackupDao();
    public  final AppBackupLabelDao      appBackupLabelDao    = new AppBackupLabelDao();
    public  final LabelDao               labelDao             = new LabelDao();
    public  final InstallsHistoryDao     installsHistoryDao   = new InstallsHistoryDao();
    public  final InstalledAppDao        installedAppDao      = new InstalledAppDao();


    /**
     * Always builds a new instance, replacing any existing one; the lock covers only this
     * assignment.
     */
    public static void init(Context context) {
        synchronized (DatabaseHelper.class) {
            sSingleton = new DatabaseHelper(context);
        }
    }

    /**
     * Creates an instance only when none exists yet, otherwise returns the current one unchanged.
     */
    public static DatabaseHelper initOrSingleton(Context context) {
        if (sSingleton == null) {
            init(context);
        }
        return sSingleton;
    }

    @SuppressWarnings({"unused"})
    public static DatabaseHelper singleton() {
        return sSingleton;
    }

    /**
     * super must run first because it opens mDb, which each DAO then receives.
     */
    private DatabaseHelper(Context context) {
        super(context);
        appBackupDao.setDb(mDb);
        appBackupLabelDao.setDb(mDb);
        labelDao.setDb(mDb);
        installsHistoryDao.setDb(mDb);
        installedAppDao.setDb(mDb);
    }

    /**
     * Calls must go begin, then setTransactionSuccessful, then endTransaction in a finally block;
     * endTransaction without the success call rolls back all work since begin.
     */
    public void beginTransaction() {
        mDb.beginTransaction();
    }

    public void setTransactionSuccessful() {
        mDb.setTransactionSuccessful();
    }

    public void endTransaction() {
        mDb.endTransaction();
    }
}
