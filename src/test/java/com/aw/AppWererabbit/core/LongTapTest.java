package com.aw.AppWererabbit.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PermissionInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aw.AppWererabbit.AppHost;
import com.aw.AppWererabbit.MainActivity;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.activity.appDetails.AppDetailsActivity;
import com.aw.AppWererabbit.activity.appInstallsHistory.AppInstallsHistoryActivity;
import com.aw.AppWererabbit.activity.appPermissions.AppPermissionsActivity;
import com.aw.AppWererabbit.activity.installedApps.InstalledAppsActionsLongDialog;

import org.junit.After;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LongTapTest {
    private static final String PKG = "com.example.app3";
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<?> c : screens) {
            c.pause().stop().destroy();
        }
        Core.stopAll();
    }

    /** Long tap, pick the item, and open the screen it asks for. */
    private <T extends Activity> T open(MainActivity main, String pkg, int itemId, Class<T> cls) {
        Core.longTapRow(main, pkg);
        Core.pick(main.getString(itemId));
        Intent i = Core.nextStarted(main);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        assertEquals(pkg, i.getStringExtra("B_PN"));
        return screen(cls, i);
    }

    private <T extends Activity> T screen(Class<T> cls, Intent i) {
        ActivityController<T> c = Robolectric.buildActivity(cls, i).setup();
        screens.add(c);
        AppHost.idle();
        return c.get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Installs history of this app: its rows from the DB; an app without history shows the empty list. */
    @Test
    public void installsHistoryOfOneApp() throws Exception {
        MainActivity main = Core.startWithList();
        DatabaseRows.exec("insert into installs_history (package_name, app_name, version_code, version_name, time_stamp, mode, installer, installer_name)"
                + " values ('" + PKG + "', 'Example App 3', 12, '0.9-old', 1600000000000, 'I', '', ''),"
                + " ('" + PKG + "', 'Example App 3', 13, '1.3-new', 1600000100000, 'U', '', ''),"
                + " ('com.example.app4', 'Example App 4', 14, '1.4-other', 1600000200000, 'I', '', '')");
        AppInstallsHistoryActivity h = open(main, PKG, R.string.menu_installs_history, AppInstallsHistoryActivity.class);
        StickyListHeadersListView list = h.findViewById(R.id.list);
        int stored = Core.count("select count(*) from installs_history where package_name='" + PKG + "'");
        assertTrue(stored >= 2);
        assertTrue(AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == stored));
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < stored; i++) {
            rows.append(Core.texts(list.getAdapter().getView(i, null, list.getWrappedList())));
        }
        assertTrue(rows.toString(), rows.toString().contains("0.9-old") && rows.toString().contains("1.3-new") && !rows.toString().contains("1.4-other"));

        DatabaseRows.exec("delete from installs_history where package_name='com.example.app5'");
        AppInstallsHistoryActivity none = open(main, "com.example.app5", R.string.menu_installs_history, AppInstallsHistoryActivity.class);
        StickyListHeadersListView empty = none.findViewById(R.id.list);
        AppHost.waitFor(() -> none.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
        assertEquals(0, empty.getAdapter() == null ? 0 : empty.getAdapter().getCount());

        // the process dies while the long-tap dialog is shown: the rebuilt screen closes it
        Core.longTapRow(main, PKG);
        assertTrue(AppHost.dialogGoneAfterNewProcess(main, InstalledAppsActionsLongDialog.class, "sParm"));
    }

    /**
     * App details: the fields of the package. Its APK sits where a device keeps it (not on this machine), so
     * no checksum is stored yet and the section is hidden (CalcChecksumJob is queued and finds no file).
     * An app moved to external storage (no /app/ in its APK path) shows the plain data folder.
     */
    @Test
    public void appDetailsShowsFields() {
        AppHost.installApps(AppHost.APP_COUNT);
        Core.installDeviceApp("com.example.d1");
        PackageInfo moved = AppHost.installApp("com.example.m1", "com.example.m1", "1", 1);
        moved.applicationInfo.sourceDir = "/mnt/asec/com.example.m1-1/pkg.apk";
        shadowOf(AppHost.app().getPackageManager()).installPackage(moved);
        MainActivity main = Core.start();
        assertTrue(AppHost.waitFor(() -> Core.list(main).getAdapter().getCount() >= AppHost.APP_COUNT + 2));
        AppDetailsActivity d = open(main, "com.example.d1", R.string.menu_app_details, AppDetailsActivity.class);
        assertFalse(d.isFinishing());
        assertEquals("com.example.d1", text(d, R.id.status_package_name));
        assertTrue(text(d, R.id.version_name), text(d, R.id.version_name).endsWith("1"));
        assertTrue(text(d, R.id.source_path), text(d, R.id.source_path).contains("/system/app/com.example.d1/base.apk"));
        assertTrue(text(d, R.id.data_path), text(d, R.id.data_path).contains("/data/data/com.example.d1"));
        assertTrue(text(d, R.id.last_update_time), text(d, R.id.last_update_time).contains("2020-09-1"));
        assertEquals(View.GONE, d.findViewById(R.id.checksum_container).getVisibility());
        AppDetailsActivity m = open(main, "com.example.m1", R.string.menu_app_details, AppDetailsActivity.class);
        assertTrue(text(m, R.id.data_path), text(m, R.id.data_path).contains("/data/data/com.example.m1"));

        // an app gone since the list was loaded: the screen closes
        shadowOf(AppHost.app().getPackageManager()).deletePackage("com.example.app5");
        assertTrue(open(main, "com.example.app5", R.string.menu_app_details, AppDetailsActivity.class).isFinishing());
    }

    /** Permissions: the list with protection levels, and the counts; an app without permissions lists none. */
    @Test
    public void permissionsWithProtectionLevelsAndCounts() {
        int[] levels = {PermissionInfo.PROTECTION_NORMAL, PermissionInfo.PROTECTION_DANGEROUS, PermissionInfo.PROTECTION_SIGNATURE,
                PermissionInfo.PROTECTION_SIGNATURE | PermissionInfo.PROTECTION_FLAG_SYSTEM,
                PermissionInfo.PROTECTION_SIGNATURE | PermissionInfo.PROTECTION_FLAG_INSTALLER};
        String[] names = {"com.example.p.NORMAL", "com.example.p.DANGER", "com.example.p.SIG", "com.example.p.SIGSYS",
                "com.example.p.ODD", "com.example.p.GONE"};
        for (int i = 0; i < levels.length; i++) {
            PermissionInfo p = new PermissionInfo();
            p.name = names[i];
            p.packageName = "android";
            p.protectionLevel = levels[i];
            shadowOf(AppHost.app().getPackageManager()).addPermissionInfo(p);
        }
        AppHost.installApps(AppHost.APP_COUNT);
        PackageInfo pi = shadowOf(AppHost.app().getPackageManager()).getInternalMutablePackageInfo(PKG);
        pi.requestedPermissions = names;
        MainActivity main = Core.start();
        assertTrue(AppHost.waitFor(() -> Core.list(main).getAdapter().getCount() >= AppHost.APP_COUNT));

        AppPermissionsActivity a = open(main, PKG, R.string.menu_app_permissions, AppPermissionsActivity.class);
        ListView list = a.findViewById(R.id.list);
        assertTrue(AppHost.waitFor(() -> list.getAdapter().getCount() == 6));
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            rows.append(Core.texts(list.getAdapter().getView(i, null, list)));
        }
        assertTrue(rows.toString(), rows.toString().contains(a.getString(R.string.label_dangerous))
                && rows.toString().contains(a.getString(R.string.label_signature_or_system))
                && rows.toString().contains(a.getString(R.string.label_unknown_or_outdated_permission)));
        assertEquals(a.getString(R.string.app_permissions_count_status, "6", "2", "1", "1", "1", "1"),
                text(a, R.id.permissions_count));
        assertEquals("Example App 3", text(a, R.id.app_name));

        AppPermissionsActivity none = open(main, "com.example.app4", R.string.menu_app_permissions, AppPermissionsActivity.class);
        AppHost.waitFor(() -> ((ListView) none.findViewById(R.id.list)).getAdapter().getCount() > 0);
        assertEquals(0, ((ListView) none.findViewById(R.id.list)).getAdapter().getCount());
        assertEquals(none.getString(R.string.app_permissions_count_status, "0", "0", "0", "0", "0", "0"),
                text(none, R.id.permissions_count));
    }
}
