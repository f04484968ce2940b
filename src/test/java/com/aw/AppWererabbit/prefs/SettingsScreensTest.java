package com.aw.AppWererabbit.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceGroup;

import com.aw.AppWererabbit.AppHost;
import com.aw.AppWererabbit.MainActivity;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.helper.PrefHelper;
import com.aw.AppWererabbit.preferences.AdvancedSettingsActivity;
import com.aw.AppWererabbit.preferences.ApkExportSettingsActivity;
import com.aw.AppWererabbit.preferences.AppearanceSettingsActivity;
import com.aw.AppWererabbit.preferences.BackupApkSettingsActivity;
import com.aw.AppWererabbit.preferences.BackupDataSettingsActivity;
import com.aw.AppWererabbit.preferences.BasicSettingsActivity;
import com.aw.AppWererabbit.preferences.CacheCleanerSettingsActivity;
import com.aw.AppWererabbit.preferences.MoveAppsSettingsActivity;
import com.aw.AppWererabbit.preferences.SendToStorageSettingsActivity;
import com.aw.AppWererabbit.preferences.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    static SettingsActivity openSettings() {
        AppHost.installApps(AppHost.APP_COUNT);
        MainActivity main = AppHost.startMain();
        main.onNavigationItemSelected(((com.google.android.material.navigation.NavigationView)
                main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_settings));
        return Prefs.open(main, SettingsActivity.class);
    }

    static <T extends Activity> T openSub(SettingsActivity settings, String key, Class<T> cls) {
        Prefs.tap(settings, key);
        T screen = Prefs.open(settings, cls);
        assertFalse(key + " closed itself", screen.isFinishing());
        return screen;
    }

    private static final Map<String, Class<? extends Activity>> SCREENS = new LinkedHashMap<>();
    static {
        SCREENS.put("basicSettings", BasicSettingsActivity.class);
        SCREENS.put("advancedSettings", AdvancedSettingsActivity.class);
        SCREENS.put("appearanceSettings", AppearanceSettingsActivity.class);
        SCREENS.put("backupApkSettings", BackupApkSettingsActivity.class);
        SCREENS.put("backupDataSettings", BackupDataSettingsActivity.class);
        SCREENS.put("apkExportSettings", ApkExportSettingsActivity.class);
        SCREENS.put("moveAppsSettings", MoveAppsSettingsActivity.class);
        SCREENS.put("cacheCleanerSettings", CacheCleanerSettingsActivity.class);
        SCREENS.put("sendToStorageSettings", SendToStorageSettingsActivity.class);
    }

    /** The readers of each setting, as the code outside the settings screens calls them. */
    private static final Map<String, Callable<Object>> READERS = new LinkedHashMap<>();
    static {
        READERS.put("backedUpIncludeSystem", PrefHelper::getBackedUpIncludeSystem);
        READERS.put("notBackupIncludeSystem", PrefHelper::getNotBackupIncludeSystem);
        READERS.put("noBackupIncludeSystem", PrefHelper::getNoBackupIncludeSystem);
        READERS.put("frozenIncludeSystem", PrefHelper::getFrozenIncludeSystem);
        READERS.put("runningIncludeSystem", PrefHelper::getRunningIncludeSystem);
        READERS.put("stoppedIncludeSystem", PrefHelper::getStoppedIncludeSystem);
        READERS.put("stoppableIncludeSystem", PrefHelper::getStoppableIncludeSystem);
        READERS.put("afterAppUninstall", PrefHelper::getAfterAppUninstall);
        READERS.put("afterAppUninstallNotify", PrefHelper::getAfterAppUninstallNotify);
        READERS.put("afterAppUninstallNotifyVibrate", PrefHelper::getAfterAppUninstallNotifyVibrate);
        READERS.put("maxVersionLimit", PrefHelper::getMaxVersionLimit);
        READERS.put("autoPurge", PrefHelper::getAutoPurge);
        READERS.put("autoBackupCriteria", PrefHelper::getAutoBackupCriteria);
        READERS.put("autoBackupSizeLimit", PrefHelper::getAutoBackupSizeLimit);
        READERS.put("autoBackupForAppInstalledVia", PrefHelper::getAutoBackupForAppInstalledVia);
        READERS.put("autoBackupNotify", PrefHelper::getAutoBackupNotify);
        READERS.put("autoBackupNotifyVibrate", PrefHelper::getAutoBackupNotifyVibrate);
        READERS.put("maxBackupHistory", PrefHelper::getMaxBackupHistory);
        READERS.put("backupNormalApk", PrefHelper::getBackupNormalApk);
        READERS.put("backupProtectedApk", PrefHelper::getBackupProtectedApk);
        READERS.put("backupSystemApk", PrefHelper::getBackupSystemApk);
        READERS.put("backupExternalData", PrefHelper::getBackupExternalData);
        READERS.put("backupAppCache", PrefHelper::getBackupAppCache);
        READERS.put("onExportNameCollision", PrefHelper::getOnExportNameCollision);
        READERS.put("autoApkExportCriteria", PrefHelper::getAutoApkExportCriteria);
        READERS.put("autoApkExportSizeLimit", PrefHelper::getAutoApkExportSizeLimit);
        READERS.put("autoApkExportForAppInstalledVia", PrefHelper::getAutoApkExportForAppInstalledVia);
        READERS.put("autoApkExportNotify", PrefHelper::getAutoApkExportNotify);
        READERS.put("autoApkExportNotifyVibrate", PrefHelper::getAutoApkExportNotifyVibrate);
        READERS.put("app2SdNotify", PrefHelper::getApp2SdNotify);
        READERS.put("app2SdNotifyVibrate", PrefHelper::getApp2SdNotifyVibrate);
        READERS.put("ignoreAppsWithTinyCache", PrefHelper::getIgnoreAppsWithTinyCache);
        READERS.put("cleanAfterStartup", PrefHelper::getCleanAfterStartup);
        READERS.put("cleanAfterStartupToast", PrefHelper::getCleanAfterStartupToast);
        READERS.put("cleanAfterBoot", PrefHelper::getCleanAfterBoot);
        READERS.put("notifyWhenLargeCacheFound", PrefHelper::getNotifyWhenLargeCacheFound);
        READERS.put("autoCleanInterval", PrefHelper::getAutoCleanInterval);
        READERS.put("initialFolder", PrefHelper::getInitialFolder);
        READERS.put("showRecentFolders", PrefHelper::getShowRecentFolders);
        READERS.put("numOfRecentFolders", PrefHelper::getNumOfRecentFolders);
    }

    /** Settings that restart the app (own tests) or have no reader of their own. */
    private static final List<String> NOT_LOOPED = java.util.Arrays.asList("rootAccess", "displayLanguage", "displayTheme");

    @Test
    public void settingsAndEachSubScreenShowTheirPreferencesWithSummaries() {
        SettingsActivity settings = openSettings();
        String base = Environment.getExternalStorageDirectory().getAbsolutePath() + "/AppWererabbit";
        assertEquals(base, Prefs.summary(settings, "appBaseFolder"));

        for (Map.Entry<String, Class<? extends Activity>> e : SCREENS.entrySet()) {
            Activity screen = openSub(settings, e.getKey(), e.getValue());
            List<Preference> prefs = all(screen);
            assertFalse(e.getKey() + " shows nothing", prefs.isEmpty());
            for (Preference p : prefs) {
                if (p instanceof ListPreference) {
                    ListPreference lp = (ListPreference) p;
                    assertNotNull(p.getKey() + " has no entry for its stored value " + lp.getValue(), lp.getEntry());
                    String summary = String.valueOf(p.getSummary());
                    assertTrue(p.getKey() + ": '" + summary + "' does not show '" + lp.getEntry() + "'",
                            summary.contains(lp.getEntry()) || "autoCleanInterval".equals(p.getKey()));
                }
            }
        }
    }

    /**
     * Every entry of every list, and every checkbox, reaches its reader under the key the reader uses, and the
     * summary shows the chosen entry (an entry missing from the *_code arrays would fail the summary).
     */
    @Test
    public void everyChoiceIsStoredForItsReaderAndSummarised() throws Exception {
        SettingsActivity settings = openSettings();
        for (Map.Entry<String, Class<? extends Activity>> e : SCREENS.entrySet()) {
            if (e.getValue() == AppearanceSettingsActivity.class) {
                continue;
            }
            Activity screen = openSub(settings, e.getKey(), e.getValue());
            List<Preference> prefs = all(screen);
            for (Preference p : prefs) {
                if (!(p instanceof ListPreference) || NOT_LOOPED.contains(p.getKey())) {
                    continue;
                }
                ListPreference lp = (ListPreference) p;
                Callable<Object> reader = READERS.get(p.getKey());
                assertNotNull("no reader for " + p.getKey(), reader);
                for (CharSequence value : lp.getEntryValues()) {
                    Prefs.choose(screen, p.getKey(), value.toString());
                    assertEquals(p.getKey(), value.toString(), String.valueOf(reader.call()));
                    String summary = String.valueOf(p.getSummary());
                    boolean disabledText = "0".contentEquals(value) && "autoCleanInterval".equals(p.getKey());
                    assertTrue(p.getKey() + "=" + value + ": '" + summary + "'",
                            disabledText || summary.contains(lp.getEntry()));
                }
            }
            for (Preference p : prefs) {
                if (!(p instanceof CheckBoxPreference) || NOT_LOOPED.contains(p.getKey())) {
                    continue;
                }
                Callable<Object> reader = READERS.get(p.getKey());
                assertNotNull("no reader for " + p.getKey(), reader);
                assertTrue(p.getKey() + " disabled", p.isEnabled());
                boolean before = (Boolean) reader.call();
                Prefs.tap(screen, p.getKey());
                assertEquals(p.getKey(), !before, reader.call());
                if (before) { // keep parents checked so their dependants stay enabled
                    Prefs.tap(screen, p.getKey());
                    assertEquals(p.getKey(), true, reader.call());
                }
            }
        }
    }

    static List<Preference> all(Activity screen) {
        List<Preference> out = new ArrayList<>();
        collect(Prefs.fragment(screen).getPreferenceScreen(), out);
        return out;
    }

    private static void collect(PreferenceGroup group, List<Preference> out) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference p = group.getPreference(i);
            if (p instanceof PreferenceGroup && !(p instanceof android.preference.PreferenceScreen)) {
                collect((PreferenceGroup) p, out);
            } else {
                out.add(p);
            }
        }
    }
}
