package com.aw.AppWererabbit.maint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import android.preference.PreferenceManager;

import com.aw.AppWererabbit.AppHost;
import com.aw.AppWererabbit.MainActivity;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.activity.cacheCleaner.BatchClearCacheActivity;
import com.aw.AppWererabbit.activity.cacheCleaner.CacheCleanerActivity;
import com.aw.AppWererabbit.service.ClearCacheService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CacheCleanerTest {
    private static final long K = 1024;
    private static final java.util.Map<String, File> DATA = new java.util.HashMap<>();

    private MainActivity start(boolean root) throws Exception {
        MaintHost.freshProcess();
        AppHost.installApps(AppHost.APP_COUNT);
        MaintHost.setSizes("com.example.app0", 300 * K, 4000 * K, 10 * K);
        MaintHost.setSizes("com.example.app1", 2000 * K, 10 * K, 20 * K);
        MaintHost.setSizes("com.example.app2", 50 * K, 10 * K, 30 * K); // tiny: left out by default
        MaintHost.setSizes("com.example.app3", 0, 10 * K, 40 * K);
        for (int i = 0; i < AppHost.APP_COUNT; i++) {
            DATA.put("com.example.app" + i, MaintHost.dataDir("com.example.app" + i));
        }
        PreferenceManager.getDefaultSharedPreferences(AppHost.app()).edit().putBoolean("rootAccess", root).commit();
        MainActivity main = AppHost.startMain();
        ListView l = main.findViewById(R.id.list);
        assertTrue(AppHost.waitFor(() -> l.getAdapter() != null && l.getAdapter().getCount() >= AppHost.APP_COUNT));
        return main;
    }

    private static File cacheFile(String pkg) throws Exception {
        File data = DATA.get(pkg);
        File f = new File(AppHost.app().createPackageContext(pkg, 0).getCacheDir(), "junk.bin");
        f.getParentFile().mkdirs();
        assertTrue(f.getPath(), f.getPath().startsWith(data.getPath()));
        assertTrue(f.createNewFile());
        return f;
    }

    private static ListView loaded(CacheCleanerActivity a, int rows) {
        ListView list = a.findViewById(R.id.list);
        assertTrue(MaintHost.rows(list, R.id.app_name) + a.findViewById(R.id.progress_status).getVisibility(),
                AppHost.waitFor(() -> list.getAdapter().getCount() == rows
                && a.findViewById(R.id.progress_status).getVisibility() == android.view.View.GONE));
        return list;
    }

    @Test
    public void listsCachesSortsAndCleansAllAsRoot() throws Exception {
        MainActivity main = start(true);
        CacheCleanerActivity a = MaintHost.openFromDrawer(main, R.id.nav_cache_cleaner, CacheCleanerActivity.class);
        ListView list = loaded(a, 2);
        assertTrue(MaintHost.rows(list, R.id.app_name) + MaintHost.rows(list, R.id.cache_size),
                AppHost.waitFor(() -> MaintHost.rows(list, R.id.app_name).equals("Example App 1\nExample App 0\n")));
        String status = ((TextView) a.findViewById(R.id.cache_cleaner_status)).getText().toString();
        assertTrue(status, status.startsWith(a.getString(R.string.label_cache) + ": 2,"));

        MaintHost.menu(a, R.id.menu_sort);
        MaintHost.pick(a.getString(R.string.menu_sort_by_data_desc));
        assertTrue(AppHost.waitFor(() -> MaintHost.rows(list, R.id.app_name).equals("Example App 0\nExample App 1\n")));

        File junk0 = cacheFile("com.example.app0");
        File junk1 = cacheFile("com.example.app1");
        File keep = cacheFile("com.example.app5"); // no cache listed: not touched
        MaintHost.menu(a, R.id.menu_clean);
        assertTrue(AppHost.waitFor(() -> !junk0.exists() && !junk1.exists()
                && a.getString(R.string.cache_cleaned).equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(keep.exists());
        loaded(a, 2); // reloaded
    }

    @Test
    public void cleanAllWithoutRootOpensAppInfoPerLargeCache() throws Exception {
        MainActivity main = start(false);
        CacheCleanerActivity a = MaintHost.openFromDrawer(main, R.id.nav_cache_cleaner, CacheCleanerActivity.class);
        loaded(a, 2);
        shadowOf(AppHost.app().getPackageManager()).deletePackage("com.example.app1"); // gone meanwhile
        MaintHost.menu(a, R.id.menu_clean);
        Intent batch = shadowOf(a).getNextStartedActivity();
        assertEquals(BatchClearCacheActivity.class.getName(), batch.getComponent().getClassName());
        shadowOf(a).clearNextStartedActivities();
        ActivityController<BatchClearCacheActivity> c = Robolectric.buildActivity(BatchClearCacheActivity.class, batch).setup();
        assertEquals("package:com.example.app0", shadowOf(c.get()).getNextStartedActivity().getDataString());
        c.pause().stop().restart().start().resume(); // back from the App info page
        assertNull(shadowOf(c.get()).getNextStartedActivity());
        assertTrue(c.get().isFinishing());
        assertTrue(BatchClearCacheActivity.sForceReload);
    }

    @Test
    public void cleanAfterStartupStartsTheClearCacheService() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(AppHost.app()).edit().putBoolean("cleanAfterStartup", true).commit();
        start(true); // first start: nothing is cleaned before the disclaimer is accepted
        assertNull(clearCacheStart());
        Robolectric.buildActivity(MainActivity.class).setup(); // next start
        Intent service = clearCacheStart();
        assertEquals(ClearCacheService.CC_INTENT_ACTION_CLEAR_CACHE_AFTER_STARTUP,
                service.getStringExtra(ClearCacheService.CC_INTENT_ACTION));
    }

    private static Intent clearCacheStart() {
        Intent service = null;
        for (Intent i; (i = shadowOf(AppHost.app()).getNextStartedService()) != null; ) {
            if (ClearCacheService.class.getName().equals(i.getComponent().getClassName())) {
                service = i;
            }
        }
        return service;
    }
}
