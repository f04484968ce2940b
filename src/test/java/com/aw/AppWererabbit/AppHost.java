package com.aw.AppWererabbit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;

import androidx.appcompat.app.AlertDialog;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.concurrent.Callable;

/** Test host: installs packages in Robolectric's package manager and starts the app as a user would. */
public final class AppHost {
    public static final int APP_COUNT = 10;

    private AppHost() {
    }

    /** Installs {@code count} user apps, each with a real APK file (the build's resource apk) as sourceDir. */
    public static void installApps(int count) {
        for (int i = 0; i < count; i++) {
            installApp("com.example.app" + i, "Example App " + i, "1." + i, 10 + i);
        }
    }

    /** A real APK file: the resource apk that aapt built for this run. */
    public static File apkFile() {
        java.util.Properties p = new java.util.Properties();
        try (java.io.InputStream in = AppHost.class.getResourceAsStream("/com/android/tools/test_config.properties")) {
            p.load(in);
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
        return new File(p.getProperty("android_resource_apk"));
    }

    public static PackageInfo installApp(String pkg, String label, String versionName, int versionCode) {
        String apk = apkFile().getAbsolutePath();
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.versionName = versionName;
        pi.versionCode = versionCode;
        pi.firstInstallTime = 1600000000000L + versionCode;
        pi.lastUpdateTime = pi.firstInstallTime;
        ApplicationInfo ai = new ApplicationInfo();
        ai.packageName = pkg;
        ai.nonLocalizedLabel = label;
        ai.sourceDir = apk;
        ai.publicSourceDir = apk;
        ai.dataDir = new File(app().getCacheDir(), "pkgdata/" + pkg).getPath();
        ai.enabled = true;
        pi.applicationInfo = ai;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pi);
        return pi;
    }

    /**
     * A fresh default EventBus: screens of earlier tests in this JVM are never stopped, so they would stay
     * subscribed and take the events of this test's screens.
     */
    public static void freshEventBus() {
        try {
            java.lang.reflect.Field f = de.greenrobot.event.EventBus.class.getDeclaredField("defaultInstance");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Starts MainActivity from the launcher, with no subscribers left from earlier tests, and presses Accept on the disclaimer. */
    public static MainActivity startMain() {
        freshEventBus();
        // Robolectric's data folder is not laid out as a device's; StorageFolderUtil finds a preinstalled
        // app's data under /data/data/<pkg>, so the app's own APK gets a device path.
        ApplicationInfo self = shadowOf(app().getPackageManager())
                .getInternalMutablePackageInfo(app().getPackageName()).applicationInfo;
        self.sourceDir = "/system/app/AppWererabbit/AppWererabbit.apk";
        self.nonLocalizedLabel = app().getString(R.string.app_name); // no resources at that path
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        }
        return controller.get();
    }

    /** Runs the main looper until {@code done} holds, letting background tasks work in between. */
    public static boolean waitFor(Callable<Boolean> done) {
        long end = SystemClock.uptimeMillis() + 20000;
        try {
            while (true) {
                idle();
                if (done.call()) {
                    return true;
                }
                if (System.currentTimeMillis() < 0 || SystemClock.uptimeMillis() > end) {
                    return false;
                }
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The system rebuilds {@code a} from its saved state in a new process, where the dialog's static
     * parameter field {@code field} is not set; returns whether the rebuilt screen holds no such dialog.
     */
    public static boolean dialogGoneAfterNewProcess(Activity a, Class<?> dialog, String field) throws Exception {
        android.os.Bundle state = new android.os.Bundle();
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(a, state);
        java.lang.reflect.Field f = dialog.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
        androidx.fragment.app.FragmentActivity restored = (androidx.fragment.app.FragmentActivity)
                Robolectric.buildActivity(a.getClass(), a.getIntent()).setup(state).get();
        idle();
        return !hasFragment(restored.getSupportFragmentManager(), dialog);
    }

    private static boolean hasFragment(androidx.fragment.app.FragmentManager fm, Class<?> type) {
        for (androidx.fragment.app.Fragment f : fm.getFragments()) {
            if (type.isInstance(f) || hasFragment(f.getChildFragmentManager(), type)) {
                return true;
            }
        }
        return false;
    }

    public static boolean started(Activity a, Class<?> target) {
        android.content.Intent i = shadowOf(a).getNextStartedActivity();
        return i != null && i.getComponent() != null && i.getComponent().getClassName().equals(target.getName());
    }
}
