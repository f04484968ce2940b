package com.aw.AppWererabbit.backups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aw.AppWererabbit.AppHost;
import com.aw.AppWererabbit.MainActivity;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.activity.apkDetails.ApkDetailsActivity;
import com.aw.AppWererabbit.activity.backedUpApk.BackedUpApkActionsDialog;
import com.aw.AppWererabbit.activity.backedUpApk.BackedUpApkActivity;
import com.aw.AppWererabbit.helper.AwFolderHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BackedUpApkTest {

    @org.junit.After
    public void closeScreens() {
        BackupsHost.closeAll();
    }

    static final String PKG = "com.example.app1"; // installed with version code 11

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Backs up app1 from the main screen's code, then puts two real versions (11 and 5) in its rev folder. */
    static File[] twoVersions() throws Exception {
        File current = BackupsHost.backupApk(PKG);
        ApkMaker.make(current, PKG, 11, "1.1");
        File old = ApkMaker.make(new File(AwFolderHelper.getApkFolder(PKG), PKG + "-5.apk"), PKG, 5, "0.5");
        return new File[] {current, old};
    }

    static int rowOf(ListView list, String versionCode) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text(list.getAdapter().getView(i, null, list), R.id.version_code).endsWith(" " + versionCode)) {
                return i;
            }
        }
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View r = list.getAdapter().getView(i, null, list);
            b.append(text(r, R.id.version_name)).append('/').append(text(r, R.id.version_code)).append(';');
        }
        throw new AssertionError("no row with version code " + versionCode + " in " + b);
    }

    @Test
    public void versionsListTogglesRetainDeletesAndInstalls() throws Exception {
        MainActivity main = BackupsHost.start();
        File[] files = twoVersions();
        Activity org = BackupsHost.openFromDrawer(main, R.id.nav_backed_up_apk);
        ListView orgList = org.findViewById(R.id.list);
        assertTrue(AppHost.waitFor(() -> orgList.getAdapter().getCount() == 1));
        UiHost.clickRow(orgList, 0);
        UiHost.clickItem(org.getString(R.string.menu_view_versions));
        BackedUpApkActivity versions = (BackedUpApkActivity) BackupsHost.startNext(org);
        assertFalse(versions.isFinishing());
        ListView list = versions.findViewById(R.id.list);
        assertTrue(AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        assertEquals(PKG, ((TextView) versions.findViewById(R.id.package_name)).getText().toString());
        assertTrue(text(list.getAdapter().getView(rowOf(list, "5"), null, list), R.id.version_name).endsWith(" 0.5"));

        // the older one offers a downgrade, which needs root mode
        UiHost.clickRow(list, rowOf(list, "5"));
        UiHost.clickItem(versions.getString(R.string.menu_downgrade));
        assertEquals(versions.getString(R.string.root_required), ShadowToast.getTextOfLatestToast());

        UiHost.clickRow(list, rowOf(list, "5"));
        UiHost.clickItem(versions.getString(R.string.menu_toggle_retain));
        File retained = new File(files[1].getParent(), PKG + "-5.r.apk");
        assertTrue(retained.exists());
        assertFalse(files[1].exists());

        UiHost.clickRow(list, rowOf(list, "11"));
        UiHost.clickItem(versions.getString(R.string.menu_install));
        Intent install = shadowOf(versions).getNextStartedActivity();
        assertTrue(String.valueOf(install), install != null && String.valueOf(install.getData()).contains(files[0].getName()));

        UiHost.clickRow(list, rowOf(list, "11"));
        UiHost.clickItem(versions.getString(R.string.menu_delete));
        UiHost.ok();
        assertFalse(files[0].exists());
        assertTrue(AppHost.waitFor(() -> list.getAdapter().getCount() == 1));

        // the process dies while the actions dialog is shown: the rebuilt screen closes it
        UiHost.clickRow(list, 0);
        assertTrue(AppHost.dialogGoneAfterNewProcess(versions, BackedUpApkActionsDialog.class, "sParm"));
    }

    @Test
    public void apkDetailsShowsManifestAndCachesMd5() throws Exception {
        File apk = ApkMaker.make(new File(AwFolderHelper.getApkFolder(PKG), PKG + "-5.apk"), PKG, 5, "0.5");
        BackupsHost.start();
        Intent intent = new Intent(AppHost.app(), ApkDetailsActivity.class)
                .putExtra("B_AN", apk.getName()).putExtra("B_FP", apk.getParent());
        ApkDetailsActivity details = Robolectric.buildActivity(ApkDetailsActivity.class, intent).setup().get();
        assertFalse(details.isFinishing());
        String md5 = com.veldelix.util.HashUtil.getMd5FromFile(apk.getPath());
        assertTrue(AppHost.waitFor(() -> text(details.getWindow().getDecorView(), R.id.checksum).endsWith(md5)));
        View v = details.getWindow().getDecorView();
        assertEquals(PKG, text(v, R.id.status_package_name));
        assertTrue(text(v, R.id.version_code).endsWith("5"));
        assertTrue(text(v, R.id.minimum_sdk_version).startsWith("21 ("));
        assertTrue(text(v, R.id.maximum_sdk_version).startsWith("33 ("));
        assertTrue(android.text.TextUtils.join(",", texts(v, R.id.uses_permissions_container)).contains("android.permission.INTERNET"));
        assertTrue(android.text.TextUtils.join(",", texts(v, R.id.services_container)).contains("SyncService"));
        assertTrue(AppHost.app().getSharedPreferences("apkChksumMd5Prefs", 0).getAll().toString().contains(md5));

        // a missing file closes the screen
        intent.putExtra("B_AN", "missing.apk");
        assertTrue(Robolectric.buildActivity(ApkDetailsActivity.class, intent).setup().get().isFinishing());
    }

    static java.util.List<String> texts(View root, int containerId) {
        android.view.ViewGroup g = root.findViewById(containerId);
        java.util.List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < g.getChildCount(); i++) {
            if (g.getChildAt(i) instanceof TextView) {
                out.add(((TextView) g.getChildAt(i)).getText().toString());
            }
        }
        return out;
    }
}
