package com.aw.AppWererabbit.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;

import com.aw.AppWererabbit.AppHost;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.activity.largeCacheCleaner.LargeCacheCleanerActivity;
import com.aw.AppWererabbit.helper.PrefHelper;
import com.aw.AppWererabbit.service.RequestHandlerService;
import com.aw.AppWererabbit.service.WakefulHandlerService;
import com.veldelix.util.DefaultPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LargeCacheTest {

    @Test
    public void weeklyAlarmNotifiesAppsOverTheCacheLimit() throws Exception {
        DefaultPreferencesUtil.putString(PrefHelper.PREF_NOTIFY_WHEN_LARGE_CACHE_FOUND, "100");
        AppHost.installApps(AppHost.APP_COUNT);
        AppHost.startMain();
        Bg.setCacheSize(AppHost.app(), "com.example.app3", 200L * 1048576L);
        Bg.setCacheSize(AppHost.app(), "com.example.app4", 1048576L);

        Bg.fireAlarm("acton-largeCacheFound");
        Bg.run(WakefulHandlerService.class);
        assertTrue(Bg.done(Bg.run(RequestHandlerService.class, i -> "acton-largeCacheFound".equals(i.getStringExtra("type")))));

        Notification n = shadowOf(Bg.nm()).getNotification(209);
        assertEquals(AppHost.app().getString(R.string.notify_msg_t_large_cache_cleaner_title),
                n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertTrue(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString(),
                n.extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("1"));
        assertEquals(LargeCacheCleanerActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        String log = new String(Files.readAllBytes(new File(AppHost.app().getFilesDir(), "AutoClearLog.txt").toPath()));
        assertTrue(log, log.contains("Large cache (1)"));
    }
}
