package com.veldelix.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * Helper class regarding data locations<br/>
 */
public final class StorageFolderUtil
{


    /*
     * *********************************************************************************************
     * ATTRIBUTES
     * *********************************************************************************************
     */

    private static String TAG = StorageFolderUtil.class.getSimpleName();
    /**
     * Compared against target package names and searched for in this app's files path, so it must
     * equal this app's own package name.
     */
    private static String THIS_PACKAGE_NAME = "com.aw.AppWererabbit";

    //**********************************************************************************************
    //   Constructor
    //**********************************************************************************************

    /** Default constructor */
    private StorageFolderUtil()
    {
        // should never be instanciated
        super();
    }

    /**
     * Get the absolute path to the folder holding the application data folders (ie "/data/data")
     * @param context The application context
     * @return absolute path to the parent of this application data folder
     */
    private static String getThisDataFolder(final Context context)
    {
        Log.d(TAG, "-- getThisDataFolder");

        String folder = null;
        try
        {
            final String filesFolder = context.getFilesDir().toString();// <data root>/<package>/files
            Log.d(TAG, "filesFolder="+filesFolder);
            File folder0 = new File(filesFolder);// <data root>/<package>/files
            Log.d(TAG, "folder0="+folder0.toString());
            File folder1 = folder0.getParentFile();// <data root>/<package>
            Log.d(TAG, "folder1="+folder1.toString());
            File folder2 = folder1.getParentFile();// <data root>, ie /data/data or /data/user/0
            // Assigned before getCanonicalPath runs, so an IOException from that call keeps the
            // computed parent rather than the fallback.
            folder = folder2.toString();
            Log.d(TAG, "folder2="+folder2.toString());
            Log.d(TAG, "folderC="+folder2.getCanonicalPath());
        }
        catch (IOException e)
        {
          e.printStackTrace();
          if (folder == null)
          {
              Log.d(TAG, "--- exception");
            folder = "/data/data";
          }
        }

        Log.d(TAG, "folder="+folder);

        return folder;
    }

    /**
     * Get the absolute path to the folder holding this application data folder
     * @param context The application context
     * @return absolute path to the leading application data path
     */
    public static String getDataFolder(final Context context)
    {
        return getDataFolder(context, THIS_PACKAGE_NAME);
    }

    /**
     * Get the absolute path to the folder holding the target application data folder
     * @param context The application context
     * @param targetPackage The package name of the target application
     * @return absolute path to the leading application data path for target app
     */
    public static String getDataFolder(final Context context, String targetPackage)
    {
        if (THIS_PACKAGE_NAME.equals(targetPackage))
        {
            return getThisDataFolder(context);
        }

        // The trailing "/" lets the search match a folder ending in the package name, e.g.
        // "/data/user/10/org.x/" finds "/org.x/" at index 13 and yields "/data/user/10". The path
        // must contain "/<package>/", or indexOf gives -1 and substring throws.
        String appFolder = getAppDataFolder(context, targetPackage)+"/";
        int pkgIndex = appFolder.indexOf("/"+targetPackage+"/");// holds beginning of "/<package>/"
        Log.d(TAG, "pkgIndex="+pkgIndex);

        String leadingDataPath = appFolder.substring(0, pkgIndex);// ie /data/data or /data/user/0 or /data/user/10
        Log.d(TAG, "leadingDataPath="+leadingDataPath);

        return (leadingDataPath);
    }

    /**
     * Get the absolute path to target app data folder
     * @param context The application context
     * @param targetPackage The package name of the target application
     * @return absolute path to application data for target app
     */
    public static String getAppDataFolder(final Context context, String targetPackage)
    {
        return getAppDataFolderAdjusted(context, targetPackage);
    }

    public static String getAppSharedPrefsFolder(final Context context, String targetPackage)
    {
        return getAppDataFolderAdjusted(context, targetPackage)+File.separator+"shared_prefs";
    }

    /**
     * Compute the data folder of the target app from its apk location and this app files folder
     */
    private static String getAppDataFolderAdjusted(final Context context, String targetPackage)
        {

        String dataFolder = null;

        String appSourceDir = InstalledApkUtil.getApkInfo(context, targetPackage).sourceDir;
        Log.d(TAG, "sourceDir="+appSourceDir);

        String thisDataFolder = getThisDataFolder(context);
        Log.d(TAG, "thisDataFolder="+thisDataFolder);

        // first check the easy case
        if (appSourceDir.startsWith("/data/")&&thisDataFolder.startsWith("/data/"))
        {
            // An apk under /data/ while this app's data is also under /data/ means the target's
            // data sits beside this app's: <data root>/<package>.
            dataFolder = getThisDataFolder(context)+File.separator+targetPackage;
            return dataFolder;
        }
        else if (appSourceDir.startsWith("/system/"))
        {
            // have a look in "/data/data/"+targetPackage
            return (File.separator+"data"+File.separator+"data"+File.separator+targetPackage);
        }

                // Other locations keep the path before "/app/" and add this app's "/user/<id>/"
                // segment. For example, sourceDir "/mnt/v/app/org.x-1/base.apk" with files folder
                // "/data/user/0/com.aw.AppWererabbit/files" gives "/mnt/v/user/0/org.x". Without
                // "/app/" or "/user/", the result falls back to /data/data/<package>.
                int appIndex = appSourceDir.indexOf("/app/");// holds beginning of "/app/"
                Log.d(TAG, "appIndex="+appIndex);
                if (appIndex < 0) return (File.separator+"data"+File.separator+"data"+File.separator+targetPackage);
                String leadingPath = appSourceDir.substring(0, appIndex);
                Log.d(TAG, "leadingPath="+leadingPath);

                String filesFolder = context.getFilesDir().toString();

                Log.d(TAG, "filesFolder="+filesFolder);
                // Requires this app's package to appear in its files path; otherwise pkgIndex is
                // -1 and substring throws.
                int pkgIndex = filesFolder.indexOf("/"+THIS_PACKAGE_NAME+"/");// holds beginning of "/<this package>/"
                Log.d(TAG, "pkgIndex="+pkgIndex);
                String leadingDataPath = filesFolder.substring(0, pkgIndex)+"/";// ie /data/data/ or /data/user/0/
                Log.d(TAG, "leadingDataPath="+leadingDataPath);

                int userIndex = leadingDataPath.indexOf("/user/");// holds beginning of "/user/"
                Log.d(TAG, "userIndex="+userIndex);
                if (userIndex < 0) return (File.separator+"data"+File.separator+"data"+File.separator+targetPackage);
                String userPath = leadingDataPath.substring(userIndex);// ie /user/0/
                Log.d(TAG, "userPath="+userPath);

                String dataFolderAdjusted = leadingPath+userPath;

                Log.d(TAG, "dataFolderAdjusted="+dataFolderAdjusted);

                dataFolder = dataFolderAdjusted+targetPackage;

                return (dataFolder);
    }
}
