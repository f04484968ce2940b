package com.aw.AppWererabbit.backups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;


import com.aw.AppWererabbit.AppHost;
import com.aw.AppWererabbit.MainActivity;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.activity.backedUpAppData.BackedUpAppDataActionsDialog;
import com.aw.AppWererabbit.activity.backedUpAppData.BackedUpAppDataActivity;
import com.aw.AppWererabbit.activity.backedUpAppData.BackedUpAppDataPropertiesDialog;
import com.aw.AppWererabbit.activity.backedUpData.BackedUpDataActionsDialog;
import com.aw.AppWererabbit.activity.installedApps.InstalledAppEntry;
import com.aw.AppWererabbit.helper.AwFolderHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DataBackupTest {

    @org.junit.After
    public void closeScreens() {
        BackupsHost.closeAll();
    }


    static final String PKG = "com.example.data";

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static void rootMode() {
        android.preference.PreferenceManager.getDefaultSharedPreferences(AppHost.app()).edit()
                .putBoolean("rootAccess", true).commit();
    }

    @Test
    public void mainScreenBackupDataRunsTarAsRoot() {
        rootMode();
        BackupsHost.installSystemApp(PKG, "Data App");
        MainActivity main = BackupsHost.start();
        ListView list = main.findViewById(R.id.list);
        assertTrue(AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > AppHost.APP_COUNT));
        int pos = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (PKG.equals(((InstalledAppEntry) list.getAdapter().getItem(i)).getPackageName())) {
                pos = i;
            }
        }
        UiHost.clickRow(list, pos);
        UiHost.clickItem(com.aw.AppWererabbit.util.EllipsisUtil.getString(main, R.string.menu_backup));
        UiHost.clickItem(main.getString(R.string.menu_backup_data));
        UiHost.ok();
        // the archive of /data/data/<pkg> is made with tar through the root shell; that folder is a device's
        assertTrue(AppHost.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("i:tar")));
        assertFalse(new File(AwFolderHelper.getBackupDataPkgFolder(PKG)).exists());

        // with no backup_data folder at all the list opens empty
        Activity screen = BackupsHost.openFromDrawer(main, R.id.nav_backed_up_data);
        ListView dataList = screen.findViewById(R.id.list);
        assertTrue(AppHost.waitFor(() -> screen.findViewById(R.id.empty).getVisibility() == View.VISIBLE));
        assertEquals(0, dataList.getAdapter().getCount());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void backedUpDataListsBackupsAndDeletesOne() throws Exception {
        rootMode();
        MainActivity main = BackupsHost.start();
        BackupsHost.dataBackup("com.example.app4", "20240101-100000");
        BackupsHost.dataBackup("com.example.app4", "20240202-100000");
        BackupsHost.dataBackup("com.example.app5", "20240303-100000");
        File noArchive = new File(AwFolderHelper.getBackupDataPkgFolder("com.example.gone"));
        noArchive.mkdirs();

        Activity screen = BackupsHost.openFromDrawer(main, R.id.nav_backed_up_data);
        assertFalse(screen.isFinishing());
        ListView list = screen.findViewById(R.id.list);
        assertTrue(AppHost.waitFor(() -> list.getAdapter().getCount() == 2));
        assertFalse("a folder without archive is dropped", noArchive.exists());
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < 2; i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.append(text(row, R.id.package_name)).append(' ').append(text(row, R.id.backup_count)).append(';');
        }
        assertTrue(rows.toString(), rows.toString().contains("com.example.app4 2"));
        assertTrue(rows.toString(), rows.toString().contains("com.example.app5 1"));

        // search by package
        android.view.MenuItem search = shadowOf(screen).getOptionsMenu().findItem(R.id.menu_search);
        shadowOf(screen).clickMenuItem(R.id.menu_search);
        ((android.widget.SearchView) search.getActionView()).setQuery("app5", false);
        AppHost.idle();
        assertEquals(1, list.getAdapter().getCount());
        ((android.widget.SearchView) search.getActionView()).setQuery("", false);
        AppHost.idle();
        assertEquals(2, list.getAdapter().getCount());

        int pos = rows.indexOf("com.example.app5") == 0 ? 0 : 1;
        list.getOnItemLongClickListener().onItemLongClick(list, null, pos, pos);
        AppHost.idle();
        UiHost.clickItem(screen.getString(R.string.menu_delete));
        UiHost.ok();
        assertTrue(AppHost.waitFor(() -> !new File(AwFolderHelper.getBackupDataPkgFolder("com.example.app5")).exists()
                && list.getAdapter().getCount() == 1));
        assertTrue(new File(AwFolderHelper.getBackupDataPkgFolder("com.example.app4")).exists());

        // the process dies while the actions dialog is shown: the rebuilt screen closes it
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        AppHost.idle();
        assertTrue(AppHost.dialogGoneAfterNewProcess(screen, BackedUpDataActionsDialog.class, "sParm"));
    }

    @Test
    public void appDataBackupsShowPropertiesRestoreAndDelete() throws Exception {
        rootMode();
        BackupsHost.installSystemApp(PKG, "Data App");
        MainActivity main = BackupsHost.start();
        String older = BackupsHost.dataBackup(PKG, "20240101-100000");
        String newer = BackupsHost.dataBackup(PKG, "20240202-100000");
        Activity data = BackupsHost.openFromDrawer(main, R.id.nav_backed_up_data);
        ListView dataList = data.findViewById(R.id.list);
        assertTrue(AppHost.waitFor(() -> dataList.getAdapter().getCount() == 1));
        UiHost.clickRow(dataList, 0);
        BackedUpAppDataActivity app = (BackedUpAppDataActivity) BackupsHost.startNext(data);
        assertFalse(app.isFinishing());
        ListView list = app.findViewById(R.id.list);
        assertTrue(AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        assertEquals("Data App", ((TextView) app.findViewById(R.id.app_name)).getText().toString());

        shadowOf(app).clickMenuItem(R.id.menu_sort_by_time_desc);
        AppHost.idle();
        assertEquals("2024-02-02 10:00:00", text(list.getAdapter().getView(0, null, list), R.id.backup_timestamp));

        UiHost.clickRow(list, 0);
        UiHost.clickItem(app.getString(R.string.menu_properties));
        assertTrue(AppHost.waitFor(() -> {
            View v = UiHost.dialog().findViewById(R.id.package_name);
            return v != null && PKG.equals(((TextView) v).getText().toString());
        }));
        UiHost.dialog().dismiss();

        UiHost.clickRow(list, 0);
        UiHost.clickItem(app.getString(R.string.menu_restore_data));
        UiHost.ok();
        // tar extracts into /data/data through the root shell; that folder is a device's
        assertTrue(AppHost.waitFor(() -> {
            String toast = String.valueOf(ShadowToast.getTextOfLatestToast());
            return toast.contains(app.getString(R.string.restore_failed)) && toast.contains("i:tar");
        }));

        UiHost.clickRow(list, 1);
        UiHost.clickItem(app.getString(R.string.menu_delete));
        UiHost.ok();
        File folder = new File(AwFolderHelper.getBackupDataPkgFolder(PKG));
        assertFalse(new File(folder, older).exists());
        assertFalse(new File(folder, older.replace(".properties", ".tar.gz")).exists());
        assertTrue(new File(folder, newer).exists());
        assertTrue(AppHost.waitFor(() -> list.getAdapter().getCount() == 1));

        // the process dies while the properties dialog is shown: the rebuilt screen closes it
        UiHost.clickRow(list, 0);
        UiHost.clickItem(app.getString(R.string.menu_properties));
        assertTrue(AppHost.dialogGoneAfterNewProcess(app, BackedUpAppDataPropertiesDialog.class, "sParm"));
        // the same for the actions dialog, on the app's backups left and opened again from the list
        BackupsHost.OPENED.remove(0).pause().stop().destroy();
        UiHost.clickRow(dataList, 0);
        BackedUpAppDataActivity again = (BackedUpAppDataActivity) BackupsHost.startNext(data);
        ListView againList = again.findViewById(R.id.list);
        assertTrue(AppHost.waitFor(() -> againList.getAdapter() != null && againList.getAdapter().getCount() == 1));
        UiHost.clickRow(againList, 0);
        assertTrue(AppHost.dialogGoneAfterNewProcess(again, BackedUpAppDataActionsDialog.class, "sParm"));
    }
}
