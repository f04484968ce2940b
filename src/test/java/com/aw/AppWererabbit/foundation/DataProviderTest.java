package com.aw.AppWererabbit.foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.aw.AppWererabbit.AppHost;
import com.aw.AppWererabbit.activity.apkOrganizer.helper.AppJsonObjectDbHelper;
import com.aw.AppWererabbit.model.db.DatabaseHelper;
import com.aw.AppWererabbit.model.db.schema.AppBackupDao;
import com.aw.AppWererabbit.model.db.schema.AppBackupLabelDao;
import com.aw.AppWererabbit.model.db.schema.LabelDao;
import com.aw.AppWererabbit.provider.DataProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The content URIs of DataProvider as the Labels tab of the APK organizer queries them. */
@RunWith(RobolectricTestRunner.class)
public class DataProviderTest {

    @Test
    public void labelsTabGroupsAndChildren() {
        DatabaseHelper.init(AppHost.app());
        DatabaseHelper db = DatabaseHelper.singleton();
        db.labelDao.insert("?", 99);
        AppJsonObjectDbHelper.insertDbAppJsonObject(DaoTest.json("com.example.b", "beta", 2, "work"), db);
        AppJsonObjectDbHelper.insertDbAppJsonObject(DaoTest.json("com.example.a", "Alpha", 1, "work", "Games"), db);
        AppJsonObjectDbHelper.insertDbAppJsonObject(DaoTest.json("com.example.c", "Gamma", 3), db);
        ContentResolver resolver = AppHost.app().getContentResolver();

        // groups: the labels, the unlabelled group "?" last
        Cursor groups = resolver.query(DataProvider.getContentUri("label"), LabelDao.TABLE_COLUMNS, null, null,
                "seq ASC, label COLLATE NOCASE ASC");
        assertEquals(Arrays.asList("Games", "work", "?"), column(groups, "label"));
        Cursor key = db.labelDao.fetchByKey("work");
        long work = key.getLong(0);
        key.close();

        // children of a label: its backups, under the aliased columns the child adapter reads
        String sort = AppBackupDao.addAliasPrefix("app_name") + " COLLATE NOCASE ASC";
        Cursor children = resolver.query(Uri.withAppendedPath(DataProvider.getContentUri("appBackupLabel"), String.valueOf(work)),
                projection(), null, null, sort);
        assertEquals(Arrays.asList("Alpha", "beta"), column(children, AppBackupDao.addAliasPrefix("app_name")));
        children = resolver.query(Uri.withAppendedPath(DataProvider.getContentUri("appBackupLabel"), String.valueOf(work)),
                projection(), null, null, sort);
        assertEquals(Arrays.asList("com.example.a", "com.example.b"), column(children, AppBackupDao.addAliasPrefix("package_name")));

        // children of "?": the backups without any label
        Cursor unlabelled = resolver.query(DataProvider.getContentUri("appBackupNoLabel"), projection(), null, null, sort);
        assertEquals(Arrays.asList("com.example.c"), column(unlabelled, AppBackupDao.addAliasPrefix("package_name")));

        assertEquals("vnd.android.cursor.dir/com.aw.AppWererabbit.provider/label",
                resolver.getType(DataProvider.getContentUri("label")));
        try {
            resolver.query(DataProvider.getContentUri("nothing"), null, null, null, null);
            fail("unknown URI");
        } catch (IllegalArgumentException expected) {
        }
    }

    /** The projection of LabelGroupAdapter.getChildrenCursor. */
    private static String[] projection() {
        List<String> p = new ArrayList<>();
        p.addAll(Arrays.asList(AppBackupLabelDao.getQualifiedColumns()));
        p.addAll(Arrays.asList(AppBackupDao.getQualifiedColumns()));
        p.addAll(Arrays.asList(LabelDao.getQualifiedColumns()));
        return p.toArray(new String[0]);
    }

    private static List<String> column(Cursor c, String name) {
        List<String> out = new ArrayList<>();
        try {
            int idx = c.getColumnIndexOrThrow(name);
            while (c.moveToNext()) {
                out.add(c.getString(idx));
            }
        } finally {
            c.close();
        }
        return out;
    }
}
