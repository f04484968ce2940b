/*
 * Lists files in the app's bundled assets and copies a single asset file onto external storage,
 * streaming it through a fixed 1 KB buffer.
 */
package com.veldelix.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class AssetsDirUtil {

    /**
     * Returns the names within the given assets folder, or null if AssetManager.list throws an
     * IOException.
     */
    public static String[] getfileList(Context context, String assetsFolder) {
        AssetManager assetManager = context.getAssets();
        String[] files = null;
        try {
            files = assetManager.list(assetsFolder);
        } catch (IOException e) {
            e.getMessage();
        }
        return files;
    }

    /**
     * An empty targetFolder writes straight into the external storage root; otherwise the file
     * goes into that subfolder. The subfolder must already exist, since nothing here creates it.
     * Failures are printed and swallowed, so callers get no signal.
     */
    public static void copyFileToSD(Context context, String fileName, String assetsFolder, String targetFolder) {
        AssetManager assetManager = context.getAssets();
        try {
            InputStream in = assetManager.open(assetsFolder + File.separator + fileName);
            OutputStream out;
            if (targetFolder.equals("")) {
                out = new FileOutputStream(Environment.getExternalStorageDirectory().getPath() + File.separator + fileName);
            } else {
                out = new FileOutputStream(Environment.getExternalStorageDirectory().getPath() + File.separator + targetFolder + File.separator + fileName);
            }
            copyFile(in, out);
            in.close();
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void copyFile(InputStream in, OutputStream out) throws IOException { 
	    // read returns -1 only at end of stream. Each pass writes just the bytes read, so a final
	    // partial chunk is not padded.
	    byte[] buffer = new byte[1024]; 
	    int read; 
	    while ((read = in.read(buffer)) != -1) { 
	      out.write(buffer, 0, read); 
	    } 
    }

}
