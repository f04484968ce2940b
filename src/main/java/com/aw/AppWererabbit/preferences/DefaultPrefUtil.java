package com.aw.AppWererabbit.preferences;

import android.content.Context;
import android.text.TextUtils;

import com.aw.AppWererabbit.helper.AwFolderHelper;
import com.aw.AppWererabbit.helper.BackupDataStatusInstalledAppsPrefHelper;
import com.aw.AppWererabbit.helper.PrefHelper;
import com.veldelix.util.ExternalStorageUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Fills in first-run defaults and makes sure the working folders exist. Only empty or placeholder
 * settings are overwritten, so calling this again keeps values the user chose.
 */
public final class DefaultPrefUtil {

    private DefaultPrefUtil() {
    }

    public static void setDefaultSettings(final Context pContext) {

        // set App's base folder on SD card
        if (TextUtils.isEmpty(PrefHelper.getAppBaseFolder())) {
            // The base folder is a fixed subfolder of the external SD folder. For example,
            // "/sdcard" gives "/sdcard/AppWererabbit".
            PrefHelper.setAppBaseFolder(ExternalStorageUtil.getExternalSdFolder(pContext) + File.separator + "AppWererabbit");

            // make sure the DB gets reloaded
            PrefHelper.setReloadDB("Y");
            // Cleared together with the reload flag so that no status recorded before the base
            // folder was set gets reused.
            BackupDataStatusInstalledAppsPrefHelper.clear();
        }

        // set default search path
        if (PrefHelper.getSearchPath().length() == 0) {
            // The search path defaults to the external SD folder itself, which is the parent of
            // the default base folder.
            PrefHelper.setSearchPath(ExternalStorageUtil.getExternalSdFolder(pContext));
        }

        // set default backup name format
        if (ApkNameFormatPreferenceFragment.getApkNameFormat(pContext).equalsIgnoreCase(".apk")) {
            // A format equal to only the extension (in any case) counts as unset and is replaced
            // by the default format.
            ApkNameFormatPreferenceFragment.setDefaultApkNameFormat(pContext);
        }

        // create missing folders (App's base folder, backup folder, etc)
        createMissingFolders(pContext);
    }

    /**
     * Creates the base, backup, external cache and external files folders. Each group has its own
     * try, so a failure in one does not stop the next. All failures are silently ignored, so
     * callers cannot assume the folders exist afterwards.
     */
    private static void createMissingFolders(final Context pContext) {

        // create App's base folder
        try {
            File folder = new File(PrefHelper.getAppBaseFolder());
            if (!folder.exists()) {
                // mkdirs also creates missing parents. Its boolean result is not checked.
                folder.mkdirs();
            }

            // create backup folder
            File backupFolder = new File(AwFolderHelper.getBackupFolder());
            if (!backupFolder.exists()) {
                backupFolder.mkdirs();
            }

            // create .nomedia file in backup folder
            File nomediaFile = new File(AwFolderHelper.getBackupFolder(), ".nomedia");
            boolean append = nomediaFile.exists();
            // An empty .nomedia file tells the media scanner to skip the backup folder. An
            // existing file is left untouched.
            if (!nomediaFile.exists()) {
                try {
                    // Opening and closing the writer is what creates the empty file.
                    BufferedWriter for_write = new BufferedWriter(new FileWriter(nomediaFile.getAbsolutePath(), append));
                    for_write.close();
                } catch (IOException e) {
                    // do nothing
                }
            }
        } catch (Exception e) {
            // do nothing
        }

        // create external cache folder that belongs to the App
        try {
            File folder = new File(ExternalStorageUtil.getExternalCacheFolder(pContext));
            if (!folder.exists()) {
                folder.mkdirs();
            }
        } catch (Exception e) {
            // do nothing
        }

        // create external files dir that belongs to the App
        try {
            File folder = new File(ExternalStorageUtil.getExternalFilesFolder(pContext));
            if (!folder.exists()) {
                folder.mkdirs();
            }
        } catch (Exception e) {
            // do nothing
        }
    }
}
