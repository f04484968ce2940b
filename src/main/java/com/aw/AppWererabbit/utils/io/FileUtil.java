package com.aw.AppWererabbit.utils.io;

import android.content.ContentResolver;
import android.os.Build;
import android.util.Log;

import androidx.documentfile.provider.DocumentFile;

import com.aw.AppWererabbit.App;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Utilities to work with Files.
 */

public final class FileUtil {
    private static final String TAG = "FileUtil";

    private FileUtil() {
        // this utility class should never be instantiated
    }

    private static final boolean DEBUG = false;

    private static final String DUMMY_FILENAME = "DummyFile";
    private static final String PRIMARY_VOLUME_NAME = "primary";

    /**
     * Copy src file to dst file. If the dst file does not exist, it is created.
     *
     * @return The count of copied bytes, or -1 if the destination could not be opened
     */
    public static long copy(File src, File dst) throws IOException {
        Log.i(TAG, "copy(f,f)");
        Log.d(TAG, "copy(f,f) src: " + src.getAbsolutePath());
        Log.d(TAG, "copy(f,f) dst: " + dst.getAbsolutePath());

        OutputStream output = null;
        try {
            long count;
            // isWritable may briefly create dst as a probe and delete it again, so a dst that does
            // not exist yet still counts as writable when its folder allows it.
            if (isWritable(dst)) {
                count = IoUtil.copy(src, dst);
                return count;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Fallback for locations reachable only through the Storage Access Framework. A
                // null document means no access and gives -1 rather than an exception.
                DocumentFile df = UriUtil.getDocumentFile(dst, false, true);
                if (df == null) {
                    return -1;
                }

                ContentResolver contentResolver = App.getContext().getContentResolver();
                output = contentResolver.openOutputStream(df.getUri());
                if (output != null) {
                    count = IoUtil.copy(src, output);
                    return count;
                }
            }
            // Reached below Lollipop when dst is not directly writable, or when the resolver hands
            // back no stream.
            return -1;
        } catch (IOException e) {
            Log.e(TAG, "copy(f,f) Error when copying file from " + src.getAbsolutePath() + " to " + dst.getAbsolutePath());
            // The cause is kept, so callers get this IOException wrapping the one already wrapped
            // by IoUtil.
            throw new IOException(e);
        } finally {
            IoUtil.closeQuietly(output);
        }
    }

    /**
     * Copy src input stream to dst file. If the dst file does not exist, it is created.
     *
     * @return The count of copied bytes, or -1 if the destination could not be opened
     */
    public static long copy(InputStream src, File dst) throws IOException {
        Log.i(TAG, "copy(is,f)");

        Log.d(TAG, "copy(is,f) src: " + src.toString());
        Log.d(TAG, "copy(is,f) dst: " + dst.getAbsolutePath());

        OutputStream output = null;
        try {
            long count;
            // Once IoUtil.copy starts reading, it closes src. On each -1 return below, src has not
            // been read and stays open for the caller.
            if (isWritable(dst)) {
                count = IoUtil.copy(src, dst);
                return count;
            }
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                DocumentFile df = UriUtil.getDocumentFile(dst, false, true);
                if (df == null) {
                    return -1;
                }

                ContentResolver contentResolver = App.getContext().getContentResolver();
                output = contentResolver.openOutputStream(df.getUri());
                if (output != null) {
                    count = IoUtil.copy(src, output);
                    return count;
                }
            }
            return -1;
        } catch (IOException e) {
            Log.e(TAG, "copy(is,f) Error when copying file to " + dst.getAbsolutePath());
            throw new IOException(e);
        } finally {
            IoUtil.closeQuietly(output);
        }
    }

    /**
     * Delete the file.
     *
     * @return true on success.
     */
    public static boolean deleteFile(File file) {
        Log.i(TAG, "deleteFile(f): " + file.getAbsolutePath());

        // This if has no braces, so it guards only the nested if. A directory, or a file that
        // delete() refused, goes on to the Storage Access Framework attempt.
        if(file.isFile())
            // Try the normal way
            if (file.delete()) {
                return true;
            }
        // Try with Storage Access Framework.
        if (Build.VERSION.SDK_INT >= 21) {
            DocumentFile document = UriUtil.getDocumentFile(file, false, true);
            return document != null && document.delete();
        }

        // Older versions: report whether the file is gone.
        return !file.exists();
    }

    /**
     * Move a file by renaming or copying.
     *
     * @return true on success
     */
    public static boolean moveFile(File src, File dst) {
        Log.i(TAG, "moveFile(f,f)");
        Log.d(TAG, "moveFile(f,f) src: " + src.getAbsolutePath());
        Log.d(TAG, "moveFile(f,f) dst: " + dst.getAbsolutePath());

        // Try the easy way first
        if (src.renameTo(dst)) {
            return true;
        }

        // Fall back to copy and delete
        long count;
        try {
            // renameTo does not move between mount points, so the content is copied and src is
            // deleted afterwards.
            count = copy(src, dst);
        } catch (IOException e) {
            Log.e(TAG, "moveFile(f,f) Error when copying file from " + src.getAbsolutePath() + " to " + dst.getAbsolutePath(), e);
            return false;
        }

        if (count < 0) {
            return false;
        }

        // If this deletion fails, dst keeps the full copy and src remains, but false is returned.
        if (deleteFile(src)) {
            return true;
        }

        Log.e(TAG, "moveFile(f,f) Error when deleting file " + src.getAbsolutePath());
        return false;
    }

    /**
     * Rename a folder.
     * Copies all the entries of the src folder and then deletes them from the src folder.
     *
     * @return true on success
     */
    public static boolean renameFolder(File src, File dst) {
        Log.i(TAG, "renameFolder(f,f)");
        Log.d(TAG, "renameFolder(f,f) src: " + src.getAbsolutePath());
        Log.d(TAG, "renameFolder(f,f) dst: " + dst.getAbsolutePath());

        // Try the easy way first
        if (src.renameTo(dst)) {
            return true;
        }

        // Destination already exists
        if (dst.exists()) {
            // An existing dst is never merged into.
            return false;
        }

        // Try the Documents way
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && src.getParent().equals(dst.getParent())) {
            // DocumentFile.renameTo takes only a new display name, so this path applies only when
            // src and dst share a parent.
            DocumentFile srcDf = UriUtil.getDocumentFile(src, true, true);
            if (srcDf != null && srcDf.renameTo(dst.getName())) {
                return true;
            }
        }

        // Try to create the new folder
        if (!mkdirs(dst)) {
            return false;
        }

        // Copy all files from the src folder
        File[] files = src.listFiles();
        // listFiles may return null
        if (files == null) {
            // An unlistable src counts as success. dst has been created and src is left as is.
            return true;
        }

        // All entries are copied before any is deleted, so a failed copy leaves src complete.
        for (File file : files) {
            String fileName = file.getName();
            File dstFile = new File(dst, fileName);
            boolean success = BinFileUtil.copyFile(file, dstFile);
            // Return directly on fail
            if (!success) {
                return false;
            }
        }

        // Delete all files in the src folder
        for (File file : files) {
            // A failed deletion stops here, with dst fully populated and src partly emptied.
            if (!deleteFile(file)) {
                return false;
            }

        }

        return true;
    }

    /**
     * Maps file to a same-named entry under "temp" in the external cache dir. Only the name is
     * used, so equal names from different folders share one temp path. The file itself is not
     * created.
     */
    public static File getTempFile(File file) {
        File extDir = App.getContext().getExternalCacheDir();
        File tempDir = new File(extDir, "temp");
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
        return new File(tempDir, file.getName());
    }

    /**
     * Create a folder.
     * Even if tries to create nonexistent parent folders.
     *
     * @return true if the directory is created or if it already existed
     */
    public static boolean mkdirs(File dir) {
        Log.i(TAG, "mkdirs(f): " + dir.getAbsolutePath());
        // An existing non-directory at dir gives false.
        if (dir.exists()) {
            return dir.isDirectory();
        }
        // Try the normal way
        if (dir.mkdirs()) {
            return true;
        }

        // Try with Storage Access Framework.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            DocumentFile document = UriUtil.getDocumentFile(dir, true, true);
            // getDocumentFile implicitly creates the directory.
            return document != null && document.exists();
        }

        return false;
    }

    /**
     * Delete a folder.
     * Delete only succeeds if the directory is empty.
     *
     * @return true if and only if the file or directory is successfully deleted.
     */
    public static boolean rmdir(File dir) {
        Log.i(TAG, "rmdir(f): " + dir.getAbsolutePath());
        // A missing dir counts as removed.
        if (!dir.exists()) {
            return true;
        }

        if (!dir.isDirectory()) {
            return false;
        }

        String[] fileList = dir.list();
        // A null listing is treated like an empty one, and deletion is still attempted.
        if (fileList != null && fileList.length > 0) {
            // Directory is not empty
            return false;
        }

        // Try the normal way
        if (dir.delete()) {
            return true;
        }

        // Try with Storage Access Framework.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            DocumentFile document = UriUtil.getDocumentFile(dir, true, true);
            return document != null && document.delete();
        }

        // Older versions: report whether the directory is gone.
        return !dir.exists();
    }

    /**
     * Delete a folder recursivly, including all of its contents.
     *
     * @return true if and only if the file or directory is successfully deleted.
     */
    public static boolean deleteDirs(File file) {
        Log.i(TAG, "deleteDirs(f): " + file.getAbsolutePath());
        // Children are deleted first, depth first. The first failure stops the walk, and whatever
        // was already deleted stays gone.
        if (file.isDirectory()) {
            String files[] = file.list();
            if (files != null) {
                for (String file1 : files) {
                    boolean success = deleteDirs(new File(file, file1));

                    if (!success) {
                        Log.w(TAG, "Recursive delete directory error: Failed to delete file " + file1);

                        return false;
                    }
                }
            }

            return rmdir(file);
        }

        return deleteFile(file);
    }

    /**
     * Deletes only the non-directory entries directly in dir; subfolders and their contents stay.
     * Keeps going after a failure and returns false if any entry failed. An unlistable dir gives
     * true.
     */
    public static boolean deleteFilesInDirectory(File dir) {
        Log.i(TAG, "deleteFilesInDirectory(f): " + dir.getAbsolutePath());
        String[] files = dir.list();
        boolean result = true;

        if (files != null) {
            for (String file : files) {
                File f1 = new File(dir, file);

                if (!f1.isDirectory()) {
                    boolean success = deleteFile(f1);
                    if (!success) {
                        Log.w(TAG, "Delete files in directory error: Failed to delete file " + file);

                        result = false;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Check if given file is writable.
     */
    public static boolean isWritable(File file) {
        Log.i(TAG, "isWritable(f): " + file.getAbsolutePath());

        // Remember whether the file existed before the test.
        boolean isExisting = file.exists();

        // Try to open the file for appending.
        try {
            // Append mode keeps existing contents. An absent file is created here and removed
            // below. A directory or an unopenable path throws and yields false.
            FileOutputStream fos = new FileOutputStream(file, true);

            try {
                fos.close();
            }
            catch (IOException ioe) {
                // Ignored.
            }
        }
        catch (FileNotFoundException e) {
            Log.d(TAG, "isWritable(f): false");
            e.printStackTrace();

            return false;
        }

        boolean canWrite = file.canWrite();

        // Delete the file created by the test
        if ( ! isExisting) {
            file.delete();
        }

        Log.d(TAG, "isWritable(f): " + canWrite);

        return canWrite;
    }

    /**
     * Check if given directory is writable.
     * <p>
     * Goes thru normal stuff.
     */
    public static boolean isWritableNormal(File directory) {
        Log.i(TAG, "isWritableNormal(f): " + directory.getAbsolutePath());

        if ( ! directory.exists()) {
            Log.d(TAG, "isWritableNormal(f): directory not found");

            return false;
        }

        if ( ! directory.isDirectory()) {
            Log.d(TAG, "isWritableNormal(f): is not a directory");

            return false;
        }

        Log.d(TAG, "isWritableNormal(f): directory found");

        // Test for a free filename.
        int i = 0;
        File file;

        do {
            // The counter is pre-incremented, so the first probe is DummyFile1. With DummyFile1
            // and DummyFile2 present, the probe is DummyFile3, and existing files are never
            // touched.
            String fileName = DUMMY_FILENAME + ++i;

            file = new File(directory, fileName);
        } while (file.exists());

        // Run the test.
        if (isWritable(file)) {
            Log.d(TAG, "isWritableNormal(f): is writable");

            return true;
        }

        Log.d(TAG, "isWritableNormal(f): is not writable");

        return false;
    }

    /**
     * Check if given directory is writable.
     * <p>
     * Go thru Storage Access Framework stuff.
     */
    public static boolean isWritableNormalOrSaf(File directory) {
        Log.i(TAG, "isWritableNormalOrSaf(f): " + directory.getAbsolutePath());

        // Before Kitkat only the normal way is available.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return isWritableNormal(directory);
        }

        if ( ! directory.exists()) {
            Log.d(TAG, "isWritableNormalOrSaf(f): directory not found");

            return false;
        }

        if ( ! directory.isDirectory()) {
            Log.d(TAG, "isWritableNormalOrSaf(f): is not a directory");

            return false;
        }

        Log.d(TAG, "isWritableNormalOrSaf(f): directory found");

        // Test for a free filename.
        int i = 0;
        File file;

        do {
            String fileName = DUMMY_FILENAME + ++i;
            file = new File(directory, fileName);
        } while (file.exists());

        // Run the first step of the test
        if (isWritable(file)) {
            Log.d(TAG, "isWritableNormalOrSaf(f): is writable");
            return true;
        }

        // Run the second step of the test
        DocumentFile documentFile = UriUtil.getDocumentFile(file, false, false);
        if (documentFile == null) {
            Log.d(TAG, "isWritableNormalOrSaf(f): is not writable");
            return false;
        }

        // The probe must also exist on disk, so a document that was not really created does not
        // count as writable.
        boolean result = documentFile.canWrite() && file.exists();

        // Delete the document
        documentFile.delete();

        Log.d(TAG, "isWritableNormalOrSaf(f) writable: " + result);
        return result;
    }

    /**
     * Determine if a file is on external sd card. (Kitkat or higher.)
     *
     * @param file The file.
     * @return True if on external sd card.
     */
    public static boolean isOnExtSdCard(File file) {
        // True only when the canonical path starts with one of the secondary volume roots. Files
        // on the primary volume are not counted.
        return (SdStatusUtil.getExtSdCardFolder(file) != null);
    }
}
