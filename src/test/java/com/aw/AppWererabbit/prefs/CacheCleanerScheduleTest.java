package com.aw.AppWererabbit.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.aw.AppWererabbit.AppHost;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.preferences.CacheCleanerSettingsActivity;
import com.aw.AppWererabbit.preferences.LogViewerActivity;
import com.aw.AppWererabbit.preferences.SettingsActivity;
import com.aw.AppWererabbit.receiver.WakefulReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CacheCleanerScheduleTest {

    @Test
    public void intervalsArmTheirAlarmsAndTheLogViewerShowsTheLog() {
        SettingsActivity settings = SettingsScreensTest.openSettings();
        CacheCleanerSettingsActivity screen =
                SettingsScreensTest.openSub(settings, "cacheCleanerSettings", CacheCleanerSettingsActivity.class);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) AppHost.app().getSystemService(Context.ALARM_SERVICE));
        assertNull(alarm(alarms, "action-autoClearCache"));

        Prefs.choose(screen, "autoCleanInterval", "6");
        ShadowAlarmManager.ScheduledAlarm clean = alarm(alarms, "action-autoClearCache");
        assertNotNull(clean);
        assertEquals(6 * AlarmManager.INTERVAL_HOUR, clean.getIntervalMs());
        assertEquals("Every 6 hours", Prefs.summary(screen, "autoCleanInterval"));

        Prefs.choose(screen, "notifyWhenLargeCacheFound", "100");
        ShadowAlarmManager.ScheduledAlarm large = alarm(alarms, "acton-largeCacheFound");
        assertNotNull(large);
        assertEquals(7 * AlarmManager.INTERVAL_DAY, large.getIntervalMs());

        Prefs.choose(screen, "autoCleanInterval", "0");
        assertNull(alarm(alarms, "action-autoClearCache"));
        assertEquals("Disabled", Prefs.summary(screen, "autoCleanInterval"));
        assertNotNull(alarm(alarms, "acton-largeCacheFound"));
        Prefs.choose(screen, "notifyWhenLargeCacheFound", "0");
        assertNull(alarm(alarms, "acton-largeCacheFound"));

        Prefs.tap(screen, "viewLog");
        LogViewerActivity log = Prefs.open(screen, LogViewerActivity.class);
        File file = new File(log.getFilesDir(), "AutoClearLog.txt");
        assertTrue(file.exists());
        WebView web = log.findViewById(R.id.webView);
        assertEquals("file://" + file.getAbsolutePath(), shadowOf(web).getLastLoadedUrl());
    }

    private static ShadowAlarmManager.ScheduledAlarm alarm(ShadowAlarmManager alarms, String action) {
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            Intent i = shadowOf(a.operation).getSavedIntent();
            if (action.equals(i.getStringExtra("action"))) {
                assertEquals(WakefulReceiver.class.getName(), i.getComponent().getClassName());
                assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, a.type);
                return a;
            }
        }
        return null;
    }
}
