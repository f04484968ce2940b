/*
 * Exposes the backup database through a content provider. A UriMatcher maps each path to a code,
 * query picks a plain table or a three-table join by that code, and insert writes rows to
 * apps_backup. onCreate must run first, because it sets the static database helper and the column
 * map that query and insert rely on. The join queries rewrite the requested columns through that
 * map and register a notification URI on their cursors.
 */
package com.aw.AppWererabbit.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.aw.AppWererabbit.model.db.DatabaseHelper;

import java.util.HashMap;

public class DataProvider extends ContentProvider {

    /**
     * Every URI this provider matches or builds sits under this authority, so it has to equal the
     * authority the provider is registered under.
     */
    private static final String AUTHORITY = "com.aw.AppWererabbit.provider";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);
    public static final String APP_BACKUP = "appBackup";
    public static final String APP_BACKUP_LABEL = "appBackupLabel";
    public static final String APP_BACKUP_NO_LABEL = "appBackupNoLabel";
    public static final String LABEL = "label";
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/" + AUTHORITY;
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/" + AUTHORITY;

    /**
     * Static and shared by every instance; onCreate assigns it, and query, insert and
     * buildColumnMap read it.
     */
    private static DatabaseHelper mDbHelper;
    /**
     * Built once in onCreate; maps prefixed column names to aliased expressions for the join
     * queries.
     */
    private static HashMap<String, String> mColumnMap;

    /**
     * Match codes from sUriMatcher: a MANY code stands for a bare table path, and a SINGLE code
     * for that path followed by a numeric id.
     */
    private static final int MANY_APP_BACKUP = 1;
    private static final int SINGLE_APP_BACKUP = 2;
    private static final int MANY_APP_BACKUP_LABEL = 3;
    private static final int SINGLE_APP_BACKUP_LABEL = 4;
    private static final int MANY_APP_BACKUP_NO_LABEL = 5;
    private static final int MANY_LABEL = 6;
    private static final int SINGLE_LABEL = 7;

    private static final UriMatcher sUriMatcher;

    static {
        // An unmatched URI yields NO_MATCH, which no case handles, so getType and query throw
        // IllegalArgumentException for it.
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

        sUriMatcher.addURI(AUTHORITY, APP_BACKUP, MANY_APP_BACKUP);
        // The # wildcard matches only digits, so appBackup/12 maps to SINGLE_APP_BACKUP while
        // appBackup/abc matches nothing.
        sUriMatcher.addURI(AUTHORITY, APP_BACKUP + "/#", SINGLE_APP_BACKUP);

        sUriMatcher.addURI(AUTHORITY, APP_BACKUP_LABEL, MANY_APP_BACKUP_LABEL);
        sUriMatcher.addURI(AUTHORITY, APP_BACKUP_LABEL + "/#", SINGLE_APP_BACKUP_LABEL);

        sUriMatcher.addURI(AUTHORITY, APP_BACKUP_NO_LABEL, MANY_APP_BACKUP_NO_LABEL);

        sUriMatcher.addURI(AUTHORITY, LABEL, MANY_LABEL);
        sUriMatcher.addURI(AUTHORITY, LABEL + "/#", SINGLE_LABEL);
    }

    @Override
    public boolean onCreate() {
        Context context = getContext();
        mDbHelper = DatabaseHelper.initOrSingleton(context);
        // buildColumnMap reads the DAO columns through mDbHelper, so the helper has to be assigned
        // before the map is built.
        mColumnMap = buildColumnMap();
        // Returning false tells the platform the provider failed to start.
        return mDbHelper != null;
    }

    @Override
    public String getType(Uri uri) {

        // The MIME type is CONTENT_TYPE or CONTENT_ITEM_TYPE followed by the path name; for
        // example, MANY_LABEL gives the dir type with /label appended.
        switch (sUriMatcher.match(uri)) {
            case MANY_APP_BACKUP:
                return CONTENT_TYPE + "/" + APP_BACKUP;
            case SINGLE_APP_BACKUP:
                return CONTENT_ITEM_TYPE + "/" + APP_BACKUP;
            case MANY_APP_BACKUP_LABEL:
                return CONTENT_TYPE + "/" + APP_BACKUP_LABEL;
            case SINGLE_APP_BACKUP_LABEL:
                return CONTENT_ITEM_TYPE + "/" + APP_BACKUP_LABEL;
            case MANY_APP_BACKUP_NO_LABEL:
                return CONTENT_ITEM_TYPE + "/" + APP_BACKUP_NO_LABEL;
            case MANY_LABEL:
                return CONTENT_TYPE + "/" + LABEL;
            case SINGLE_LABEL:
                return CONTENT_ITEM_TYPE + "/" + LABEL;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri,
                        String[] projection,
                        String selection,
                        String[] selectionArgs,
                        String sortOrder) {

        SQLiteQueryBuilder sqLiteQueryBuilder;
        Cursor result = null;
        // The plain table cases pass the caller's selection straight to db.query, and only the
        // join cases go through SQLiteQueryBuilder.
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        switch (sUriMatcher.match(uri)) {
            case SINGLE_APP_BACKUP:
            case MANY_APP_BACKUP:
                result = db.query("apps_backup",
                        projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case MANY_APP_BACKUP_LABEL:
            case SINGLE_APP_BACKUP_LABEL:
                sqLiteQueryBuilder = new SQLiteQueryBuilder();
                // Each label-assignment row is joined to its backup by package name and to its
                // label by id, so a backup appears once for each label it carries.
                sqLiteQueryBuilder.setTables("apps_backup_labels" +
                        " LEFT JOIN " + "apps_backup" + " ON (" +
                        mDbHelper.appBackupLabelDao.addPrefix("package_name") + " = " +
                        mDbHelper.appBackupDao.addPrefix("package_name") + ") " +
                        "LEFT JOIN " + "labels" +
                        " ON (" + mDbHelper.appBackupLabelDao.addPrefix("label_id") + " = " +
                        mDbHelper.labelDao.addPrefix("_id") + ")");
                // Callers name columns in their prefixed form, and the map turns each into an
                // aliased expression, so same-named columns from the three tables stay distinct in
                // the cursor.
                sqLiteQueryBuilder.setProjectionMap(mColumnMap);
                if (sUriMatcher.match(uri) == SINGLE_APP_BACKUP_LABEL) {
                    // Because # accepts only digits, the last segment is numeric; appBackupLabel/7
                    // keeps only rows assigned label 7.
                    sqLiteQueryBuilder.appendWhere(mDbHelper.appBackupLabelDao.addPrefix("label_id") +
                            "=" + uri.getLastPathSegment());
                }
                result = sqLiteQueryBuilder.query(mDbHelper.getReadableDatabase(), projection, selection, selectionArgs,
                        null, null, sortOrder);
                // Observers of the cursor are notified when a change is signalled on this same
                // URI.
                result.setNotificationUri(getContext().getContentResolver(), uri);
                break;

            case MANY_APP_BACKUP_NO_LABEL:
                sqLiteQueryBuilder = new SQLiteQueryBuilder();
                // The backup table leads here, so backups with no label row still produce a row,
                // with null label columns.
                sqLiteQueryBuilder.setTables("apps_backup" +
                        " LEFT OUTER JOIN " + "apps_backup_labels" +
                        " ON (" + mDbHelper.appBackupLabelDao.addPrefix("package_name") + " = " +
                        mDbHelper.appBackupDao.addPrefix("package_name") + ")" +
                        " LEFT OUTER JOIN " + "labels" +
                        " ON (" + mDbHelper.appBackupLabelDao.addPrefix("label_id") + " = " +
                        mDbHelper.labelDao.addPrefix("_id") + ")");
                // Same column map as the labelled join; the where clause below counts the label
                // rows matching each backup's package name with a correlated subquery.
                sqLiteQueryBuilder.setProjectionMap(mColumnMap);
                // only backups that have no label assigned
                sqLiteQueryBuilder.appendWhere("(select count(*) from " + "apps_backup_labels" +
                        " where " + "package_name" + " = " +
                        mDbHelper.appBackupDao.addPrefix("package_name") + ") = 0");
                result = sqLiteQueryBuilder.query(mDbHelper.getReadableDatabase(), projection, selection, selectionArgs,
                        null, null, sortOrder);
                result.setNotificationUri(getContext().getContentResolver(), uri);
                break;

            case SINGLE_LABEL:
            case MANY_LABEL:
                result = db.query("labels",
                        projection, selection, selectionArgs, null, null, sortOrder);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        return result;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        Uri result = null;
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        // The row always goes into apps_backup; the uri only shapes the URI that is returned.
        long _id = db.insert("apps_backup", null, contentValues);

        // db.insert returns the new row id, or -1 on failure; on success the id is appended, so
        // appBackup with id 42 becomes appBackup/42.
        if (_id > 0) {
            result = ContentUris.withAppendedId(uri, _id);
        } else {
            throw new SQLException("Failed to insert row into " + uri);
        }

        return result;
    }

    @Override
    public int delete(Uri uri, String s, String[] strings) {
        int result = 0;
        return result;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String s, String[] strings) {
        int result = 0;
        return result;
    }

    /**
     * Builds a URI for a path under the authority; getContentUri(LABEL) gives the path label,
     * which sUriMatcher maps to MANY_LABEL.
     */
    public static Uri getContentUri(String tableName) {
        String contentUri = "content://" + AUTHORITY + "/" + tableName;

        return Uri.parse(contentUri);
    }


    /**
     * Label-assignment columns are aliased back to their bare names. Backup and label columns keep
     * their prefix with dots turned into underscores, so a prefixed name t.col is exposed as
     * t_col. Columns sharing a name across tables therefore get distinct aliases.
     */
    private static HashMap<String, String> buildColumnMap() {
        HashMap<String, String> map = new HashMap<>();
        for (String columnName :
                mDbHelper.appBackupLabelDao.TABLE_COLUMNS) {
            String prefixedColumnName = mDbHelper.appBackupLabelDao.addPrefix(columnName);
            map.put(prefixedColumnName, prefixedColumnName + " as " + columnName);
        }

        for (String columnName :
                mDbHelper.appBackupDao.TABLE_COLUMNS) {
            String prefixedColumnName = mDbHelper.appBackupDao.addPrefix(columnName);
            map.put(prefixedColumnName, prefixedColumnName + " AS " + prefixedColumnName.replace(".", "_"));
        }

        for (String columnName :
                mDbHelper.labelDao.TABLE_COLUMNS) {
            String prefixedColumnName = mDbHelper.labelDao.addPrefix(columnName);
            map.put(prefixedColumnName, prefixedColumnName + " AS " + prefixedColumnName.replace(".", "_"));
        }

        return map;
    }
}
