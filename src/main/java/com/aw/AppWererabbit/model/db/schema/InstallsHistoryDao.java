/*
 * Stores one row per recorded package event in installs_history and maps those rows to and from
 * InstallsHistory objects. Every reader in this class, including createObject, reads columns by
 * position 0 to 8, so they depend on the table keeping the DB_COLUMNS order. The base class
 * supplies the database handle and the table name. The constructor hands that base class the
 * column list, and the static scripts build and drop the table. Lookups match either on package
 * name alone or on package name plus time stamp. Mode 'D' splits the rows into two groups:
 * getAppInstall skips 'D' rows, and getUninstalledAppsInstallsList returns only them.
 */
package com.aw.AppWererabbit.model.db.schema;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.aw.AppWererabbit.model.db.schema.base.DbColumns;
import com.aw.AppWererabbit.model.db.schema.base.ObjectWithIdDao;
import com.aw.AppWererabbit.utils.io.IoUtil;

import java.util.ArrayList;

public class InstallsHistoryDao extends ObjectWithIdDao<InstallsHistory>
{
	public static final String TABLE_NAME = "installs_history";
	public static final String COLUMN_PACKAGE_NAME = "package_name";
	public static final String COLUMN_APP_NAME = "app_name";
	public static final String COLUMN_VERSION_CODE = "version_code";
	public static final String COLUMN_VERSION_NAME = "version_name";
	public static final String COLUMN_TIME_STAMP = "time_stamp";
	public static final String COLUMN_MODE = "mode";
	public static final String COLUMN_INSTALLER = "installer";
	public static final String COLUMN_INSTALLER_NAME = "installer_name";

	public static final String[] TABLE_COLUMNS = {"_id", COLUMN_PACKAGE_NAME, COLUMN_APP_NAME, COLUMN_VERSION_CODE, COLUMN_VERSION_NAME, COLUMN_TIME_STAMP, COLUMN_MODE, COLUMN_INSTALLER, COLUMN_INSTALLER_NAME};
	/**
	 * Package name plus time stamp identify one history entry. getCount, deleteByKey and getByKey
	 * match on exactly this pair.
	 */
	private static final String[] KEY_COLUMNS = {COLUMN_PACKAGE_NAME, COLUMN_TIME_STAMP};
	public static final DbColumns PACKAGE_NAME = new DbColumns(COLUMN_PACKAGE_NAME, "text not null");
	public static final DbColumns APP_NAME = new DbColumns(COLUMN_APP_NAME, "text not null");
	public static final DbColumns VERSION_CODE = new DbColumns(COLUMN_VERSION_CODE, "integer not null default 0");
	public static final DbColumns VERSION_NAME = new DbColumns(COLUMN_VERSION_NAME, "text not null");
	public static final DbColumns TIME_STAMP = new DbColumns(COLUMN_TIME_STAMP, "integer not null default 0");
	public static final DbColumns MODE = new DbColumns(COLUMN_MODE, "varchar(1) not null");
	public static final DbColumns INSTALLER = new DbColumns(COLUMN_INSTALLER, "text not null");
	public static final DbColumns INSTALLER_NAME = new DbColumns(COLUMN_INSTALLER_NAME, "text not null");

	/**
	 * The order here fixes the cursor positions used by createObject and the manual row readers
	 * below: 0 is _id, 1 is package_name, and so on up to 8, which is installer_name.
	 */
	private final static DbColumns[] DB_COLUMNS = {ROWID, PACKAGE_NAME, APP_NAME, VERSION_CODE, VERSION_NAME, TIME_STAMP, MODE, INSTALLER,
			INSTALLER_NAME};


	public InstallsHistoryDao()
	{
		super(TABLE_NAME);
		// The base class reads mColumns, so it must be set right after super() for the base
		// queries to see this table's layout.
		mColumns = DB_COLUMNS;
	}

	public static String getCreateTableScript()
	{
		return getCreateTableScript(TABLE_NAME, DB_COLUMNS);
	}

	public static String getDropTableScript()
	{
		return getDropTableScript(TABLE_NAME);
	}

	@Override
	protected ContentValues createContentValue(InstallsHistory object)
	{
		ContentValues initialValues = new ContentValues();
		// The id is written too, so saving through the base class keeps the row's existing primary
		// key.
		initialValues.put("_id", object.getId());
		initialValues.put(COLUMN_PACKAGE_NAME, object.packageName);
		initialValues.put(COLUMN_APP_NAME, object.appName);
		initialValues.put(COLUMN_VERSION_CODE, object.versionCode);
		initialValues.put(COLUMN_VERSION_NAME, object.versionName);
		initialValues.put(COLUMN_TIME_STAMP, object.timeStamp);
		initialValues.put(COLUMN_MODE, object.mode);
		initialValues.put(COLUMN_INSTALLER, object.installer);
		initialValues.put(COLUMN_INSTALLER_NAME, object.installerName);
		return initialValues;
	}

	@Override
	protected InstallsHistory createObject(Cursor cursor)
	{
		// The constructor takes the fields in table order from position 1 on. The _id at position
		// 0 is set separately below.
		InstallsHistory install = new InstallsHistory(cursor.getString(1), cursor.getString(2), cursor.getInt(3), cursor.getString(4),
				cursor.getLong(5), cursor.getString(6), cursor.getString(7), cursor.getString(8));
		install.setId(cursor.getLong(0));
		return install;
	}

	public int getCount()
	{
		int result = 0;
		Cursor recordset = mDb.rawQuery("select count(*) from " + TABLE_NAME, null);

		if(recordset != null)
		{
			// count(*) always gives exactly one row, so moving to the first row and reading column
			// 0 cannot miss.
			recordset.moveToFirst();
			result = recordset.getInt(0);
			recordset.close();
		}

		return result;
	}

	public int getCount(String key, long timeStamp)
	{
		int result = 0;

		if(key == null)
			return 0;

		StringBuilder sql = new StringBuilder();
		sql.append("select count(*) from ");
		sql.append(TABLE_NAME);
		sql.append(" where ");
		sql.append(COLUMN_PACKAGE_NAME);
		sql.append(" = ? and ");
		sql.append(COLUMN_TIME_STAMP);
		sql.append(" = ?");

		// The time stamp is bound as a string argument. SQLite compares it with the integer column
		// by applying that column's affinity.
		Cursor recordset = mDb.rawQuery(sql.toString(), new String[]{key, String.valueOf(timeStamp)});

		if(recordset != null)
		{
			recordset.moveToFirst();
			result = recordset.getInt(0);
			recordset.close();
		}

		return result;
	}

	public int getCount(String key)
	{
		int result = 0;

		if(key == null)
			return 0;

		StringBuilder sql = new StringBuilder();
		sql.append("select count(*) from ");
		sql.append(TABLE_NAME);
		sql.append(" where ");
		sql.append(COLUMN_PACKAGE_NAME);
		sql.append(" = ?");

		Cursor recordset = mDb.rawQuery(sql.toString(), new String[]{key});

		if(recordset != null)
		{
			recordset.moveToFirst();
			result = recordset.getInt(0);
			recordset.close();
		}

		return result;
	}

	public long insert(String packageName, String appName, int versionCode, String versionName, long timeStamp, String mode,
	                   String installer, String installerName)
	{
		// An empty or null package name returns -1 without touching the database. -1 is also what
		// SQLiteDatabase.insert returns on failure.
		if(TextUtils.isEmpty(packageName))
			return -1;

		// These defaults exist because the columns are declared not null. A missing app name falls
		// back to the package name, a missing version name becomes "?", and a missing installer
		// becomes an empty string.
		if(appName == null)
			appName = packageName;

		if(versionName == null)
			versionName = "?";

		if(installer == null)
			installer = "";

		if(installerName == null)
			installerName = "";

		ContentValues values = new ContentValues();
		values.put(COLUMN_PACKAGE_NAME, packageName);
		values.put(COLUMN_APP_NAME, appName);
		values.put(COLUMN_VERSION_CODE, versionCode);
		values.put(COLUMN_VERSION_NAME, versionName);
		values.put(COLUMN_TIME_STAMP, timeStamp);
		values.put(COLUMN_MODE, mode);
		values.put(COLUMN_INSTALLER, installer);
		values.put(COLUMN_INSTALLER_NAME, installerName);

		// No _id is put, so SQLite assigns a new row id, and that id is returned.
		return mDb.insert(mTableName, null, values);
	}

	public boolean delete(long rowId)
	{
		// rowId is a long, so concatenating it into the clause needs no quoting.
		return mDb.delete(TABLE_NAME, "_id = " + rowId, null) > 0;
	}

	public boolean deleteAll()
	{
		return mDb.delete(TABLE_NAME, null, null) > 0;
	}

	/**
	 * Deletes only the row with this exact time stamp. Compare deleteByPackageNameTimestamp, which
	 * removes every earlier row as well.
	 */
	public boolean deleteByKey(String key, long timeStamp)
	{
		if(key == null)
			return false;

		StringBuilder sql = new StringBuilder();
		sql.append(COLUMN_PACKAGE_NAME);
		sql.append(" = ? and ");
		sql.append(COLUMN_TIME_STAMP);
		sql.append(" = ?");
		return mDb.delete(TABLE_NAME, sql.toString(), new String[]{key, String.valueOf(timeStamp)}) > 0;
	}

	public boolean deleteByPackageName(String key)
	{
		if(key == null)
			return false;

		StringBuilder sql = new StringBuilder();
		sql.append(COLUMN_PACKAGE_NAME);
		sql.append(" = ?");
		return mDb.delete(TABLE_NAME, sql.toString(), new String[]{key}) > 0;
	}

	public boolean deleteByPackageNameTimestamp(String key, long timeStamp)
	{
		if(key == null)
			return false;

		StringBuilder sql = new StringBuilder();
		sql.append(COLUMN_PACKAGE_NAME);
		sql.append(" = ? and ");
		sql.append(COLUMN_TIME_STAMP);
		// The comparison is <=, so the entry at the given time and all older entries for the
		// package are removed. For example, with rows at 100, 200 and 300 and timeStamp 200, the
		// rows at 100 and 200 are deleted.
		sql.append(" <= ?");
		return mDb.delete(TABLE_NAME, sql.toString(), new String[]{key, String.valueOf(timeStamp)}) > 0;
	}

	/**
	 * Trims the whole history across all packages, deleting every row at or before timeStamp.
	 */
	public boolean deleteByTimestamp(long timeStamp)
	{
		StringBuilder sql = new StringBuilder();
		sql.append(COLUMN_TIME_STAMP);
		sql.append(" <= ?");
		return mDb.delete(TABLE_NAME, sql.toString(), new String[]{String.valueOf(timeStamp)}) > 0;
	}

	public InstallsHistory getByKey(String key, long timeStamp)
	{
		InstallsHistory result = null;

		if(key == null)
			return null;

		StringBuilder sql = new StringBuilder();
		sql.append(PACKAGE_NAME.getName());
		sql.append(" = ? and ");
		sql.append(TIME_STAMP.getName());
		sql.append(" = ?");
		Cursor cursor = mDb.query(TABLE_NAME, columnsToStringArray(DB_COLUMNS), sql.toString(), new String[]{key, String.valueOf(timeStamp)},
				null, null, null);

		try
		{
			if(cursor != null)
			{
				// When nothing matches, the cursor is empty and reading from it throws. The catch
				// below swallows that, so the method returns null.
				cursor.moveToFirst();
				InstallsHistory install = new InstallsHistory(cursor.getString(1), cursor.getString(2), cursor.getInt(3), cursor.getString(4),
						cursor.getLong(5), cursor.getString(6), cursor.getString(7), cursor.getString(8));
				install.setId(cursor.getLong(0));
				cursor.close();
				result = install;
			}
		}
		catch(Exception e)
		{
		}

		return result;
	}

	public Cursor getAllAppsInstallNameAscCursor()
	{
		// Ordinal 3 in select * is app_name in the DB_COLUMNS order. The caller owns the returned
		// cursor and must close it.
		String query = "select * from installs_history order by 3 asc";
		return mDb.rawQuery(query, null);
	}

	public Cursor getAllAppsInstallNameDescCursor()
	{
		String query = "select * from installs_history order by 3 desc";
		return mDb.rawQuery(query, null);
	}

	public Cursor getAllAppsInstallDateAscCursor()
	{
		// Ordinal 6 is time_stamp, so this lists events from oldest to newest.
		String query = "select * from installs_history order by 6 asc";
		return mDb.rawQuery(query, null);
	}

	public Cursor getAllAppsInstallDateDescCursor()
	{
		String query = "select * from installs_history order by 6 desc";
		return mDb.rawQuery(query, null);
	}

	/**
	 * Returns null for a null name instead of an empty cursor. getAppInstallsList checks for null
	 * before calling this.
	 */
	public Cursor getAppInstallByPackageNameInDateDescCursor(String packageName)
	{
		if(packageName == null)
			return null;

		String query = "select * from installs_history where package_name = ? order by 6 desc";
		return mDb.rawQuery(query, new String[]{packageName});
	}

	/**
	 * Finds the newest non-'D' row for the package at or before timeStamp, because of the
	 * descending order and the read of the first row. For example, with rows at 100, 200 and 300
	 * where the row at 300 is 'D', timeStamp 250 gives the row at 200, and 350 still gives 200.
	 */
	public InstallsHistory getAppInstall(String packageName, long timeStamp)
	{
		InstallsHistory result = null;

		if(packageName == null)
			return null;

		StringBuilder sql = new StringBuilder();
		sql.append(PACKAGE_NAME.getName());
		sql.append(" = ?");
		sql.append(" and ");
		sql.append(TIME_STAMP.getName());
		sql.append(" <= ?");
		sql.append(" and ");
		sql.append(MODE.getName());
		sql.append(" != 'D'");
		Cursor cursor = mDb.query(TABLE_NAME, columnsToStringArray(DB_COLUMNS), sql.toString(), new String[]{packageName, String.valueOf
						(timeStamp)}, null, null,
				TIME_STAMP.getName() + " desc");

		try
		{
			if(cursor != null)
			{
				cursor.moveToFirst();
				InstallsHistory install = new InstallsHistory(cursor.getString(1), cursor.getString(2), cursor.getInt(3), cursor.getString(4),
						cursor.getLong(5), cursor.getString(6), cursor.getString(7), cursor.getString(8));
				install.setId(cursor.getLong(0));
				result = install;
			}
		}
		catch(Exception e)
		{
		}
		finally
		{
			IoUtil.closeQuietly(cursor);
		}

		return result;
	}

	/**
	 * Collects 'D' rows from all packages up to timeStamp, oldest first. If the read fails
	 * partway, the rows read so far are still returned.
	 */
	public ArrayList<InstallsHistory> getUninstalledAppsInstallsList(long timeStamp)
	{
		StringBuilder sql = new StringBuilder();
		sql.append(TIME_STAMP.getName());
		sql.append(" <= ?");
		sql.append(" and ");
		sql.append(MODE.getName());
		sql.append(" = 'D'");
		Cursor recordset = mDb.query(TABLE_NAME, columnsToStringArray(DB_COLUMNS), sql.toString(), new String[]{String.valueOf(timeStamp)},
				null, null, TIME_STAMP
				.getName() + " asc");
		ArrayList<InstallsHistory> installsList = new ArrayList<InstallsHistory>();

		try
		{
			while(recordset.moveToNext())
			{
				InstallsHistory appInstall = new InstallsHistory(recordset.getString(1), recordset.getString(2), recordset.getInt(3), recordset
						.getString(4), recordset.getLong(5), recordset.getString(6), recordset.getString(7), recordset.getString(8));
				installsList.add(appInstall);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			IoUtil.closeQuietly(recordset);
		}

		return installsList;
	}

	public ArrayList<InstallsHistory> getAppsInstallsList()
	{
		ArrayList<InstallsHistory> installsList = new ArrayList<InstallsHistory>();

		// Reuses the newest-first cursor, so the list is ordered by descending time stamp.
		Cursor recordSet = getAllAppsInstallDateDescCursor();

		try
		{
			while(recordSet.moveToNext())
			{
				InstallsHistory appInstall = new InstallsHistory(recordSet.getString(1), recordSet.getString(2), recordSet.getInt(3), recordSet
						.getString(4), recordSet.getLong(5), recordSet.getString(6), recordSet.getString(7), recordSet.getString(8));
				installsList.add(appInstall);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			IoUtil.closeQuietly(recordSet);
		}

		return installsList;
	}

	public ArrayList<InstallsHistory> getAppInstallsList(String packageName)
	{
		if(packageName == null)
			return new ArrayList<InstallsHistory>();

		Cursor recordSet = getAppInstallByPackageNameInDateDescCursor(packageName);

		ArrayList<InstallsHistory> installsList = new ArrayList<InstallsHistory>();

		try
		{
			while(recordSet.moveToNext())
			{
				InstallsHistory appInstall = new InstallsHistory(recordSet.getString(1), recordSet.getString(2), recordSet.getInt(3), recordSet
						.getString(4), recordSet.getLong(5), recordSet.getString(6), recordSet.getString(7), recordSet.getString(8));
				installsList.add(appInstall);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			IoUtil.closeQuietly(recordSet);
		}

		return installsList;
	}

	/**
	 * Produces table-qualified names such as installs_history.package_name. These keep joined
	 * queries unambiguous.
	 */
	public static String[] getQualifiedColumns()
	{
		String[] result = new String[TABLE_COLUMNS.length];

		for(int i = 0; i < TABLE_COLUMNS.length; i++)
			result[i] = addPrefix(TABLE_COLUMNS[i]);

		return result;
	}

	public static String addPrefix(String column)
	{
		StringBuilder sb = new StringBuilder();
		sb.append(TABLE_NAME).append(".").append(column);

		return sb.toString();
	}

	/**
	 * Produces names such as installs_history_package_name, for use as a column alias.
	 */
	public static String addAliasPrefix(String column)
	{
		StringBuilder sb = new StringBuilder();
		sb.append(TABLE_NAME).append("_").append(column);

		return sb.toString();
	}
}
