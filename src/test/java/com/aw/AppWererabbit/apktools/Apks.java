package com.aw.AppWererabbit.apktools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.aw.AppWererabbit.AppHost;
import com.aw.AppWererabbit.MainActivity;
import com.aw.AppWererabbit.R;
import com.google.android.material.navigation.NavigationView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import com.aw.AppWererabbit.helper.PrefHelper;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

/** Makes real APK files with aapt at test time, in Robolectric's external storage. */
final class Apks {
    private Apks() {
    }

    /** The app's base folder (as the app set it on start). */
    static File base() {
        return new File(PrefHelper.getAppBaseFolder());
    }

    /** Writes an APK of package {@code pkg} into {@code dir}/{@code name}. */
    static File make(File dir, String name, String pkg, String label, String versionName, int versionCode) {
        try {
            dir.mkdirs();
            File work = Files.createTempDirectory("apk").toFile();
            File manifest = new File(work, "AndroidManifest.xml");
            try (FileWriter w = new FileWriter(manifest)) {
                w.write("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"" + pkg
                        + "\" android:versionCode=\"" + versionCode + "\" android:versionName=\"" + versionName
                        + "\"><application android:label=\"" + label + "\"/></manifest>");
            }
            File out = new File(dir, name);
            out.delete();
            Process p = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(), "-I",
                    "/usr/share/android-framework-res/framework-res.apk", "-F", out.getPath())
                    .redirectErrorStream(true).start();
            String log = new String(p.getInputStream().readAllBytes());
            if (p.waitFor() != 0) {
                throw new IllegalStateException(log);
            }
            return out;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Picks a drawer item on the main screen and starts the screen it asks for. */
    static <T extends Activity> T nav(MainActivity main, int navId) {
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(navId));
        return start(main);
    }

    /** Starts the activity {@code from} asked for last, as the system would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T start(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent.getComponent() == null) { // e.g. the permission request on start
            intent = shadowOf(from).getNextStartedActivity();
        }
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T a = Robolectric.buildActivity(cls, intent).setup().get();
            AppHost.idle();
            return a;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Whether {@code from} asked for screen {@code cls} since last looked. */
    static boolean startedAny(Activity from, Class<?> cls) {
        boolean found = false;
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            found |= i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName());
        }
        return found;
    }

    /** Taps the item with this text in the list of the dialog shown last. */
    static void pick(String text) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView lv = d.getListView();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (text.equals(String.valueOf(lv.getAdapter().getItem(i)))) {
                lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
                AppHost.idle();
                return;
            }
        }
        throw new AssertionError("no item " + text + " in " + items());
    }

    /** The items of the list dialog shown last. */
    static java.util.List<String> items() {
        ListView lv = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        java.util.List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            out.add(String.valueOf(lv.getAdapter().getItem(i)));
        }
        return out;
    }

    /** Presses a button of the dialog shown last. */
    static void press(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        AppHost.idle();
    }

    /** Taps row {@code pos} of a list. */
    static void tap(ListView list, int pos) {
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        AppHost.idle();
    }

    /** The text of view {@code id} in each row of a list. */
    static java.util.List<String> rows(ListView list, int id) {
        java.util.List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
        }
        return out;
    }

    /** The settings fragment (framework) an input screen shows. */
    static android.preference.PreferenceFragment prefs(Activity a) {
        return (android.preference.PreferenceFragment) a.getFragmentManager().findFragmentById(R.id.main_content);
    }

    /** Taps the preference {@code key} as a user would. */
    static android.preference.Preference clickPref(Activity a, String key) {
        android.preference.PreferenceFragment f = prefs(a);
        android.preference.Preference p = f.findPreference(key);
        ListView lv = f.getView().findViewById(android.R.id.list);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (lv.getAdapter().getItem(i) == p) {
                f.getPreferenceScreen().onItemClick(lv, null, i, i);
                AppHost.idle();
                return p;
            }
        }
        throw new AssertionError("no preference " + key);
    }

    /** A folder for APKs outside the app's base folder. */
    static File apkFolder() {
        File dir = new File(android.os.Environment.getExternalStorageDirectory(), "Apks");
        dir.mkdirs();
        return dir;
    }

    static File copyHostApk(File dir, String name) {
        try {
            dir.mkdirs();
            File out = new File(dir, name);
            Files.copy(AppHost.apkFile().toPath(), out.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            return out;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
