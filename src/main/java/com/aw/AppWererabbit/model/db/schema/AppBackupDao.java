/*
 * Maps AppBackup objects to and from the apps_backup SQLite table through the ObjectWithIdDao
 * base, which supplies mDb, mTableName and the create/drop script helpers. DB_COLUMNS fixes the
 * column order. Both createObject and the positional queries read cursor columns by that order: 0
 * id, 1 package, 2 app name, 3 timestamp. Counts, inserts, deletes and lookups go straight to mDb.
 * getLabelAppsList joins with apps_backup_labels to report which apps carry a given label. List
 * and lookup methods close their own cursors, but the four sorted-cursor methods hand an open
 * cursor to the caller.
 */
package com.aw.AppWererabbit.model.db.schema;

import android.content.ContentValues;
import android.database.Cursor;

import com.aw.AppWererabbit.activity.apkOrganizer.dialog.LabelAppBinding;
import com.aw.AppWererabbit.model.db.schema.base.DbColumns;
import com.aw.AppWererabbit.model.db.schema.base.ObjectWithIdDao;
import com.aw.AppWererabbit.utils.io.IoUtil;

import java.util.ArrayList;

public class AppBackupDao extends ObjectWithIdDao<AppBackup> {

    public static final  String   TABLE_NAME                 = "apps_backup";

    public static final  String   COLUMN_PACKAGE_NAME        = "package_name";
    public static final  String   COLUMN_APP_NAME            = "app_name";
    public static final  String   COLUMN_TIME_STAMP          = "time_stamp";

    /**
     * Plain column names in table order; getQualifiedColumns prefixes each with the table name for
     * use in joins.
     */
    public static final  String[] TABLE_COLUMNS              = {_ID, COLUMN_PACKAGE_NAME, COLUMN_APP_NAME, COLUMN_TIME_STAMP};

    private static final String[] KEY_COLUMNS                = {COLUMN_PACKAGE_NAME};

    /**
     * Each DbColumns pairs a column name with the SQL type clause that getCreateTableScript places
     * after it. app_name is not null, which is why insert substitutes the package name when no app
     * name is given.
     */
    public static final DbColumns PACKAGE_NAME       = new DbColumns(COLUMN_PACKAGE_NAME, "text not null");
    public static final DbColumns APP_NAME           = new DbColumns(COLUMN_APP_NAME, "text not null");
    public static final DbColumns TIME_STAMP         = new DbColumns(COLUMN_TIME_STAMP, "integer not null default 0");

    /**
     * This order is the table's column order. The cursor indexes 0 to 3 in createObject, getByKey
     * and getAppBackupList, and the ordinals in the sorted queries, all rely on it, so reordering
     * means updating every one of them.
     */
    private static final DbColumns[] DB_COLUMNS = {ROWID, PACKAGE_NAME, APP_NAME, TIME_STAMP};

    public AppBackupDao() {
        super(TABLE_NAME);
        mColumns = DB_COLUMNS;
    }

    public static String getCreateTableScript() {
        return getCreateTableScript(TABLE_NAME, DB_COLUMNS);
    }

    public static String getDropTableScript() {
        return getDropTableScript(TABLE_NAME);
    }

    @Override
    protected ContentValues createContentValue(AppBackup instance) {
        ContentValues initialValues = new ContentValues();

        initialValues.put(_ID, instance.getId());
        initialValues.put(PACKAGE_NAME.getName(), instance.mPackageName);
        initialValues.put(APP_NAME.getName(), instance.mAppName);
        initialValues.put(TIME_STAMP.getName(), instance.mTimeStamp);

        return initialValues;
    }

    @Override
    protected AppBackup createObject(Cursor commonCursor) {
        // Reads by position to match DB_COLUMNS: 1 is package, 2 is app name, 3 is timestamp, and
        // 0 is then set as the row id.
        AppBackup    instance = new AppBackup(commonCursor.getString(1), commonCursor.getString(2), commonCursor.getLong(3));
        instance.setId(commonCursor.getLong(0));
        return instance;
    }

    //END: Implement from ObjectWithID

    public int getCount() {
        // count(*) always yields exactly one row, so moveToFirst followed by getInt(0) is enough;
        // the null check only guards the cursor reference.
        Cursor mCount = mDb.rawQuery("select count(*) from apps_backup", null);
        int count = 0;
        if (mCount != null) {
            mCount.moveToFirst();
            count = mCount.getInt(0);
            mCount.close();
        }
        return count;
    }
    
    public int getCount(String pkgName) {
        // A null name returns 0 here because null cannot be passed as a bind argument to rawQuery.
        if (pkgName == null) {
            return 0;
        }
        
        Cursor mCount = mDb.rawQuery("select count(*) from apps_backup where package_name = ?", new String[] {pkgName});
        int count = 0;
        if (mCount != null) {
            mCount.moveToFirst();
            count = mCount.getInt(0);
            mCount.close();
        }
        return count;
    }

    /**
     * Returns the new row id from SQLiteDatabase.insert, which is -1 on failure; -1 is also
     * returned for a null package. Example: insert("com.x", null, 5L) stores app_name "com.x" with
     * time_stamp 5.
     */
    public long insert(String pkgName, String appName, Long timeStamp) {
        if (pkgName == null) {
            return -1;
        }
        if (appName == null) {
            appName = pkgName;
        }

        ContentValues cv = new ContentValues();
        cv.put(COLUMN_PACKAGE_NAME, pkgName);
        cv.put(COLUMN_APP_NAME, appName);
        cv.put(COLUMN_TIME_STAMP, timeStamp);
        return mDb.insert(mTableName, null, cv);
    }

  //<editor-fold desc="Delete">
  /*
  *
  * Delete apps.backup
  */
    public boolean delete(long query_RowId) {
        // The row id is a long, so concatenating it into the where clause adds only digits.
        // Returns true only if at least one row was removed.
        return mDb.delete(TABLE_NAME, _ID + " = " + query_RowId, null) > 0;
    }
    
    public boolean deleteAll() {
        // A null where clause removes every row. delete reports how many it removed, so an already
        // empty table gives false.
        return mDb.delete(TABLE_NAME, null, null) > 0;
    }

    public boolean deleteByKey(String pkgName) {
        if (pkgName == null) {
            return false;
        }
        // Removes every backup row with this package name, not just one, since package_name
        // carries no unique clause in its definition.
        return mDb.delete(TABLE_NAME, COLUMN_PACKAGE_NAME + " = ?", new String[]{pkgName}) > 0;
    }

    //</editor-fold>
    
    
    //<editor-fold desc="Query">


    /*
    *
    * Get app backup
    */


    public AppBackup getByKey(String query_PkgName) {
        if (query_PkgName == null) {
            return null;
        }
        // If several rows share the package, only the first one the cursor returns is used. With
        // no match, moveToFirst returns false and getString throws; the empty catch absorbs that,
        // so the method returns null.
        Cursor mCursor = mDb.query(TABLE_NAME, columnsToStringArray(DB_COLUMNS), PACKAGE_NAME.getName() + " = ?", new String[] {query_PkgName}, null, null, null);
        AppBackup appBackup = null;
        try {
            if(mCursor != null) {
                mCursor.moveToFirst();

                appBackup = new AppBackup(mCursor.getString(1), mCursor.getString(2), mCursor.getLong(3));
                appBackup.setId(mCursor.getLong(0));
            }
        } catch (Exception e) {
        }finally {
            IoUtil.closeQuietly(mCursor);
        }
        return appBackup;
    }

    /*
    *
    * Get all apps backup
    */

    public Cursor getAllAppsBackupNameAscCursor() {
        // Ordinal 2 is the second column of select *, which is package_name under the DB_COLUMNS
        // order. The returned cursor stays open and the caller must close it.
        return mDb.rawQuery("select * from apps_backup order by 2 asc", null);
    }

    public Cursor getAllAppsBackupNameDescCursor() {
        return mDb.rawQuery("select * from apps_backup order by 2 desc", null);
    }

    public Cursor getAllAppsBackupDateAscCursor() {
        // Ordinal 4 is time_stamp, so this sorts oldest first by the stored timestamp; the
        // descending variant below reverses it.
        return mDb.rawQuery("select * from apps_backup order by 4 asc", null);
    }

    public Cursor getAllAppsBackupDateDescCursor() {
        return mDb.rawQuery("select * from apps_backup order by 4 desc", null);
    }

    public ArrayList<LabelAppBinding> getLabelAppsList(Long labelId) {
        // The left outer join keeps every backup row. The label_id test sits in the join condition
        // rather than a where clause, so apps without this label still appear, with a null
        // abl.package_name and checked 0. Rows come back checked first, then by upper-cased app
        // name, with the exact name as a tie-break. Example: B labelled and a unlabelled gives B
        // then a.
        Cursor mCursor = mDb.rawQuery("select ab.app_name, ab.package_name, case when abl.package_name is null then 0 else 1 end as checked from apps_backup ab left outer join apps_backup_labels abl on ab.package_name = abl.package_name and abl.label_id = ? order by checked desc, upper(ab.app_name), ab.app_name", new String[] {labelId.toString()});
        ArrayList<LabelAppBinding> resultList = new ArrayList<LabelAppBinding>();
        try {
            while (mCursor.moveToNext()) {
                boolean isapplied;
                // The case expression yields only 0 or 1, so comparing with 1 turns it into the
                // binding's applied flag.
                if (mCursor.getInt(2) == 1) {
                    isapplied = true;
                } else {
                    isapplied = false;
                }
                resultList.add(new LabelAppBinding(mCursor.getString(0), mCursor.getString(1), isapplied));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtil.closeQuietly(mCursor);
        }
        return resultList;
    }

    public ArrayList<AppBackup> getAppBackupList() {
        // Reuses the package-sorted query, so the list comes back in that order; the cursor is
        // closed here rather than by the caller.
        Cursor mCursor = getAllAppsBackupNameAscCursor();
        ArrayList<AppBackup> resultList = new ArrayList<AppBackup>();
        try {
            while (mCursor.moveToNext()) {
                resultList.add(new AppBackup(mCursor.getString(1), mCursor.getString(2), mCursor.getLong(3)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtil.closeQuietly(mCursor);
        }
        return resultList;
    }

    //</editor-fold>
    
    //<editor-fold desc="Util">
    
    public static String[] getQualifiedColumns () {
        // Produces table.column names in TABLE_COLUMNS order, for example
        // apps_backup.package_name, for joins where another table also has a package_name column.
        String[] ret = new String[TABLE_COLUMNS.length];
        for (int i = 0; i < TABLE_COLUMNS.length; i++ ) {
            ret[i] = addPrefix(TABLE_COLUMNS[i]);
        }

        return ret;
    }

    public static String addPrefix (String column) {
        return TABLE_NAME + "." + column;
    }

    public static String addAliasPrefix (String column) {
        // Uses an underscore instead of a dot, for example apps_backup_app_name, which gives a
        // form usable as a result-column alias.
        return TABLE_NAME + "_" + column;
    }

    //</editor-fold>
}
