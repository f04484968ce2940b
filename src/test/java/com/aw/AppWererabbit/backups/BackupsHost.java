package com.aw.AppWererabbit.backups;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;

import com.aw.AppWererabbit.AppHost;
import com.aw.AppWererabbit.MainActivity;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.activity.installedApps.InstalledAppEntry;
import com.aw.AppWererabbit.activity.installedApps.MInstalledApps;
import com.aw.AppWererabbit.activity.installedApps.helper.BackupApkHelper;
import com.aw.AppWererabbit.helper.ApkBackupHelper;
import com.aw.AppWererabbit.helper.AwFolderHelper;
import com.aw.AppWererabbit.helper.BackupDataHelper;
import com.aw.AppWererabbit.helper.PropertiesWorkHelper;
import com.google.android.material.navigation.NavigationView;

import org.robolectric.Robolectric;

import java.io.File;

/** Test host for the backups screens: makes APK backups the way the main screen does, and opens drawer screens. */
final class BackupsHost {
    static final java.util.List<org.robolectric.android.controller.ActivityController<?>> OPENED =
            new java.util.ArrayList<>();

    private BackupsHost() {
    }

    /**
     * Closes the screens a test opened, as leaving them does: their fragments keep static instances
     * (AppBackupFragment.sInstance ...) that onDestroy clears, and the next test in this JVM must not meet them.
     */
    static void closeAll() {
        for (org.robolectric.android.controller.ActivityController<?> c : OPENED) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished
            }
        }
        OPENED.clear();
    }

    /** Starts the app with APP_COUNT installed apps, waiting until the main screen has loaded them. */
    static MainActivity start() {
        AppHost.installApps(AppHost.APP_COUNT);
        MainActivity main = AppHost.startMain();
        AppHost.waitFor(() -> MInstalledApps.getInstance().getCount() >= AppHost.APP_COUNT);
        return main;
    }

    /** Backs up the APK of an installed app with the main screen's backup code. */
    static File backupApk(String pkg) {
        InstalledAppEntry e = MInstalledApps.getInstance().getEntry(pkg);
        new File(AwFolderHelper.getApkFolder(pkg)).mkdirs();
        String dst = AwFolderHelper.getApkFolder(pkg) + File.separator + ApkBackupHelper.backupFilename(e)[0];
        if (!new BackupApkHelper().writeApk(AppHost.app(), pkg, e.getPublicSourceDir(), dst)) {
            throw new AssertionError("backup failed: " + pkg);
        }
        return new File(dst);
    }

    /**
     * Installs an app that lives where a device keeps system apps (/system/app/...): the app's data folder is
     * then /data/data/<pkg>, a device path, so root commands on it run and fail here as on a device without it.
     */
    static void installSystemApp(String pkg, String label) {
        AppHost.installApp(pkg, label, "2.0", 200);
        android.content.pm.ApplicationInfo ai = shadowOf(AppHost.app().getPackageManager())
                .getInternalMutablePackageInfo(pkg).applicationInfo;
        ai.sourceDir = "/system/app/" + label.replace(" ", "") + "/base.apk";
        ai.publicSourceDir = ai.sourceDir;
    }

    /**
     * Makes a data backup of an installed app as BackupAppsDataTask finishes one: an internal archive (here an
     * empty tar.gz) in the work folder, then PropertiesWorkHelper writes the properties and moves them in place.
     */
    static String dataBackup(String pkg, String timestamp) throws java.io.IOException {
        String props = pkg + "_" + timestamp + ".properties";
        File work = new File(AwFolderHelper.getBackupDataWorkFolder(AppHost.app()));
        work.mkdirs();
        try (java.io.OutputStream os = new java.util.zip.GZIPOutputStream(new java.io.FileOutputStream(
                new File(work, BackupDataHelper.getInternalDataArchiveName(props))))) {
            os.write(new byte[1024]); // an empty tar
        }
        if (!PropertiesWorkHelper.writeProperties(AppHost.app(), pkg, props)
                || !PropertiesWorkHelper.moveBackupDataFromWork(AppHost.app(), props)) {
            throw new AssertionError("data backup not written: " + props);
        }
        return props;
    }

    /** Selects a drawer item on the main screen and starts the screen it asks for. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T openFromDrawer(MainActivity main, int navId) {
        MenuItem item = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(navId);
        main.onNavigationItemSelected(item);
        return (T) startNext(main);
    }

    /** Starts the activity that {@code from} last asked for. */
    static Activity startNext(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("no activity started");
        }
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            org.robolectric.android.controller.ActivityController<? extends Activity> c =
                    Robolectric.buildActivity(cls, intent).setup();
            OPENED.add(0, c);
            AppHost.idle();
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
