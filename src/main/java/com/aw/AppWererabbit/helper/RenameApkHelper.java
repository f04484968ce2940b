package com.aw.AppWererabbit.helper;

import java.io.File;

public final class RenameApkHelper {

    private static final String APK_EXT = ".apk";

    private RenameApkHelper() {
    }

    /**
     * Returns fileName if no file of that name is in folder, else the first free
     * numbered variant: "name (1).apk", "name (2).apk", ...
     */
    public static String getValidApkFilename(String folder, String fileName) {
        if (!new File(folder, fileName).exists()) {
            return fileName;
        }

        String baseName = fileName;
        String ext = "";
        if (fileName.toLowerCase().endsWith(APK_EXT)) {
            baseName = fileName.substring(0, fileName.length() - APK_EXT.length());
            ext = fileName.substring(fileName.length() - APK_EXT.length());
        }

        int i = 1;
        String name;
        do {
            name = baseName + " (" + i + ")" + ext;
            i++;
        } while (new File(folder, name).exists());

        return name;
    }
}
