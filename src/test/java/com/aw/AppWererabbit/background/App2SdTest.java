package com.aw.AppWererabbit.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.aw.AppWererabbit.AppHost;
import com.aw.AppWererabbit.Global;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.helper.PrefHelper;
import com.aw.AppWererabbit.service.ImplicitBroadcastReceiverService;
import com.aw.AppWererabbit.service.PackageUpdatedService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class App2SdTest {

    /** Installs an app whose APK (made by aapt) may move to SD, kept on internal storage. */
    private static void installMovable(String pkg) throws Exception {
        File dir = Files.createTempDirectory("app2sd").toFile();
        File manifest = new File(dir, "AndroidManifest.xml");
        Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
                + pkg + "\" android:installLocation=\"auto\"/>").getBytes("UTF-8"));
        File apk = new File(dir, "app.apk");
        Process p = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(), "-I",
                "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath()).inheritIO().start();
        assertEquals("aapt", 0, p.waitFor());
        PackageInfo pi = AppHost.installApp(pkg, "Movable " + pkg, "1.0", 1);
        pi.applicationInfo.sourceDir = apk.getPath();
        pi.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(AppHost.app().getPackageManager()).installPackage(pi);
    }

    private static void availability(String action, String... pkgs) {
        AppHost.app().sendBroadcast(new Intent(action).putExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST, pkgs));
        AppHost.idle();
    }

    private static void added(String pkg) {
        AppHost.app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.fromParts("package", pkg, null)));
        AppHost.idle();
        assertTrue(Bg.done(Bg.run(PackageUpdatedService.class)));
    }

    @Test
    public void availabilityBroadcastsMarkApp2SdInstallsAndSilenceTheirNotice() throws Exception {
        AppHost.installApps(AppHost.APP_COUNT);
        AppHost.startMain();
        Bg.run(ImplicitBroadcastReceiverService.class);
        PrefHelper.setApp2SdNotify(true);
        String marked = "com.example.movable1", plain = "com.example.movable2";
        installMovable(marked);
        installMovable(plain);

        // every package of the card's list
        availability(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE, "com.example.other", "com.example.other2");
        assertTrue(Global.getApp2SdPackages().contains("com.example.other") && Global.getApp2SdPackages().contains("com.example.other2"));
        availability(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE, "com.example.other", "com.example.other2");
        assertFalse(Global.getApp2SdPackages().contains("com.example.other") || Global.getApp2SdPackages().contains("com.example.other2"));

        // an install App2SD made: marked by the receiver, so no "not on SD" notice, and the mark is used up
        availability(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE, marked);
        added(marked);
        assertNull(shadowOf(Bg.nm()).getNotification(marked.hashCode()));
        assertFalse(Global.getApp2SdPackages().contains(marked));

        // a manual install of a movable app left on internal storage gets the notice, which opens App info
        added(plain);
        Notification n = shadowOf(Bg.nm()).getNotification(plain.hashCode());
        assertEquals(AppHost.app().getString(R.string.notify_msg_t_app2sd_text),
                n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent info = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("com.android.settings", info.getComponent().getPackageName());
        assertEquals(Uri.fromParts("pkg", plain, null), info.getData());
    }
}
