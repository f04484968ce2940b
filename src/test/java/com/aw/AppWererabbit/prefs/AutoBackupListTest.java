package com.aw.AppWererabbit.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.aw.AppWererabbit.AppHost;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.helper.PrefHelper;
import com.aw.AppWererabbit.preferences.ApkExportSettingsActivity;
import com.aw.AppWererabbit.preferences.BackupApkSettingsActivity;
import com.aw.AppWererabbit.preferences.SettingsActivity;
import com.aw.AppWererabbit.preferences.editAutoBackupList.EditAutoBackupListActivity;
import com.aw.AppWererabbit.preferences.editAutoBackupList.EditAutoBackupListEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class AutoBackupListTest {

    @Test
    public void whitelistAndBlacklistAreEditedAndAlignedWithInstalledApps() {
        SettingsActivity settings = SettingsScreensTest.openSettings();
        PrefHelper.setAutoBackupWhitelist(new HashSet<>(Collections.singleton("com.gone.app")));

        Prefs.tap(settings, "backupApkSettings");
        ActivityController<BackupApkSettingsActivity> backup = Prefs.openController(settings, BackupApkSettingsActivity.class);
        Prefs.choose(backup.get(), "autoBackupCriteria", "3");
        assertEquals("Edit whitelist", Prefs.pref(backup.get(), "editAutoBackupList").getTitle().toString());
        assertTrue(Prefs.summary(backup.get(), "editAutoBackupList").endsWith("(1)"));

        // choosing the whitelist criteria opens the list editor
        ActivityController<EditAutoBackupListActivity> edit = Prefs.openController(backup.get(), EditAutoBackupListActivity.class);
        backup.pause();
        tick(edit.get(), "com.example.app2");
        assertEquals(new HashSet<>(java.util.Arrays.asList("com.gone.app", "com.example.app2")),
                PrefHelper.getAutoBackupWhitelist());
        edit.pause().stop().destroy();
        // the align job drops the package that is not installed
        assertTrue(AppHost.waitFor(() -> !PrefHelper.getAutoBackupWhitelist().contains("com.gone.app")));
        assertEquals(Collections.singleton("com.example.app2"), PrefHelper.getAutoBackupWhitelist());
        backup.resume();
        AppHost.idle();
        assertTrue(Prefs.summary(backup.get(), "editAutoBackupList").endsWith("(1)"));

        // the auto export blacklist, from the APK export settings
        Prefs.tap(settings, "apkExportSettings");
        ApkExportSettingsActivity export = Prefs.open(settings, ApkExportSettingsActivity.class);
        Prefs.choose(export, "autoApkExportCriteria", "3");
        assertEquals("Edit blacklist", Prefs.pref(export, "editAutoApkExportList").getTitle().toString());
        EditAutoBackupListActivity exportEdit = Prefs.open(export, EditAutoBackupListActivity.class);
        tick(exportEdit, "com.example.app4");
        assertEquals(Collections.singleton("com.example.app4"), PrefHelper.getAutoApkExportBlacklist());
        assertTrue(PrefHelper.getAutoApkExportWhitelist().isEmpty());
        assertEquals(Collections.singleton("com.example.app2"), PrefHelper.getAutoBackupWhitelist());
    }

    private static void tick(EditAutoBackupListActivity edit, String pkg) {
        ListView list = edit.findViewById(R.id.listView);
        assertTrue(AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= AppHost.APP_COUNT));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (pkg.equals(((EditAutoBackupListEntry) list.getAdapter().getItem(i)).getPackageName())) {
                list.performItemClick(null, i, i);
                AppHost.idle();
                return;
            }
        }
        throw new AssertionError(pkg + " not listed");
    }
}
