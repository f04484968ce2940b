package com.aw.AppWererabbit;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    @Test
    public void eachDrawerItemStartsItsScreen() {
        AppHost.installApps(AppHost.APP_COUNT);
        MainActivity main = AppHost.startMain();
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getItemId() == R.id.nav_export_app_list) {
                continue; // exports a file, starts no screen
            }
            main.onNavigationItemSelected(item);
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertNotNull(item.getTitle().toString(), intent);
            Activity screen = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
            AppHost.idle();
            assertFalse(item.getTitle() + " closed itself", screen.isFinishing());
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
