/*
 * Reads and writes app.json in a package backup folder, converting between AppJsonObject and a
 * JSON object with PARAM_* keys. The writeAppJson overloads load an existing file to keep its
 * package name, refresh the label, the store flag and usually the timestamp, then write the file
 * again; updateBackupLabels replaces only the label array. jsonStrToObj is lenient: a missing
 * export label becomes empty, missing backup labels leave the object's default, and a failure on a
 * required key returns a partly filled object. The serializers write five keys, while
 * PARAM_EXPORT_APP_LABEL is only read.
 */
package com.aw.AppWererabbit.helper;

import com.aw.AppWererabbit.activity.installedApps.InstalledAppEntry;
import com.aw.AppWererabbit.model.AppJsonObject;
import com.aw.AppWererabbit.utils.io.TxtFileUtil;
import com.veldelix.util.FileStatusUtil;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AppJsonHelper
{
    private AppJsonHelper()
    {

    }

    /**
     * Returns a new empty object when the file is missing; otherwise returns whatever jsonStrToObj
     * makes of the text.
     */
    public static AppJsonObject readAppJson(String pkgFolder)
    {
        AppJsonObject appJson = new AppJsonObject();

        File srcFile = new File(pkgFolder, "app.json");
        if(srcFile.exists())
        {
            String jsonStr = TxtFileUtil.readStringFromFile(srcFile);
            appJson = jsonStrToObj(jsonStr);
        }

        return appJson;
    }

    public static boolean writeAppJson(String pkgName, String appName, String pkgFolder)
    {
        AppJsonObject appJson = new AppJsonObject();
        File target = new File(pkgFolder, "app.json");
        String strResult;

        // For an existing file the stored package name is kept and the pkgName argument is not
        // used; only the timestamp is refreshed.
        if(target.exists())
        {
            appJson = readAppJson(pkgFolder);
            appJson.setParamTimestamp(System.currentTimeMillis());
        }
        else
        {
            appJson.setParamPackageName(pkgName);
            appJson.setParamTimestamp(System.currentTimeMillis());
        }

        appJson.setParamAppLabel(appName);
        // This overload always clears the store-only flag.
        appJson.setParamOnlyStore(false);

        strResult = objToJsonStrCreate(appJson);
        System.out.println(strResult);

        boolean bSuccess = TxtFileUtil.writeStringToFile(strResult, target);
        if(!bSuccess)
        {
            System.err.println("Error: write appJson failed (" + pkgFolder + File.separator + "app.json" + ")");
        }

        return bSuccess;
    }

    public static boolean writeAppJson(InstalledAppEntry appEntry, String pkgFolder)
    {
        AppJsonObject appJson = new AppJsonObject();
        File target = new File(pkgFolder, "app.json");
        String strResult;

        if(target.exists())
        {
            appJson = readAppJson(pkgFolder);
            // Protected entries keep their previous timestamp, and the store-only flag follows
            // isProtected below.
            if(! appEntry.isProtected())
            {
                appJson.setParamTimestamp(System.currentTimeMillis());
            }
        }
        else
        {
            appJson.setParamPackageName(appEntry.getPackageName());
            appJson.setParamTimestamp(System.currentTimeMillis());
        }

        appJson.setParamAppLabel(appEntry.getAppLabel());
        appJson.setParamOnlyStore(appEntry.isProtected());

        strResult = objToJsonStrCreate(appJson);
        System.out.println(strResult);

        boolean bSuccess = TxtFileUtil.writeStringToFile(strResult, target);
        if(!bSuccess)
        {
            System.err.println("Error: write appJson failed (" + pkgFolder + File.separator + "app.json" + ")");
        }

        return bSuccess;
    }

    /**
     * Returns false without writing when app.json is missing; it reads through TextStorageHelper
     * rather than TxtFileUtil.
     */
    public static boolean updateBackupLabels(String pkgFolder, String[] backupLabels)
    {
        boolean bSuccess = false;

        if(FileStatusUtil.isExists(pkgFolder, "app.json"))
        {
            String strResult;
            AppJsonObject appJson;

            String jsonStr = TextStorageHelper.readFileFromStorage(pkgFolder, "app.json");

            appJson = jsonStrToObj(jsonStr);
            appJson.setParamBackupLabels(backupLabels);

            strResult = objToJsonStrUpdate(appJson);
            System.out.println(strResult);

            File target = new File(pkgFolder, "app.json");
            bSuccess = TxtFileUtil.writeStringToFile(strResult, target);

            if(! bSuccess)
            {
                System.err.println("Error: update labels failed (" + pkgFolder + File.separator + "app.json" + ")");
            }
        }

        return bSuccess;
    }

    /**
     * If any step throws, including a null label array in the loop, the result is the empty
     * string, which callers then write to the file.
     */
    private static String objToJsonStrUpdate(AppJsonObject appJson)
    {
        JSONObject json = new JSONObject();
        String strResult = "";

        try
        {
            json.put("PARAM_PACKAGE_NAME", appJson.getParamPackageName());
            json.put("PARAM_APP_LABEL", appJson.getParamAppLabel());
            json.put("PARAM_TIMESTAMP", appJson.getParamTimestamp());
            json.put("PARAM_ONLY_STORE", appJson.getParamOnlyStore());

            JSONArray backLbAry = new JSONArray();
            for(String lb : appJson.getParamBackupLabels())
            {
                backLbAry.put(lb);
            }

            json.put("PARAM_BACKUP_LABELS", backLbAry);

            strResult = json.toString();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return strResult;
    }

    /**
     * Same keys and output as objToJsonStrUpdate.
     */
    private static String objToJsonStrCreate(AppJsonObject appJson)
    {
        JSONObject json = new JSONObject();
        String strResult = "";

        try
        {
            json.put("PARAM_PACKAGE_NAME", appJson.getParamPackageName());
            json.put("PARAM_APP_LABEL", appJson.getParamAppLabel());
            json.put("PARAM_TIMESTAMP", appJson.getParamTimestamp());
            json.put("PARAM_ONLY_STORE", appJson.getParamOnlyStore());

            JSONArray backLbAry = new JSONArray();
            for(String lb : appJson.getParamBackupLabels())
            {
                backLbAry.put(lb);
            }

            json.put("PARAM_BACKUP_LABELS", backLbAry);

            strResult = json.toString();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return strResult;
    }

    public static AppJsonObject jsonStrToObj(String strJson)
    {
        AppJsonObject appJson = new AppJsonObject();
        JSONObject json;

        try
        {
            json = new JSONObject(strJson);

            // These four keys are required: a missing one throws and ends parsing through the
            // outer catch.
            appJson.setParamPackageName(json.getString("PARAM_PACKAGE_NAME"));
            appJson.setParamAppLabel(json.getString("PARAM_APP_LABEL"));
            appJson.setParamTimestamp(json.getLong("PARAM_TIMESTAMP"));
            appJson.setParamOnlyStore(json.getBoolean("PARAM_ONLY_STORE"));

            // A missing export label makes getString throw, and the catch stores "".
            try
            {
                String tmpParam = json.getString("PARAM_EXPORT_APP_LABEL");
                if(tmpParam == null)
                {
                    appJson.setParamExportAppLabel("");
                }
                else
                {
                    appJson.setParamExportAppLabel(json.getString("PARAM_EXPORT_APP_LABEL"));
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
                appJson.setParamExportAppLabel("");
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            // Returns the fields set before the failure; backup labels are not read in this case.
            return appJson;
        }

        // Reached only when the required keys were read; if the array is missing, the object keeps
        // its default labels.
        try
        {
            JSONArray json1 = json.getJSONArray("PARAM_BACKUP_LABELS");
            String[] backupLabels = new String[json1.length()];

            for(int i = 0; i < backupLabels.length; i++)
            {
                backupLabels[i] = json1.getString(i);
            }

            appJson.setParamBackupLabels(backupLabels);
        }
        catch(Exception e)
        {
            // Backup labels may be missing
        }

        return appJson;
    }
}
