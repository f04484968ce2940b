package com.aw.AppWererabbit.apktools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aw.AppWererabbit.AppHost;
import com.aw.AppWererabbit.MainActivity;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.activity.appList.BatchInstallApps;
import com.aw.AppWererabbit.activity.appList.ImportAppListActionsLongDialog;
import com.aw.AppWererabbit.activity.appList.InstallAppsActionsDialog;
import com.aw.AppWererabbit.activity.appList.InstallAppsActivity;
import com.aw.AppWererabbit.helper.AwFolderHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AppListTest {

    @Test
    public void exportThenInstallMissingAppsByList() throws Exception {
        AppHost.installApps(AppHost.APP_COUNT);
        MainActivity main = AppHost.startMain();
        File lists = new File(AwFolderHelper.getExportAppListFolder());

        // a file stands where the lists folder goes: the export says that it failed
        lists.getParentFile().mkdirs();
        Files.write(lists.toPath(), new byte[0]);
        main.onNavigationItemSelected(((com.google.android.material.navigation.NavigationView) main.findViewById(R.id.nav_view))
                .getMenu().findItem(R.id.nav_export_app_list));
        assertTrue(AppHost.waitFor(() -> main.getString(R.string.label_failed).equals(ShadowToast.getTextOfLatestToast())));
        lists.delete();

        // export the user apps
        main.onNavigationItemSelected(((com.google.android.material.navigation.NavigationView) main.findViewById(R.id.nav_view))
                .getMenu().findItem(R.id.nav_export_app_list));
        assertTrue(AppHost.waitFor(() -> main.getString(R.string.app_list_exported).equals(ShadowToast.getTextOfLatestToast())));
        File exported = lists.listFiles()[0];
        String csv = new String(Files.readAllBytes(new File(exported, "app_list.csv").toPath()));
        assertTrue(csv, csv.contains("\"com.example.app3\",\"Example App 3\""));

        // an older list: one app installed, one with a backup, one only on the store
        File old = new File(lists, "old");
        old.mkdirs();
        Files.write(new File(old, "app_list.csv").toPath(), ("\"Created by AppWererabbit\"\n\"version=1\"\n\"PackageName\",\"AppName\"\n"
                + "\"com.example.app1\",\"Example App 1\"\n\"com.test.backed\",\"Backed\"\n\"com.test.store\",\"Store\"\n").getBytes());
        old.setLastModified(1000000L);
        Apks.make(new File(AwFolderHelper.getApkFolder("com.test.backed")), "com.test.backed-1.apk", "com.test.backed", "Backed", "1.0", 1);

        Activity lists1 = Apks.nav(main, R.id.nav_install_by_app_list);
        ListView saved = lists1.findViewById(R.id.list);
        assertTrue(AppHost.waitFor(() -> saved.getAdapter().getCount() == 2));
        int oldRow = Apks.rows(saved, R.id.folder_name).indexOf("old");
        assertTrue(Apks.rows(saved, R.id.folder_date).get(oldRow).startsWith("1970-01-01"));
        Apks.tap(saved, oldRow);
        InstallAppsActivity apps = Apks.start(lists1);
        ListView list = apps.findViewById(R.id.list);
        assertTrue(AppHost.waitFor(() -> list.getAdapter().getCount() == 3));
        assertEquals(Arrays.asList("Backed", "Store", "Example App 1"), Apks.rows(list, R.id.app_name)); // missing ones first
        assertEquals(apps.getString(R.string.install_apps_status, apps.getString(R.string.status_installed), "1", "3"),
                ((TextView) apps.findViewById(R.id.install_apps_status)).getText().toString());
        assertEquals(View.VISIBLE, list.getAdapter().getView(2, null, list).findViewById(R.id.apk_state).getVisibility());
        assertEquals(View.INVISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.apk_state).getVisibility());

        // installed: its app details; missing with a backup: install it; missing without: the store
        Apks.tap(list, 2);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(apps).getNextStartedActivity().getAction());
        Apks.tap(list, 0);
        Apks.pick(apps.getString(R.string.menu_install_from_sd));
        assertEquals("application/vnd.android.package-archive", shadowOf(apps).getNextStartedActivity().getType());
        Apks.tap(list, 1);
        assertTrue(Apks.items().toString(), !Apks.items().contains(apps.getString(R.string.menu_install_from_sd)));
        Apks.pick(apps.getString(R.string.menu_install_from_app_store));
        assertTrue(shadowOf(apps).getNextStartedActivity().getData().toString().contains("com.test.store"));

        // install the checked missing ones: none checked first
        ShadowDialog.reset();
        shadowOf(apps).clickMenuItem(R.id.menu_install);
        AppHost.idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(!Apks.startedAny(apps, BatchInstallApps.class));
        shadowOf(apps).clickMenuItem(R.id.menu_ms_select_all);
        shadowOf(apps).clickMenuItem(R.id.menu_install);
        Intent toBatch = shadowOf(apps).getNextStartedActivity();
        assertEquals(BatchInstallApps.class.getName(), toBatch.getComponent().getClassName());
        ActivityController<BatchInstallApps> batch = Robolectric.buildActivity(BatchInstallApps.class, toBatch).setup();
        Intent first = shadowOf(batch.get()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", first.getType());
        assertTrue(first.getData().toString().endsWith("com.test.backed-1.apk"));
        // the screen is turned while the installer is shown: the rebuilt batch goes on with the next app
        batch.recreate();
        Intent next = shadowOf(batch.get()).getNextStartedActivity();
        assertTrue(String.valueOf(next), next != null && next.getData().toString().contains("com.test.store"));

        // the process dies while the actions dialog is shown: the rebuilt screen closes it
        Apks.tap(list, 0);
        assertTrue(AppHost.dialogGoneAfterNewProcess(apps, InstallAppsActionsDialog.class, "sParm"));
        // the same for the long-tap dialog of a saved list
        saved.getOnItemLongClickListener().onItemLongClick(saved, null, oldRow, oldRow);
        AppHost.idle();
        assertTrue(AppHost.dialogGoneAfterNewProcess(lists1, ImportAppListActionsLongDialog.class, "sParm"));
    }
}
