package com.aw.AppWererabbit.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.aw.AppWererabbit.Constant;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class FileShareHelper {
    private static final String TAG = FileShareHelper.class.getSimpleName();

    public static void shareFileApk(Context context, File file, String title) {
        Intent intent = new Intent(Intent.ACTION_SEND);

        try {
            // A null file makes getUri throw on its first log line; the catch swallows it and no
            // chooser is shown.
            Uri uri = getUri(context, file);
            Log.d(TAG, "shareFileApk: " + uri.toString());
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // The APK MIME type limits the chooser to apps that accept package archives.
            intent.setType("application/vnd.android.package-archive");
            context.startActivity(Intent.createChooser(intent, title));
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    public static void shareFile(Context context, File file, String title) {
        Intent intent = new Intent(Intent.ACTION_SEND);

        try {
            Uri uri = getUri(context, file);
            Log.d(TAG, "shareFile: " + uri.toString());
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setType("*/*");
            context.startActivity(Intent.createChooser(intent, title));
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    public static void shareFiles(Context context, List<File> files, String title) {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);

        ArrayList<Uri> uris = new ArrayList<>();
        try {
            // The loop sits inside the try, so one file that cannot be mapped cancels the whole
            // share.
            for (File file : files) {
                Uri uri = getUri(context, file);
                Log.d(TAG, "shareFiles: " + uri.toString());
                uris.add(uri);
            }

            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            intent.setType("*/*");
            context.startActivity(Intent.createChooser(intent, title));
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    private static Uri getUri(Context context, File file) {

        Log.i(TAG, "getUri  file: " + file.getAbsolutePath());

        Uri fileUri = null;

        if (file != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The authority must match a provider declared in the manifest, and FileProvider
                // throws IllegalArgumentException for files outside its configured paths.
                fileUri = FileProvider.getUriForFile(context, Constant.APP_PACKAGE_NAME + ".fileprovider", file);
            } else {
                fileUri = Uri.fromFile(file);
            }
        }

        return fileUri;
    }

}
