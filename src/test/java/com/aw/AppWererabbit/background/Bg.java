package com.aw.AppWererabbit.background;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.os.Process;
import android.os.storage.StorageManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.aw.AppWererabbit.AppHost;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.util.List;
import java.util.function.Predicate;

/** Small host for the background tests: the services the code started, run as the system runs them. */
final class Bg {
    private Bg() {
    }

    /** The last intent the code started for {@code cls} (startService/startForegroundService), or null. */
    static Intent started(Class<? extends Service> cls) {
        return started(cls, i -> true);
    }

    /** The last intent the code started for {@code cls} that {@code which} accepts, or null. */
    static Intent started(Class<? extends Service> cls, Predicate<Intent> which) {
        List<Intent> all = shadowOf(AppHost.app()).getAllStartedServices();
        for (int i = all.size() - 1; i >= 0; i--) {
            Intent it = all.get(i);
            if (it.getComponent() != null && cls.getName().equals(it.getComponent().getClassName()) && which.test(it)) {
                return it;
            }
        }
        return null;
    }

    /** As started(cls), waiting a while: a service's worker thread may still be starting it. */
    static Intent await(Class<? extends Service> cls, Predicate<Intent> which) {
        AppHost.waitFor(() -> started(cls, which) != null);
        return started(cls, which);
    }

    static Intent await(Class<? extends Service> cls) {
        return await(cls, i -> true);
    }

    /** Waits for, then runs, the started-service intent the code recorded for {@code cls} (ServiceController). */
    static <T extends Service> T run(Class<T> cls) {
        return start(cls).get();
    }

    static <T extends Service> ServiceController<T> start(Class<T> cls) {
        return start(cls, i -> true);
    }

    /** Runs the last started intent for {@code cls} that {@code which} accepts. */
    static <T extends Service> T run(Class<T> cls, Predicate<Intent> which) {
        return start(cls, which).get();
    }

    static <T extends Service> ServiceController<T> start(Class<T> cls, Predicate<Intent> which) {
        Intent it = await(cls, which);
        if (it == null) {
            throw new AssertionError(cls.getSimpleName() + " was not started");
        }
        shadowOf(AppHost.app()).clearStartedServices();
        return Robolectric.buildService(cls, it).create().startCommand(0, 1);
    }

    /** Title and text of each posted notification, one a line. */
    static String notifications() {
        StringBuilder sb = new StringBuilder();
        for (android.app.Notification n : shadowOf(nm()).getAllNotifications()) {
            sb.append(n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE)).append(" | ")
                    .append(n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT)).append('\n');
        }
        return sb.toString();
    }

    /** Waits until an IntentService the test runs has handled its intent and stopped itself. */
    static boolean done(Service s) {
        return AppHost.waitFor(() -> shadowOf(s).isStoppedBySelf());
    }

    /** Lets StorageStatsManager serve this cache size for the package on the (first) storage volume. */
    static void setCacheSize(Context c, String pkg, long cache) {
        StorageManager sm = c.getSystemService(StorageManager.class);
        if (sm.getStorageVolumes().isEmpty()) {
            shadowOf(sm).addStorageVolume(new StorageVolumeBuilder("internal", c.getFilesDir(), "Internal",
                    Process.myUserHandle(), "mounted").setIsPrimary(true).build());
        }
        String id = sm.getStorageVolumes().get(0).getUuid();
        java.util.UUID uuid = id == null ? StorageManager.UUID_DEFAULT : java.util.UUID.fromString(id);
        StorageStats s = new StorageStats();
        s.cacheBytes = cache;
        shadowOf(c.getSystemService(StorageStatsManager.class)).setStorageDeviceFreeAndTotalBytes(uuid, 1L << 30, 1L << 34);
        shadowOf(c.getSystemService(StorageStatsManager.class)).addStorageStats(uuid, pkg,
                Process.myUserHandle(), s);
    }

    /** Fires the scheduled alarm whose PendingIntent carries this "action" extra, as the AlarmManager does. */
    static void fireAlarm(String action) {
        AlarmManager am = (AlarmManager) AppHost.app().getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
            if (action.equals(shadowOf(a.operation).getSavedIntent().getStringExtra("action"))) {
                shadowOf(am).fireAlarm(a);
                AppHost.idle();
                return;
            }
        }
        throw new AssertionError("no alarm for " + action);
    }

    static NotificationManager nm() {
        return (NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
