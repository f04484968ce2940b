package com.aw.AppWererabbit.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.DocumentsContract;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.aw.AppWererabbit.AppHost;
import com.aw.AppWererabbit.MainActivity;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.helper.PrefHelper;
import com.aw.AppWererabbit.preferences.ApkExportSettingsActivity;
import com.aw.AppWererabbit.preferences.ApkNameFormatActivity;
import com.aw.AppWererabbit.preferences.BackupApkSettingsActivity;
import com.aw.AppWererabbit.preferences.SettingsActivity;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BackupOptionsTest {

    @Test
    public void pickedBaseFolderAndMaxVersionsDrivePurgeNow() throws IOException {
        File ext = Environment.getExternalStorageDirectory();
        shadowOf((StorageManager) AppHost.app().getSystemService(Context.STORAGE_SERVICE)).addStorageVolume(
                new StorageVolumeBuilder("primary", ext, "Internal storage", Process.myUserHandle(), "mounted")
                        .setIsPrimary(true).build());
        AppHost.installApps(AppHost.APP_COUNT);
        MainActivity main = AppHost.startMain();
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_settings));
        ActivityController<SettingsActivity> settings = Prefs.openController(main, SettingsActivity.class);
        File oldBase = new File(PrefHelper.getAppBaseFolder());
        File newBase = new File(ext, "MyBackups");
        assertTrue(newBase.mkdirs());

        // the system folder picker hands back a tree uri of an existing folder
        Prefs.tap(settings.get(), "appBaseFolder");
        Intent pick = shadowOf(settings.get()).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pick.getAction());
        settings.pause();
        shadowOf(settings.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(
                DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "primary:MyBackups")));
        settings.resume();
        AppHost.idle();
        assertEquals(newBase.getAbsolutePath(), PrefHelper.getAppBaseFolder());
        assertEquals(newBase.getAbsolutePath(), Prefs.summary(settings.get(), "appBaseFolder"));
        assertTrue(new File(newBase, ".nomedia").exists());

        File kept = versions(newBase);
        File untouched = versions(oldBase);
        Prefs.tap(settings.get(), "backupApkSettings");
        BackupApkSettingsActivity backup = Prefs.open(settings.get(), BackupApkSettingsActivity.class);
        Prefs.choose(backup, "maxVersionLimit", "2");
        assertEquals("Keep up to 2 versions of each app", Prefs.summary(backup, "maxVersionLimit"));
        Prefs.tap(backup, "purgeNow");
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.waitFor(() -> kept.list().length == 2));
        String[] left = kept.list();
        Arrays.sort(left);
        assertEquals(Arrays.asList("com.example.app1-12.apk", "com.example.app1-13.apk"), Arrays.asList(left));
        assertEquals(4, untouched.list().length);
    }

    @Test
    public void nameFormatPreviewNamesTheExportedApk() {
        AppHost.installApps(AppHost.APP_COUNT);
        MainActivity main = AppHost.startMain();
        ListView list = main.findViewById(R.id.list);
        assertTrue(AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= AppHost.APP_COUNT));
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_settings));
        SettingsActivity settings = Prefs.open(main, SettingsActivity.class);
        ApkExportSettingsActivity export = SettingsScreensTest.openSub(settings, "apkExportSettings", ApkExportSettingsActivity.class);
        String version = versionName();
        assertEquals("AppWererabbit-" + version + ".apk", Prefs.summary(export, "apkNameFormat"));

        Prefs.tap(export, "apkNameFormat");
        ApkNameFormatActivity format = Prefs.open(export, ApkNameFormatActivity.class);
        Prefs.choose(format, "apkName_1", "3");
        Prefs.choose(format, "apkNameSep_1", "4");
        assertEquals("com.aw.AppWererabbit_" + version + ".apk", Prefs.summary(format, "apkNameFormat"));

        // the export from the installed apps list names the file by the chosen format
        int p = position(list, "com.example.app3");
        list.performItemClick(list.getAdapter().getView(p, null, list), p, p);
        AppHost.idle();
        pick(main.getString(R.string.menu_export_apk));
        File exported = new File(PrefHelper.getAppBaseFolder(), "export_apk/com.example.app3_1.3.apk");
        assertTrue(AppHost.waitFor(exported::exists));
    }

    private static File versions(File base) throws IOException {
        File rev = new File(base, "backup/com.example.app1/rev");
        assertTrue(rev.mkdirs());
        for (int v = 10; v <= 13; v++) {
            assertTrue(new File(rev, "com.example.app1-" + v + ".apk").createNewFile());
        }
        return rev;
    }

    private static String versionName() {
        try {
            return AppHost.app().getPackageManager().getPackageInfo(AppHost.app().getPackageName(), 0).versionName;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static int position(ListView list, String pkg) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView t = list.getAdapter().getView(i, null, list).findViewById(R.id.package_name);
            if (pkg.contentEquals(t.getText())) {
                return i;
            }
        }
        throw new AssertionError(pkg + " not listed");
    }

    private static void pick(String label) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView lv = d.getListView();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (label.equals(String.valueOf(lv.getAdapter().getItem(i)))) {
                lv.performItemClick(null, i, i);
                AppHost.idle();
                return;
            }
        }
        throw new AssertionError("no item " + label);
    }
}
