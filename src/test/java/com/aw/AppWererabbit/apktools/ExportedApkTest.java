package com.aw.AppWererabbit.apktools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.aw.AppWererabbit.AppHost;
import com.aw.AppWererabbit.MainActivity;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.activity.apkDetails.ApkDetailsActivity;
import com.aw.AppWererabbit.activity.exportedApk.ExportedApkActionsDialog;
import com.aw.AppWererabbit.activity.exportedApk.ExportedApkActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExportedApkTest {
    private File export;
    private ExportedApkActivity screen;
    private ListView list;

    private MainActivity mainWithApps() {
        AppHost.installApps(AppHost.APP_COUNT);
        MainActivity main = AppHost.startMain();
        export = new File(Apks.base(), "export_apk");
        return main;
    }

    private void menu(int id) {
        shadowOf(screen).clickMenuItem(id);
        AppHost.idle();
    }

    private List<String> files() {
        String[] names = export.list();
        Arrays.sort(names);
        return Arrays.asList(names);
    }

    @Test
    public void listSortAndSearch() {
        MainActivity main = mainWithApps();
        // nothing exported yet: the empty view and a count of 0
        screen = Apks.nav(main, R.id.nav_exported_apk);
        assertTrue(AppHost.waitFor(() -> screen.findViewById(R.id.empty).getVisibility() == android.view.View.VISIBLE));
        assertEquals(screen.getString(R.string.exported_status, screen.getString(R.string.status_exported), "0"),
                ((TextView) screen.findViewById(R.id.exported_status)).getText().toString());
        screen.finish();
        AppHost.freshEventBus(); // the host never stops that screen, which would keep taking events
        Apks.make(export, "b.apk", "com.test.b", "Beta", "2.0", 2).setLastModified(3000000L);
        Apks.make(export, "a.apk", "com.test.a", "Alpha", "1.0", 1).setLastModified(1000000L);
        Apks.make(export, "c.apk", "com.test.c", "Gamma", "3.0", 3).setLastModified(2000000L);
        screen = Apks.nav(main, R.id.nav_exported_apk);
        list = screen.findViewById(R.id.list);
        assertTrue(AppHost.waitFor(() -> list.getAdapter().getCount() == 3));
        assertEquals(Arrays.asList("b.apk", "c.apk", "a.apk"), Apks.rows(list, R.id.file_name)); // date, newest first
        assertEquals(screen.getString(R.string.exported_status, screen.getString(R.string.status_exported), "3"),
                ((TextView) screen.findViewById(R.id.exported_status)).getText().toString());

        menu(R.id.menu_sort);
        Apks.pick(screen.getString(R.string.menu_sort_by_name_asc));
        assertTrue(AppHost.waitFor(() -> Apks.rows(list, R.id.file_name).equals(Arrays.asList("a.apk", "b.apk", "c.apk"))));

        menu(R.id.menu_search);
        SearchView search = (SearchView) ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_search).getActionView();
        search.setQuery("com.test.c", false);
        AppHost.idle();
        assertEquals(Arrays.asList("c.apk"), Apks.rows(list, R.id.file_name));
        search.setQuery("nothing-like-this", false);
        AppHost.idle();
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void rowActions() throws Exception {
        MainActivity main = mainWithApps();
        AppHost.installApp("com.test.a", "Alpha", "5.0", 5);
        Apks.make(export, "a.apk", "com.test.a", "Alpha", "1.0", 1);
        Apks.make(export, "Beta-2.0.apk", "com.test.b", "Beta", "2.0", 2);
        Apks.make(export, "gone.apk", "com.test.g", "Gone", "1.0", 1);
        screen = Apks.nav(main, R.id.nav_exported_apk);
        list = screen.findViewById(R.id.list);
        assertTrue(AppHost.waitFor(() -> list.getAdapter().getCount() == 3));
        menu(R.id.menu_sort);
        Apks.pick(screen.getString(R.string.menu_sort_by_name_asc));
        assertTrue(AppHost.waitFor(() -> Apks.rows(list, R.id.file_name).get(0).equals("a.apk")));

        // a name in the export format offers no rename; send shares the file
        Apks.tap(list, 1);
        assertFalse(Apks.items().contains(screen.getString(R.string.menu_rename)));
        Apks.pick(screen.getString(R.string.menu_send_apk));
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        Apks.tap(list, 1);
        Apks.pick(screen.getString(R.string.menu_apk_details));
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals(ApkDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("Beta-2.0.apk", details.getStringExtra("B_AN"));
        assertEquals(export.getPath(), details.getStringExtra("B_FP"));

        Apks.tap(list, 1);
        Apks.pick(screen.getString(R.string.menu_install));
        Intent install = shadowOf(screen).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());

        // older than the installed version: downgrade is offered, and needs root mode
        Apks.tap(list, 0);
        Apks.pick(screen.getString(R.string.menu_downgrade));
        assertTrue(ShadowToast.getLatestToast() != null);

        // rename to the export name, on disk
        Apks.tap(list, 0);
        Apks.pick(screen.getString(R.string.menu_rename));
        assertEquals(Arrays.asList("Alpha-1.0.apk", "Beta-2.0.apk", "gone.apk"), files());

        // delete asks first; cancel keeps the file, OK deletes it
        Apks.tap(list, 0);
        Apks.pick(screen.getString(R.string.menu_delete));
        Apks.press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(3, files().size());
        Apks.tap(list, 0);
        Apks.pick(screen.getString(R.string.menu_delete));
        Apks.press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(AppHost.waitFor(() -> list.getAdapter().getCount() == 2));
        assertEquals(Arrays.asList("Beta-2.0.apk", "gone.apk"), files());

        // a file that vanished meanwhile: its row goes away, no dialog
        new File(export, "gone.apk").delete();
        ShadowDialog.reset();
        Apks.tap(list, 1);
        assertTrue(AppHost.waitFor(() -> list.getAdapter().getCount() == 1));
        assertEquals(null, ShadowDialog.getLatestDialog());

        // the process dies while the actions dialog is shown: the rebuilt screen closes it
        Apks.tap(list, 0);
        assertTrue(AppHost.dialogGoneAfterNewProcess(screen, ExportedApkActionsDialog.class, "sParm"));
    }

    @Test
    public void purgeKeepsNewestVersions() {
        MainActivity main = mainWithApps();
        Apks.make(export, "p1.apk", "com.test.p", "P", "1", 1);
        Apks.make(export, "p2.apk", "com.test.p", "P", "2", 2);
        Apks.make(export, "p3.apk", "com.test.p", "P", "3", 3);
        Apks.make(export, "q1.apk", "com.test.q", "Q", "1", 1);
        screen = Apks.nav(main, R.id.nav_exported_apk);
        list = screen.findViewById(R.id.list);
        assertTrue(AppHost.waitFor(() -> list.getAdapter().getCount() == 4));

        menu(R.id.menu_purge);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled()); // not yet confirmed
        ((android.widget.Spinner) dialog.findViewById(R.id.keep_spinner)).setSelection(1); // keep 2
        AppHost.idle();
        ((CheckBox) dialog.findViewById(R.id.confirm_flag)).setChecked(true);
        Apks.press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(AppHost.waitFor(() -> list.getAdapter().getCount() == 3));
        assertEquals(Arrays.asList("p2.apk", "p3.apk", "q1.apk"), files());
    }

    @Test
    public void removeDuplicatesAndRenameAll() {
        MainActivity main = mainWithApps();
        File a = Apks.make(export, "a.apk", "com.test.a", "Alpha", "1.0", 1);
        Apks.copyHostApk(export, "x.apk");
        try {
            java.nio.file.Files.copy(a.toPath(), new File(export, "a-copy.apk").toPath());
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
        Apks.make(export, "b.apk", "com.test.b", "Beta", "2.0", 2);
        screen = Apks.nav(main, R.id.nav_exported_apk);
        list = screen.findViewById(R.id.list);
        assertTrue(AppHost.waitFor(() -> list.getAdapter().getCount() == 4));

        menu(R.id.menu_remove_duplicates);
        assertTrue(AppHost.waitFor(() -> list.getAdapter().getCount() == 3));
        assertEquals(3, files().size());
        assertTrue(files().contains("b.apk") && files().contains("x.apk"));

        menu(R.id.menu_rename_all);
        List<String> renamed = Arrays.asList("Alpha-1.0.apk", "AppWererabbit-" + hostVersion() + ".apk", "Beta-2.0.apk");
        assertTrue(files().toString(), AppHost.waitFor(() -> files().equals(renamed)));
        assertTrue(AppHost.waitFor(() -> Apks.rows(list, R.id.file_name).contains("Alpha-1.0.apk")));
    }

    private static String hostVersion() {
        return AppHost.app().getPackageManager().getPackageArchiveInfo(AppHost.apkFile().getPath(), 0).versionName;
    }
}
