package com.veldelix.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Paths on the primary external storage.
 */
public final class ExternalStorageUtil {

    private ExternalStorageUtil() {
    }

    /** The root of the primary external storage (e.g. /storage/emulated/0). */
    public static String getExternalSdFolder(Context context) {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /** This application's external cache folder. */
    public static String getExternalCacheFolder(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = new File(getExternalPackageFolder(context, context.getPackageName()), "cache");
        }
        return dir.getAbsolutePath();
    }

    /** This application's external files folder. */
    public static String getExternalFilesFolder(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = new File(getExternalPackageFolder(context, context.getPackageName()), "files");
        }
        return dir.getAbsolutePath();
    }

    /** The folder holding the packages' external data folders, i.e. .../Android/data. */
    public static String getExternalFolder(Context context) {
        return getExternalSdFolder(context) + File.separator + "Android" + File.separator + "data";
    }

    /** The external data folder of the package, i.e. .../Android/data/&lt;pkg&gt;. */
    public static String getExternalPackageFolder(Context context, String packageName) {
        return getExternalFolder(context) + File.separator + packageName;
    }

    /** The obb folder of the package, i.e. .../Android/obb/&lt;pkg&gt;. */
    public static String getExternalObbPackageFolder(String packageName) {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                + "Android" + File.separator + "obb" + File.separator + packageName;
    }
}
