package com.aw.AppWererabbit.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.aw.AppWererabbit.AppHost;
import com.aw.AppWererabbit.activity.installedApps.MInstalledApps;
import com.aw.AppWererabbit.helper.PrefHelper;
import com.aw.AppWererabbit.model.db.DatabaseHelper;
import com.aw.AppWererabbit.service.ImplicitBroadcastReceiverService;
import com.aw.AppWererabbit.service.PackageUpdatedService;
import com.veldelix.util.DefaultPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PackageReplacedTest {

    @Test
    public void ownUpdateRefreshesItsRowAndResetsAlarms() {
        AppHost.installApps(AppHost.APP_COUNT);
        AppHost.startMain();
        Bg.run(ImplicitBroadcastReceiverService.class);
        String self = AppHost.app().getPackageName();
        DatabaseHelper db = DatabaseHelper.initOrSingleton(AppHost.app());
        assertTrue(AppHost.waitFor(() -> db.installedAppDao.getCount(self) == 1));
        AlarmManager am = (AlarmManager) AppHost.app().getSystemService(Context.ALARM_SERVICE);
        assertEquals(0, shadowOf(am).getScheduledAlarms().size());

        // the user had set both intervals; the update installs version 2.0
        DefaultPreferencesUtil.putString(PrefHelper.PREF_AUTO_CLEAN_INTERVAL, "12");
        DefaultPreferencesUtil.putString(PrefHelper.PREF_NOTIFY_WHEN_LARGE_CACHE_FOUND, "100");
        shadowOf(AppHost.app().getPackageManager()).getInternalMutablePackageInfo(self).versionName = "2.0";
        Intent replaced = new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.fromParts("package", self, null));
        replaced.putExtra(Intent.EXTRA_REPLACING, true);
        AppHost.app().sendBroadcast(replaced);
        AppHost.idle();
        assertTrue(Bg.done(Bg.run(PackageUpdatedService.class)));

        assertEquals("2.0", db.installedAppDao.getApp(self).versionName);
        assertEquals("2.0", MInstalledApps.getInstance().getEntry(self).getVersionName());
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf(am).getScheduledAlarms();
        assertEquals(2, alarms.size());
        long[] intervals = {alarms.get(0).getIntervalMs(), alarms.get(1).getIntervalMs()};
        java.util.Arrays.sort(intervals);
        assertEquals(12 * 3600000L, intervals[0]);
        assertEquals(604800000L, intervals[1]);
    }
}
