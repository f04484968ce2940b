package com.aw.AppWererabbit.model.db.schema.base;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

/**
 * Base of the table DAOs: the table name, its columns and the database they work on.
 */
public abstract class DbDao<T> {
	public static final String _ID = BaseColumns._ID;

	protected SQLiteDatabase mDb;
	protected final String mTableName;
	protected DbColumns[] mColumns;

	public DbDao(String tableName) {
		mTableName = tableName;
	}

	public void setDb(SQLiteDatabase db) {
		mDb = db;
	}

	protected abstract ContentValues createContentValue(T object);

	protected abstract T createObject(Cursor cursor);

	public long insert(T object) {
		return mDb.insert(mTableName, null, createContentValue(object));
	}

	/** The object of the first row of the cursor, or null if it has none; closes the cursor. */
	protected T convertCursorToObject(Cursor cursor) {
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? createObject(cursor) : null;
		} finally {
			cursor.close();
		}
	}

	protected static String[] columnsToStringArray(DbColumns[] columns) {
		String[] names = new String[columns.length];
		for (int i = 0; i < columns.length; i++) {
			names[i] = columns[i].getName();
		}
		return names;
	}

	protected static String getCreateTableScript(String tableName, DbColumns[] columns) {
		StringBuilder sb = new StringBuilder();
		sb.append("create table if not exists ").append(tableName).append(" (");
		for (int i = 0; i < columns.length; i++) {
			if (i > 0) {
				sb.append(", ");
			}
			sb.append(columns[i].getName()).append(' ').append(columns[i].getDescription());
		}
		sb.append(")");
		return sb.toString();
	}

	protected static String getDropTableScript(String tableName) {
		return "drop table if exists " + tableName;
	}
}
