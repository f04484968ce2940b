/*
 * Manages the labels table, in which each row holds a unique label text and an integer seq. The
 * class inserts, updates and deletes labels and reads them as Label objects or as positioned
 * cursors. getAppLabelsList joins the labels with apps_backup_labels to show, for one package,
 * which labels are attached. It leaves out labels whose seq equals CONTROL_SEQ.
 */
package com.aw.AppWererabbit.model.db.schema;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import com.aw.AppWererabbit.activity.apkOrganizer.dialog.AppLabelBinding;
import com.aw.AppWererabbit.model.db.schema.base.DbColumns;
import com.aw.AppWererabbit.model.db.schema.base.ObjectWithIdDao;
import com.aw.AppWererabbit.utils.io.IoUtil;

import java.util.ArrayList;

public class LabelDao extends ObjectWithIdDao<Label>
{
	public static final String TABLE_NAME = "labels";
	public static final String COLUMN_LABEL = "label";
	public static final String COLUMN_SEQ = "seq";
	/**
	 * CONTROL_SEQ is the seq value that getAppLabelsList filters out of the per-package list.
	 */
	public static final String CONTROL_LABEL = "?";
	public static final int CONTROL_SEQ = 99;


	public static final String[] TABLE_COLUMNS = {"_id", COLUMN_LABEL, COLUMN_SEQ};
	public static final String[] KEY_COLUMNS = {COLUMN_LABEL};
	/**
	 * The unique constraint rejects a second row with the same text. Inserting such a duplicate
	 * fails, and SQLiteDatabase.insert then returns -1.
	 */
	public static final DbColumns LABEL = new DbColumns(COLUMN_LABEL, "text not null unique");
	public static final DbColumns SEQ = new DbColumns(COLUMN_SEQ, "integer not null default 0");

	private final static DbColumns[] DB_COLUMNS = {ROWID, LABEL, SEQ};


	public LabelDao()
	{
		super(TABLE_NAME);
		// Must be set after super() so the base class works with this table's three columns.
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
	protected ContentValues createContentValue(Label object)
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put("_id", object.getId());
		initialValues.put(COLUMN_LABEL, object.getLabel());
		initialValues.put(COLUMN_SEQ, object.getSeq());
		return initialValues;
	}

	@Override
	protected Label createObject(Cursor cursor)
	{
		// Reads by position, so the cursor must list _id, label and seq in that order, as
		// TABLE_COLUMNS and a full-column query do.
		Label label = new Label();
		label.setId(cursor.getLong(0));
		label.setLabel(cursor.getString(1));
		label.setSeq(cursor.getInt(2));
		return label;
	}

	public int getCount()
	{
		int result = 0;
		Cursor recordset = mDb.rawQuery("select count(*) from " + TABLE_NAME, null);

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
		sql.append(COLUMN_LABEL);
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

	/**
	 * Same as insert(label, 0). A null label returns -1 without a database call.
	 */
	public long insert(String label)
	{
		if(label == null)
			return -1;

		ContentValues values = new ContentValues();
		values.put(COLUMN_LABEL, label);
		values.put(COLUMN_SEQ, 0);

		return mDb.insert(TABLE_NAME, null, values);
	}

	public long insert(String label, int seq)
	{
		if(label == null)
			return -1;

		ContentValues values = new ContentValues();
		values.put(COLUMN_LABEL, label);
		values.put(COLUMN_SEQ, seq);

		return mDb.insert(TABLE_NAME, null, values);
	}

	public boolean delete(long rowId)
	{
		return mDb.delete(TABLE_NAME, "_id = " + rowId, null) > 0;
	}

	public boolean deleteAll()
	{
		return mDb.delete(TABLE_NAME, null, null) > 0;
	}

	public boolean deleteByKey(String key)
	{
		if(key == null)
			return false;

		StringBuilder sql = new StringBuilder();
		sql.append(COLUMN_LABEL);
		sql.append(" = ?");
		return mDb.delete(TABLE_NAME, sql.toString(), new String[]{key}) > 0;
	}

	/**
	 * Passing null columns selects every column, and no order is applied. The caller must close
	 * the cursor.
	 */
	public Cursor getLabelsCursor()
	{
		return mDb.query(TABLE_NAME, null, null, null, null, null, null);
	}

	public Cursor fetchById(Long id) throws SQLException
	{
		// The cursor comes back already moved to its first row. Callers must still check whether a
		// row exists, because moveToFirst's result is not used here.
		Cursor c = mDb.query(true, TABLE_NAME, TABLE_COLUMNS, "_id = ?", new String[]{id.toString()}, null, null, null, null);

		if(c != null)
			c.moveToFirst();

		return c;
	}

	public Label getById(Long id) throws SQLException
	{
		Label label = null;

		Cursor cursor = mDb.query(true, TABLE_NAME, TABLE_COLUMNS, "_id = ?", new String[]{id.toString()}, null, null, null, null);

		if(cursor != null)
		{
			// Returns null when no row has this id.
			if(cursor.moveToFirst())
				label = createObject(cursor);
		}

		return label;
	}

	public Cursor fetchByKey(String key) throws SQLException
	{
		if(key == null)
			return null;

		StringBuilder sql = new StringBuilder();
		sql.append(COLUMN_LABEL);
		sql.append(" = ?");
		Cursor c = mDb.query(true, TABLE_NAME, TABLE_COLUMNS, sql.toString(), new String[]{key}, null, null, null, null);

		if(c != null)
		{
			c.moveToFirst();
		}

		return c;
	}

	/**
	 * Renaming also resets seq to 0. The result is the number of rows updated, which is 0 or 1
	 * because _id is the key. A null label returns 0.
	 */
	public long updateLabelById(Long id, String label)
	{
		if(label == null)
			return 0;

		ContentValues args = new ContentValues();
		args.put(LabelDao.COLUMN_LABEL, label);
		args.put(LabelDao.COLUMN_SEQ, 0);
		return mDb.update(TABLE_NAME, args, "_id = ?", new String[]{id.toString()});
	}

	public ArrayList<AppLabelBinding> getAppLabelsList(String packageName)
	{
		if(packageName == null)
			return new ArrayList<AppLabelBinding>();

		StringBuilder sql = new StringBuilder();
		sql.append("select ");
		sql.append("l.");
		sql.append(COLUMN_LABEL);
		sql.append(", ");
		sql.append("l.");
		sql.append("_id");
		sql.append(", ");
		// checked is 1 when a binding for this package exists in apps_backup_labels, and 0
		// otherwise. The package condition sits in the join, not in a where clause, so unbound
		// labels still appear.
		sql.append("case when ");
		sql.append("abl");
		sql.append(".");
		sql.append("_id");
		sql.append(" is null then 0 else 1 end as checked, ");
		sql.append("l.");
		sql.append(COLUMN_SEQ);
		sql.append(" from ");
		sql.append(TABLE_NAME);
		sql.append(" ");
		sql.append("l");
		sql.append(" left outer join ");
		sql.append("apps_backup_labels");
		sql.append(" ");
		sql.append("abl");
		sql.append(" on ");
		sql.append("l");
		sql.append(".");
		sql.append("_id");
		sql.append(" = ");
		sql.append("abl");
		sql.append(".");
		sql.append("label_id");
		sql.append(" and ");
		sql.append("abl");
		sql.append(".");
		sql.append("package_name");
		sql.append(" = ?");
		// Bound labels come first, then labels sorted without regard to case. The raw label breaks
		// ties, so "A" comes before "a".
		sql.append(" order by checked desc, upper(");
		sql.append("l");
		sql.append(".");
		sql.append(COLUMN_LABEL);
		sql.append("), ");
		sql.append("l");
		sql.append(".");
		sql.append(COLUMN_LABEL);
		String query = sql.toString();
		Cursor recordset = mDb.rawQuery(query, new String[]{packageName});
		ArrayList<AppLabelBinding> labelsList = new ArrayList<AppLabelBinding>();

		try
		{
			while(recordset.moveToNext())
			{
				// seq is read as a string and compared with "99", which is CONTROL_SEQ in text
				// form.
				String seq = recordset.getString(3);

				if(seq.equals(String.valueOf(LabelDao.CONTROL_SEQ)))
					continue;

				boolean checked = false;

				if(recordset.getInt(2) == 1)
				{
					checked = true;
				}

				AppLabelBinding appLabel = new AppLabelBinding(recordset.getString(0), recordset.getLong(1), checked);
				labelsList.add(appLabel);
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

		return labelsList;
	}

	/**
	 * Exposes the row mapping to callers that already hold a labels cursor with the standard
	 * column order.
	 */
	public Label createLabel(Cursor cursor)
	{
		return createObject(cursor);
	}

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

	public static String addAliasPrefix(String column)
	{
		StringBuilder sb = new StringBuilder();
		sb.append(TABLE_NAME).append("_").append(column);

		return sb.toString();
	}
}
