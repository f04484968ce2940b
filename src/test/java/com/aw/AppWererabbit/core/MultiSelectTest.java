package com.aw.AppWererabbit.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.ActionMode;

import com.aw.AppWererabbit.AppHost;
import com.aw.AppWererabbit.Global;
import com.aw.AppWererabbit.MainActivity;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.activity.installedApps.BatchUninstallAppsActivity;
import com.aw.AppWererabbit.helper.PrefHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MultiSelectTest {

    @After
    public void tearDown() {
        Core.stopAll();
    }

    private static ActionMode multiSelect(MainActivity main, String... pkgs) {
        Core.menu(main, R.id.menu_multi_select);
        ActionMode mode = Global.sInstalledAppsActionMode;
        assertNotNull("action mode", mode);
        for (String p : pkgs) {
            Core.tapRow(main, p);
        }
        return mode;
    }

    private static void action(ActionMode mode, int id) {
        mode.getMenu().performIdentifierAction(id, 0);
        AppHost.idle();
    }

    /** Select all, inverse, unselect: the count in the title follows. */
    @Test
    public void selectAllInverseUnselect() {
        MainActivity main = Core.startWithList();
        int n = Core.list(main).getAdapter().getCount();
        ActionMode mode = multiSelect(main, "com.example.app1", "com.example.app2");
        assertEquals("2", mode.getTitle().toString());
        action(mode, R.id.menu_ms_inverse_select);
        assertEquals("" + (n - 2), mode.getTitle().toString());
        action(mode, R.id.menu_ms_select_all);
        assertEquals("" + n, mode.getTitle().toString());
        action(mode, R.id.menu_ms_unselect_all);
        assertEquals("0", mode.getTitle().toString());
        Core.tapRow(main, "com.example.app1");
        Core.tapRow(main, "com.example.app1"); // tapped twice: unchecked again
        assertEquals("0", mode.getTitle().toString());
    }

    /** Nothing selected: each batch action shows the NothingSelected dialog and does nothing. */
    @Test
    public void nothingSelectedShowsDialog() {
        MainActivity main = Core.startWithList();
        Global.sIsInRootAvailableMode = true; // backup data would otherwise stop at the root check
        ActionMode mode = multiSelect(main);
        for (int id : new int[] {R.id.menu_uninstall, R.id.menu_backup_data, R.id.menu_backup_apk,
                R.id.menu_export_apk, R.id.menu_export_app_list}) {
            action(mode, id);
            assertEquals(main.getString(R.string.nothing_selected_msg), Core.message());
            Core.press(DialogInterface.BUTTON_POSITIVE);
        }
        assertFalse(new File(Core.base(), "export_apk").exists());
        String[] backups = new File(Core.base(), "backup").list();
        assertFalse(Arrays.toString(backups), Arrays.toString(backups).contains("com.example"));
        assertEquals(null, Core.nextStarted(main));
    }

    /** Backup APKs of the checked rows: rev/<pkg>-<code>.apk, app.json and icon, and the organizer DB row. */
    @Test
    public void backupApksOfCheckedRows() {
        MainActivity main = Core.startWithList();
        ActionMode mode = multiSelect(main, "com.example.app3", "com.example.app4");
        action(mode, R.id.menu_backup_apk);
        Core.press(DialogInterface.BUTTON_POSITIVE);
        File apk3 = new File(Core.base(), "backup/com.example.app3/rev/com.example.app3-13.apk");
        File apk4 = new File(Core.base(), "backup/com.example.app4/rev/com.example.app4-14.apk");
        assertTrue(AppHost.waitFor(() -> apk3.length() == AppHost.apkFile().length() && apk4.isFile()));
        assertTrue(AppHost.waitFor(() -> new File(Core.base(), "backup/com.example.app4/icon").isFile()));
        assertTrue(Core.read(new File(Core.base(), "backup/com.example.app3/app.json")).contains("Example App 3"));
        assertFalse(new File(Core.base(), "backup/com.example.app5").exists());
        Core.runRequestServices();
        assertEquals(1, Core.count("select count(*) from apps_backup where package_name='com.example.app3'"));
    }

    /** Export APKs of the checked rows into export_apk/, with the name-collision rule (overwrite, rename, skip). */
    @Test
    public void exportApksWithNameCollisionRule() {
        MainActivity main = Core.startWithList();
        File dir = new File(Core.base(), "export_apk");
        exportApks(main, "com.example.app3", "com.example.app4");
        assertTrue(AppHost.waitFor(() -> count(dir) == 2));
        assertTrue(Arrays.toString(dir.list()), Arrays.toString(dir.list()).contains("Example App 3"));

        exportApks(main, "com.example.app3"); // "0": overwrite
        assertEquals(2, count(dir));

        PrefHelper.setOnExportNameCollision("1"); // rename
        exportApks(main, "com.example.app3");
        assertTrue(AppHost.waitFor(() -> count(dir) == 3));
        assertTrue(Arrays.toString(dir.list()), Arrays.toString(dir.list()).contains(" (1).apk"));

        PrefHelper.setOnExportNameCollision("2"); // skip
        exportApks(main, "com.example.app3", "com.example.app4");
        RowStatus.waitOpStatus(main, "com.example.app3", main.getString(R.string.label_skipped));
        assertEquals(3, count(dir));
    }

    private static void exportApks(MainActivity main, String... pkgs) {
        ActionMode mode = multiSelect(main, pkgs);
        action(mode, R.id.menu_export_apk);
        Core.press(DialogInterface.BUTTON_POSITIVE);
        Core.waitProgressClosed();
    }

    private static int count(File dir) {
        String[] l = dir.list();
        return l == null ? 0 : l.length;
    }

    /** Export the app list of the checked rows. */
    @Test
    public void exportAppListOfCheckedRows() {
        MainActivity main = Core.startWithList();
        ActionMode mode = multiSelect(main, "com.example.app1", "com.example.app6");
        action(mode, R.id.menu_export_app_list);
        File dir = new File(Core.base(), "export_app_list");
        assertTrue(AppHost.waitFor(() -> Core.csvFiles(dir).size() == 1));
        String csv = Core.read(Core.csvFiles(dir).get(0));
        assertTrue(csv, csv.contains("\"com.example.app1\",\"Example App 1\"") && csv.contains("\"com.example.app6\""));
        assertFalse(csv, csv.contains("com.example.app2"));
    }

    /** Uninstall without root: the system uninstall screen once per checked app. */
    @Test
    public void uninstallAsSystemDialogPerApp() {
        MainActivity main = Core.startWithList();
        ActionMode mode = multiSelect(main, "com.example.app1", "com.example.app2");
        action(mode, R.id.menu_uninstall);
        Intent batch = Core.nextStarted(main);
        assertEquals(BatchUninstallAppsActivity.class.getName(), batch.getComponent().getClassName());
        ActivityController<BatchUninstallAppsActivity> c = Robolectric.buildActivity(BatchUninstallAppsActivity.class, batch).setup();
        Intent first = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, first.getAction());
        c.pause().resume(); // back from the system dialog
        Intent second = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, second.getAction());
        assertEquals(new java.util.HashSet<>(Arrays.asList("package:com.example.app1", "package:com.example.app2")),
                new java.util.HashSet<>(Arrays.asList(first.getDataString(), second.getDataString())));
        c.pause().resume();
        assertTrue(c.get().isFinishing());
    }

    /**
     * With root: uninstall goes as the root batch (pm is device-only here: the apps stay installed); backup data
     * runs tar as root for each checked app and shows its result on the row (no app data folder here: failed).
     */
    @Test
    public void rootUninstallAndBackupData() {
        AppHost.installApps(AppHost.APP_COUNT);
        Core.installDeviceApp("com.example.d1");
        Core.installDeviceApp("com.example.d2");
        com.veldelix.util.DefaultPreferencesUtil.putBoolean(PrefHelper.PREF_ROOT_ACCESS, true);
        MainActivity main = Core.start();
        assertTrue(AppHost.waitFor(() -> Core.list(main).getAdapter().getCount() >= AppHost.APP_COUNT + 2));
        assertTrue(Global.sIsInRootAvailableMode);

        ActionMode mode = multiSelect(main, "com.example.app1", "com.example.app2");
        action(mode, R.id.menu_uninstall);
        assertEquals(main.getString(R.string.alert_msg_confirm_batch_uninstall), Core.message());
        Core.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(null, Core.nextStarted(main));
        Core.waitProgressClosed();
        assertTrue(com.veldelix.util.PackageUtil.isInstalled(main, "com.example.app1"));
        assertTrue(InstalledAppsListTest.packages(main).contains("com.example.app1"));

        mode = multiSelect(main, "com.example.d1", "com.example.d2");
        action(mode, R.id.menu_backup_data);
        Core.press(DialogInterface.BUTTON_POSITIVE);
        Core.waitProgressClosed();
        RowStatus.waitOpStatus(main, "com.example.d1", main.getString(R.string.backup_failed));
        RowStatus.waitOpStatus(main, "com.example.d2", "tar");
        assertEquals("", RowStatus.opStatus(main, "com.example.app3"));
    }
}
