package com.veldelix.util;

import java.io.File;
import java.util.Date;

/**
 * Status of files and folders.
 */
public final class FileStatusUtil {

    private FileStatusUtil() {
    }

    public static boolean isExists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean isExists(String folder, String name) {
        return folder != null && name != null && new File(folder, name).exists();
    }

    public static boolean isExists(File folder, String name) {
        return folder != null && name != null && new File(folder, name).exists();
    }

    public static boolean isWritable(String path) {
        return path != null && new File(path).canWrite();
    }

    /** Size in bytes, 0 if missing. */
    public static long getFileSize(String path) {
        return path == null ? 0L : new File(path).length();
    }

    /** Last modified time in ms, 0 if missing. */
    public static long getFileLastModTime(String path) {
        return path == null ? 0L : new File(path).lastModified();
    }

    public static Date getFileLastModDate(String path) {
        return new Date(getFileLastModTime(path));
    }

    /** Total size of the files in the folder and its subfolders. */
    public static long getFolderSize(String path) {
        return path == null ? 0L : getFolderSize(new File(path));
    }

    private static long getFolderSize(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0L;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }
}
