package com.aw.AppWererabbit.prefs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.aw.AppWererabbit.AppHost;
import com.aw.AppWererabbit.Global;
import com.aw.AppWererabbit.MainActivity;
import com.aw.AppWererabbit.helper.PrefHelper;
import com.aw.AppWererabbit.helper.root.CheckRootHelper;
import com.aw.AppWererabbit.preferences.AdvancedSettingsActivity;
import com.aw.AppWererabbit.preferences.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RootAccessTest {

    @Test
    public void rootCheckboxChecksRootAndRestartsInRootMode() {
        SettingsActivity settings = SettingsScreensTest.openSettings();
        MainActivity main = MainActivity.getInstance();
        assertFalse(Global.sIsInRootAvailableMode);
        AdvancedSettingsActivity advanced =
                SettingsScreensTest.openSub(settings, "advancedSettings", AdvancedSettingsActivity.class);

        Prefs.tap(advanced, "rootAccess");
        assertTrue(AppHost.waitFor(() -> !rootCheckRunning()));
        assertTrue(PrefHelper.getRootAccess());
        assertTrue(main.isFinishing());
        Prefs.open(main, MainActivity.class);
        assertTrue(Global.sIsInRootAvailableMode);

        Prefs.tap(advanced, "rootAccess");
        assertFalse(PrefHelper.getRootAccess());
        assertFalse(Global.sIsInRootAvailableMode);
        MainActivity second = MainActivity.getInstance();
        assertTrue(second.isFinishing());
        Prefs.open(second, MainActivity.class);
        assertFalse(Global.sIsInRootAvailableMode);
    }

    private static boolean rootCheckRunning() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof CheckRootHelper && t.isAlive()) {
                return true;
            }
        }
        return false;
    }
}
