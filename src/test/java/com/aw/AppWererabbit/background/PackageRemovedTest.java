package com.aw.AppWererabbit.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.aw.AppWererabbit.AppHost;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.helper.AppJsonHelper;
import com.aw.AppWererabbit.helper.PrefHelper;
import com.aw.AppWererabbit.model.db.DatabaseHelper;
import com.aw.AppWererabbit.service.ImplicitBroadcastReceiverService;
import com.aw.AppWererabbit.service.PackageUpdatedService;
import com.aw.AppWererabbit.service.RequestHandlerService;
import com.aw.AppWererabbit.utils.io.BinFileUtil;
import com.veldelix.util.DefaultPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PackageRemovedTest {

    private DatabaseHelper db;

    /** Starts the app and its keep-alive service, with backups of versions 11 and 13 for each package. */
    private void start(String... pkgs) {
        AppHost.installApps(AppHost.APP_COUNT);
        AppHost.startMain();
        Bg.run(ImplicitBroadcastReceiverService.class);
        db = DatabaseHelper.initOrSingleton(AppHost.app());
        assertTrue(AppHost.waitFor(() -> db.installedAppDao.getCount(pkgs[pkgs.length - 1]) == 1));
        DefaultPreferencesUtil.putBoolean(PrefHelper.PREF_AFTER_APP_UNINSTALL_NOTIFY, true);
        for (String pkg : pkgs) {
            File rev = new File(PrefHelper.getAppBaseFolder() + "/backup/" + pkg + "/rev");
            rev.mkdirs();
            BinFileUtil.copyFile(AppHost.apkFile(), new File(rev, pkg + "-11.apk"));
            BinFileUtil.copyFile(AppHost.apkFile(), new File(rev, pkg + "-13.apk"));
            AppJsonHelper.writeAppJson(pkg, "Label of " + pkg, rev.getParent());
        }
    }

    /** Uninstalls {@code pkg} and delivers PACKAGE_REMOVED to the receiver the keep-alive service registered. */
    private PackageUpdatedService remove(String pkg, boolean replacing) {
        shadowOf(AppHost.app().getPackageManager()).deletePackage(pkg);
        Intent removed = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.fromParts("package", pkg, null));
        removed.putExtra(Intent.EXTRA_REPLACING, replacing);
        AppHost.app().sendBroadcast(removed);
        AppHost.idle();
        return Bg.run(PackageUpdatedService.class);
    }

    private static File pkgDir(String pkg) {
        return new File(PrefHelper.getAppBaseFolder() + "/backup/" + pkg);
    }

    @Test
    public void packageRemovedDeletesAllBackupsAndRecordsHistory() {
        String pkg = "com.example.app3";
        start(pkg);
        db.appBackupDao.insert(pkg, "Label of " + pkg, 1L);
        PrefHelper.setAfterAppUninstall(PrefHelper.AAU_UNINSTALL_DELETE_ALL);

        remove(pkg, false);

        String deleted = AppHost.app().getString(R.string.backup_deleted);
        assertTrue(Bg.notifications(), AppHost.waitFor(() -> Bg.notifications().contains(pkg + " | " + deleted)));
        assertFalse(pkgDir(pkg).exists());
        assertEquals(0, db.installedAppDao.getApp(pkg).isInstalled);
        assertTrue(AppHost.waitFor(() -> "D".equals(lastHistoryMode(pkg))));
        Bg.run(RequestHandlerService.class, i -> "removed".equals(i.getStringExtra("type")));
        assertTrue(AppHost.waitFor(() -> db.appBackupDao.getCount(pkg) == 0));
    }

    @Test
    public void afterUninstallRulesKeepLatestKeepLinkAndIgnoreReplace() {
        start("com.example.app1", "com.example.app2", "com.example.app4");

        PrefHelper.setAfterAppUninstall(PrefHelper.AAU_UNINSTALL_KEEP_1_VERSION);
        remove("com.example.app1", false);
        String purged = AppHost.app().getString(R.string.backup_purged);
        assertTrue(AppHost.waitFor(() -> Bg.notifications().contains("Label of com.example.app1 | " + purged)));
        assertEquals("[com.example.app1-13.apk]", Arrays.toString(new File(pkgDir("com.example.app1"), "rev").list()));

        PrefHelper.setAfterAppUninstall(PrefHelper.AAU_UNINSTALL_DELETE_BACKUP_KEEP_LINK);
        remove("com.example.app2", false);
        String apkDeleted = AppHost.app().getString(R.string.apk_backup_deleted);
        assertTrue(AppHost.waitFor(() -> Bg.notifications().contains("Label of com.example.app2 | " + apkDeleted)));
        assertEquals("[app.json]", Arrays.toString(pkgDir("com.example.app2").list()));

        // an update (replacing) leaves the backups and the DB row alone
        PrefHelper.setAfterAppUninstall(PrefHelper.AAU_UNINSTALL_DELETE_ALL);
        assertTrue(Bg.done(remove("com.example.app4", true)));
        assertEquals(2, new File(pkgDir("com.example.app4"), "rev").list().length);
        assertEquals(1, db.installedAppDao.getApp("com.example.app4").isInstalled);
    }

    private String lastHistoryMode(String pkg) {
        Cursor c = db.installsHistoryDao.getAppInstallByPackageNameInDateDescCursor(pkg);
        try {
            return c.moveToFirst() ? c.getString(c.getColumnIndexOrThrow("mode")) : null;
        } finally {
            c.close();
        }
    }
}
