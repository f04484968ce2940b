package com.aw.AppWererabbit.maint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.SearchView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.aw.AppWererabbit.AppHost;
import com.aw.AppWererabbit.MainActivity;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.activity.moveApps.BatchMoveAppsActivity;
import com.aw.AppWererabbit.activity.moveApps.MoveAppsActivity;
import com.aw.AppWererabbit.activity.moveApps.OnDeviceActionsDialog;
import com.aw.AppWererabbit.activity.moveApps.OnDeviceFragment;
import com.aw.AppWererabbit.activity.moveApps.OnSdActionsDialog;
import com.aw.AppWererabbit.activity.moveApps.OnSdFragment;
import com.aw.AppWererabbit.activity.moveApps.UnmovableActionsDialog;
import com.aw.AppWererabbit.activity.moveApps.UnmovableFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MoveAppsTest {

    private MoveAppsActivity open() throws Exception {
        MaintHost.freshProcess();
        AppHost.installApps(AppHost.APP_COUNT);
        MaintHost.installMovable("com.example.dev1", "Dev One", 31, false);
        MaintHost.installMovable("com.example.dev2", "Dev Two", 32, false);
        MaintHost.installMovable("com.example.sd1", "Sd Alpha", 41, true);
        MaintHost.installMovable("com.example.sd2", "Sd Beta", 42, true);
        MainActivity main = AppHost.startMain();
        ListView l = main.findViewById(R.id.list);
        assertTrue(AppHost.waitFor(() -> l.getAdapter() != null && l.getAdapter().getCount() >= 14));
        MoveAppsActivity a = MaintHost.openFromDrawer(main, R.id.nav_move_apps, MoveAppsActivity.class);
        android.view.View v = UnmovableFragment.getInstance().getView();
        ListView un = v.findViewById(R.id.list);
        assertTrue(AppHost.waitFor(() -> un.getAdapter().getCount() >= AppHost.APP_COUNT
                && v.findViewById(R.id.progress_status).getVisibility() == android.view.View.GONE));
        return a;
    }

    private static ListView list(androidx.fragment.app.Fragment f) {
        return f.getView().findViewById(R.id.list);
    }

    @Test
    public void threeTabsListSortSearchAndRowActions() throws Exception {
        MoveAppsActivity a = open();
        String dev = MaintHost.rows(list(OnDeviceFragment.getInstance()), R.id.package_name);
        String sd = MaintHost.rows(list(OnSdFragment.getInstance()), R.id.package_name);
        String un = MaintHost.rows(list(UnmovableFragment.getInstance()), R.id.package_name);
        assertEquals("com.example.dev2\ncom.example.dev1\n", dev); // newest first
        assertEquals("com.example.sd2\ncom.example.sd1\n", sd);
        assertTrue(un, un.contains("com.example.app3") && !un.contains("com.example.sd1") && !un.contains("com.example.dev1"));

        // On SD tab: sort by name
        ((ViewPager) a.findViewById(R.id.view_pager)).setCurrentItem(1);
        AppHost.idle();
        MaintHost.menu(a, R.id.menu_sort_ellipsis);
        MaintHost.pick(a.getString(R.string.menu_sort_by_name_asc));
        assertEquals("com.example.sd1\ncom.example.sd2\n", MaintHost.rows(list(OnSdFragment.getInstance()), R.id.package_name));

        // On SD tab: search
        MaintHost.menu(a, R.id.menu_search);
        Toolbar t = a.findViewById(R.id.toolbar);
        ((SearchView) t.getMenu().findItem(R.id.menu_search).getActionView()).setQuery("alpha", false);
        assertEquals("com.example.sd1\n", MaintHost.rows(list(OnSdFragment.getInstance()), R.id.package_name));

        // Unmovable tab: a row's actions -> app info, store, share link
        ListView ul = list(UnmovableFragment.getInstance());
        MaintHost.click(ul, 0);
        MaintHost.pick(a.getString(R.string.menu_app_info));
        Intent info = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, info.getAction());
        String pkg = info.getData().getSchemeSpecificPart();
        assertTrue(pkg, un.contains(pkg));
        MaintHost.click(ul, 0);
        MaintHost.pick(a.getString(R.string.menu_view_on_app_store));
        assertEquals("market://details?id=" + pkg, shadowOf(a).getNextStartedActivity().getDataString());
        MaintHost.click(ul, 0);
        MaintHost.pick(a.getString(R.string.menu_share_link));
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=" + pkg));

        // the process dies while the tabs' actions dialogs are shown: the rebuilt screen closes them
        MaintHost.click(ul, 0);
        MaintHost.click(list(OnSdFragment.getInstance()), 0);
        MaintHost.click(list(OnDeviceFragment.getInstance()), 0);
        assertTrue(AppHost.dialogGoneAfterNewProcess(a, UnmovableActionsDialog.class, "sParm"));
        assertTrue(AppHost.dialogGoneAfterNewProcess(a, OnSdActionsDialog.class, "serParm"));
        assertTrue(AppHost.dialogGoneAfterNewProcess(a, OnDeviceActionsDialog.class, "sParm"));
    }

    @Test
    public void batchMoveOpensAppInfoPerMovableAppAndSkipsUninstalled() throws Exception {
        MoveAppsActivity a = open();
        MaintHost.menu(a, R.id.menu_move_all); // On device tab
        Intent batch = shadowOf(a).getNextStartedActivity();
        assertEquals(BatchMoveAppsActivity.class.getName(), batch.getComponent().getClassName());
        shadowOf(AppHost.app().getPackageManager()).deletePackage("com.example.dev1"); // gone meanwhile
        shadowOf(a).clearNextStartedActivities();
        ActivityController<BatchMoveAppsActivity> c = Robolectric.buildActivity(BatchMoveAppsActivity.class, batch).setup();
        Intent info = shadowOf(c.get()).getNextStartedActivity();
        assertEquals("package:com.example.dev2", info.getDataString());
        c.pause().resume(); // back from the App info page
        assertNull(shadowOf(c.get()).getNextStartedActivity());
        assertTrue(c.get().isFinishing());
        assertFalse(a.isFinishing());
    }
}

