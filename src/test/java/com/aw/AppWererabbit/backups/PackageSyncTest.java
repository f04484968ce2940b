package com.aw.AppWererabbit.backups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aw.AppWererabbit.AppHost;
import com.aw.AppWererabbit.MainActivity;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.activity.apkOrganizer.AppBackupLabelFragment;
import com.aw.AppWererabbit.activity.apkOrganizer.helper.ApkOrganizerHelper;
import com.aw.AppWererabbit.helper.ApkBackupHelper;
import com.aw.AppWererabbit.model.db.DatabaseHelper;
import com.aw.AppWererabbit.service.RequestHandlerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PackageSyncTest {

    @org.junit.After
    public void closeScreens() {
        BackupsHost.closeAll();
    }


    /** Delivers the service intents the app sent, as the system would. */
    static void runServices() {
        Intent i;
        int id = 1;
        while ((i = shadowOf(AppHost.app()).getNextStartedService()) != null) {
            if (RequestHandlerService.class.getName().equals(i.getComponent().getClassName())) {
                Robolectric.buildService(RequestHandlerService.class, i).create().startCommand(0, id++);
            }
        }
    }

    @Test
    public void packageAddedAndRemovedSyncTheDatabase() {
        // the DB was built before (no rebuild on open): only the package sync changes it
        android.preference.PreferenceManager.getDefaultSharedPreferences(AppHost.app()).edit()
                .putString("reloadDB", "N").commit();
        MainActivity main = BackupsHost.start();
        BackupsHost.backupApk("com.example.app1");
        BackupsHost.backupApk("com.example.app2");
        runServices();
        DatabaseHelper db = DatabaseHelper.initOrSingleton(main);
        assertTrue(AppHost.waitFor(() -> db.appBackupDao.getCount("com.example.app1") == 1
                && db.appBackupDao.getCount("com.example.app2") == 1));

        ApkBackupHelper.deleteBackups(main, "com.example.app2");
        ApkOrganizerHelper.packageRemoved(main, "com.example.app2");
        runServices();
        assertTrue(AppHost.waitFor(() -> db.appBackupDao.getCount("com.example.app2") == 0));

        android.app.Activity org = BackupsHost.openFromDrawer(main, R.id.nav_backed_up_apk);
        ListView list = org.findViewById(R.id.list);
        assertTrue(AppHost.waitFor(() -> list.getAdapter().getCount() == 1));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("com.example.app1", ((TextView) row.findViewById(R.id.package_name)).getText().toString());

        // with the organizer open, the sync also refreshes the Labels tab
        android.widget.ExpandableListView lv = AppBackupLabelFragment.getLabelListView();
        assertTrue(AppHost.waitFor(() -> LabelsTest.groups(lv).contains("?=1")));
        BackupsHost.backupApk("com.example.app3");
        com.aw.AppWererabbit.helper.AppJsonHelper.updateBackupLabels(
                com.aw.AppWererabbit.helper.AwFolderHelper.getPkgFolder("com.example.app3"), new String[] {"Fresh"});
        runServices();
        assertTrue(AppHost.waitFor(() -> LabelsTest.groups(lv).contains("Fresh=1")));
    }
}
