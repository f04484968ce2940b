package com.aw.AppWererabbit.apktools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.aw.AppWererabbit.AppHost;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.activity.searchApk.SearchApkPreferenceFragment;
import com.aw.AppWererabbit.helper.PrefHelper;
import com.aw.AppWererabbit.tool.FileSelectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

/** The folder picker the settings start on devices without the system one (API < 21), as they call it. */
@RunWith(RobolectricTestRunner.class)
public class FileSelectorTest {

    private static FileSelectorActivity picker(int mode, File dir) {
        Intent i = new Intent(AppHost.app(), FileSelectorActivity.class).putExtra("M", mode).putExtra("ID", dir.getPath());
        FileSelectorActivity a = Robolectric.buildActivity(FileSelectorActivity.class, i).setup().get();
        AppHost.idle();
        return a;
    }

    @Test
    public void picksFolderAndSettingTakesIt() {
        AppHost.installApps(AppHost.APP_COUNT);
        Activity input = Apks.nav(AppHost.startMain(), R.id.nav_search_apk);
        File dir = Apks.apkFolder();
        Apks.make(new File(dir, "sub"), "a.apk", "com.test.a", "A", "1", 1);
        Apks.make(dir, "b.apk", "com.test.b", "B", "1", 1);

        FileSelectorActivity fs = picker(2, dir);
        ListView list = fs.findViewById(R.id.list);
        assertEquals(Arrays.asList("..", "sub"), Apks.rows(list, R.id.fs_name)); // folders only
        Apks.tap(list, 1);
        assertEquals(new File(dir, "sub").getPath(), ((TextView) fs.findViewById(R.id.fs_path)).getText().toString());

        // new folder: made and entered; the same name again fails
        for (int n = 0; n < 2; n++) {
            shadowOf(fs).clickMenuItem(R.id.menu_new_folder);
            AppHost.idle();
            ((EditText) ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.folder_name)).setText("Fresh");
            Apks.press(DialogInterface.BUTTON_POSITIVE);
            if (n == 0) {
                assertEquals(new File(dir, "sub/Fresh").getPath(), ((TextView) fs.findViewById(R.id.fs_path)).getText().toString());
                Apks.tap(list, 0); // back up to sub
            }
        }
        assertEquals(fs.getString(R.string.folder_creation_failed), ShadowToast.getTextOfLatestToast());

        fs.findViewById(R.id.fs_button_save).performClick();
        assertTrue(fs.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(fs).getResultCode());
        Intent result = shadowOf(fs).getResultIntent();
        assertEquals(new File(dir, "sub").getPath(), result.getStringExtra("RP"));
        // the setting that asked takes the folder
        Apks.prefs(input).onActivityResult(SearchApkPreferenceFragment.PREF_REQ_SEARCH_PATH_AW, Activity.RESULT_OK, result);
        assertEquals(new File(dir, "sub").getPath(), PrefHelper.getSearchPath());

        // mode 3 offers no new folder; cancel returns nothing
        fs = picker(3, dir);
        assertFalse(((Toolbar) fs.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_new_folder).isVisible());
        fs.findViewById(R.id.fs_button_cancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(fs).getResultCode());
    }
}
