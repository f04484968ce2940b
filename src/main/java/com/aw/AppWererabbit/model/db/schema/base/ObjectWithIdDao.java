/*
 * Extends the generic DAO with an autoincrement _id key: insert copies the generated id back into
 * the object, and update, delete and queryById all match rows on that key.
 */
package com.aw.AppWererabbit.model.db.schema.base;

public abstract class ObjectWithIdDao<T extends ObjectWithId> extends DbDao<T> {
	public static final String COLUMN_ROWID = "_id";

	public static final DbColumns ROWID = new DbColumns(COLUMN_ROWID, "integer primary key autoincrement");

	public static final String ALIAS_JOINER = "_";

	public ObjectWithIdDao(String tableName) {
		super(tableName);
	}

	@Override
	public long insert(T object) {
		// The id returned by the base insert is written back into the object, so later update or
		// delete calls can find the row.
		long id = super.insert(object);
		object.setId(id);
		return id;
	}

	public long update(T object) {
		return mDb.update(mTableName, createContentValue(object), COLUMN_ROWID + " = ?", new String[] { object.getId().toString() });
	}

	public int delete(Long id) {
		return mDb.delete(mTableName, COLUMN_ROWID + " = ?", new String[] { id.toString() });
	}

	public T queryById(Long id) {
		return convertCursorToObject(mDb.query(mTableName, columnsToStringArray(mColumns), ROWID.getName() + "=?", new String[] { id.toString() }, null, null, null));
	}
}
