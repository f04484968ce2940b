package com.aw.AppWererabbit.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.MenuItem;

import com.aw.AppWererabbit.AppHost;
import com.aw.AppWererabbit.MainActivity;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.helper.AppPrefHelper;
import com.aw.AppWererabbit.helper.PrefHelper;
import com.google.android.material.navigation.NavigationView;
import com.veldelix.util.DateUtil;
import com.veldelix.util.DefaultPreferencesUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @After
    public void tearDown() {
        Core.stopAll();
    }

    /** Job 11: Reject on the disclaimer finishes; Accept stores it, and the next start shows no disclaimer. */
    @Test
    public void disclaimerRejectFinishesAcceptIsStored() {
        AppHost.installApps(AppHost.APP_COUNT);
        MainActivity rejected = Core.startController(false).get();
        assertEquals(rejected.getString(R.string.disclaimer_text), Core.message());
        Core.press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(rejected.isFinishing());
        assertFalse(AppPrefHelper.getIsDisclaimerAccepted());

        DefaultPreferencesUtil.putString(PrefHelper.PREF_BUILD_BD_STATUS_IA_PREF, "x");
        MainActivity accepted = Core.startController(false).get();
        Core.press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(AppPrefHelper.getIsDisclaimerAccepted());
        assertEquals("", DefaultPreferencesUtil.getString(PrefHelper.PREF_BUILD_BD_STATUS_IA_PREF, ""));
        assertFalse(accepted.isFinishing());

        ShadowDialog.reset();
        Core.start();
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    /** Job 12: the first Back shows the toast, a second within 2.5 s exits; after the window it starts over. */
    @Test
    public void backPressedTwiceExits() {
        MainActivity main = Core.startWithList();
        main.onBackPressed();
        assertEquals(main.getString(R.string.press_again_to_exit), Core.latestToast());
        assertFalse(main.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        main.onBackPressed(); // window passed: first press again
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** Job 10: the drawer's "Export app list" writes the list file of the user apps. */
    @Test
    public void drawerExportAppListWritesUserApps() {
        Core.installSystem("com.example.sys");
        MainActivity main = Core.startWithList();
        MenuItem item = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_export_app_list);
        main.onNavigationItemSelected(item);
        File dir = new File(Core.base(), "export_app_list");
        assertTrue(AppHost.waitFor(() -> Core.csvFiles(dir).size() == 1));
        String csv = Core.read(Core.csvFiles(dir).get(0));
        for (int i = 0; i < AppHost.APP_COUNT; i++) {
            assertTrue(csv, csv.contains("\"com.example.app" + i + "\",\"Example App " + i + "\""));
        }
        assertFalse(csv, csv.contains("com.example.sys"));
    }

    /** Job 13: leaving the main screen queues the daily jobs once a day, and they do their work. */
    @Test
    public void dailyHousekeepingOnStopRunsOncePerDay() {
        AppHost.installApps(AppHost.APP_COUNT);
        ActivityController<MainActivity> c = Core.startController(true);
        MainActivity main = c.get();
        assertTrue(AppHost.waitFor(() -> Core.list(main).getAdapter().getCount() >= AppHost.APP_COUNT));
        File old = Core.write(new File(Core.base(), ".cache/old.tmp"), "old");
        old.setLastModified(System.currentTimeMillis() - 3L * 24 * 3600 * 1000);
        File fresh = Core.write(new File(Core.base(), ".cache/fresh.tmp"), "fresh");
        shadowOf(AppHost.app().getPackageManager()).deletePackage("com.example.app9"); // still a row in the DB

        c.pause().stop();
        assertEquals(DateUtil.today("yyyy-MM-dd"),
                DefaultPreferencesUtil.getString(PrefHelper.PREF_LAST_PERFORM_DAILY_TASKS_DATE, ""));
        assertTrue(AppHost.waitFor(() -> !old.exists()
                && Core.count("select count(*) from installed_apps where package_name='com.example.app9' and is_installed=1") == 0));
        assertTrue(fresh.exists());
        assertEquals(1, Core.count("select count(*) from installed_apps where package_name='com.example.app8' and is_installed=1"));

        // the same day again: nothing is queued
        File old2 = Core.write(new File(Core.base(), ".cache/old2.tmp"), "old");
        old2.setLastModified(System.currentTimeMillis() - 3L * 24 * 3600 * 1000);
        c.start().resume().pause().stop();
        AppHost.waitFor(() -> !old2.exists());
        assertTrue(old2.exists());
    }
}
