package com.aw.AppWererabbit.apktools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.aw.AppWererabbit.AppHost;
import com.aw.AppWererabbit.MainActivity;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.activity.renameApk.RenameApkActionsDialog;
import com.aw.AppWererabbit.activity.renameApk.RenameApkActivity;
import com.aw.AppWererabbit.helper.PrefHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RenameApkTest {
    private File dir;

    private List<String> files() {
        String[] names = dir.list();
        Arrays.sort(names);
        return Arrays.asList(names);
    }

    private RenameApkActivity search(Activity input, int count) {
        Apks.clickPref(input, "startSearching");
        RenameApkActivity screen = Apks.start(input);
        ListView list = screen.findViewById(R.id.list);
        assertTrue(AppHost.waitFor(() -> list.getAdapter().getCount() == count));
        return screen;
    }

    @Test
    public void settingsThenListWithNewNames() {
        AppHost.installApps(AppHost.APP_COUNT);
        MainActivity main = AppHost.startMain();
        Activity input = Apks.nav(main, R.id.nav_rename_apk);

        // the search path comes from the system folder picker
        Apks.clickPref(input, "searchPath");
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, shadowOf(input).getNextStartedActivity().getAction());
        // subfolders on by default; unticking shows it
        Apks.clickPref(input, "searchSubFolders");
        assertFalse(PrefHelper.getSearchSubfolders());
        assertEquals(input.getString(R.string.disabled), Apks.prefs(input).findPreference("searchSubFolders").getSummary());

        // a search path inside the base folder is refused with a warning
        PrefHelper.setSearchPath(new File(Apks.base(), "export_apk").getPath());
        Apks.clickPref(input, "startSearching");
        assertFalse(Apks.startedAny(input, RenameApkActivity.class));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        dir = Apks.apkFolder();
        Apks.make(dir, "z.apk", "com.test.b", "Beta", "2.0", 2);
        Apks.make(dir, "Alpha-1.0.apk", "com.test.a", "Alpha", "1.0", 1);
        Apks.make(new File(dir, "sub"), "c.apk", "com.test.c", "Gamma", "3.0", 3); // not searched
        PrefHelper.setSearchPath(dir.getPath());
        RenameApkActivity screen = search(input, 2);
        ListView list = screen.findViewById(R.id.list);
        assertEquals(Arrays.asList("Alpha", "Beta"), Apks.rows(list, R.id.app_name));
        assertEquals(Arrays.asList("Alpha-1.0.apk", "z.apk"), Apks.rows(list, R.id.apk_name_current));
        assertEquals(Arrays.asList("Alpha-1.0.apk", "Beta-2.0.apk"), Apks.rows(list, R.id.apk_name_new));

        shadowOf(screen).clickMenuItem(R.id.menu_sort);
        AppHost.idle();
        Apks.pick(screen.getString(R.string.menu_sort_by_package_name_desc));
        assertTrue(AppHost.waitFor(() -> Apks.rows(list, R.id.package_name).equals(Arrays.asList("com.test.b", "com.test.a"))));
    }

    @Test
    public void renameOneAndAll() throws Exception {
        AppHost.installApps(AppHost.APP_COUNT);
        MainActivity main = AppHost.startMain();
        dir = Apks.apkFolder();
        Apks.make(dir, "a.apk", "com.test.a", "Alpha", "1.0", 1);
        Apks.make(dir, "b.apk", "com.test.b", "Beta", "2.0", 2);
        Apks.make(dir, "c.apk", "com.test.c", "Gamma", "3.0", 3);
        Apks.make(dir, "Alpha-1.0.apk", "com.test.x", "Other", "9", 9); // has the name a.apk wants
        Apks.make(dir, "Gamma-3.0.apk", "com.test.c", "Gamma", "3.0", 3); // an older copy under the name c.apk wants
        PrefHelper.setSearchPath(dir.getPath());
        RenameApkActivity screen = search(Apks.nav(main, R.id.nav_rename_apk), 5);
        ListView list = screen.findViewById(R.id.list);
        assertEquals(Arrays.asList("a.apk", "b.apk"), Apks.rows(list, R.id.apk_name_current).subList(0, 2));

        // the name is taken: rename picks a free one
        Apks.tap(list, 0);
        Apks.pick(screen.getString(R.string.menu_rename));
        assertEquals(Arrays.asList("Alpha-1.0 (1).apk", "Alpha-1.0.apk", "Gamma-3.0.apk", "b.apk", "c.apk"), files());

        // rename and overwrite replaces the file that has the name, and its row
        Apks.tap(list, Apks.rows(list, R.id.apk_name_current).indexOf("c.apk"));
        Apks.pick(screen.getString(R.string.menu_rename_overwrite));
        assertTrue(AppHost.waitFor(() -> list.getAdapter().getCount() == 4));
        assertEquals(Arrays.asList("Alpha-1.0 (1).apk", "Alpha-1.0.apk", "Gamma-3.0.apk", "b.apk"), files());

        // delete asks, then deletes
        Apks.tap(list, Apks.rows(list, R.id.apk_name_current).indexOf("Alpha-1.0.apk"));
        Apks.pick(screen.getString(R.string.menu_delete));
        Apks.press(android.content.DialogInterface.BUTTON_POSITIVE);
        assertTrue(AppHost.waitFor(() -> list.getAdapter().getCount() == 3));
        assertEquals(Arrays.asList("Alpha-1.0 (1).apk", "Gamma-3.0.apk", "b.apk"), files());

        shadowOf(screen).clickMenuItem(R.id.menu_rename_all);
        AppHost.idle();
        assertTrue(files().toString(), AppHost.waitFor(() -> files().equals(
                Arrays.asList("Alpha-1.0.apk", "Beta-2.0.apk", "Gamma-3.0.apk"))));
        assertTrue(AppHost.waitFor(() -> Apks.rows(list, R.id.apk_name_current).contains("Beta-2.0.apk")));

        // the process dies while the actions dialog is shown: the rebuilt screen closes it
        Apks.tap(list, 0);
        assertTrue(AppHost.dialogGoneAfterNewProcess(screen, RenameApkActionsDialog.class, "sParm"));
    }
}
