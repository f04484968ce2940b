package com.aw.AppWererabbit.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.Settings;
import android.widget.ListView;

import com.aw.AppWererabbit.AppHost;
import com.aw.AppWererabbit.Global;
import com.aw.AppWererabbit.MainActivity;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.activity.backedUpApk.BackedUpApkActivity;
import com.aw.AppWererabbit.activity.backedUpAppData.BackedUpAppDataActivity;
import com.aw.AppWererabbit.activity.installedApps.InstalledAppsActionsDialog;
import com.aw.AppWererabbit.helper.PrefHelper;
import com.aw.AppWererabbit.util.EllipsisUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class RowActionsTest {
    private static final String PKG = "com.example.app3";

    @After
    public void tearDown() {
        Core.stopAll();
    }

    private static void row(MainActivity main, int labelId) {
        row(main, main.getString(labelId));
    }

    private static void row(MainActivity main, String label) {
        Core.tapRow(main, PKG);
        Core.pick(label);
    }

    /** Open, uninstall, app info, store, share (link, APK file), reinstall: each reaches its system screen. */
    @Test
    public void rowActionsStartSystemScreens() throws Exception {
        ComponentName launcher = new ComponentName(PKG, PKG + ".Main");
        AppHost.installApps(AppHost.APP_COUNT);
        shadowOf(AppHost.app().getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
        f.addCategory(Intent.CATEGORY_LAUNCHER);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(AppHost.app().getPackageManager()).addIntentFilterForActivity(launcher, f);
        MainActivity main = Core.start();
        assertTrue(AppHost.waitFor(() -> Core.list(main).getAdapter().getCount() >= AppHost.APP_COUNT));
        Core.nextStarted(main);

        row(main, R.string.menu_open);
        assertEquals(launcher, Core.nextStarted(main).getComponent());

        row(main, R.string.menu_uninstall);
        Intent i = Core.nextStarted(main);
        assertEquals(Intent.ACTION_DELETE, i.getAction());
        assertEquals(Uri.parse("package:" + PKG), i.getData());

        row(main, R.string.menu_app_info);
        i = Core.nextStarted(main);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, i.getAction());
        assertEquals("package:" + PKG, i.getDataString());

        row(main, R.string.menu_view_on_app_store);
        assertEquals("market://details?id=" + PKG, Core.nextStarted(main).getDataString());

        row(main, EllipsisUtil.getString(main, R.string.menu_share));
        Core.pick(main.getString(R.string.menu_store_link));
        Intent send = Core.nextStarted(main).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=" + PKG));

        row(main, EllipsisUtil.getString(main, R.string.menu_share));
        Core.pick(main.getString(R.string.menu_apk_file));
        Intent chooser = Core.nextStarted(main);
        assertNotNull("share APK file", chooser);
        send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));

        assertTrue(Global.sProMode);
        row(main, R.string.menu_reinstall);
        i = Core.nextStarted(main);
        assertNotNull("install screen", i);
        assertEquals("application/vnd.android.package-archive", i.getType());

        // the process dies while the actions dialog is shown: the rebuilt screen closes it
        Core.tapRow(main, PKG);
        assertTrue(AppHost.dialogGoneAfterNewProcess(main, InstalledAppsActionsDialog.class, "sParm"));
    }

    /** Export APK, copy to clipboard. */
    @Test
    public void rowExportApkAndCopyToClipboard() {
        MainActivity main = Core.startWithList();
        row(main, R.string.menu_export_apk);
        File dir = new File(Core.base(), "export_apk");
        assertTrue(AppHost.waitFor(() -> dir.list() != null && dir.list().length == 1
                && dir.listFiles()[0].length() == AppHost.apkFile().length()));
        assertTrue(dir.list()[0], dir.list()[0].contains("Example App 3"));

        row(main, R.string.menu_copy_to_clipboard);
        ListView items = Core.dialog().findViewById(R.id.item_list);
        for (int p = 0; p < items.getAdapter().getCount(); p++) {
            if (String.valueOf(items.getAdapter().getItem(p)).length() > 0
                    && Core.texts(items.getAdapter().getView(p, null, items)).trim().equals(PKG)) {
                items.performItemClick(null, p, p);
            }
        }
        Core.press(DialogInterface.BUTTON_POSITIVE);
        ClipboardManager cm = (ClipboardManager) AppHost.app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(PKG, cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(main.getString(R.string.copied), Core.latestToast());
    }

    /** Backup APK (then the overwrite confirmation), view versions, delete the APK and the data backup. */
    @Test
    public void rowBackupApkOverwriteViewAndDeleteBackups() {
        MainActivity main = Core.startWithList();
        File apk = new File(Core.base(), "backup/" + PKG + "/rev/" + PKG + "-13.apk");
        row(main, R.string.menu_backup_apk);
        assertTrue(AppHost.waitFor(() -> apk.length() == AppHost.apkFile().length()));
        assertTrue(AppHost.waitFor(() -> new File(Core.base(), "backup/" + PKG + "/app.json").isFile()));

        // again: asks before replacing; Cancel keeps the file untouched
        apk.setLastModified(1000000000000L);
        row(main, R.string.menu_backup_apk);
        assertTrue(Core.message(), Core.message().contains(apk.getName()));
        Core.press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1000000000000L, apk.lastModified());
        row(main, R.string.menu_backup_apk);
        Core.press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(AppHost.waitFor(() -> apk.lastModified() != 1000000000000L));

        row(main, R.string.menu_view_apk_version);
        Intent i = Core.nextStarted(main);
        assertEquals(BackedUpApkActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(PKG, i.getStringExtra("B_PN"));

        row(main, R.string.menu_delete_apk_backup);
        Core.press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(apk.exists());
        assertEquals(main.getString(R.string.backup_deleted), Core.latestToast());

        // a data backup of the app
        File data = Core.write(new File(Core.base(), "backup_data/" + PKG + "/" + PKG + "_20200101.tar.gz"), "tgz");
        row(main, R.string.menu_view_data_version);
        i = Core.nextStarted(main);
        assertEquals(BackedUpAppDataActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(PKG, i.getStringExtra("B_PN"));
        row(main, R.string.menu_delete_data_backup);
        Core.press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(AppHost.waitFor(() -> !data.exists()));
    }

    /**
     * Root-only row actions. Without root: a toast. With root: backup data runs tar as root (no app data folder
     * here: the failure toast); freeze and unfreeze run pm as root, which only a device has (the state stays).
     */
    @Test
    public void rowRootActions() {
        AppHost.installApps(AppHost.APP_COUNT);
        Core.installDeviceApp("com.example.d1");
        shadowOf(AppHost.app().getPackageManager()).getInternalMutablePackageInfo("com.example.app5").applicationInfo.enabled = false;
        MainActivity main = Core.start();
        assertTrue(AppHost.waitFor(() -> Core.list(main).getAdapter().getCount() >= AppHost.APP_COUNT));
        assertFalse(Global.sIsInRootAvailableMode);
        row(main, R.string.menu_freeze);
        assertEquals(main.getString(R.string.root_required), Core.latestToast());
        Core.stopAll();

        com.veldelix.util.DefaultPreferencesUtil.putBoolean(PrefHelper.PREF_ROOT_ACCESS, true);
        MainActivity root = Core.start();
        assertTrue(AppHost.waitFor(() -> Core.list(root).getAdapter().getCount() >= AppHost.APP_COUNT));
        assertTrue(Global.sIsInRootAvailableMode);
        Core.tapRow(root, "com.example.d1");
        Core.pick(EllipsisUtil.getString(root, R.string.menu_backup));
        Core.pick(root.getString(R.string.menu_backup_data));
        Core.press(DialogInterface.BUTTON_POSITIVE);
        Core.waitProgressClosed();
        assertTrue(Core.latestToast(), Core.latestToast().startsWith(root.getString(R.string.backup_failed)));
        assertTrue(Core.latestToast(), Core.latestToast().contains("tar"));

        row(root, R.string.menu_freeze);
        Core.waitProgressClosed();
        assertTrue(shadowOf(AppHost.app().getPackageManager()).getInternalMutablePackageInfo(PKG).applicationInfo.enabled);
        // each root command closes its shell: no callback thread is left running
        assertTrue(AppHost.waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().equals("root shell callback listener"))));

        // frozen app: Unfreeze is offered instead
        Core.menu(root, R.id.menu_filter_ellipsis);
        Core.pick(root.getString(R.string.menu_frozen));
        assertTrue(AppHost.waitFor(() -> InstalledAppsListTest.packages(root).contains("com.example.app5")));
        Core.tapRow(root, "com.example.app5");
        Core.pick(root.getString(R.string.menu_unfreeze));
        Core.waitProgressClosed();
        assertFalse(shadowOf(AppHost.app().getPackageManager()).getInternalMutablePackageInfo("com.example.app5").applicationInfo.enabled);
    }
}
