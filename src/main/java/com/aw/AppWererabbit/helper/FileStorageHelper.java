package com.aw.AppWererabbit.helper;

import java.io.File;

/**
 * Deletes old files from the app's cache folders.
 */
public final class FileStorageHelper {

    private FileStorageHelper() {
    }

    /**
     * Deletes the files in folder last modified more than hours ago.
     *
     * @return the number of files deleted
     */
    public static int deleteFilesOlderThanNhours(int hours, File folder) {
        return deleteFilesOlderThanNhours(hours, folder, false);
    }

    public static int deleteFilesOlderThanNhours(int hours, File folder, boolean withSubfolders) {
        long cutoff = System.currentTimeMillis() - hours * 3600000L;
        return deleteFilesOlderThan(cutoff, folder, withSubfolders);
    }

    private static int deleteFilesOlderThan(long cutoff, File folder, boolean withSubfolders) {
        int count = 0;
        if (folder == null) {
            return count;
        }

        File[] files = folder.listFiles();
        if (files == null) {
            return count;
        }

        for (File file : files) {
            if (file.isDirectory()) {
                if (withSubfolders) {
                    count += deleteFilesOlderThan(cutoff, file, true);
                }
            } else if (file.lastModified() < cutoff) {
                if (file.delete()) {
                    count++;
                }
            }
        }
        return count;
    }
}
