package com.aw.AppWererabbit.apktools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.ActionMode;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.aw.AppWererabbit.AppHost;
import com.aw.AppWererabbit.MainActivity;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.activity.searchApk.SearchApkActionsDialog;
import com.aw.AppWererabbit.activity.searchApk.SearchApkActivity;
import com.aw.AppWererabbit.helper.PrefHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchApkTest {
    private File dir;
    private SearchApkActivity screen;
    private ListView list;

    private List<String> files() {
        String[] names = dir.list();
        Arrays.sort(names);
        return Arrays.asList(names);
    }

    private void open(int count) {
        AppHost.installApps(AppHost.APP_COUNT);
        Activity input = Apks.nav(AppHost.startMain(), R.id.nav_search_apk);
        // a search path inside the base folder gives the warning and no search
        PrefHelper.setSearchPath(Apks.base().getPath());
        Apks.clickPref(input, "startSearching");
        assertFalse(Apks.startedAny(input, SearchApkActivity.class));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        dir = Apks.apkFolder();
        Apks.make(dir, "b.apk", "com.test.b", "Beta", "2.0", 2);
        Apks.make(dir, "a.apk", "com.test.a", "Alpha", "1.0", 1);
        Apks.make(new File(dir, "sub"), "c.apk", "com.test.c", "Gamma", "3.0", 3);
        Apks.make(new File(Apks.base(), "export_apk"), "x.apk", "com.test.x", "X", "1", 1); // base folder: skipped
        PrefHelper.setSearchPath(dir.getParent());
        Apks.clickPref(input, "startSearching");
        screen = Apks.start(input);
        list = screen.findViewById(R.id.list);
        assertTrue(AppHost.waitFor(() -> list.getAdapter().getCount() == count));
    }

    private void menu(int id) {
        shadowOf(screen).clickMenuItem(id);
        AppHost.idle();
    }

    private void modeMenu(int id) {
        try {
            java.lang.reflect.Field f = screen.getSupportFragmentManager().getFragments().get(0).getClass().getDeclaredField("mActionMode");
            f.setAccessible(true);
            ((ActionMode) f.get(screen.getSupportFragmentManager().getFragments().get(0))).getMenu().performIdentifierAction(id, 0);
            AppHost.idle();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void listSortSearchAndRowActions() throws Exception {
        open(3);
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), Apks.rows(list, R.id.app_name));
        assertEquals("1 / 1.0", Apks.rows(list, R.id.app_version).get(0));
        assertTrue(AppHost.waitFor(() -> !Apks.rows(list, R.id.file_size).get(0).isEmpty()));
        assertEquals(dir.getParent(), ((TextView) screen.findViewById(R.id.scan_path)).getText().toString());
        assertEquals("3", ((TextView) screen.findViewById(R.id.apk_count)).getText().toString());

        menu(R.id.menu_sort);
        Apks.pick(screen.getString(R.string.menu_sort_by_package_name_desc));
        assertTrue(AppHost.waitFor(() -> Apks.rows(list, R.id.app_name).equals(Arrays.asList("Gamma", "Beta", "Alpha"))));

        menu(R.id.menu_search);
        SearchView search = (SearchView) ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_search).getActionView();
        search.setQuery("bet", false);
        AppHost.idle();
        assertEquals(Arrays.asList("Beta"), Apks.rows(list, R.id.app_name));

        Apks.tap(list, 0);
        Apks.pick(screen.getString(R.string.menu_install));
        assertEquals("application/vnd.android.package-archive", shadowOf(screen).getNextStartedActivity().getType());
        Apks.tap(list, 0);
        Apks.pick(screen.getString(R.string.menu_delete));
        Apks.press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(AppHost.waitFor(() -> list.getAdapter().getCount() == 2)); // the whole list again, less Beta
        assertEquals(Arrays.asList("Gamma", "Alpha"), Apks.rows(list, R.id.app_name));
        assertEquals(Arrays.asList("a.apk", "sub"), files());

        // the process dies while the actions dialog is shown: the rebuilt screen closes it
        Apks.tap(list, 0);
        assertTrue(AppHost.dialogGoneAfterNewProcess(screen, SearchApkActionsDialog.class, "sParm"));
    }

    @Test
    public void multiSelectDelete() {
        open(3);
        menu(R.id.menu_multi_select);
        // nothing selected: told so, nothing deleted
        modeMenu(R.id.menu_delete);
        assertTrue(((AlertDialog) ShadowDialog.getLatestDialog()).isShowing());
        assertEquals(3, list.getAdapter().getCount());

        menu(R.id.menu_multi_select);
        modeMenu(R.id.menu_ms_select_all);
        modeMenu(R.id.menu_ms_inverse_select); // none again
        Apks.tap(list, 0);
        Apks.tap(list, 2);
        modeMenu(R.id.menu_delete);
        Apks.press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(AppHost.waitFor(() -> list.getAdapter().getCount() == 1));
        assertEquals(Arrays.asList("b.apk", "sub"), files());
        assertEquals(0, new File(dir, "sub").list().length);
        assertEquals(Arrays.asList("Beta"), Apks.rows(list, R.id.app_name));
    }
}
