package com.aw.AppWererabbit.activity.sendToStorage;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import com.aw.AppWererabbit.helper.AwFolderHelper;
import com.aw.AppWererabbit.utils.io.FileUtil;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The files a SEND / SEND_MULTIPLE intent carries.<br>
 * file:// streams are used as they are; content:// streams are resolved to their file when
 * the provider tells it, otherwise they are copied into the scratch folder.
 */
public class IntentInfo {

    /** content uri -> its copy in the scratch folder, so the same share is copied once */
    private static final Map<Uri, File> sCopies = new HashMap<>();

    private final boolean mValid;
    private final boolean mIsText;
    private final List<File> mFiles = new ArrayList<>();

    public IntentInfo(Context context, Intent intent) {
        if (intent == null) {
            mValid = false;
            mIsText = false;
            return;
        }

        String action = intent.getAction();
        List<Uri> uris = new ArrayList<>();
        if (Intent.ACTION_SEND.equals(action)) {
            Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (uri != null) {
                uris.add(uri);
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
            ArrayList<Parcelable> list = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (list != null) {
                for (Parcelable p : list) {
                    if (p instanceof Uri) {
                        uris.add((Uri) p);
                    }
                }
            }
        }

        mValid = (Intent.ACTION_SEND.equals(action) || Intent.ACTION_SEND_MULTIPLE.equals(action))
                && intent.hasExtra(Intent.EXTRA_STREAM);
        mIsText = intent.getBooleanExtra(SendToStorageActivity.EXTRA_IS_EXTRA_TEXT, false)
                || "text/plain".equals(intent.getType());

        for (Uri uri : uris) {
            File f = toFile(context, uri);
            if (f != null && f.isFile()) {
                mFiles.add(f);
            }
        }
    }

    public boolean isValid() {
        return mValid;
    }

    public boolean isText() {
        return mIsText;
    }

    public List<File> getFiles() {
        return mFiles;
    }

    private static File toFile(Context context, Uri uri) {
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            File file = uri.getPath() == null ? null : new File(uri.getPath());
            return file == null || isPrivate(context, file) ? null : file;
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return null;
        }

        // The provider may tell the real path
        String path = queryString(context, uri, MediaStore.MediaColumns.DATA);
        if (path != null) {
            File f = new File(path);
            if (f.isFile() && f.canRead() && !isPrivate(context, f)) {
                return f;
            }
        }

        synchronized (sCopies) {
            File copy = sCopies.get(uri);
            if (copy != null && copy.isFile()) {
                return copy;
            }
            copy = copyToScratch(context, uri);
            if (copy != null) {
                sCopies.put(uri, copy);
            }
            return copy;
        }
    }

    private static File copyToScratch(Context context, Uri uri) {
        String name = queryString(context, uri, OpenableColumns.DISPLAY_NAME);
        if (TextUtils.isEmpty(name)) {
            name = uri.getLastPathSegment();
        }
        if (TextUtils.isEmpty(name)) {
            name = "file";
        }
        name = new File(name).getName();

        File folder = new File(AwFolderHelper.getExternalCacheScratchFolder(context)
                + File.separator + System.currentTimeMillis());
        folder.mkdirs();
        File dst = new File(folder, name);

        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            return FileUtil.copy(in, dst) < 0 ? null : dst;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
    }

    private static boolean isPrivate(Context context, File f) {
        try {
            String data = new File(context.getApplicationInfo().dataDir).getCanonicalPath();
            String p = f.getCanonicalPath();
            return p.equals(data) || p.startsWith(data + File.separator);
        } catch (Exception e) {
            return true;
        }
    }

    private static String queryString(Context context, Uri uri, String column) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[] { column }, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            // The provider does not know the column
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
