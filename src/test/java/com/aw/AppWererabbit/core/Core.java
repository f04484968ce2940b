package com.aw.AppWererabbit.core;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.aw.AppWererabbit.AppHost;
import com.aw.AppWererabbit.MainActivity;
import com.aw.AppWererabbit.R;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;

import com.aw.AppWererabbit.helper.PrefHelper;
import com.aw.AppWererabbit.model.db.DatabaseHelper;
import com.aw.AppWererabbit.service.RequestHandlerService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;

/** Small steps shared by the core tests: the main screen with its list loaded, dialogs, rows. */
final class Core {
    private Core() {
    }

    /** Installs the host apps, starts the main screen and waits until the installed apps are listed. */
    static MainActivity startWithList() {
        AppHost.installApps(AppHost.APP_COUNT);
        MainActivity main = start();
        ListView list = list(main);
        if (!AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= AppHost.APP_COUNT)) {
            throw new AssertionError("installed apps not listed");
        }
        return main;
    }

    /** Installs a system app (not a user app). */
    static void installSystem(String pkg) {
        android.content.pm.PackageInfo pi = AppHost.installApp(pkg, pkg, "1", 1);
        pi.applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
        shadowOf(AppHost.app().getPackageManager()).installPackage(pi);
    }

    /** Installs a user app whose APK sits where a device keeps it (no such file here): its data folder is /data/data/<pkg>. */
    static void installDeviceApp(String pkg) {
        android.content.pm.PackageInfo pi = AppHost.installApp(pkg, pkg, "1", 1);
        pi.applicationInfo.sourceDir = "/system/app/" + pkg + "/base.apk";
        pi.applicationInfo.publicSourceDir = pi.applicationInfo.sourceDir;
        shadowOf(AppHost.app().getPackageManager()).installPackage(pi);
    }

    /** Waits until the progress dialog of the task just started has closed. */
    static void waitProgressClosed() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (!(d instanceof android.app.ProgressDialog)) {
            throw new AssertionError("no progress dialog: " + d);
        }
        if (!AppHost.waitFor(() -> !d.isShowing())) {
            throw new AssertionError("task still running");
        }
    }

    static ListView list(MainActivity main) {
        return main.findViewById(R.id.list);
    }

    static int position(MainActivity main, String pkg) {
        ListView list = list(main);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (pkg.equals(text(row(main, i), R.id.package_name))) {
                return i;
            }
        }
        throw new AssertionError(pkg + " not listed");
    }

    static View row(MainActivity main, int i) {
        ListView list = list(main);
        return list.getAdapter().getView(i, null, list);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String filterStatus(MainActivity main) {
        return ((TextView) main.findViewById(R.id.filter_status)).getText().toString();
    }

    /** Taps a row of the list (short tap: row actions dialog). */
    static void tapRow(MainActivity main, String pkg) {
        ListView list = list(main);
        int p = position(main, pkg);
        list.performItemClick(list.getAdapter().getView(p, null, list), p, p);
        AppHost.idle();
    }

    static void longTapRow(MainActivity main, String pkg) {
        ListView list = list(main);
        int p = position(main, pkg);
        list.getOnItemLongClickListener().onItemLongClick(list, null, p, p);
        AppHost.idle();
    }

    static AlertDialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (!(d instanceof AlertDialog) || !d.isShowing()) {
            throw new AssertionError("no dialog showing: " + d);
        }
        return (AlertDialog) d;
    }

    /** The next screen the activity started, past the storage permission request of onStart. */
    static Intent nextStarted(android.app.Activity a) {
        Intent i;
        do {
            i = shadowOf(a).getNextStartedActivity();
        } while (i != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(i.getAction()));
        return i;
    }

    /** All texts of a view tree, one per line. */
    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                sb.append(texts(g.getChildAt(i)));
            }
        }
        return sb.toString();
    }

    static String message() {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Picks the item with this label in the showing list dialog. */
    static void pick(String label) {
        AlertDialog d = dialog();
        ListView lv = d.getListView();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (label.equals(String.valueOf(lv.getAdapter().getItem(i)))) {
                lv.performItemClick(null, i, i);
                AppHost.idle();
                return;
            }
        }
        throw new AssertionError("no item " + label + " in dialog");
    }

    static void press(int which) {
        dialog().getButton(which).performClick();
        AppHost.idle();
    }

    private static final java.util.List<ActivityController<MainActivity>> STARTED = new java.util.ArrayList<>();

    /** Starts MainActivity from the launcher and accepts the disclaimer (AppHost.startMain, with the controller kept). */
    static MainActivity start() {
        return startController(true).get();
    }

    /** Leaves every main screen this test started (they unregister from the event bus when stopped). */
    static void stopAll() {
        for (ActivityController<MainActivity> c : STARTED) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished or destroyed by the test
            }
        }
        STARTED.clear();
        AppHost.idle();
    }

    /** Starts MainActivity as AppHost.startMain does, but hands back the controller (for stop/destroy). */
    static ActivityController<MainActivity> startController(boolean accept) {
        ApplicationInfo self = shadowOf(AppHost.app().getPackageManager())
                .getInternalMutablePackageInfo(AppHost.app().getPackageName()).applicationInfo;
        self.sourceDir = "/system/app/AppWererabbit/AppWererabbit.apk";
        self.nonLocalizedLabel = AppHost.app().getString(R.string.app_name);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        STARTED.add(c);
        AppHost.idle();
        Dialog d = ShadowDialog.getLatestDialog();
        if (accept && d instanceof AlertDialog && d.isShowing()) {
            press(DialogInterface.BUTTON_POSITIVE);
        }
        return c;
    }

    /** Runs the RequestHandlerService requests recorded so far, as the system would start them. */
    static void runRequestServices() {
        Intent i;
        while ((i = shadowOf(AppHost.app()).getNextStartedService()) != null) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(RequestHandlerService.class.getName())) {
                RequestHandlerService s = Robolectric.buildService(RequestHandlerService.class, i).create().get();
                try {
                    Method m = RequestHandlerService.class.getDeclaredMethod("onHandleIntent", Intent.class);
                    m.setAccessible(true);
                    m.invoke(s, i);
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            }
        }
        AppHost.idle();
    }

    static Notification notification(int id) {
        NotificationManager nm = (NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(id);
    }

    static int count(String sql) {
        try (Cursor c = DatabaseHelper.initOrSingleton(AppHost.app()).getDb().rawQuery(sql, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    static File base() {
        return new File(PrefHelper.getAppBaseFolder());
    }

    static File write(File f, String content) {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(content.getBytes("UTF-8"));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return f;
    }

    static String read(File f) {
        try {
            return new String(Files.readAllBytes(f.toPath()), "UTF-8");
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** app_list.csv files under dir (one folder per export). */
    static java.util.List<File> csvFiles(File dir) {
        java.util.List<File> l = new java.util.ArrayList<>();
        File[] subs = dir.listFiles();
        if (subs != null) {
            for (File sub : subs) {
                File f = new File(sub, "app_list.csv");
                if (f.isFile() && f.length() > 0) {
                    l.add(f);
                }
            }
        }
        return l;
    }

    static String latestToast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    static boolean waitForRows(MainActivity main, int n) {
        ListView list = list(main);
        return AppHost.waitFor(() -> list.getAdapter().getCount() == n);
    }

    static void menu(MainActivity main, int id) {
        shadowOf(main).clickMenuItem(id);
        AppHost.idle();
    }
}
