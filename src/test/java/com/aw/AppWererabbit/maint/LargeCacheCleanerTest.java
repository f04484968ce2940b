package com.aw.AppWererabbit.maint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.ListView;

import com.aw.AppWererabbit.AppHost;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.activity.cacheCleaner.BatchClearCacheActivity;
import com.aw.AppWererabbit.activity.largeCacheCleaner.LargeCacheCleanerActionsLongDialog;
import com.aw.AppWererabbit.activity.largeCacheCleaner.LargeCacheCleanerActivity;
import com.aw.AppWererabbit.activity.largeCacheCleaner.helper.LargeCacheCleanerHelper;
import com.aw.AppWererabbit.service.RequestHandlerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LargeCacheCleanerTest {
    private static final long M = 1024 * 1024;
    private static final String[] PKGS = {"com.example.app0", "com.example.app1", "com.example.app2", "com.example.app3"};
    private static final long[] CACHE = {3 * M, 5 * M, 2 * M, M / 2};

    @Test
    public void checkNotifiesAndTheScreenCleansTheCheckedApps() throws Exception {
        MaintHost.freshProcess();
        AppHost.installApps(AppHost.APP_COUNT);
        for (int i = 0; i < PKGS.length; i++) {
            MaintHost.setSizes(PKGS[i], CACHE[i], 0, 0);
        }
        PreferenceManager.getDefaultSharedPreferences(AppHost.app()).edit().putString("notifyWhenLargeCacheFound", "1")
                .putStringSet("excludedLargeCachePackages", Collections.singleton("com.example.app2")).commit();
        AppHost.startMain();

        // the weekly check, as the background service runs it
        shadowOf(AppHost.app()).clearStartedServices();
        LargeCacheCleanerHelper.startLargeCacheChecking();
        Intent request = shadowOf(AppHost.app()).getNextStartedService();
        assertEquals(RequestHandlerService.class.getName(), request.getComponent().getClassName());
        ServiceController<RequestHandlerService> sc = Robolectric.buildService(RequestHandlerService.class, request).create();
        for (int i = 0; i < PKGS.length; i++) {
            MaintHost.setSizes(sc.get(), PKGS[i], CACHE[i], 0, 0);
        }
        sc.startCommand(0, 1);
        NotificationManager nm = AppHost.app().getSystemService(NotificationManager.class);
        assertTrue(AppHost.waitFor(() -> shadowOf(nm).getNotification(209) != null));
        Notification n = shadowOf(nm).getNotification(209);
        assertEquals(AppHost.app().getString(R.string.notify_msg_t_large_cache_cleaner_text, "2", "1MB"),
                shadowOf(n).getContentText().toString());

        // the notification opens the screen
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        LargeCacheCleanerActivity a = Robolectric.buildActivity(LargeCacheCleanerActivity.class, open).setup().get();
        ListView list = a.findViewById(R.id.list);
        assertTrue(AppHost.waitFor(() -> list.getAdapter().getCount() == 3
                && a.findViewById(R.id.progress_status).getVisibility() == android.view.View.GONE));
        assertTrue(MaintHost.rows(list, R.id.app_name), AppHost.waitFor(() -> MaintHost.rows(list, R.id.app_name)
                .equals("Example App 1\nExample App 0\nExample App 2\n"))); // sorted, largest first
        assertEquals("true,true,false,", checks(list));
        assertTrue(MaintHost.rows(list, R.id.cache_size).split("\n")[2].endsWith("(x)"));

        // long press: app info, include the excluded app
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        AppHost.idle();
        MaintHost.pick(a.getString(R.string.menu_app_info));
        assertEquals("package:com.example.app1", shadowOf(a).getNextStartedActivity().getDataString());
        list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 2);
        AppHost.idle();
        MaintHost.pick(a.getString(R.string.menu_include));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(AppHost.app())
                .getStringSet("excludedLargeCachePackages", null).isEmpty());

        // tap toggles; clean takes the checked apps
        MaintHost.click(list, 2);
        MaintHost.click(list, 0);
        assertEquals("false,true,true,", checks(list));
        MaintHost.menu(a, R.id.menu_clean);
        assertEquals(BatchClearCacheActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("com.example.app0", BatchClearCacheActivity.sParm.get(0).packageName);
        assertEquals("com.example.app2", BatchClearCacheActivity.sParm.get(1).packageName);
        assertEquals(2, BatchClearCacheActivity.sParm.size());

        // nothing checked: an alert, no batch
        shadowOf(a).clearNextStartedActivities();
        MaintHost.menu(a, R.id.menu_ms_unselect_all);
        assertEquals("false,false,false,", checks(list));
        MaintHost.menu(a, R.id.menu_clean);
        android.app.Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals(a.getString(R.string.nothing_selected_msg),
                ((android.widget.TextView) alert.findViewById(android.R.id.message)).getText().toString());
        assertEquals(null, shadowOf(a).getNextStartedActivity());

        // the process dies while a row's long-press dialog is shown: the rebuilt screen closes it
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        AppHost.idle();
        assertTrue(AppHost.dialogGoneAfterNewProcess(a, LargeCacheCleanerActionsLongDialog.class, "sParm"));
    }

    private static String checks(ListView list) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            b.append(((CheckBox) list.getAdapter().getView(i, null, list).findViewById(R.id.checked)).isChecked()).append(',');
        }
        return b.toString();
    }
}
