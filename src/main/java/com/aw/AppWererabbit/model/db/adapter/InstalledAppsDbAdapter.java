/*
 * Reads and writes the installedApps table through mDb from AbstractDbAdapter, so open must be
 * called first. The count, min and max helpers close their own cursors and return an int. The
 * fetch methods return cursors that the caller must close; all of them except the two fetchAll
 * methods first move their cursor to the first row. Rows are addressed either by _id or by
 * packageName.
 */
package com.aw.AppWererabbit.model.db.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.aw.AppWererabbit.model.InstalledAppsObject;
import com.aw.AppWererabbit.model.db.schema.DbSchema;

/**
 * Installed apps cache (database) adapter
 */
@SuppressWarnings("JavaDoc")
public class InstalledAppsDbAdapter extends AbstractDbAdapter {

    public InstalledAppsDbAdapter(Context context) {
        super(context);
    }

    /**
     * count(*) always yields exactly one row, so column 0 of the first row is the total, 0 for an
     * empty table.
     */
    public int  getCount() {
        final Cursor cursor = mDb.rawQuery("select count(*) from " +
                                "installedApps",
                                null);
        int count = 0;
        if(cursor != null) {
            cursor.moveToFirst();
            count = cursor.getInt(0);
            cursor.close();
        }
        return count;
    }

    /**
     * operator is pasted into the SQL text while versionCode is bound as a text parameter; e.g.
     * ">" and "10" run "select count(*) from installedApps where versionCode>?" with 10 bound,
     * counting rows with a versionCode above 10.
     */
    public int  getCountSeq(final String operator, final String versionCode) {
        final Cursor cursor = mDb.rawQuery("select count(*) from " +
                                        "installedApps" +
                                        " where " + "versionCode" +
                                        operator + "?",
                                        new String[]{versionCode});
        int count = 0;
        if(cursor != null) {
            cursor.moveToFirst();
            count = cursor.getInt(0);
            cursor.close();
        }
        return count;
    }

    /**
     * Returns the new _id, or -1 if the insert fails, e.g. when a not-null string was left null.
     */
    public long insert(InstalledAppsObject data)
        {
            ContentValues initialValues = new ContentValues();
            initialValues.put("packageName", data.getPackageName());
            initialValues.put("apkName", data.getApkName());
            initialValues.put("versionName", data.getVersionName());
            initialValues.put("versionCode", data.getVersionCode());
            initialValues.put("apkInstallDateTime", data.getApkInstallDateTime());
            initialValues.put("apkSize", data.getApkSize());
            initialValues.put("pkgStoredLocation", data.getPkgStoredLocation());
            initialValues.put("installLocation", data.getInstallLocation());
	    return mDb.insert("installedApps", null, initialValues);
	}

    /**
     * True only if at least one row went; an already empty table gives false.
     */
    public boolean deleteAll()
        {
	    return mDb.delete("installedApps", null, null) > 0;
	}

    /**
     * The numeric rowId is built into the where clause, so at most one row matches, since _id is
     * the primary key.
     */
    public boolean delete(long rowId)
        {
            return mDb.delete("installedApps", "_id" +
                    "=" + rowId, null) > 0;
	}

    /**
     * Removes every row with this package name, because the table does not make packageName
     * unique.
     */
    public boolean deleteByName(String packageName)
        {
            return mDb.delete("installedApps", "packageName" + "=?",
                    new String[]{packageName}) > 0;
	}

	/**
	 * The cursor is left before its first row, so the caller must move it before reading.
	 */
	public Cursor fetchAll()
        {
        return mDb.query("installedApps", DbSchema.InstalledAppsSchema.ALL_COLUMNS,
                null, null, null, null, null);
	}

    /**
     * sortColumn goes into the SQL text as is, so it must be a column name such as "apkName".
     */
    public Cursor fetchAllSortAsc(final String sortColumn)
    {
        return mDb.query("installedApps", DbSchema.InstalledAppsSchema.ALL_COLUMNS,
                null, null, null, null, sortColumn + " ASC");
    }

	/**
	 * On no match the cursor is empty and moveToFirst returns false, so check getCount before
	 * reading.
	 */
	public Cursor fetch(long rowId) throws SQLException
        {
	    Cursor cursor = mDb.query(true, "installedApps",
                                  DbSchema.InstalledAppsSchema.ALL_COLUMNS, "_id" +
                                  "=" + rowId, null, null, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}

    /**
     * distinct true drops rows that are identical in every selected column; the cursor starts at
     * the first match.
     */
    public Cursor fetchByName(String packageName) throws SQLException
    {
        Cursor cursor = mDb.query(true, "installedApps",
                DbSchema.InstalledAppsSchema.ALL_COLUMNS, "packageName" + "=?",
                new String[]{packageName}, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * Rows come in rising versionCode order, capped by limit; e.g. ">", "5", "1" returns only the
     * row with the smallest versionCode above 5.
     */
    @SuppressWarnings("JavaDoc")
    public Cursor fetchBySeq(final String operator, final String versionCode, final String limit) throws SQLException
        {
            Cursor cursor = mDb.query(true, "installedApps",
                                      DbSchema.InstalledAppsSchema.ALL_COLUMNS, "versionCode" +
                                      operator + "?", new String[]{versionCode}, null, null, "versionCode" +
                                      " ASC", limit);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * Writes every column except _id; true if the row with that _id existed and was changed.
     */
    public boolean update(long rowId, InstalledAppsObject data)
        {
            ContentValues args = new ContentValues();
            args.put("packageName", data.getPackageName());
            args.put("apkName", data.getApkName());
            args.put("versionName", data.getVersionName());
            args.put("versionCode", data.getVersionCode());
            args.put("apkInstallDateTime", data.getApkInstallDateTime());
            args.put("apkSize", data.getApkSize());
            args.put("pkgStoredLocation", data.getPkgStoredLocation());
            args.put("installLocation",data.getInstallLocation());
	    return mDb.update("installedApps", args, "_id" +
                    "=" + rowId, null) > 0;
	}

    /**
     * Also writes packageName from data, so a row can be renamed; every row with the old name gets
     * the same values.
     */
    public boolean updateByPackageName(String packageName, InstalledAppsObject data)
    {
        ContentValues args = new ContentValues();
        args.put("packageName", data.getPackageName());
        args.put("apkName", data.getApkName());
        args.put("versionName", data.getVersionName());
        args.put("versionCode", data.getVersionCode());
        args.put("apkInstallDateTime", data.getApkInstallDateTime());
        args.put("apkSize", data.getApkSize());
        args.put("pkgStoredLocation", data.getPkgStoredLocation());
        args.put("installLocation",data.getInstallLocation());
        return mDb.update("installedApps", args, "packageName" + "=?",
                new String[]{packageName}) > 0;
    }

    /**
     * min over no matching rows still gives one row holding NULL, so the returned 0 can mean "none
     * found" as well as a real 0.
     */
    public int getMinSeq(final String operator, final String versionCode)
    {
        final Cursor cursor = mDb.rawQuery("select min(versionCode) from " +
                "installedApps" +
                " where " + "versionCode" +
                operator + "?",
                new String[]{versionCode});
        int count = 0;
        if(cursor != null) {
            cursor.moveToFirst();
            count = cursor.getInt(0);
            cursor.close();
        }
        return count;
    }

    /**
     * Same shape as getMinSeq; e.g. "<" and "20" gives the largest versionCode below 20.
     */
    public int getMaxSeq(final String operator, final String versionCode)
    {
        final Cursor cursor = mDb.rawQuery("select max(versionCode) from " +
                "installedApps" +
                " where " + "versionCode" +
                operator + "?",
                new String[]{versionCode});
        int count = 0;
        if(cursor != null) {
            cursor.moveToFirst();
            count = cursor.getInt(0);
            cursor.close();
        }
        return count;
    }

}
