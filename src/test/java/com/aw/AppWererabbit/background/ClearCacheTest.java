package com.aw.AppWererabbit.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.aw.AppWererabbit.AppHost;
import com.aw.AppWererabbit.MainActivity;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.helper.PrefHelper;
import com.aw.AppWererabbit.service.ClearCacheService;
import com.aw.AppWererabbit.service.ImplicitBroadcastReceiverService;
import com.aw.AppWererabbit.service.WakefulHandlerService;
import com.veldelix.util.DefaultPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = NoClearCachePermissionPm.class)
public class ClearCacheTest {

    private static String action(Intent i) {
        return i.getStringExtra("action");
    }

    @Test
    public void cleanAfterStartupShowsToastOnNextLaunch() {
        AppHost.installApps(AppHost.APP_COUNT);
        AppHost.startMain();
        DefaultPreferencesUtil.putBoolean(PrefHelper.PREF_CLEAN_AFTER_STARTUP, true);
        DefaultPreferencesUtil.putBoolean(PrefHelper.PREF_CLEAN_AFTER_STARTUP_TOAST, true);

        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("action-clearCacheAfterStartup", action(Bg.await(ClearCacheService.class)));
        ClearCacheService s = Bg.run(ClearCacheService.class);

        String cleaned = AppHost.app().getString(R.string.cache_cleaned);
        assertTrue(AppHost.waitFor(() -> cleaned.equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(Bg.done(s));
    }

    @Test
    public void autoCleanAlarmRunsTheCleanAndWritesItsLog() {
        DefaultPreferencesUtil.putString(PrefHelper.PREF_AUTO_CLEAN_INTERVAL, "6");
        AppHost.installApps(AppHost.APP_COUNT);
        AppHost.startMain();

        Bg.fireAlarm("action-autoClearCache");
        Bg.run(WakefulHandlerService.class);
        assertEquals("action-autoClearCache", action(Bg.await(ClearCacheService.class)));
        ClearCacheService s = Bg.run(ClearCacheService.class);

        File log = new File(AppHost.app().getFilesDir(), "AutoClearLog.txt");
        assertTrue(log.exists());
        assertTrue(read(log), read(log).contains("Auto clean"));
        assertTrue(Bg.done(s));
    }

    @Test
    public void lowStorageTrimsAppCachesWithRoot() throws Exception {
        DefaultPreferencesUtil.putBoolean(PrefHelper.PREF_ROOT_ACCESS, true);
        AppHost.installApps(AppHost.APP_COUNT);
        AppHost.startMain();
        String pkg = "com.example.app3";
        File cacheDir = AppHost.app().createPackageContext(pkg, 0).getExternalCacheDirs()[0];
        cacheDir.mkdirs();
        File cached = new File(cacheDir, "cached.bin");
        Files.write(cached.toPath(), new byte[4096]);

        AppHost.app().sendBroadcast(new Intent(Intent.ACTION_DEVICE_STORAGE_LOW));
        AppHost.idle();
        Bg.run(WakefulHandlerService.class);
        assertEquals("action-clearCacheOnLow", action(Bg.await(ClearCacheService.class)));
        Bg.setCacheSize(AppHost.app(), pkg, 4096);
        ClearCacheService s = Bg.run(ClearCacheService.class);

        assertFalse(cached.exists());
        assertTrue(Bg.done(s));
    }

    @Test
    public void bootCleansWhenSetResetsAlarmsAndRestartsTheWatcher() {
        DefaultPreferencesUtil.putString(PrefHelper.PREF_AUTO_CLEAN_INTERVAL, "6");
        AppHost.installApps(AppHost.APP_COUNT);
        AppHost.startMain();
        DefaultPreferencesUtil.putBoolean(PrefHelper.PREF_CLEAN_AFTER_BOOT, true);
        android.app.AlarmManager am = AppHost.app().getSystemService(android.app.AlarmManager.class);
        org.robolectric.Shadows.shadowOf(am).getScheduledAlarms().clear(); // a reboot drops the alarms
        org.robolectric.Shadows.shadowOf(AppHost.app()).clearStartedServices();

        AppHost.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        AppHost.idle();

        assertNotNull(Bg.started(ImplicitBroadcastReceiverService.class));
        assertEquals(1, org.robolectric.Shadows.shadowOf(am).getScheduledAlarms().size());
        assertEquals("action-clearCacheAfterBoot", action(Bg.await(ClearCacheService.class)));
        assertTrue(Bg.done(Bg.run(ClearCacheService.class)));
    }

    private static String read(File f) {
        try {
            return new String(Files.readAllBytes(f.toPath()), "UTF-8");
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }
}
