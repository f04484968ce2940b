package com.aw.AppWererabbit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startListsInstalledAppsOnMainScreen() {
        AppHost.installApps(AppHost.APP_COUNT);
        MainActivity main = AppHost.startMain();
        ListView list = main.findViewById(R.id.list);
        assertTrue(AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= AppHost.APP_COUNT));
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            rows.append(((TextView) row.findViewById(R.id.package_name)).getText()).append('\n');
        }
        assertTrue(rows.toString(), rows.toString().contains("com.example.app3"));
        assertEquals(main.getString(R.string.smain_installed_apps), main.getSupportActionBar().getTitle());
    }
}
