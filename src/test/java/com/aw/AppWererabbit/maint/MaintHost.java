package com.aw.AppWererabbit.maint;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Process;
import android.os.storage.StorageManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.aw.AppWererabbit.AppHost;
import com.aw.AppWererabbit.MainActivity;
import com.aw.AppWererabbit.R;
import com.google.android.material.navigation.NavigationView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.nio.file.Files;

/** Host parts of the maintenance tests: real APKs with an install location, cache sizes, menus and dialogs. */
final class MaintHost {
    private static File sTmp;

    private MaintHost() {
    }

    /**
     * A new process: the screens' singletons, the database helper and the event bus start empty. Robolectric keeps static fields from
     * earlier tests in the same JVM (and the fragments those tests left open stay subscribed), which a device's new
     * process does not.
     */
    static void freshProcess() throws Exception {
        AppHost.freshEventBus();
        String base = "com.aw.AppWererabbit.activity.";
        for (String c : new String[] {"moveApps.MMoveApps", "moveApps.OnDeviceFragment", "moveApps.OnSdFragment",
                "moveApps.UnmovableFragment", "cacheCleaner.MCacheCleaner", "cacheCleaner.CacheCleanerFragment",
                "largeCacheCleaner.MLargeCacheCleaner", "largeCacheCleaner.LargeCacheCleanerFragment",
                "uninstalledApps.MUninstalledApps", "uninstalledApps.UninstalledAppsFragment",
                "installsHistory.MInstallsHistory", "installsHistory.InstallsHistoryFragment",
                "appInstallsHistory.MAppInstallsHistory"}) {
            java.lang.reflect.Field f = Class.forName(base + c).getDeclaredField("sInstance");
            f.setAccessible(true);
            f.set(null, null);
        }
        java.lang.reflect.Field db = com.aw.AppWererabbit.model.db.DatabaseHelper.class.getDeclaredField("sSingleton");
        db.setAccessible(true);
        db.set(null, null); // else it holds the database of an earlier test
        com.aw.AppWererabbit.activity.cacheCleaner.BatchClearCacheActivity.sForceReload = false;
    }

    /**
     * Gives an installed package its data folder (and so its cache folder) in a temp folder of this run, before
     * anything makes a context for it (AppHost puts it at the machine's /data/data/pkg).
     */
    static File dataDir(String pkg) throws Exception {
        File dir = Files.createTempDirectory("data-" + pkg).toFile();
        PackageInfo pi = AppHost.app().getPackageManager().getPackageInfo(pkg, 0);
        pi.applicationInfo.dataDir = dir.getPath();
        shadowOf(AppHost.app().getPackageManager()).installPackage(pi);
        return dir;
    }

    /** Installs a user app whose APK (made by aapt) lets it move to SD; {@code onSd} marks it as moved there. */
    static void installMovable(String pkg, String label, int code, boolean onSd) throws Exception {
        if (sTmp == null) {
            sTmp = Files.createTempDirectory("maint").toFile();
        }
        File dir = new File(sTmp, pkg);
        dir.mkdirs();
        File manifest = new File(dir, "AndroidManifest.xml");
        Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
                + pkg + "\" android:installLocation=\"auto\"/>").getBytes("UTF-8"));
        File apk = new File(dir, "app.apk");
        java.lang.Process p = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(), "-I",
                "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath()).inheritIO().start();
        assertTrue("aapt", p.waitFor() == 0);
        PackageInfo pi = AppHost.installApp(pkg, label, "1." + code, code);
        pi.applicationInfo.sourceDir = apk.getPath();
        pi.applicationInfo.publicSourceDir = apk.getPath();
        if (onSd) {
            pi.applicationInfo.flags |= ApplicationInfo.FLAG_EXTERNAL_STORAGE;
        }
        shadowOf(AppHost.app().getPackageManager()).installPackage(pi);
    }

    /** Lets StorageStatsManager serve these sizes for the package on the default volume. */
    static void setSizes(String pkg, long cache, long data, long code) {
        setSizes(AppHost.app(), pkg, cache, data, code);
    }

    /** Robolectric keeps the stats per StorageStatsManager instance, that is per context (a service has its own). */
    static void setSizes(Context c, String pkg, long cache, long data, long code) {
        StorageManager sm = c.getSystemService(StorageManager.class);
        if (sm.getStorageVolumes().size() != 1 || !"Internal".equals(sm.getStorageVolumes().get(0).getDescription(c))) {
            shadowOf(sm).resetStorageVolumeList(); // one volume, the internal one
            shadowOf(sm).addStorageVolume(new StorageVolumeBuilder("internal", c.getFilesDir(), "Internal",
                    Process.myUserHandle(), "mounted").setIsPrimary(true).build());
        }
        android.os.storage.StorageVolume v = sm.getStorageVolumes().get(0);
        StorageStats s = new StorageStats();
        s.cacheBytes = cache;
        s.dataBytes = data;
        s.codeBytes = code;
        java.util.UUID uuid = v.getUuid() == null ? StorageManager.UUID_DEFAULT : java.util.UUID.fromString(v.getUuid());
        shadowOf(c.getSystemService(StorageStatsManager.class)).setStorageDeviceFreeAndTotalBytes(uuid, 1L << 32, 1L << 34);
        shadowOf(c.getSystemService(StorageStatsManager.class)).addStorageStats(uuid, pkg,
                Process.myUserHandle(), s);
    }

    /** Picks a drawer item on the main screen and starts the screen it asks for. */
    /** Waits up to twice AppHost's limit: the daily jobs queue behind the start's own jobs. */
    static boolean waitLong(java.util.concurrent.Callable<Boolean> done) {
        return AppHost.waitFor(done) || AppHost.waitFor(done);
    }

    static <T extends Activity> T openFromDrawer(MainActivity main, int navId, Class<T> cls) {
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(navId));
        Intent i = shadowOf(main).getNextStartedActivity();
        assertTrue(String.valueOf(i), i != null && i.getComponent().getClassName().equals(cls.getName()));
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /** Presses a toolbar menu item as the user does. */
    static void menu(Activity a, int id) {
        a.invalidateOptionsMenu();
        AppHost.idle();
        Toolbar t = a.findViewById(R.id.toolbar);
        assertTrue("menu item " + a.getResources().getResourceEntryName(id), t.getMenu().performIdentifierAction(id, 0));
        AppHost.idle();
    }

    /** Presses the item with this text in the latest list dialog. */
    static void pick(String text) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView lv = d.getListView();
        ListAdapter ad = lv.getAdapter();
        for (int i = 0; i < ad.getCount(); i++) {
            if (text.equals(String.valueOf(ad.getItem(i)))) {
                lv.performItemClick(lv.getChildAt(i), i, i);
                AppHost.idle();
                return;
            }
        }
        throw new AssertionError("no dialog item " + text);
    }

    static String dialogItems() {
        ListAdapter ad = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < ad.getCount(); i++) {
            b.append(ad.getItem(i)).append('|');
        }
        return b.toString();
    }

    /** The text of a view id in each row of a list, joined with newlines. */
    static String rows(ListView list, int textId) {
        StringBuilder b = new StringBuilder();
        ListAdapter ad = list.getAdapter();
        for (int i = 0; ad != null && i < ad.getCount(); i++) {
            View row = ad.getView(i, null, list);
            b.append(((TextView) row.findViewById(textId)).getText()).append('\n');
        }
        return b.toString();
    }

    static void click(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        AppHost.idle();
    }
}
