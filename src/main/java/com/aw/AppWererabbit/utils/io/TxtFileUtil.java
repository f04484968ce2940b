package com.aw.AppWererabbit.utils.io;

import android.content.ContentResolver;
import android.os.Build;
import android.util.Log;

import androidx.documentfile.provider.DocumentFile;

import com.aw.AppWererabbit.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Utilities on txt files.
 */
public final class TxtFileUtil {
    private static final String TAG = "TxtFileUtil";

    /**
     * Prevent this utility class to be instantiated.
     */
    private TxtFileUtil() {
        // this utility class should never be instantiated
    }

    /**
     * Write given string to given file, using the Storage Access Framework if the file is not directly writable.
     *
     * @param str The string to write to the file
     * @param dst The file to write to
     * @return true on success
     */
    public static boolean writeStringToFile(final String str, final File dst) {
        Log.i(TAG, "writeStringToFile(s,f)");

        OutputStream os = null;
        try {
            boolean result = false;

            // Same choice as FileUtil.copy: write directly when a probe open succeeds, else use
            // the Storage Access Framework on Lollipop and up.
            if (FileUtil.isWritable(dst)) {
                boolean count = TxtFileUtil.writeFile(str, dst);

                return count;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                DocumentFile df = UriUtil.getDocumentFile(dst, false, true);
                if (df != null) {
                    ContentResolver contentResolver = App.getContext().getContentResolver();
                    os = contentResolver.openOutputStream(df.getUri());

                    if (os != null) {
                        result = TxtIoUtil.write(str, os);

                        return result;
                    }
                }
            }

            // Reached below Lollipop, or when no document or stream could be obtained. The method
            // then returns false.
            Log.w(TAG, "writeStringToFile(s,f) Unable to handle copy request: copy to " + dst.getAbsolutePath());
        } catch (FileNotFoundException e) {
            // This catch must stay before the IOException one, since FileNotFoundException is its
            // subclass and the reverse order does not compile.
            Log.w(TAG, "writeStringToFile(s,f) FileNotFoundException " + e.getMessage(), e);
        } catch (IOException e) {
            Log.w(TAG, "writeStringToFile(s,f) IOException " + e.getMessage(), e);
        } finally {
            IoUtil.closeQuietly(os);
        }

        return false;
    }

    /**
     * Write given string to given file.
     *
     * @param str The string to write to the file
     * @param dst The file to write to
     * @return true on success
     */
    public static boolean writeFile(final String str, final File dst) {
        Log.i(TAG, "writeFile(s,f)");

        boolean result = false;

        OutputStream os = null;

        try {
            Log.d(TAG, "create OutputStream for \"" + dst.toString() + "\"");
            // Truncates an existing dst. If opening fails, the result stays false.
            os = new FileOutputStream(dst);
            result = TxtIoUtil.write(str, os);
        } catch (IOException e) {
            Log.w(TAG, "writeFile(s,f) IOException: " + e.getMessage(), e);
        } finally {
            IoUtil.closeQuietly(os);
        }

        return result;
    }

    /**
     * Read txt from file and return it as String.
     *
     * @param src The file to read
     * @return Content as String, or null on error
     */
    public static String readStringFromFile(final File src) {
        Log.i(TAG, "readStringFromFile(f)");

        String result = null;

        FileInputStream fis = null;

        try {
            Log.d(TAG, "create InputStream for \"" + src.toString() + "\"");
            fis = new FileInputStream(src);
            // Any IOException, including a missing file, yields null rather than an exception.
            result = TxtIoUtil.read(fis);
        } catch (IOException e) {
            Log.w(TAG, "readStringFromFile(f) IOException: " + e.getMessage(), e);
        } finally {
            IoUtil.closeQuietly(fis);
        }

        return result;
    }
}
