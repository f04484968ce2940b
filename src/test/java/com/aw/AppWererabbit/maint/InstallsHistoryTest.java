package com.aw.AppWererabbit.maint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;

import androidx.test.platform.app.InstrumentationRegistry;

import com.aw.AppWererabbit.AppHost;
import com.aw.AppWererabbit.MainActivity;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.activity.appDetails.AppDetailsActivity;
import com.aw.AppWererabbit.activity.appInstallsHistory.AppInstallsHistoryActionsDialog;
import com.aw.AppWererabbit.activity.appInstallsHistory.AppInstallsHistoryActivity;
import com.aw.AppWererabbit.activity.installsHistory.InstallsHistoryActionsDialog;
import com.aw.AppWererabbit.activity.installsHistory.InstallsHistoryActivity;
import com.aw.AppWererabbit.activity.installsHistory.InstallsHistoryEntry;
import com.aw.AppWererabbit.helper.AwFolderHelper;
import com.aw.AppWererabbit.helper.JobLaunchHelper;
import com.aw.AppWererabbit.model.db.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@RunWith(RobolectricTestRunner.class)
public class InstallsHistoryTest {
    private static final long DAY = 24L * 3600 * 1000;

    @Test
    public void historyFromTheFirstStartPurgedListedWithItsActions() throws Exception {
        // the initial history that App.onCreate queued runs on the empty device first, not while apps are installed
        assertTrue(AppHost.waitFor(() -> com.aw.AppWererabbit.App.getInstance().getJobManager().count() == 0));
        MaintHost.freshProcess();
        AppHost.installApps(AppHost.APP_COUNT);
        shadowOf(AppHost.app().getPackageManager()).setApplicationIcon("com.example.app9", new android.graphics.drawable
                .BitmapDrawable(AppHost.app().getResources(), android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)));
        // queue the initial history again, as App.onCreate does
        JobLaunchHelper.generateInitialHistory();
        DatabaseHelper db = DatabaseHelper.initOrSingleton(AppHost.app());
        File icon = new File(AwFolderHelper.getAppInstallIconCacheFolder(AppHost.app()), "com.example.app9");
        assertTrue(AppHost.waitFor(() -> db.installsHistoryDao.getCount() == AppHost.APP_COUNT && icon.isFile()));

        long now = System.currentTimeMillis();
        db.installsHistoryDao.insert("com.gone.old", "Old", 1, "1", now - 30 * DAY, "I", "", "");
        db.installsHistoryDao.insert("com.gone.old", "Old", 1, "1", now - 20 * DAY, "D", "", "");
        db.installsHistoryDao.insert("com.gone.new", "New", 1, "1", now - 2 * DAY, "D", "", "");
        // backups: an older version of app3 (downgrade), a newer one of app4 (install)
        for (String f : new String[] {"com.example.app3/rev/a-5.apk", "com.example.app4/rev/a-99.apk"}) {
            File apk = new File(android.os.Environment.getExternalStorageDirectory(), "AppWererabbit/backup/" + f);
            apk.getParentFile().mkdirs();
            java.nio.file.Files.copy(AppHost.apkFile().toPath(), apk.toPath());
        }
        db.installsHistoryDao.insert("com.example.app3", "Example App 3", 5, "0.5", now - 3 * DAY, "I", "", "");
        db.installsHistoryDao.insert("com.example.app4", "Example App 4", 99, "9.9", now - DAY, "U", "", "");

        MainActivity main = AppHost.startMain();
        android.widget.ListView l = main.findViewById(R.id.list);
        assertTrue(AppHost.waitFor(() -> l.getAdapter() != null && l.getAdapter().getCount() >= AppHost.APP_COUNT));
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(main); // daily tasks: purge
        assertTrue(MaintHost.waitLong(() -> db.installsHistoryDao.getAppInstallsList("com.gone.old").isEmpty()));
        assertEquals(1, db.installsHistoryDao.getAppInstallsList("com.gone.new").size());

        InstallsHistoryActivity a = MaintHost.openFromDrawer(main, R.id.nav_installs_history, InstallsHistoryActivity.class);
        StickyListHeadersListView list = a.findViewById(R.id.list);
        assertTrue(AppHost.waitFor(() -> list.getAdapter().getCount() == AppHost.APP_COUNT + 3));
        assertTrue(list.getAdapter().getHeaderView(0, null, list.getWrappedList()) != null);

        click(a, list, "com.example.app4", 99);
        assertTrue(MaintHost.dialogItems(), MaintHost.dialogItems().contains(a.getString(R.string.menu_install)));
        MaintHost.pick(a.getString(R.string.menu_install));
        Intent install = shadowOf(a).getNextStartedActivity();
        assertTrue(String.valueOf(install), install.getData().toString().endsWith("a-99.apk"));

        click(a, list, "com.example.app3", 5);
        MaintHost.pick(a.getString(R.string.menu_downgrade)); // no root: only a toast
        assertTrue(ShadowToast.getTextOfLatestToast() != null);
        shadowOf(a).clearNextStartedActivities();
        assertEquals(null, shadowOf(a).getNextStartedActivity());

        click(a, list, "com.example.app3", 5);
        MaintHost.pick(a.getString(R.string.menu_installs_history));
        Intent own = shadowOf(a).getNextStartedActivity();
        assertEquals(AppInstallsHistoryActivity.class.getName(), own.getComponent().getClassName());
        assertEquals("com.example.app3", own.getStringExtra("B_PN"));
        click(a, list, "com.example.app3", 5);
        MaintHost.pick(a.getString(R.string.menu_app_details));
        assertEquals(AppDetailsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        click(a, list, "com.gone.new", -1);
        assertTrue(!MaintHost.dialogItems().contains(a.getString(R.string.menu_app_details)));
        MaintHost.pick(a.getString(R.string.menu_view_on_app_store));
        assertEquals("market://details?id=com.gone.new", shadowOf(a).getNextStartedActivity().getDataString());

        // the process dies while a row's actions dialog is shown: the rebuilt screen closes it
        click(a, list, "com.example.app3", 5);
        assertTrue(AppHost.dialogGoneAfterNewProcess(a, InstallsHistoryActionsDialog.class, "sParm"));
        // the same on the app's own history screen
        AppInstallsHistoryActivity h = Robolectric.buildActivity(AppInstallsHistoryActivity.class, own).setup().get();
        StickyListHeadersListView hl = h.findViewById(R.id.list);
        assertTrue(AppHost.waitFor(() -> hl.getAdapter().getCount() > 0));
        hl.getWrappedList().performItemClick(null, 0, 0);
        AppHost.idle();
        assertTrue(AppHost.dialogGoneAfterNewProcess(h, AppInstallsHistoryActionsDialog.class, "sParm"));
    }

    private static void click(InstallsHistoryActivity a, StickyListHeadersListView list, String pkg, int code) {
        ListAdapter ad = list.getWrappedList().getAdapter();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            InstallsHistoryEntry e = (InstallsHistoryEntry) list.getAdapter().getItem(i);
            if (e.getPackageName().equals(pkg) && (code < 0 || e.getVersionCode() == code)) {
                list.getWrappedList().performItemClick(null, i, i);
                AppHost.idle();
                return;
            }
        }
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            InstallsHistoryEntry e = (InstallsHistoryEntry) list.getAdapter().getItem(i);
            b.append(e.getPackageName()).append(' ').append(e.getVersionCode()).append(e.getMode()).append(',');
        }
        throw new AssertionError("no row " + pkg + " in " + b);
    }
}
