package com.aw.AppWererabbit.utils.io;

import android.os.Environment;
import android.util.Log;

import com.aw.AppWererabbit.App;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class SdStatusUtil {
    /**
     * Prevent this utility class to be instantiated.
     */
    private SdStatusUtil() {
        // this utility class should never be instantiated
    }

    /**
     * Retrieves the absolute path to primary sd card (/mnt/sdcard).
     *
     * @return The absolute path to the external media directory.
     */
    public static String getSdCardPath() {
        final String path = Environment.getExternalStorageDirectory().getAbsolutePath();

        try {
            // The canonical form resolves symbolic links. If that fails, the plain absolute path
            // is returned.
            return new File(path).getCanonicalPath();
        }
        catch (IOException e) {
            Log.e("AppWererabbit", "Could not get SD card directory", e);
        }
        return path;
    }

    /**
     * Retrieves canonical paths to external secondary sd cards (/mnt/sdcardx)
     * excluding the primary/internal storage card
     *
     * @return An array of absolute paths to the external media directory
     *         excluding the primary/internal storage card.
     */
    public static String[] getExtSdCardPaths() {
        final List<String> paths = new ArrayList<>();

        // There is one entry per storage volume. An entry is null for a volume that is not
        // currently available.
        for (final File file : App.getContext().getExternalFilesDirs("external")) {
            // Skips the primary volume, which is the one getExternalFilesDir returns.
            if (file != null && !file.equals(App.getContext().getExternalFilesDir("external"))) {
                final int index = file.getAbsolutePath().lastIndexOf("/Android/data");

                if (index < 0) {
                    Log.w("AppWererabbit", "Unexpected external file dir: " + file.getAbsolutePath());
                }
                else {
                    // Cuts at the last "/Android/data" to get the volume root. For example,
                    // "/storage/XXXX-XXXX/Android/data/<package>/files/external" gives
                    // "/storage/XXXX-XXXX".
                    String path = file.getAbsolutePath().substring(0, index);

                    try {
                        path = new File(path).getCanonicalPath();
                    }
                    catch (IOException e) {
                        // Keep non-canonical path.
                    }

                    paths.add(path);

                    Log.d("AppWererabbit", "Path(" + paths.size() + "): " + path);
                }
            }
        }

        return paths.toArray(new String[paths.size()]);
    }

    /**
     * Retrieves the canonical path to external secondary sdcard (/mnt/sdcardx)
     * excluding the primary/internal storage card if the File given as parameter
     * is found on the external card, null otherwise
     *
     * @return absolute paths to the external media directory
     */
    public static String getExtSdCardFolder(final File file) {
        // Get a list of external secondary sd cards.
        final String[] extSdCardPaths = getExtSdCardPaths();

        try {
            for (final String extSdCardPath : extSdCardPaths) {
                // A plain string prefix test on the canonical path. An IOException ends the search
                // with null, as does an empty list.
                if (file.getCanonicalPath().startsWith(extSdCardPath))
                    return extSdCardPath;
            }
        }
        catch (IOException e) {
        }

        return null;
    }

}
