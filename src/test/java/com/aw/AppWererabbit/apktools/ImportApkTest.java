package com.aw.AppWererabbit.apktools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.aw.AppWererabbit.AppHost;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.helper.AwFolderHelper;
import com.aw.AppWererabbit.helper.PrefHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ImportApkTest {

    @Test
    public void importsApksAsBackupsAndLogs() {
        AppHost.installApps(AppHost.APP_COUNT);
        Activity input = Apks.nav(AppHost.startMain(), R.id.nav_import_apk);
        File dir = Apks.apkFolder();
        File a = Apks.make(dir, "a.apk", "com.test.a", "Alpha", "1.0", 1);
        File b = Apks.make(new File(dir, "sub"), "b.apk", "com.test.b", "Beta", "2.0", 2);
        File old = Apks.make(dir, "old.apk", "com.test.c", "Gamma", "3.0", 3);
        Apks.make(new File(AwFolderHelper.getApkFolder("com.test.c")), "com.test.c-3.apk", "com.test.c", "Gamma", "3.0", 3);
        PrefHelper.setSearchPath(dir.getPath());

        Apks.clickPref(input, "startImporting");
        Apks.press(DialogInterface.BUTTON_NEGATIVE); // no: nothing happens
        assertFalse(Apks.startedAny(input, com.aw.AppWererabbit.activity.importApk.ImportApk.class));
        Apks.clickPref(input, "startImporting");
        Apks.press(DialogInterface.BUTTON_POSITIVE);
        Activity importing = Apks.start(input);
        assertTrue(AppHost.waitFor(importing::isFinishing));

        assertTrue(new File(AwFolderHelper.getApkFolder("com.test.a"), "com.test.a-1.apk").isFile());
        assertTrue(new File(AwFolderHelper.getApkFolder("com.test.b"), "com.test.b-2.apk").isFile());
        assertFalse(a.exists() || b.exists());
        assertTrue(old.exists()); // already backed up: left where it is
        // the organizer hears of each imported package
        Set<String> told = new HashSet<>();
        for (Intent i; (i = shadowOf(AppHost.app()).getNextStartedService()) != null; ) {
            if ("added".equals(i.getStringExtra("type"))) {
                told.add(i.getStringExtra("extraPackageName"));
            }
        }
        assertEquals(new HashSet<>(java.util.Arrays.asList("com.test.a", "com.test.b")), told);

        Apks.clickPref(input, "viewLog");
        Activity log = Apks.start(input);
        String text = ((TextView) log.findViewById(R.id.log_text)).getText().toString();
        assertTrue(text, text.contains("Processed: 3") && text.contains("Imported : 2") && text.contains("Package Name    : com.test.b"));
    }
}
