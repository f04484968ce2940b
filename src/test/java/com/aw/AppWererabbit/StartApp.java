package com.aw.AppWererabbit;

import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Launcher: starts the app under Robolectric and prints what the main screen shows. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        AppHost.installApps(AppHost.APP_COUNT);
        MainActivity main = AppHost.startMain();
        ListView list = main.findViewById(R.id.list);
        AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= AppHost.APP_COUNT);
        StringBuilder out = new StringBuilder("\n== " + main.getSupportActionBar().getTitle() + " ==\n");
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        out.append("Drawer:");
        for (int i = 0; i < menu.size(); i++) {
            out.append(i == 0 ? " " : " | ").append(menu.getItem(i).getTitle());
        }
        out.append("\nInstalled apps:\n");
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            out.append("  ").append(text(row, R.id.app_name)).append("  ").append(text(row, R.id.app_version_name))
                    .append("  ").append(text(row, R.id.package_name)).append('\n');
        }
        System.out.println(out);
    }

    private static CharSequence text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText();
    }
}
