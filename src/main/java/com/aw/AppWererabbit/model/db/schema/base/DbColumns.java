/*
 * Pairs a column name with its definition text and reads that column from a Cursor, returning null
 * for SQL NULL instead of a primitive default.
 */
package com.aw.AppWererabbit.model.db.schema.base;

import android.database.Cursor;

public class DbColumns {
	protected final String mName;
	private final String mDescription;

	public DbColumns(String name, String description) {
		mName = name;
		mDescription = description;
	}

	public String getName() {
		return mName;
	}

	public String getDescription() {
		return mDescription;
	}

	/**
	 * The column is looked up by name, so a cursor without it throws IllegalArgumentException; a
	 * SQL NULL yields null rather than 0.
	 */
	public Integer getInt(Cursor cursor) {
		final int index = cursor.getColumnIndexOrThrow(mName);
		if (cursor.isNull(index)) {
			return null;
		} else {
			return cursor.getInt(index);
		}
	}

	public Long getLong(Cursor cursor) {
		final int index = cursor.getColumnIndexOrThrow(mName);
		if (cursor.isNull(index)) {
			return null;
		} else {
			return cursor.getLong(index);
		}
	}

	public String getString(Cursor cursor) {
		final int index = cursor.getColumnIndexOrThrow(mName);
		if (cursor.isNull(index)) {
			return null;
		} else {
			return cursor.getString(index);
		}
	}
}
