/*
 * Builds APK filenames: a fixed backup name, and an export name put together from four name slots
 * and three separators chosen in preferences. Preference values are string codes that getName and
 * getSeparator map to text, and any unknown code maps to an empty string. The joined name has
 * VFAT-invalid characters replaced before ".apk" is appended.
 */
package com.aw.AppWererabbit.helper;

import com.veldelix.util.ValidFilename;

public final class ApkFilenameHelper
{
    private ApkFilenameHelper()
    {

    }

    /**
     * APK gespeichert als <package-name>-<version-code>
     */
    public static String getBackupApkFilename(ApkFilenameInfo apkFileInfo)
    {
        // Package com.x with version code 12 gives "com.x-12.apk".
        return apkFileInfo.packageName + "-" + apkFileInfo.versionCode + ".apk";
    }

    /**
     * APK gespeichert wie in den Einstellungen gewählt; ungültige VFAT-Zeichen werden durch "_" ersetzt
     */
    public static String getExportApkFilename(ApkFilenameInfo apkFilenameInfo)
    {
        String apkExportName1 = PrefHelper.getApkName1();
        String apkExportNameSep1 = PrefHelper.getApkNameSep1();
        String apkExportName2 = PrefHelper.getApkName2();
        String apkExportNameSep2 = PrefHelper.getApkNameSep2();
        String apkExportName3 = PrefHelper.getApkName3();
        String apkExportNameSep3 = PrefHelper.getApkNameSep3();
        String apkExportName4 = PrefHelper.getApkName4();

        String strResult = "";

        // Name 1
        strResult += getName(apkExportName1, apkFilenameInfo);
        // Separator 1
        strResult += getSeparator(apkExportNameSep1);
        // Name 2
        strResult += getName(apkExportName2, apkFilenameInfo);
        // Separator 2
        strResult += getSeparator(apkExportNameSep2);
        // Name 3
        strResult += getName(apkExportName3, apkFilenameInfo);
        // Separator 3
        strResult += getSeparator(apkExportNameSep3);
        // Name 4
        strResult += getName(apkExportName4, apkFilenameInfo);

        // Slot codes name1 "2" (label "My App"), sep1 "6" (" v"), name2 "4" (versionName "1.0")
        // and "1" everywhere else give "My App v1.0"; separators are added even when the names
        // next to them are empty.
        if(! ValidFilename.isValidVfatName(strResult))
        {
            strResult = ValidFilename.replaceVfatInvalidChars(strResult, "_");
        }
        // Appended after the VFAT step, so the extension is never altered.
        strResult += ".apk";

        return strResult;
    }

    /**
     * Maps "2" to the label, "3" to the package name, "4" to the version name and "5" to the
     * decimal version code; apkName must be non-null because equalsIgnoreCase is called on it.
     */
    private static String getName(String apkName, ApkFilenameInfo apkFileNameInfo)
    {
        String strResult;

        if(apkName.equalsIgnoreCase("2"))
        {
            strResult = apkFileNameInfo.label;
        }
        else if(apkName.equalsIgnoreCase("3"))
        {
            strResult = apkFileNameInfo.packageName;
        }
        else if(apkName.equalsIgnoreCase("4"))
        {
            strResult = apkFileNameInfo.versionName;
        }
        else if(apkName.equalsIgnoreCase("5"))
        {
            strResult = "" + apkFileNameInfo.versionCode;
        }
        else
        {
            strResult = "";
        }

        return strResult;
    }

    /**
     * Codes "2" to "8" map to space, "-", "_", "v", " v", "-v" and "_v"; any other non-null code
     * gives no separator.
     */
    private static String getSeparator(String apkSep)
    {
        String strResult;

        if(apkSep.equalsIgnoreCase("2"))
        {
            strResult = " ";
        }
        else if(apkSep.equalsIgnoreCase("3"))
        {
            strResult = "-";
        }
        else if(apkSep.equalsIgnoreCase("4"))
        {
            strResult = "_";
        }
        else if(apkSep.equalsIgnoreCase("5"))
        {
            strResult = "v";
        }
        else if(apkSep.equalsIgnoreCase("6"))
        {
            strResult = " v";
        }
        else if(apkSep.equalsIgnoreCase("7"))
        {
            strResult = "-v";
        }
        else if(apkSep.equalsIgnoreCase("8"))
        {
            strResult = "_v";
        }
        else
        {
            strResult = "";
        }

        return strResult;
    }

    /**
     * Plain holder filled by the caller; a null label or versionName is joined as the text "null".
     */
    public static class ApkFilenameInfo
    {
        public String label;
        public String packageName;
        public int    versionCode;
        public String versionName;
    }

}
