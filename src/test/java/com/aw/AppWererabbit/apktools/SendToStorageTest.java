package com.aw.AppWererabbit.apktools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.aw.AppWererabbit.AppHost;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.activity.sendToStorage.SendToStorageActivity;
import com.aw.AppWererabbit.activity.sendToStorage.ToStorageActivity;
import com.aw.AppWererabbit.activity.sendToStorage.ToStorageEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SendToStorageTest {
    private ToStorageActivity screen;
    private ListView list;

    /** The system hands the share to the app's SEND target, which opens the folder screen. */
    private void share(Intent intent) {
        assertEquals(SendToStorageActivity.class.getName(), AppHost.app().getPackageManager()
                .queryIntentActivities(intent, 0).get(0).activityInfo.name);
        Activity target = Robolectric.buildActivity(SendToStorageActivity.class, intent).setup().get();
        assertTrue(target.isFinishing());
        screen = Apks.start(target);
        list = screen.findViewById(R.id.list);
        assertTrue(AppHost.waitFor(() -> row(screen.getString(R.string.label_copy_to)) >= 0));
    }

    private int row(String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((ToStorageEntry) list.getAdapter().getItem(i)).getName())) {
                return i;
            }
        }
        return -1;
    }

    private void open(String name) {
        String copyPath = ((ToStorageEntry) list.getAdapter().getItem(row(screen.getString(R.string.label_copy_to)))).getPath();
        Apks.tap(list, row(name));
        assertTrue(AppHost.waitFor(() -> row(screen.getString(R.string.label_copy_to)) >= 0
                && !((ToStorageEntry) list.getAdapter().getItem(row(screen.getString(R.string.label_copy_to)))).getPath().equals(copyPath)));
    }

    private static String[] sorted(File dir) {
        String[] names = dir.list();
        Arrays.sort(names);
        return names;
    }

    @Test
    public void copiesSharedFilesIntoChosenFolder() throws Exception {
        AppHost.installApps(AppHost.APP_COUNT);
        AppHost.startMain();
        File ext = Environment.getExternalStorageDirectory();
        File a = Apks.make(new File(ext, "Download"), "a.apk", "com.test.a", "Alpha", "1.0", 1);
        File notes = new File(ext, "Download/notes.txt");
        Files.write(notes.toPath(), "notes".getBytes());
        File target = new File(ext, "Target");
        Apks.copyHostApk(target, "a.apk"); // the name is taken there

        Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("*/*")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>(Arrays.asList(Uri.fromFile(a), Uri.fromFile(notes))));
        share(send);
        assertEquals(screen.getString(R.string.status_ab_files, "2"), screen.getSupportActionBar().getTitle());
        assertTrue(row(screen.getString(R.string.label_move_to)) >= 0);
        open("Target");

        // a new folder is made, and the screen goes into it; back returns
        shadowOf(screen).clickMenuItem(R.id.menu_new_folder);
        AppHost.idle();
        ((EditText) ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.folder_name)).setText("New");
        Apks.press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(new File(target, "New").isDirectory());
        assertTrue(AppHost.waitFor(() -> row(screen.getString(R.string.label_copy_to)) >= 0
                && ((ToStorageEntry) list.getAdapter().getItem(row(screen.getString(R.string.label_copy_to)))).getPath().endsWith("New")));
        open("..");

        Apks.tap(list, row(screen.getString(R.string.label_copy_to)));
        // no room there (the emulated storage reports none free): refused, nothing copied
        assertEquals(screen.getString(R.string.insufficient_storage_space), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("New", "a.apk"), Arrays.asList(sorted(target)));
        ShadowStatFs.registerStats(ext, 100000, 100000, 100000);
        Apks.tap(list, row(screen.getString(R.string.label_copy_to)));
        assertTrue(AppHost.waitFor(screen::isFinishing));
        assertEquals(Arrays.asList("New", "a-1.apk", "a.apk", "notes.txt"), Arrays.asList(sorted(target)));
        assertEquals(a.length(), new File(target, "a-1.apk").length());
        assertTrue(a.exists() && notes.exists()); // copied, not moved
        assertEquals(screen.getString(R.string.send_to_status, "2", "0"), ShadowToast.getTextOfLatestToast());

        // a shared text: saved as a file; the first screen offers the recent folder, and no move
        share(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "hello"));
        assertFalse(row(screen.getString(R.string.label_move_to)) >= 0);
        int recent = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ToStorageEntry e = (ToStorageEntry) list.getAdapter().getItem(i);
            if (e.getType() == ToStorageEntry.TYPE_RECENT_FOLDER && target.getPath().equals(e.getPath())) {
                recent = i;
            }
        }
        assertTrue(recent >= 0);
        // it opens in the folder used last
        assertEquals(target.getPath(), ((ToStorageEntry) list.getAdapter().getItem(row(screen.getString(R.string.label_copy_to)))).getPath());
        Apks.tap(list, row(screen.getString(R.string.label_copy_to)));
        assertTrue(AppHost.waitFor(screen::isFinishing));
        assertEquals("hello", new String(Files.readAllBytes(new File(target, "text.txt").toPath())));
    }

    @Test
    public void shareWithoutFilesIsRefused() {
        AppHost.installApps(AppHost.APP_COUNT);
        AppHost.startMain();
        Activity target = Robolectric.buildActivity(SendToStorageActivity.class,
                new Intent(Intent.ACTION_SEND).setType("*/*")).setup().get();
        assertTrue(target.isFinishing());
        assertFalse(Apks.startedAny(target, ToStorageActivity.class));
        assertEquals(target.getString(R.string.unsupported_intent), ShadowToast.getTextOfLatestToast());

        target = Robolectric.buildActivity(SendToStorageActivity.class, new Intent(Intent.ACTION_SEND).setType("*/*")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "missing.apk")))).setup().get();
        assertFalse(Apks.startedAny(target, ToStorageActivity.class));
        assertEquals(target.getString(R.string.no_file_to_send), ShadowToast.getTextOfLatestToast());
    }
}
