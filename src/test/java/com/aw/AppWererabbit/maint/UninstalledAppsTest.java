package com.aw.AppWererabbit.maint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.aw.AppWererabbit.AppHost;
import com.aw.AppWererabbit.MainActivity;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.activity.appInstallsHistory.AppInstallsHistoryActivity;
import com.aw.AppWererabbit.activity.uninstalledApps.UninstalledAppsActionsDialog;
import com.aw.AppWererabbit.activity.uninstalledApps.UninstalledAppsActivity;
import com.aw.AppWererabbit.model.db.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UninstalledAppsTest {

    @Test
    public void listsTheAppsNoLongerInstalledWithTheirActions() throws Exception {
        MaintHost.freshProcess();
        AppHost.installApps(AppHost.APP_COUNT + 3);
        MainActivity main = AppHost.startMain();
        ListView l = main.findViewById(R.id.list);
        assertTrue(AppHost.waitFor(() -> l.getAdapter() != null && l.getAdapter().getCount() >= AppHost.APP_COUNT + 3));
        for (int i = 10; i < 12; i++) {
            shadowOf(AppHost.app().getPackageManager()).deletePackage("com.example.app" + i);
        }
        // leaving the main screen runs the daily tasks, which mark the rows of the apps gone
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(main);
        DatabaseHelper db = DatabaseHelper.initOrSingleton(AppHost.app());
        assertTrue(MaintHost.waitLong(() -> db.installedAppDao.getAppsByInstallStateList(0).size() == 2));
        // removed and installed again, while its row still says removed: not listed
        com.aw.AppWererabbit.activity.installedApps.helper.InstalledAppDbHelper.markDeleteDbInstalledApp(AppHost.app(), "com.example.app12");

        UninstalledAppsActivity a = MaintHost.openFromDrawer(main, R.id.nav_uninstalled_apps, UninstalledAppsActivity.class);
        ListView list = a.findViewById(R.id.list);
        assertTrue(MaintHost.rows(list, R.id.package_name) + a.findViewById(R.id.progress_status).getVisibility(),
                AppHost.waitFor(() -> list.getAdapter().getCount() == 2
                && a.findViewById(R.id.progress_status).getVisibility() == android.view.View.GONE));
        String rows = MaintHost.rows(list, R.id.package_name);
        assertTrue(rows, rows.contains("com.example.app10\n") && rows.contains("com.example.app11\n"));
        assertEquals(a.getString(R.string.uninstalled_status, a.getString(R.string.status_uninstalled), "2"),
                ((TextView) a.findViewById(R.id.uninstalled_status)).getText().toString());

        String first = rows.split("\n")[0];
        MaintHost.click(list, 0);
        MaintHost.pick(a.getString(R.string.menu_installs_history));
        android.content.Intent history = shadowOf(a).getNextStartedActivity();
        assertEquals(AppInstallsHistoryActivity.class.getName(), history.getComponent().getClassName());
        assertEquals(first, history.getStringExtra("B_PN"));
        MaintHost.click(list, 0);
        MaintHost.pick(a.getString(R.string.menu_view_on_app_store));
        assertEquals("market://details?id=" + first, shadowOf(a).getNextStartedActivity().getDataString());
        MaintHost.click(list, 0);
        MaintHost.pick(a.getString(R.string.menu_remove_from_list));
        assertEquals(rows.split("\n")[1] + "\n", MaintHost.rows(list, R.id.package_name));
        assertEquals(null, db.installedAppDao.getApp(first));

        // the system restores the screen in a new process: the list loads again
        android.os.Bundle state = new android.os.Bundle();
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(a, state);
        MaintHost.freshProcess();
        UninstalledAppsActivity restored = Robolectric.buildActivity(UninstalledAppsActivity.class, a.getIntent()).setup(state).get();
        ListView again = restored.findViewById(R.id.list);
        assertTrue(AppHost.waitFor(() -> again.getAdapter() != null && again.getAdapter().getCount() == 1));

        // the process dies again while a row's actions dialog is shown: the rebuilt screen closes it
        MaintHost.click(again, 0);
        assertTrue(AppHost.dialogGoneAfterNewProcess(restored, UninstalledAppsActionsDialog.class, "sParm"));
    }
}
