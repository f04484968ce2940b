package com.aw.AppWererabbit.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import com.aw.AppWererabbit.AppHost;
import com.aw.AppWererabbit.MainActivity;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.helper.PrefHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InstalledAppsListTest {

    @org.junit.After
    public void tearDown() {
        Core.stopAll();
    }

    /** Job 1: the first start builds installed_apps from the package manager (reload notification); later starts read the DB. */
    @Test
    public void firstStartBuildsTableThenLaterStartReadsDb() {
        MainActivity main = Core.startWithList();
        View row = Core.row(main, Core.position(main, "com.example.app3"));
        assertEquals("Example App 3", Core.text(row, R.id.app_name));
        assertEquals("1.3", Core.text(row, R.id.app_version_name));
        assertEquals(com.veldelix.util.BytesConvertUtil.humanReadableByteCount(AppHost.apkFile().length()),
                Core.text(row, R.id.apk_size));
        assertTrue(Core.text(row, R.id.app_install_date).matches("\\d{4}-\\d\\d-\\d\\d"));
        assertEquals(1, Core.count("select count(*) from installed_apps where package_name='com.example.app3'"
                + " and app_name='Example App 3' and version_code=13 and is_installed=1"));

        Core.runRequestServices();
        Notification n = Core.notification(201);
        assertNotNull("reload notification", n);
        assertEquals(main.getString(R.string.notify_msg_t_reload_completed_title),
                n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // a later start reads the rows of the DB, not the package manager
        DatabaseRows.exec("update installed_apps set app_name='Stored Name' where package_name='com.example.app3'");
        MainActivity again = Core.start();
        assertTrue(AppHost.waitFor(() -> Core.list(again).getAdapter().getCount() >= AppHost.APP_COUNT));
        assertEquals("Stored Name", Core.text(Core.row(again, Core.position(again, "com.example.app3")), R.id.app_name));
    }

    /** Job 2: the search view filters by label or package and highlights; a search matching nothing lists none. */
    @Test
    public void searchFiltersByLabelOrPackageAndHighlights() {
        MainActivity main = Core.startWithList();
        Core.menu(main, R.id.menu_search);
        SearchView sv = (SearchView) main.mToolbar.getMenu().findItem(R.id.menu_search).getActionView();

        sv.setQuery("APP 3", false); // label, any case
        AppHost.idle();
        assertEquals(1, Core.list(main).getAdapter().getCount());
        TextView label = Core.row(main, 0).findViewById(R.id.app_name);
        assertEquals("Example App 3", label.getText().toString());
        Spanned sp = (Spanned) label.getText();
        ForegroundColorSpan[] spans = sp.getSpans(0, sp.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(8, sp.getSpanStart(spans[0]));
        assertEquals(13, sp.getSpanEnd(spans[0]));
        assertTrue(Core.filterStatus(main), Core.filterStatus(main).endsWith(": 1"));

        sv.setQuery("example.app7", false); // package name
        AppHost.idle();
        assertEquals(1, Core.list(main).getAdapter().getCount());
        assertEquals("com.example.app7", Core.text(Core.row(main, 0), R.id.package_name));

        sv.setQuery("no-such-app", false);
        AppHost.idle();
        assertEquals(0, Core.list(main).getAdapter().getCount());
        assertTrue(Core.filterStatus(main), Core.filterStatus(main).endsWith(": 0"));

        sv.setQuery("", false);
        AppHost.idle();
        assertTrue(Core.list(main).getAdapter().getCount() >= AppHost.APP_COUNT);
    }

    /** Job 3: each of the 14 filter choices lists its apps; the status line shows the name and count. */
    @Test
    public void eachFilterChoiceListsItsApps() throws Exception {
        Context ctx = AppHost.app();
        AppHost.installApps(AppHost.APP_COUNT);
        install("com.example.sys", ApplicationInfo.FLAG_SYSTEM, true);
        install("com.example.upd", ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP, true);
        install("com.example.frozen", 0, false);
        install("org.fdroid.fdroid", 0, true);
        setFlags("com.example.app7", ApplicationInfo.FLAG_STOPPED);
        Bundle meta = new Bundle();
        meta.putBoolean("xposedmodule", true);
        shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo("com.example.app8").applicationInfo.metaData = meta;
        ctx.getPackageManager().setInstallerPackageName("com.example.app2", "org.fdroid.fdroid");
        ActivityManager.RunningAppProcessInfo proc = new ActivityManager.RunningAppProcessInfo();
        proc.processName = "com.example.app1";
        shadowOf((ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(proc));
        // backups on disk: app4 of this version, app5 of an older one, data of app6
        String base = android.os.Environment.getExternalStorageDirectory() + "/AppWererabbit";
        Core.write(new File(base + "/backup/com.example.app4/rev/com.example.app4-14.apk"), "apk");
        Core.write(new File(base + "/backup/com.example.app5/rev/com.example.app5-1.apk"), "apk");
        Core.write(new File(base + "/backup_data/com.example.app6/com.example.app6_20200101.tar.gz"), "tgz");

        MainActivity main = Core.start();
        assertTrue(AppHost.waitFor(() -> Core.list(main).getAdapter().getCount() >= AppHost.APP_COUNT));
        assertEquals(base, PrefHelper.getAppBaseFolder());

        check(main, R.string.menu_all, "com.example.app0", "com.example.frozen");
        check(main, R.string.menu_system, "com.example.sys", "com.example.app0");
        check(main, R.string.menu_user, "com.example.app0", "com.example.sys");
        check(main, R.string.menu_apk_backed_up, "com.example.app4", "com.example.app5");
        check(main, R.string.menu_apk_not_backed_up, "com.example.app5", "com.example.app4");
        check(main, R.string.menu_no_apk_backup, "com.example.app3", "com.example.app4");
        check(main, R.string.menu_has_data_backup, "com.example.app6", "com.example.app3");
        check(main, R.string.menu_frozen, "com.example.frozen", "com.example.app0");
        check(main, R.string.menu_updated, "com.example.upd", "com.example.sys");
        check(main, R.string.menu_running, "com.example.app1", "com.example.app2");
        check(main, R.string.menu_stopped, "com.example.app7", "com.example.app1");
        check(main, R.string.menu_stoppable, "com.example.app1", "com.example.app7");
        check(main, R.string.menu_xposed_module, "com.example.app8", "com.example.app1");
        check(main, R.string.menu_f_droid, "com.example.app2", "com.example.app1");
        assertEquals(14, PrefHelper.getInstalledAppsFilter());

        // without F-Droid the choice is not offered, and a kept F-Droid filter falls back to user apps on start
        shadowOf(ctx.getPackageManager()).deletePackage("org.fdroid.fdroid");
        MainActivity again = Core.start();
        assertEquals(3, PrefHelper.getInstalledAppsFilter());
        Core.menu(again, R.id.menu_filter_ellipsis);
        assertEquals(13, Core.dialog().getListView().getAdapter().getCount());
    }

    private static void check(MainActivity main, int nameId, String in, String out) {
        String name = main.getString(nameId);
        Core.menu(main, R.id.menu_filter_ellipsis);
        Core.pick(name);
        assertTrue(name, AppHost.waitFor(() -> Core.filterStatus(main).startsWith(name)));
        List<String> pkgs = packages(main);
        assertTrue(name + " " + pkgs, pkgs.contains(in));
        assertFalse(name + " " + pkgs, pkgs.contains(out));
        assertEquals(main.getString(R.string.filter_status, name, "" + pkgs.size()), Core.filterStatus(main));
    }

    static List<String> packages(MainActivity main) {
        List<String> pkgs = new ArrayList<>();
        for (int i = 0; i < Core.list(main).getAdapter().getCount(); i++) {
            pkgs.add(Core.text(Core.row(main, i), R.id.package_name));
        }
        return pkgs;
    }

    private static void install(String pkg, int flags, boolean enabled) {
        PackageInfo pi = AppHost.installApp(pkg, pkg, "1", 1);
        pi.applicationInfo.flags |= flags;
        pi.applicationInfo.enabled = enabled;
        shadowOf(AppHost.app().getPackageManager()).installPackage(pi);
    }

    private static void setFlags(String pkg, int flags) {
        shadowOf(AppHost.app().getPackageManager()).getInternalMutablePackageInfo(pkg).applicationInfo.flags |= flags;
    }

    /** Job 4: sort by name, date or size, ascending or descending; the choice is kept in settings. */
    @Test
    public void sortByNameDateSizeKeptInSettings() throws Exception {
        AppHost.installApps(AppHost.APP_COUNT);
        // one app with a bigger, older APK file
        File big = new File(RuntimeEnvironment.getApplication().getCacheDir(), "big.apk");
        java.nio.file.Files.copy(AppHost.apkFile().toPath(), big.toPath());
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(big, true)) {
            out.write(new byte[200000]);
        }
        big.setLastModified(1000000000000L);
        PackageInfo pi = AppHost.installApp("com.example.big", "Big App", "1", 1);
        pi.applicationInfo.sourceDir = big.getAbsolutePath();
        pi.applicationInfo.publicSourceDir = big.getAbsolutePath();
        shadowOf(AppHost.app().getPackageManager()).installPackage(pi);
        MainActivity main = Core.start();
        assertTrue(AppHost.waitFor(() -> Core.list(main).getAdapter().getCount() >= AppHost.APP_COUNT + 2)); // the examples, Big App and this app

        sort(main, R.string.menu_sort_by_name_asc, 1);
        assertTrue(before(main, "Big App", "Example App 0") && before(main, "Example App 1", "Example App 2"));
        sort(main, R.string.menu_sort_by_name_desc, 2);
        assertTrue(before(main, "Example App 2", "Example App 1") && before(main, "Example App 0", "Big App"));
        sort(main, R.string.menu_sort_by_date_asc, 3);
        assertTrue(before(main, "Big App", "Example App 5"));
        sort(main, R.string.menu_sort_by_date_desc, 4);
        assertTrue(before(main, "Example App 5", "Big App"));
        sort(main, R.string.menu_sort_by_size_desc, 6);
        assertTrue(before(main, "Big App", "Example App 5"));
        sort(main, R.string.menu_sort_by_size_asc, 5);
        assertTrue(before(main, "Example App 5", "Big App"));

        // kept: a new start lists in the kept order
        MainActivity again = Core.start();
        assertTrue(AppHost.waitFor(() -> Core.list(again).getAdapter().getCount() >= AppHost.APP_COUNT + 2));
        assertEquals(5, PrefHelper.getInstalledAppsSortBy());
        assertTrue(before(again, "Example App 5", "Big App"));
    }

    private static void sort(MainActivity main, int nameId, int id) {
        Core.menu(main, R.id.menu_sort_ellipsis);
        Core.pick(main.getString(nameId));
        assertTrue(AppHost.waitFor(() -> PrefHelper.getInstalledAppsSortBy() == id));
        AppHost.idle();
    }

    private static List<String> labels(MainActivity main) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < Core.list(main).getAdapter().getCount(); i++) {
            l.add(Core.text(Core.row(main, i), R.id.app_name));
        }
        return l;
    }

    private static boolean before(MainActivity main, String a, String b) {
        AppHost.waitFor(() -> labels(main).indexOf(a) >= 0 && labels(main).indexOf(a) < labels(main).indexOf(b));
        List<String> l = labels(main);
        return l.indexOf(a) >= 0 && l.indexOf(a) < l.indexOf(b);
    }

    /** Job 5: Refresh reloads the list from the DB; Reload asks first, then rebuilds from the package manager. */
    @Test
    public void refreshAndReloadAfterConfirmation() {
        MainActivity main = Core.startWithList();
        AppHost.installApp("com.example.late", "Late App", "1", 1);

        Core.menu(main, R.id.menu_refresh);
        assertTrue(AppHost.waitFor(() -> Core.list(main).getAdapter().getCount() >= AppHost.APP_COUNT));
        assertFalse("refresh reads the DB", packages(main).contains("com.example.late"));

        Core.menu(main, R.id.menu_reload);
        Core.press(DialogInterface.BUTTON_NEGATIVE); // No: nothing happens
        assertFalse(packages(main).contains("com.example.late"));

        Core.menu(main, R.id.menu_reload);
        Core.press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(AppHost.waitFor(() -> packages(main).contains("com.example.late")));
        assertEquals(1, Core.count("select count(*) from installed_apps where package_name='com.example.late'"));
    }

    /** Job 6: the menu exports the shown list as an app-list file. */
    @Test
    public void exportShownListWritesAppListFile() {
        MainActivity main = Core.startWithList();
        Core.menu(main, R.id.menu_search);
        SearchView sv = (SearchView) main.mToolbar.getMenu().findItem(R.id.menu_search).getActionView();
        sv.setQuery("app 4", false);
        AppHost.idle();
        Core.menu(main, R.id.menu_export_app_list);
        File dir = new File(Core.base(), "export_app_list");
        assertTrue(AppHost.waitFor(() -> Core.csvFiles(dir).size() == 1));
        String csv = Core.read(Core.csvFiles(dir).get(0));
        assertTrue(csv, csv.contains("\"com.example.app4\",\"Example App 4\""));
        assertFalse(csv, csv.contains("com.example.app3"));
        assertEquals(main.getString(R.string.app_list_exported), Core.latestToast());
    }
}
