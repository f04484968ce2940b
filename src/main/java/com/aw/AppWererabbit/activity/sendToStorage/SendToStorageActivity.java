/*
 * Takes a share intent and passes it on to the folder chooser. When a share carries text but no
 * stream, the text is first written to a new text file under the external cache scratch folder. If
 * that write works, the intent is rebuilt around the file's Uri. The intent is then checked
 * through IntentInfo. A valid intent with files starts ToStorageActivity with a bundle that holds
 * the first-screen flag, a starting folder taken from preferences, and the intent itself. The
 * activity shows no screen of its own and finishes on every path.
 */
package com.aw.AppWererabbit.activity.sendToStorage;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.activity.sendToStorage.helper.RecentFoldersPrefHelper;
import com.aw.AppWererabbit.base.BaseActivity;
import com.aw.AppWererabbit.helper.AwFolderHelper;
import com.aw.AppWererabbit.helper.PrefHelper;
import com.aw.AppWererabbit.preferences.SendToStorageSettingsPreferenceFragment;
import com.veldelix.util.android.ToastUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Send intent to storage activity.
 * This activity will create a temp text file from the text string.
 */
public class SendToStorageActivity extends BaseActivity {

    // intent extras
    public static final String EXTRA_IS_EXTRA_TEXT = "E_IET";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        // if it has EXTRA_STREAM, it is a File
        // else, if it has EXTRA_TEXT, it is a text string
        if (!intent.hasExtra(Intent.EXTRA_STREAM) &&
                intent.hasExtra(Intent.EXTRA_TEXT)) {
            // create a temp text file
            String textFile = createTempTextFile(intent);
            // If the write fails, the original text-only intent is kept and goes to IntentInfo
            // unchanged.
            if (textFile != null) {
                File f = new File(textFile);
                // The new intent keeps only the action, so EXTRA_TEXT and all other original
                // extras are dropped. The added boolean marks the stream as a file made from
                // shared text.
                intent = new Intent(intent.getAction());
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
                intent.putExtra(EXTRA_IS_EXTRA_TEXT, true);
                intent.setType("text/plain");
            }
        }

        IntentInfo info = new IntentInfo(this, intent);
        if (info.isValid()) {
            // A valid intent with zero files stops here with a message and does not open an empty
            // chooser.
            if (info.getFiles().size() == 0) {
                ToastUtil.toast(this, R.string.no_file_to_send, Toast.LENGTH_LONG);
                finish();
                return;
            }

            Bundle bundle = new Bundle();
            Intent i = new Intent(this, ToStorageActivity.class);

            // pass the intent to it
            // tell it to go to folder screen first
            bundle.putBoolean(ToStorageActivity.BUNDLE_FIRST_SCREEN, true);

            String lastFolder;
            try {
                // An initial-folder preference of "0" reopens the last recent folder. Any other
                // value uses the default folder from the settings. getCanonicalPath resolves "."
                // and ".." parts and links, and can throw IOException.
                if (PrefHelper.getInitialFolder().equals("0")) {
                    // open last folder
                    lastFolder = new File(RecentFoldersPrefHelper.getlastFolder())
                            .getCanonicalPath();
                } else {
                    // open selected folder
                    lastFolder = new File(SendToStorageSettingsPreferenceFragment.defaultSafeFolderPath())
                            .getCanonicalPath();
                }
            } catch (Exception e) {
                // Any failure above falls back to the default folder path without making it
                // canonical.
                lastFolder = SendToStorageSettingsPreferenceFragment.defaultSafeFolderPath();
            }
            bundle.putString(ToStorageActivity.BUNDLE_FOLDER_PATH, lastFolder);
            // The intent, possibly rebuilt, goes on as a Parcelable so that ToStorageActivity can
            // build its own IntentInfo from it.
            bundle.putParcelable(ToStorageActivity.BUNDLE_INTENT, intent);
            i.putExtras(bundle);
            startActivity(i);

        } else {
            ToastUtil.toast(this, R.string.unsupported_intent, Toast.LENGTH_LONG);
        }

        // Reached after a successful start or after the unsupported-intent toast.
        finish();
    }

    /**
     * Returns null when the text extra holds null. Otherwise it returns whatever writeTextFile
     * returns, which is also null if the write fails.
     */
    private String createTempTextFile(Intent intent) {
        CharSequence charSequence = intent.getCharSequenceExtra(Intent.EXTRA_TEXT);
        if (charSequence == null)
            return null;
        return writeTextFile(this, charSequence.toString());
    }

    // Task to write content to a file.
    private synchronized String writeTextFile(Context context, String content) {
        // The folder to store the shared text.
        String path = AwFolderHelper.getExternalCacheScratchFolder(context) +
                File.separator + System.currentTimeMillis();
        // Each call gets a new folder named by the current time in milliseconds, so separate
        // shares keep separate text.txt files. Two calls in the same millisecond share one folder.
        File textFolder = new File(path);
        if (!textFolder.exists()) {
            // The result of mkdirs is not checked. If the folder is missing, the FileWriter below
            // throws and the method returns null.
            textFolder.mkdirs();
        }
        File textFile = new File(path
                + File.separator + "text.txt");
        try {
            // Append mode is on only when text.txt already exists, for example after another call
            // in the same millisecond. In a fresh folder the file is created.
            BufferedWriter bos = new BufferedWriter(new FileWriter(
                    textFile.getAbsolutePath(), textFile.exists()));
            bos.write(content);
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
            // A null result tells onCreate to keep the original intent.
            return null;
        }
        // Returns an absolute path, which onCreate wraps with Uri.fromFile.
        return textFile.getAbsolutePath();
    }
}
