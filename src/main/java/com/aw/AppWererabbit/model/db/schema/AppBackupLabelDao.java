/*
 * Records which labels are attached to which backed-up packages in apps_backup_labels, one row per
 * package and label pair, through the ObjectWithIdDao base that supplies mDb and the script
 * helpers. Object mapping reads cursor columns in DB_COLUMNS order: 0 id, 1 package, 2 label id.
 * Besides counts, inserts and deletes keyed by package, label or both, its queries join with the
 * labels table (its _id and label columns) and with apps_backup. These list a package's label
 * names, a label's packages, and a label's backups. List methods close their cursors;
 * getAllAppsBackupByLabelCursor leaves closing to the caller.
 */
package com.aw.AppWererabbit.model.db.schema;

import android.content.ContentValues;
import android.database.Cursor;

import com.aw.AppWererabbit.model.db.schema.base.DbColumns;
import com.aw.AppWererabbit.model.db.schema.base.ObjectWithIdDao;
import com.aw.AppWererabbit.utils.io.IoUtil;

import java.util.ArrayList;

public class AppBackupLabelDao extends ObjectWithIdDao<AppBackupLabel> {

    public static final  String   TABLE_NAME                 = "apps_backup_labels";

    public static final  String   COLUMN_PACKAGE_NAME        = "package_name";
    public static final  String   COLUMN_LABEL_ID            = "label_id";

    /**
     * Plain column names in table order; getQualifiedColumns prefixes each with the table name.
     */
    public static final  String[] TABLE_COLUMNS              = {_ID, COLUMN_PACKAGE_NAME, COLUMN_LABEL_ID};

    private static final String[] KEY_COLUMNS                = {COLUMN_PACKAGE_NAME, COLUMN_LABEL_ID};

    public static final DbColumns PACKAGE_NAME       = new DbColumns(COLUMN_PACKAGE_NAME, "text not null");
    public static final DbColumns LABEL_ID           = new DbColumns(COLUMN_LABEL_ID, "integer not null");

    /**
     * Table column order; createObject's indexes 0, 1 and 2 depend on it.
     */
    private static final DbColumns[] DB_COLUMNS = {ROWID, PACKAGE_NAME, LABEL_ID};

    public AppBackupLabelDao() {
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
    protected ContentValues createContentValue(AppBackupLabel instance) {
        ContentValues initialValues = new ContentValues();

        initialValues.put(_ID, instance.getId());
        initialValues.put(PACKAGE_NAME.getName(), instance.mPackageName);
        initialValues.put(LABEL_ID.getName(), instance.mLabelId);

        return initialValues;
    }

    @Override
    protected AppBackupLabel createObject(Cursor commonCursor) {
        // Index 1 is the package and index 2 the label id, matching DB_COLUMNS; index 0 becomes
        // the row id.
        AppBackupLabel    instance = new AppBackupLabel(commonCursor.getString(1),
                                                                                 commonCursor.getLong(2));
        instance.setId(commonCursor.getLong(0));
        return instance;
    }

    //END: Implement from ObjectWithID
    
    public int getCount() {
        // count(*) always returns one row, so reading column 0 of the first row gives the total.
        Cursor mCount = mDb.rawQuery("select count(*) from apps_backup_labels", null);
        int count = 0;
        if (mCount != null) {
            mCount.moveToFirst();
            count = mCount.getInt(0);
            mCount.close();
        }
        return count;
    }
    
    public int getCount(String query_PkgName, Long query_LabelId) {
        if (query_PkgName == null) {
            return 0;
        }
        
        // Both values must match, so a result above 0 means this exact package and label pairing
        // exists.
        Cursor mCount = mDb.rawQuery("select count(*) from apps_backup_labels where package_name = ? and label_id = ?", new String[] {query_PkgName, query_LabelId.toString()});
        int count = 0;
        if (mCount != null) {
            mCount.moveToFirst();
            count = mCount.getInt(0);
            mCount.close();
        }
        return count;
    }
    
    public int getCount(String query_LabelId, String query_IsUnlabeled) {
        // The literal "?" as the second argument switches to a different count: backups that carry
        // no label at all, ignoring the label id. Any other value counts rows with the given label
        // id.
        if ("?".equals(query_IsUnlabeled)) {
            int count = 0;
            
            // The correlated subquery counts label rows for each backup's package, and a backup is
            // counted only when that number is 0. Example: backups A and B with only A labelled
            // gives 1.
            Cursor mCount = mDb.rawQuery("select count(*) from apps_backup ab where 0 = (select count(*) from apps_backup_labels abl where abl.package_name = ab.package_name)", null);
            if (mCount != null) {
                mCount.moveToFirst();
                count = mCount.getInt(0);
                mCount.close();
            }
            
            return count;
        }
        
        // A null label id returns 0 because null cannot be bound as a selection argument.
        if (query_LabelId == null) {
            return 0;
        }
        
        Cursor mCount = mDb.rawQuery("select count(*) from apps_backup_labels where label_id = ?", new String[] {query_LabelId});
        int count = 0;
        if (mCount != null) {
            mCount.moveToFirst();
            count = mCount.getInt(0);
            mCount.close();
        }
        return count;
    }

    /**
     * Returns the new row id, or -1 on insert failure or a null package. No check for an existing
     * pair is made here; getCount(String, Long) reports whether one exists.
     */
    public long insert(String pkgName, Long labelId) {
        if (pkgName == null) {
            return -1;
        }
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_PACKAGE_NAME, pkgName);
        cv.put(COLUMN_LABEL_ID, labelId);
        return mDb.insert(TABLE_NAME, null, cv);
    }

    public boolean delete(long query_RowId) {
        // The row id is a long, so only digits enter the where clause; true means a row was
        // removed.
        return mDb.delete(TABLE_NAME, _ID + " = " + query_RowId, null) > 0;
    }
    
    public boolean deleteAll() {
        return mDb.delete(TABLE_NAME, null, null) > 0;
    }

    public boolean deleteByKey(String pkgName, Long labelId) {
        if (pkgName == null) {
            return false;
        }
        // Removes only this package's pairing with this label, including any repeated rows of that
        // pair; the package's other labels stay.
        return mDb.delete(TABLE_NAME, COLUMN_PACKAGE_NAME + " = ? and " + COLUMN_LABEL_ID + " = ?", new String[]{pkgName, labelId.toString()}) > 0;
    }

    public boolean deleteByPackageName(String pkgName) {
        if (pkgName == null) {
            return false;
        }
        // Strips every label from the package while leaving its apps_backup row untouched.
        return mDb.delete(TABLE_NAME, COLUMN_PACKAGE_NAME + " = ?", new String[]{pkgName}) > 0;
    }

    public boolean deleteByLabelId(Long labelId) {
        // Detaches the label from every package; the label's own row in the labels table is not
        // touched here.
        return mDb.delete(TABLE_NAME, COLUMN_LABEL_ID + " = ?", new String[]{labelId.toString()}) > 0;
    }

    public int updateDisabledStatus_TODEL(String pkgName, Long labelId, boolean bln_Disabled) {
        if (pkgName == null) {
            return 0;
        }
        
        ContentValues args = new ContentValues();
        args.put(COLUMN_PACKAGE_NAME, pkgName);
        args.put(COLUMN_LABEL_ID, labelId);

        return mDb.update(TABLE_NAME, args, COLUMN_PACKAGE_NAME + " = ? and " + COLUMN_LABEL_ID + " = ?", new String[]{pkgName, labelId.toString()});
    }

    /*
*
* Get apps-backup labels
*/

    public ArrayList<Label> getAllAppsBackupLabelByPackageName(String pkgName) {
        // A null package returns an empty list rather than null, so the result can always be
        // iterated.
        if (pkgName == null) {
            return new ArrayList<Label>();
        }

        // The inner join on label_id = l._id drops pairings whose label row no longer exists.
        // collate nocase sorts names case-insensitively, so "apps" comes before "Backup". Each
        // Label is built from its text alone.
        Cursor mCursor = mDb.rawQuery("select l.label from apps_backup_labels abl, labels l " +
                "where abl.label_id = l._id and abl.package_name = ? " +
                "order by l.label collate nocase asc", new String[]{pkgName});

        ArrayList<Label> resultList = new ArrayList<Label>();
        try {
            while (mCursor.moveToNext()) {
                resultList.add((new Label(mCursor.getString(0))));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtil.closeQuietly(mCursor);
        }
        return resultList;
    }

    /*
    *
    * Get packages of label
    */

    public String[] getAllPackageNameByLabelId(Long labelId) {
        Cursor mCursor = mDb.rawQuery("select abl.package_name from apps_backup_labels abl where abl.label_id = ?", new String[]{labelId.toString()});
        String[] resultArray;
        try {
            // The array is sized from the cursor's row count before reading, so each row fills one
            // slot. On any failure an empty array is returned instead.
            resultArray = new String[mCursor.getCount()];
            int i = 0;
            while (mCursor.moveToNext()) {
                resultArray[i++] = mCursor.getString(0);
            }
        } catch (Exception e) {
            resultArray = new String[0];
        } finally {
            IoUtil.closeQuietly(mCursor);
        }
        return resultArray;
    }


    public Cursor getAllAppsBackupByLabelCursor(Long labelId) {
        // The three-way inner join returns only pairings whose package exists in apps_backup and
        // whose label exists in labels. Columns come back as label text, package, app name,
        // timestamp and label id, sorted by app name case-sensitively. The cursor stays open for
        // the caller to close.
        return mDb.rawQuery("select l.label, ab.package_name, ab.app_name, ab.time_stamp, l._id " +
                "from apps_backup_labels abl, labels l, apps_backup ab " +
                "where abl.package_name = ab.package_name " +
                "and abl.label_id = l._id " +
                "and l._id = ? " +
                "order by ab.app_name", new String[] {Long.toString(labelId)});
    }


    //<editor-fold desc="Util">

    public static String[] getQualifiedColumns () {
        // Builds table.column names, for example apps_backup_labels.label_id, in TABLE_COLUMNS
        // order.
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
        // Uses an underscore instead of a dot, for example apps_backup_labels_label_id, suited to
        // a result-column alias.
        return TABLE_NAME + "_" + column;
    }

    //</editor-fold>
}
