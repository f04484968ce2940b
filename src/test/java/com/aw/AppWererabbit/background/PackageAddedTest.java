package com.aw.AppWererabbit.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;

import com.aw.AppWererabbit.AppHost;
import com.aw.AppWererabbit.MainActivity;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.activity.appDetails.helper.ApkChecksumMd5PrefHelper;
import com.aw.AppWererabbit.activity.installedApps.MInstalledApps;
import com.aw.AppWererabbit.helper.PrefHelper;
import com.aw.AppWererabbit.model.db.DatabaseHelper;
import com.aw.AppWererabbit.service.ImplicitBroadcastReceiverService;
import com.aw.AppWererabbit.service.PackageUpdatedService;
import com.aw.AppWererabbit.service.RequestHandlerService;
import com.veldelix.util.DefaultPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowVibrator;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class PackageAddedTest {

    static final String PKG = "com.example.newapp";

    /** Installs {@code pkg} (by {@code installer}) and delivers PACKAGE_ADDED; waits for the watcher's work. */
    private static void add(String pkg, int versionCode, String installer) {
        AppHost.installApp(pkg, "App " + pkg, "1." + versionCode, versionCode);
        AppHost.app().getPackageManager().setInstallerPackageName(pkg, installer);
        AppHost.app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.fromParts("package", pkg, null)));
        AppHost.idle();
        assertTrue(Bg.done(Bg.run(PackageUpdatedService.class)));
    }

    private static String[] rev(String pkg) {
        String[] l = new File(PrefHelper.getAppBaseFolder() + "/backup/" + pkg + "/rev").list();
        if (l == null) {
            return new String[0];
        }
        Arrays.sort(l);
        return l;
    }

    @Test
    public void packageAddedBacksUpExportsAndRecords() throws Exception {
        AppHost.installApps(AppHost.APP_COUNT);
        MainActivity main = AppHost.startMain();
        Bg.run(ImplicitBroadcastReceiverService.class);
        DefaultPreferencesUtil.putString(PrefHelper.PREF_AUTO_BACKUP_AUTO_BACKUP_CRITERIA, "1");
        DefaultPreferencesUtil.putString(PrefHelper.PREF_AUTO_APK_EXPORT_AUTO_APK_EXPORT_CRITERIA, "1");

        AppHost.installApp(PKG, "New App", "2.0", 42);
        AppHost.app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.fromParts("package", PKG, null)));
        AppHost.idle();
        Bg.run(PackageUpdatedService.class);

        String base = PrefHelper.getAppBaseFolder();
        File pkgDir = new File(base + "/backup/" + PKG);
        File apk = new File(pkgDir, "rev/" + PKG + "-42.apk");
        File exportDir = new File(base + "/export_apk");
        String backedUp = AppHost.app().getString(R.string.notify_msg_t_auto_backup_text);
        String exported = AppHost.app().getString(R.string.successfully_exported_apk);
        assertTrue(Bg.notifications(), AppHost.waitFor(() -> Bg.notifications().contains("New App 2.0 | " + backedUp)
                && Bg.notifications().contains("New App 2.0 | " + exported)));
        assertEquals(AppHost.apkFile().length(), apk.length());
        assertTrue(new File(pkgDir, "app.json").length() > 0);
        assertTrue(new File(pkgDir, "icon").length() > 0);
        assertEquals(1, exportDir.list().length);
        assertEquals(AppHost.apkFile().length(), exportDir.listFiles()[0].length());

        DatabaseHelper db = DatabaseHelper.initOrSingleton(AppHost.app());
        assertEquals(1, db.installedAppDao.getCount(PKG));
        assertNotNull(MInstalledApps.getInstance().getEntry(PKG));
        assertTrue(AppHost.waitFor(() -> db.installsHistoryDao.getCount(PKG) == 1
                && new File(base + "/export_app_list").list() != null));
        // the delayed CalcChecksumJob runs once the app queues its next job, as the list's Refresh does
        String md5 = String.format("%032x", new BigInteger(1,
                MessageDigest.getInstance("MD5").digest(Files.readAllBytes(AppHost.apkFile().toPath()))));
        shadowOf(main).clickMenuItem(R.id.menu_refresh);
        assertTrue(AppHost.waitFor(() -> md5.equals(ApkChecksumMd5PrefHelper.getApkChecksum(AppHost.app(), PKG))));

        // the organizer DB row, through the RequestHandlerService the helper started
        Bg.run(RequestHandlerService.class, i -> "added".equals(i.getStringExtra("type")));
        assertTrue(AppHost.waitFor(() -> db.appBackupDao.getCount(PKG) == 1));
    }

    @Test
    public void autoBackupAndExportRules() {
        AppHost.installApps(AppHost.APP_COUNT);
        AppHost.startMain();
        Bg.run(ImplicitBroadcastReceiverService.class);
        String a = "com.example.a", b = "com.example.b", c = "com.example.c";

        // whitelist and "installed from the Play store": only a passes both
        DefaultPreferencesUtil.putString(PrefHelper.PREF_AUTO_BACKUP_AUTO_BACKUP_CRITERIA, "3");
        PrefHelper.setAutoBackupWhitelist(new HashSet<>(Arrays.asList(a, b)));
        PrefHelper.setAutoBackupForAppInstalledVia("1");
        DefaultPreferencesUtil.putBoolean(PrefHelper.PREF_AUTO_BACKUP_NOTIFY_VIBRATE, true);
        add(a, 1, "com.android.vending");
        add(b, 1, "com.example.othermarket");
        add(c, 1, "com.android.vending");
        assertEquals("[com.example.a-1.apk]", Arrays.toString(rev(a)));
        assertEquals(0, rev(b).length);
        assertEquals(0, rev(c).length);
        // the notification's vibration setting
        assertEquals("[0, 250, 250, 250]", Arrays.toString(
                ((ShadowVibrator) Shadow.extract(AppHost.app().getSystemService(Vibrator.class))).getPattern()));

        // blacklist, and the purge to the max version count
        DefaultPreferencesUtil.putString(PrefHelper.PREF_AUTO_BACKUP_AUTO_BACKUP_CRITERIA, "4");
        PrefHelper.setAutoBackupBlacklist(new HashSet<>(Collections.singleton(b)));
        PrefHelper.setAutoBackupForAppInstalledVia("0");
        DefaultPreferencesUtil.putBoolean(PrefHelper.PREF_AUTO_PURGE, true);
        DefaultPreferencesUtil.putString(PrefHelper.PREF_MAX_VERSION_LIMIT, "2");
        add(a, 2, "com.android.vending");
        add(a, 3, "com.android.vending");
        add(b, 2, null);
        assertEquals("[com.example.a-2.apk, com.example.a-3.apk]", Arrays.toString(rev(a)));
        assertEquals(0, rev(b).length);

        // export name collision: 1 = a new sequenced name, 2 = skip
        DefaultPreferencesUtil.putString(PrefHelper.PREF_AUTO_BACKUP_AUTO_BACKUP_CRITERIA, "0");
        DefaultPreferencesUtil.putString(PrefHelper.PREF_AUTO_APK_EXPORT_AUTO_APK_EXPORT_CRITERIA, "1");
        File export = new File(PrefHelper.getAppBaseFolder() + "/export_apk");
        PrefHelper.setOnExportNameCollision("1");
        add(c, 5, null);
        add(c, 5, null);
        assertEquals(2, export.list().length);
        PrefHelper.setOnExportNameCollision("2");
        add(c, 5, null);
        assertEquals(2, export.list().length);
    }
}
