package com.aw.AppWererabbit.backups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aw.AppWererabbit.AppHost;
import com.aw.AppWererabbit.MainActivity;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.activity.apkOrganizer.ApkOrganizerActivity;
import com.aw.AppWererabbit.activity.apkOrganizer.AppBackupActionsDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApkOrganizerTest {

    @org.junit.After
    public void closeScreens() {
        BackupsHost.closeAll();
    }


    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void backupsTabListsBackupsAndInstallsFromSd() throws Exception {
        MainActivity main = BackupsHost.start();
        BackupsHost.backupApk("com.example.app1");
        BackupsHost.backupApk("com.example.app2");
        BackupsHost.backupApk("com.example.app3");
        ApkOrganizerActivity org = BackupsHost.openFromDrawer(main, R.id.nav_backed_up_apk);
        assertFalse(org.isFinishing());
        ListView list = org.findViewById(R.id.list);
        assertTrue(AppHost.waitFor(() -> list.getAdapter().getCount() == 3));
        int row2 = UiHost.rowOf(list, R.id.package_name, "com.example.app2");
        View row = list.getAdapter().getView(row2, null, list);
        assertEquals("Example App 2", text(row, R.id.app_name));
        assertEquals("com.example.app2", text(row, R.id.package_name));
        assertEquals("1", text(row, R.id.version_count));
        assertEquals(org.getString(R.string.status_installed), text(row, R.id.apk_state));

        UiHost.clickRow(list, row2);
        UiHost.clickItem(org.getString(R.string.menu_install_from_sd));
        Intent install = shadowOf(org).getNextStartedActivity();
        assertTrue(String.valueOf(install), install != null && String.valueOf(install.getData()).contains("com.example.app2"));

        // the process dies while the actions dialog is shown: the rebuilt screen closes it
        UiHost.clickRow(list, row2);
        assertTrue(AppHost.dialogGoneAfterNewProcess(org, AppBackupActionsDialog.class, "sParm"));
    }

    /** The packages of the checked rows, in name order. */
    static String checked(ListView list) {
        java.util.TreeSet<String> b = new java.util.TreeSet<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((android.widget.CheckBox) row.findViewById(R.id.checked)).isChecked()) {
                b.add(text(row, R.id.package_name) + ";");
            }
        }
        return String.join("", b);
    }

    static void menu(android.app.Activity a, int id) {
        shadowOf(a).clickMenuItem(id);
        AppHost.idle();
    }

    static void select(android.app.Activity a, int choice) {
        menu(a, R.id.menu_select_ellipsis);
        UiHost.clickItem(a.getString(choice));
    }

    static void assertNothingSelected(android.app.Activity a, int menuId) {
        menu(a, menuId);
        assertEquals(a.getString(R.string.nothing_selected_msg),
                ((TextView) UiHost.dialog().findViewById(android.R.id.message)).getText().toString());
        UiHost.ok();
    }

    @Test
    public void backupsMenuSelectsSearchesSortsInstallsPurgesAndDeletes() throws Exception {
        android.preference.PreferenceManager.getDefaultSharedPreferences(AppHost.app()).edit()
                .putString("maxVersionLimit", "1").commit();
        MainActivity main = BackupsHost.start();
        BackupsHost.backupApk("com.example.app1");
        BackupsHost.backupApk("com.example.app2");
        String gone = "com.example.gone"; // backed up, no longer installed
        java.io.File rev = new java.io.File(com.aw.AppWererabbit.helper.AwFolderHelper.getApkFolder(gone));
        for (int v = 1; v <= 3; v++) {
            java.io.File apk = ApkMaker.make(new java.io.File(rev, gone + "-" + v + ".apk"), gone, v, "0." + v);
            apk.setLastModified(1700000000000L + v * 1000L);
        }
        com.aw.AppWererabbit.helper.ApkBackupHelper.writeApkBackupInfo(main, new java.io.File(rev, gone + "-3.apk"));

        ApkOrganizerActivity org = BackupsHost.openFromDrawer(main, R.id.nav_backed_up_apk);
        ListView list = org.findViewById(R.id.list);
        assertTrue(AppHost.waitFor(() -> list.getAdapter().getCount() == 3));

        // nothing selected
        assertNothingSelected(org, R.id.menu_install);
        assertNothingSelected(org, R.id.menu_delete);
        assertNothingSelected(org, R.id.menu_purge);

        // select
        select(org, R.string.menu_ms_select_installed);
        assertEquals("com.example.app1;com.example.app2;", checked(list));
        select(org, R.string.menu_ms_inverse_select);
        assertEquals(gone + ";", checked(list));
        assertNothingSelected(org, R.id.menu_uninstall);
        select(org, R.string.menu_ms_select_all);
        assertEquals(3, checked(list).split(";").length);
        select(org, R.string.menu_ms_unselect_all);
        assertEquals("", checked(list));
        select(org, R.string.menu_ms_select_not_installed);
        assertEquals(gone + ";", checked(list));

        // batch install: the installer gets the latest apk of the uninstalled one
        menu(org, R.id.menu_install);
        android.app.Activity batch = BackupsHost.startNext(org);
        Intent install = shadowOf(batch).getNextStartedActivity();
        assertTrue(String.valueOf(install), install != null && String.valueOf(install.getData()).contains(gone + "-3.apk"));

        // purge keeps maxVersionLimit versions
        menu(org, R.id.menu_purge);
        UiHost.ok();
        assertTrue(AppHost.waitFor(() -> rev.list().length == 1));
        assertTrue(new java.io.File(rev, gone + "-3.apk").exists());

        // search by name, then sort by name descending
        android.view.MenuItem search = shadowOf(org).getOptionsMenu().findItem(R.id.menu_search);
        menu(org, R.id.menu_search);
        ((android.widget.SearchView) search.getActionView()).setQuery("app 2", false);
        AppHost.idle();
        assertEquals(1, list.getAdapter().getCount());
        ((android.widget.SearchView) search.getActionView()).setQuery("", false);
        AppHost.idle();
        assertEquals(3, list.getAdapter().getCount());
        menu(org, R.id.menu_sort_ellipsis);
        UiHost.clickItem(org.getString(R.string.menu_sort_by_name_desc));
        assertTrue(AppHost.waitFor(() -> text(list.getAdapter().getView(2, null, list), R.id.app_name).equals("Example App 1")));

        // batch delete
        menu(org, R.id.menu_delete);
        UiHost.ok();
        assertTrue(AppHost.waitFor(() -> !rev.getParentFile().exists() && list.getAdapter().getCount() == 2));
    }

    @Test
    public void rowActionsBatchUninstallAndReloadDb() {
        MainActivity main = BackupsHost.start();
        BackupsHost.backupApk("com.example.app1");
        BackupsHost.backupApk("com.example.app2");
        ApkOrganizerActivity org = BackupsHost.openFromDrawer(main, R.id.nav_backed_up_apk);
        ListView list = org.findViewById(R.id.list);
        assertTrue(AppHost.waitFor(() -> list.getAdapter().getCount() == 2));

        UiHost.clickRow(list, UiHost.rowOf(list, R.id.package_name, "com.example.app1"));
        UiHost.clickItem(org.getString(R.string.menu_install_from_app_store));
        assertEquals("market://details?id=com.example.app1", String.valueOf(shadowOf(org).getNextStartedActivity().getData()));

        UiHost.clickRow(list, UiHost.rowOf(list, R.id.package_name, "com.example.app1"));
        UiHost.clickItem(org.getString(R.string.menu_send_apk));
        Intent chooser = shadowOf(org).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(String.valueOf(send.getExtras().get(Intent.EXTRA_STREAM)).contains("com.example.app1-11.apk"));

        UiHost.clickRow(list, UiHost.rowOf(list, R.id.package_name, "com.example.app2"));
        UiHost.clickItem(org.getString(R.string.menu_delete));
        UiHost.ok();
        assertTrue(AppHost.waitFor(() -> list.getAdapter().getCount() == 1));
        assertFalse(new java.io.File(com.aw.AppWererabbit.helper.AwFolderHelper.getPkgFolder("com.example.app2")).exists());

        // batch uninstall hands the installed one to the system uninstaller
        select(org, R.string.menu_ms_select_all);
        menu(org, R.id.menu_uninstall);
        android.app.Activity batch = BackupsHost.startNext(org);
        Intent uninstall = shadowOf(batch).getNextStartedActivity();
        assertEquals("package:com.example.app1", String.valueOf(uninstall.getData()));

        // a backup made behind the DB's back is found by the confirmed reload
        BackupsHost.backupApk("com.example.app3");
        com.aw.AppWererabbit.model.db.DatabaseHelper db = com.aw.AppWererabbit.model.db.DatabaseHelper.initOrSingleton(org);
        assertEquals(0, db.appBackupDao.getCount("com.example.app3"));
        menu(org, R.id.menu_reload);
        UiHost.ok();
        assertTrue(AppHost.waitFor(() -> db.appBackupDao.getCount("com.example.app3") == 1
                && db.appBackupDao.getCount("com.example.app2") == 0));
    }
}
