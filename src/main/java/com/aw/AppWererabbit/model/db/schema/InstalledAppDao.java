/*
 * Maps InstalledApp objects to rows of the installed_apps SQLite table and back, on top of the
 * generic ObjectWithIdDao base. The static DbColumns definitions feed both the create-table script
 * and the positional cursor reads, so column order is shared state: every reader indexes columns 0
 * to 10 in DB_COLUMNS order. Writes build ContentValues either from an object or from raw field
 * values. Reads look rows up by package name or by install state. All queries run on the base
 * class's mDb handle.
 */
package com.aw.AppWererabbit.model.db.schema;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.aw.AppWererabbit.model.db.schema.base.DbColumns;
import com.aw.AppWererabbit.model.db.schema.base.ObjectWithIdDao;
import com.aw.AppWererabbit.utils.io.IoUtil;

import java.util.ArrayList;

/**
 * Package name serves as the lookup key for reads, updates and deletes, while _id is the row key
 * the base class works with.
 */
public class InstalledAppDao extends ObjectWithIdDao<InstalledApp>  {
    public static final String TABLE_NAME = "installed_apps";

    // column names
    public static final String COLUMN_PACKAGE_NAME = "package_name";
    public static final String COLUMN_APP_NAME = "app_name";
    public static final String COLUMN_VERSION_CODE = "version_code";
    public static final String COLUMN_VERSION_NAME = "version_name";
    public static final String COLUMN_APK_SIZE = "apk_size";
    public static final String COLUMN_IS_SYSTEM = "is_system";
    public static final String COLUMN_IS_PROTECTED = "is_protected";
    public static final String COLUMN_IS_MOVABLE = "is_movable";
    public static final String COLUMN_TIME_STAMP = "time_stamp";
    public static final String COLUMN_IS_INSTALLED = "is_installed";

    /**
     * Keep this list in the same order as DB_COLUMNS, since getQualifiedColumns builds its
     * prefixed names from it.
     */
    public static final String[] TABLE_COLUMNS = {"_id", COLUMN_PACKAGE_NAME, COLUMN_APP_NAME, COLUMN_VERSION_CODE,
            COLUMN_VERSION_NAME, COLUMN_APK_SIZE, COLUMN_IS_SYSTEM, COLUMN_IS_PROTECTED, COLUMN_IS_MOVABLE,
            COLUMN_TIME_STAMP, COLUMN_IS_INSTALLED};

    // column types with definitions
    private static final String[] KEY_COLUMNS = {COLUMN_PACKAGE_NAME};
    public static final DbColumns PACKAGE_NAME = new DbColumns(COLUMN_PACKAGE_NAME, "text not null");
    public static final DbColumns APP_NAME = new DbColumns(COLUMN_APP_NAME, "text not null");
    public static final DbColumns VERSION_CODE = new DbColumns(COLUMN_VERSION_CODE, "integer not null default 0");
    public static final DbColumns VERSION_NAME = new DbColumns(COLUMN_VERSION_NAME, "text not null");
    public static final DbColumns APK_SIZE = new DbColumns(COLUMN_APK_SIZE, "integer not null default 0");
    public static final DbColumns IS_SYSTEM = new DbColumns(COLUMN_IS_SYSTEM, "integer not null default 0");
    public static final DbColumns IS_PROTECTED = new DbColumns(COLUMN_IS_PROTECTED, "integer not null default 0");
    public static final DbColumns IS_MOVABLE = new DbColumns(COLUMN_IS_MOVABLE, "integer not null default 0");
    public static final DbColumns TIME_STAMP = new DbColumns(COLUMN_TIME_STAMP, "integer not null default 0");
    public static final DbColumns IS_INSTALLED = new DbColumns(COLUMN_IS_INSTALLED, "integer not null default 0");

    // base columns list
    private static final DbColumns[] DB_COLUMNS = {ROWID, PACKAGE_NAME, APP_NAME,
        VERSION_CODE, VERSION_NAME, APK_SIZE,
        IS_SYSTEM, IS_PROTECTED, IS_MOVABLE, TIME_STAMP, IS_INSTALLED};

    /**
     * Hands the table name to the base class, which stores it as mTableName for insert, and gives
     * the base class the column set it works with.
     */
    public InstalledAppDao() {
        super(TABLE_NAME);
        mColumns = DB_COLUMNS;
    }

    /**
     * The table is created from DB_COLUMNS, so the physical column order that "select *" returns
     * matches the indexes used by the readers.
     */
    public static String getCreateTableScript() {
        return getCreateTableScript(TABLE_NAME, DB_COLUMNS);
    }

    public static String getDropTableScript() {
        return getDropTableScript(TABLE_NAME);
    }

    @Override
    protected ContentValues createContentValue(InstalledApp object) {
        ContentValues initialValues = new ContentValues();

        if (object.appName == null) {
            object.appName = object.packageName;
        }
        if (object.versionName == null) {
            object.versionName = "?";
        }

        initialValues.put("_id", object.getId());
        initialValues.put(COLUMN_PACKAGE_NAME, object.packageName);
        initialValues.put(COLUMN_APP_NAME, object.appName);
        initialValues.put(COLUMN_VERSION_CODE, object.versionCode);
        initialValues.put(COLUMN_VERSION_NAME, object.versionName);
        initialValues.put(COLUMN_APK_SIZE, object.apkSize);
        initialValues.put(COLUMN_IS_SYSTEM, object.isSystem);
        initialValues.put(COLUMN_IS_PROTECTED, object.isProtected);
        initialValues.put(COLUMN_IS_MOVABLE, object.isMovable);
        initialValues.put(COLUMN_TIME_STAMP, object.timeStamp);
        initialValues.put(COLUMN_IS_INSTALLED, object.isInstalled);

        return initialValues;
    }

    @Override
    protected InstalledApp createObject(Cursor c) {
        // !!!! CAREFULL - if base columns list changed
        InstalledApp result = new InstalledApp(c.getString(1), c.getString(2), c.getInt(3),
                c.getString(4), c.getLong(5), c.getInt(6), c.getInt(7), c.getInt(8), c.getLong(9), c.getInt(10));
        result.setId(c.getLong(0));
        return result;
    }

    /**
     * count(*) with no filter always yields exactly one row, so reading column 0 after moveToFirst
     * is valid even on an empty table, where it gives 0.
     */
    public int getCount() {
        int result = 0;
        String sql = "select count(*) from " + TABLE_NAME;
        Cursor c = mDb.rawQuery(sql, null);

        if (c != null) {
            c.moveToFirst();
            result = c.getInt(0);
            c.close();
        }

        return result;
    }

    /**
     * A null key short-circuits to 0 rather than binding null, which the bind-argument array would
     * not accept as a match anyway.
     */
    public int getCount(String key) {
        if (key == null) {
            return 0;
        }

        int result = 0;
        String sql = "select count(*) from " + TABLE_NAME + " where " + PACKAGE_NAME.getName() + " = ?";
        Cursor c = mDb.rawQuery(sql, new String[]{key});

        if (c != null) {
            c.moveToFirst();
            result = c.getInt(0);
            c.close();
        }

        return result;
    }

    /**
     * The state is bound as its decimal string, for example 1 becomes "1", and SQLite compares it
     * against the integer column.
     */
    public int getCountByInstallState(final int state) {
        int result = 0;
        String sql = "select count(*) from " + TABLE_NAME + " where " + IS_INSTALLED.getName() + " = ?";
        Cursor c = mDb.rawQuery(sql, new String[]{String.valueOf(state)});

        if (c != null) {
            c.moveToFirst();
            result = c.getInt(0);
            c.close();
        }

        return result;
    }

    /**
     * Returns -1 without touching the database for a null or empty package name, the same value
     * SQLiteDatabase.insert returns on failure. _id is left out so SQLite assigns the next row id,
     * which is the returned value.
     */
    public long insert(String packageName, String appName, int versionCode, String versionName,
                       long apkSize, int isSystem, int isProtected, int isMovable, long timeStamp, int isInstalled) {
        if (TextUtils.isEmpty(packageName)) {
            return -1;
        }
        if (appName == null) {
            appName = packageName;
        }
        if (versionName == null) {
            versionName = "?";
        }

        ContentValues initialValues = new ContentValues();
        initialValues.put(COLUMN_PACKAGE_NAME, packageName);
        initialValues.put(COLUMN_APP_NAME, appName);
        initialValues.put(COLUMN_VERSION_CODE, versionCode);
        initialValues.put(COLUMN_VERSION_NAME, versionName);
        initialValues.put(COLUMN_APK_SIZE, apkSize);
        initialValues.put(COLUMN_IS_SYSTEM, isSystem);
        initialValues.put(COLUMN_IS_PROTECTED, isProtected);
        initialValues.put(COLUMN_IS_MOVABLE, isMovable);
        initialValues.put(COLUMN_TIME_STAMP, timeStamp);
        initialValues.put(COLUMN_IS_INSTALLED, isInstalled);

        return mDb.insert(mTableName, null, initialValues);
    }

    /**
     * rowId is a long, so concatenating it into the where clause yields only digits.
     */
    public boolean delete(long rowId) {
        String where = "_id = " + rowId;
        // Each delete reports true only when at least one row was removed.
        return mDb.delete(TABLE_NAME, where, null) > 0;
    }

    public boolean deleteAll() {
        return mDb.delete(TABLE_NAME, null, null) > 0;
    }

    public boolean deleteByKey(String key) {
        if (key == null) {
            return false;
        }

        String where = PACKAGE_NAME.getName() + " = ?";
        return mDb.delete(TABLE_NAME, where, new String[]{key}) > 0;
    }

    public boolean deleteByPackageName(String packageName) {
        if (packageName == null) {
            return false;
        }

        String where = COLUMN_PACKAGE_NAME + " = ?";
        return mDb.delete(TABLE_NAME, where, new String[]{packageName}) > 0;
    }

    /**
     * Matches on the object's own id, and because createContentValue also writes _id, the id value
     * itself stays the same.
     */
    public int updateById_TODEL(InstalledApp object) {
        ContentValues args = createContentValue(object);
        return mDb.update(TABLE_NAME, args, "_id = ?", new String[]{String.valueOf(object.getId())});
    }

    /**
     * Returns the number of rows changed; 0 covers a null object, a null package name or no
     * matching row.
     */
    public int updateByPackageName(InstalledApp object) {
        if (object == null) return 0;
        if (object.packageName == null) return 0;

        ContentValues args = createContentValue(object);
        return mDb.update(TABLE_NAME, args, "package_name = ?", new String[]{object.packageName});
    }

    public InstalledApp getByKey(String key) {
        if (key == null) {
            return null;
        }

        InstalledApp result = null;
        // Only the first matching row is read; if several rows share a package name, the rest are
        // ignored.
        Cursor c = mDb.query(TABLE_NAME, columnsToStringArray(DB_COLUMNS), PACKAGE_NAME.getName() + " = ?",
                new String[]{key}, null, null, null);

        // When no row matches, moveToFirst returns false and the first getString throws; the empty
        // catch then leaves result null, so callers see null for both a missing key and a read
        // error.
        try {
            if (c != null) {
                c.moveToFirst();

                result = new InstalledApp(c.getString(1), c.getString(2), c.getInt(3),
                        c.getString(4), c.getLong(5), c.getInt(6), c.getInt(7), c.getInt(8), c.getLong(9), c.getInt(10));
                result.setId(c.getLong(0));

                c.close();
            }
        } catch(Exception e) {}

        return result;
    }

    /**
     * The caller owns the returned cursor and must close it. Columns come back in table order,
     * which the positional reads rely on.
     */
    public Cursor getAppsByInstallStateCursor(final int state) {
        String sql = "select * from " + TABLE_NAME + " where " + IS_INSTALLED.getName() + " = ?";
        return mDb.rawQuery(sql, new String[]{ String.valueOf(state) });
    }

    /**
     * Performs the same query and returns the same result as getByKey.
     */
    public InstalledApp getApp(String packageName) {
        if (packageName == null) {
            return null;
        }

        InstalledApp result = null;
        Cursor c = mDb.query(TABLE_NAME, columnsToStringArray(DB_COLUMNS), PACKAGE_NAME.getName() + " = ?",
                new String[]{packageName}, null, null, null);

        try {
            if (c != null) {
                c.moveToFirst();

                result = new InstalledApp(c.getString(1), c.getString(2), c.getInt(3),
                        c.getString(4), c.getLong(5), c.getInt(6), c.getInt(7), c.getInt(8), c.getLong(9), c.getInt(10));
                result.setId(c.getLong(0));

                c.close();
            }
        } catch (Exception e) {}

        return result;
    }

    /**
     * Returns an empty list rather than null when nothing matches or a read fails; the finally
     * block closes the cursor in every case.
     */
    public ArrayList<InstalledApp> getAppsByInstallStateList(final int state) {
        ArrayList<InstalledApp> result = new ArrayList<>();

        Cursor c = getAppsByInstallStateCursor(state);
        try {
            while (c.moveToNext()) {
                result.add(new InstalledApp(c.getString(1), c.getString(2), c.getInt(3),
                        c.getString(4), c.getLong(5), c.getInt(6), c.getInt(7), c.getInt(8), c.getLong(9), c.getInt(10)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtil.closeQuietly(c);
        }

        return result;
    }

    /**
     * Produces table-qualified names such as "installed_apps.app_name", which stay unambiguous
     * when the table is joined with another that shares column names.
     */
    public static String[] getQualifiedColumns() {
        String[] columns = new String[TABLE_COLUMNS.length];
        for (int i=0; i<columns.length; i++) {
            columns[i] = addPrefix(TABLE_COLUMNS[i]);
        }
        return columns;
    }

    public static String addPrefix(String s) {
        return TABLE_NAME + "." + s;
    }

    /**
     * Builds alias names such as "installed_apps_app_name" by joining with an underscore instead
     * of a dot.
     */
    public static String addAliasPrefix(String s) {
        return TABLE_NAME + "_" + s;
    }
}
