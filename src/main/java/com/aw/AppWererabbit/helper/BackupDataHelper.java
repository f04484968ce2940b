/*
 * Manages the data backups kept for one package in <base>/backup_data/<pkg>. Each backup is a set
 * of files sharing a timestamp: <pkg>_<ts>.properties, the internal archive <pkg>_<ts>.tar.gz and
 * the external archive <pkg>_external_<ts>.tar.gz. Alongside them sits an APK named
 * <appPackageName>_<appMd5>.apk from the properties contents, which several backups can share.
 * Name conversions split on the last underscore via getPackageName and getTimestamp, so the
 * timestamp part must hold no underscore. Listing methods scan the folder by name prefix and
 * suffix, and the delete and purge methods build on them. Whether a package has backups is cached
 * in BackupDataStatusInstalledAppsPrefHelper, which deleteBackupData clears.
 */
package com.aw.AppWererabbit.helper;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.aw.AppWererabbit.Constant;
import com.aw.AppWererabbit.model.PropertiesObject;
import com.aw.AppWererabbit.utils.io.FileUtil;
import com.veldelix.util.DateUtil;
import com.veldelix.util.FileStatusUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public final class BackupDataHelper {
    private final static String TAG = BackupDataHelper.class.getSimpleName();

    // Delete apk files which is not exist in properties.
    public boolean deleteApkFiles (String pkgName) {
        String folderPath;
        List<String> propertiesNames;
        List<String> apkNames;

        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }

        folderPath = AwFolderHelper.getBackupDataPkgFolder(pkgName);
        File f = new File(folderPath);
        if (!f.exists()) {
            return false;
        }

        propertiesNames = getPropertiesNames(pkgName);
        // Used as a set of APK names that some properties file still references. Duplicates
        // collapse when several backups point at the same APK, and an unreadable properties file
        // adds only the empty name, which matches no file.
        HashMap<String, String> hmPropertiesNames = new HashMap<>();
        for (String propertiesName: propertiesNames) {
            String apkName = getApkName(propertiesName);
            hmPropertiesNames.put(apkName, apkName);
        }

        apkNames = getApkNames(pkgName);
        // Any .apk in the folder not referenced above is deleted; the method returns true once the
        // folder exists, whether or not anything was removed.
        for (String apkname: apkNames) {
            if (!hmPropertiesNames.containsKey(apkname)) {
                FileUtil.deleteFile(new File(folderPath, apkname));
            }
        }

        return true;
    }

    public boolean purgeBackupData(String pkgName, int numberToRetainBackupData) {
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }

        String folderPath = AwFolderHelper.getBackupDataPkgFolder(pkgName);
        if (!FileStatusUtil.isExists(folderPath)) {
            return false;
        }

        List<String> filenames = getInternalArchiveNames(pkgName);
        // Filenames share the <pkg>_ prefix and a fixed-width yyyyMMdd-HHmmss timestamp, so
        // lexical order is oldest first. Example: 5 archives with numberToRetainBackupData 2 runs
        // i = 0..2 and deletes the 3 oldest sets; with 2 or fewer archives the loop never runs and
        // false is returned.
        Collections.sort(filenames);

        String internalDataFile;
        String propertiesFile;
        String externalDataFile;
        boolean ret = false;
        for (int i = 0; i < filenames.size() - numberToRetainBackupData; i++) {
            internalDataFile = filenames.get(i);                         // Internal data archive filename
            // Both companion names are derived from the archive name before anything is deleted,
            // so the deletion order below cannot affect them.
            propertiesFile = getPropertiesName(internalDataFile);
            externalDataFile = getExternalDataArchiveName(propertiesFile);

            // Remove property file, external archive, internal archive
            FileUtil.deleteFile(new File(folderPath, propertiesFile));
            FileUtil.deleteFile(new File(folderPath, externalDataFile));
            // Only the last internal archive deletion decides the result; failures on earlier
            // sets, or on properties and external files, are not reported.
            ret = FileUtil.deleteFile(new File(folderPath, internalDataFile));
        }

        return ret;
    }

    public boolean deleteBackupData(Context context, final String pkgName) {
        if (pkgName == null || pkgName.length() == 0) {
            return false;
        }

        boolean ret = true;

        // Clear status cache
        BackupDataStatusInstalledAppsPrefHelper.remove(pkgName);

        String folderPath = AwFolderHelper.getBackupDataPkgFolder(pkgName);

        if (!FileStatusUtil.isExists(folderPath)) {
            return false;                                       // Nothing to delete
        }

        File baseFolder = new File(folderPath);
        File[] entries = baseFolder.listFiles(new FilenameFilter() {
            public boolean accept(File dir, String name) {
                return name.startsWith(pkgName);
            }
        } );

        // A folder with no names starting with the package returns true here, and rmdir is never
        // called.
        if (entries == null || entries.length == 0) {
            return true;
        }

        for (File file : entries) {
            // Only regular files whose names start with the package name are deleted; the result
            // is whatever FileUtil.rmdir reports for the folder afterwards.
            if (file.isFile()) {
                FileUtil.deleteFile(file);
            }
        }

        ret = FileUtil.rmdir(baseFolder);
        return ret;
    }

    public List<String> getApkNames(String pkgName) {
        List<String> apkNames = new ArrayList<>();

        if (TextUtils.isEmpty(pkgName)) {
            return apkNames;
        }

        String folderPath = AwFolderHelper.getBackupDataPkgFolder(pkgName);

        File baseFolder = new File(folderPath);

        if (!baseFolder.exists()) {
            return apkNames;
        }

        File[] entries = baseFolder.listFiles(new FilenameFilter() {
            public boolean accept(File dir, String name) {
                // Matches <pkg>*.apk names; entries that are not regular files are skipped below.
                if (name.startsWith(pkgName)) {
                    return name.endsWith(".apk");
                }
                return false;
            }
        } );

        if (entries == null || entries.length == 0) {
            return apkNames;
        }

        for (File file : entries) {
            if (file.isFile()) {
                apkNames.add(file.getName());
            }
        }

        return apkNames;
    }

    public String getInternalArchiveName_TODEL(Context context, String pkgName) {
        return getInternalArchiveName(pkgName);
    }

    public String getInternalArchiveName(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return "";
        }

        String folderPath = AwFolderHelper.getBackupDataPkgFolder(pkgName);

        File baseFolder = new File(folderPath);

        if (!baseFolder.exists()) {
            return "";
        }

        File[] entries = baseFolder.listFiles(new FilenameFilter() {
            public boolean accept(File dir, String name) {
                // External archives also start with the package name and end in .tar.gz, so they
                // are rejected first to keep only internal archives.
                if (name.startsWith(pkgName + "_external_")) {
                    return false;
                }

                if (name.startsWith(pkgName)) {
                    return name.endsWith(".tar.gz");
                }

                return false;
            }
        } );

        if (entries == null || entries.length == 0) {
            return "";
        }

        // Returns the first match in listFiles order, which Java does not sort; when several
        // backups exist, getInternalArchiveNames lists them all.
        return entries[0].getName();
    }

    public String getPropertiesName(Context context, String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return "";
        }

        String folderPath = AwFolderHelper.getBackupDataPkgFolder(pkgName);

        File baseFolder = new File(folderPath);

        if (!baseFolder.exists()) {
            return "";
        }

        File[] entries = baseFolder.listFiles(new FilenameFilter() {
            public boolean accept(File dir, String name) {
                if (name.startsWith(pkgName)) {
                    return name.endsWith(".properties");
                }
                return false;
            }
        } );

        if (entries == null || entries.length == 0) {
            return "";
        }

        // First .properties match in unsorted listFiles order, or "" when there is none.
        return entries[0].getName();
    }

    public List<String> getPropertiesNames(String pkgName) {
        List<String> propertiesNames = new ArrayList<>();

        if (TextUtils.isEmpty(pkgName)) {
            return propertiesNames;
        }

        String folderPath = AwFolderHelper.getBackupDataPkgFolder(pkgName);

        File baseFolder = new File(folderPath);

        if (!baseFolder.exists()) {
            return propertiesNames;
        }

        File[] entries = baseFolder.listFiles(new FilenameFilter() {
            public boolean accept(File dir, String name) {
                if (name.startsWith(pkgName)) {
                    return name.endsWith(".properties");
                }
                return false;
            }
        } );

        if (entries == null || entries.length == 0) {
            return propertiesNames;
        }

        // Unlike getApkNames there is no isFile check, so any entry with a matching name is
        // listed.
        for (File file : entries) {
            propertiesNames.add(file.getName());
        }

        return propertiesNames;
    }

    public List<String> getInternalArchiveNames(String pkgName) {
        List<String> collectedFileNames = new ArrayList<>();

        if (null == pkgName || pkgName.length() == 0) {
            return collectedFileNames;
        }

        String folderPath = AwFolderHelper.getBackupDataPkgFolder(pkgName);
        if (!FileStatusUtil.isExists(folderPath)) {
            return collectedFileNames;
        }

        File baseFolder = new File(folderPath);
        File[] rev_dir_entries = baseFolder.listFiles(new FilenameFilter() {
            public boolean accept(File dir, String name) {
                if (name.startsWith(pkgName + "_external_")) {
                    return false;
                }

                if (name.startsWith(pkgName)) {
                    return name.endsWith(".tar.gz");
                }
                return false;
            }
        } );

        if (rev_dir_entries == null || rev_dir_entries.length == 0) {
            return collectedFileNames;
        }

        // Unsorted; purgeBackupData sorts the result before using it.
        for (File file : rev_dir_entries) {
            collectedFileNames.add(file.getName());
        }

        return collectedFileNames;
    }

    public static boolean isPropertiesExists(String pkgName, String timestamp) {
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }

        if (TextUtils.isEmpty(timestamp)) {
            return false;
        }

        // Same <pkg>_<ts>.properties pattern that genPropertiesName creates.
        String filename = pkgName + "_" + timestamp + ".properties";
        return FileStatusUtil.isExists(AwFolderHelper.getBackupDataPkgFolder(pkgName), filename);
    }

    public static boolean isApkExists(String propertiesFilename) {
        if (propertiesFilename == null || propertiesFilename.length() == 0) {
            return false;
        }

        // The package comes from the properties filename, while the APK name needs the properties
        // contents; an unreadable file gives an empty name and false.
        String pkgName = getPackageName(propertiesFilename);
        String filename = getApkName(propertiesFilename);
        if (filename.length() > 0) {
            return FileStatusUtil.isExists(AwFolderHelper.getBackupDataPkgFolder(pkgName), filename);
        } else {
            return false;
        }
    }

    public static int getBackupDataCount(String pkgName) {
        int count = 0;

        if (TextUtils.isEmpty(pkgName)) {
            return count;
        }

        String folderPath;
        try {
            folderPath = AwFolderHelper.getBackupDataPkgFolder(pkgName);
            File baseFolder = new File(folderPath);
            File[] rev_dir_entries = baseFolder.listFiles(new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    if (name.startsWith(pkgName + "_external_")) {
                        return false;
                    }

                    if (name.startsWith(pkgName)) {
                        return name.endsWith(".tar.gz");
                    }
                    return false;
                }
            } );
            // listFiles returns null when the folder is missing or not a directory; the null
            // dereference here is caught and the count stays 0.
            count = rev_dir_entries.length;
        } catch (Exception err) {
        }
        return count;
    }

    public static boolean isBackupDataExists(String pkgName){
        return (getBackupDataCount(pkgName) > 0) ? true : false;
    }

    public static boolean isBackupDataExistsStatusInstalledApps(String pkgName) {
        boolean ret = false;

        int status = BackupDataStatusInstalledAppsPrefHelper.getStatus(pkgName);
        // Tri-state cache: a stored BACKED_UP or NO_BACKUP is trusted without rescanning the
        // folder. Only UNDEFINED, the default for an unknown package, scans the folder and then
        // stores the answer.
        switch (status) {
            case BackupDataStatusInstalledAppsPrefHelper.STATUS_BACKED_UP:
                ret = true;
                break;
            case BackupDataStatusInstalledAppsPrefHelper.STATUS_NO_BACKUP:
                break;
            case BackupDataStatusInstalledAppsPrefHelper.STATUS_UNDEFINED:
            default:
                if (isBackupDataExists(pkgName)) {
                    ret = true;
                    BackupDataStatusInstalledAppsPrefHelper.setStatus(pkgName, BackupDataStatusInstalledAppsPrefHelper.STATUS_BACKED_UP);
                } else {
                    BackupDataStatusInstalledAppsPrefHelper.setStatus(pkgName, BackupDataStatusInstalledAppsPrefHelper.STATUS_NO_BACKUP);
                }
                break;
        }

        return ret;
    }

    public static String getLatestBackupTimestamp(String pkgName){
        String ret = "0";

        BackupDataHelper helper = new BackupDataHelper();
        List<String> backedUpFiles = helper.getInternalArchiveNames(pkgName);
        for (String stArchiname: backedUpFiles) {
            String ts = getTimestamp(stArchiname);
            // Plain string comparison works because timestamps are fixed-width yyyyMMdd-HHmmss;
            // the starting "0" sorts below any of them and is returned when the package has no
            // internal archives.
            if (ts.compareTo(ret) > 0) {
                ret = ts;
            }
        }

        return ret;
    }

    // Convert [yyyyMMdd-HHmmss] to [yyyy-MM-dd HH:mm:ss]
    public static String toDisplayTimestamp(String timestamp) {
        // Example: 20200102-030405 becomes 2020-01-02 03:04:05; toTimestamp below does the
        // reverse.
        String result = DateUtil.dateFormat(DateUtil.stringToDate(timestamp, "yyyyMMdd-HHmmss"), "yyyy-MM-dd HH:mm:ss");
        return result;
    }

    // Convert [yyyy-MM-dd HH:mm:ss] to [yyyyMMdd-HHmmss]
    public static String toTimestamp(String displayTimestamp) {
        String result = DateUtil.dateFormat(DateUtil.stringToDate(displayTimestamp, "yyyy-MM-dd HH:mm:ss"), "yyyyMMdd-HHmmss");
        return result;
    }

    public static String getApkName(String propertiesFilename) {
        PropertiesObject prop = PropertiesHelper.readProperties(propertiesFilename);
        if (prop == null) {
            return "";
        }

        // Built from the properties contents, not the filename, so backups with the same package
        // and MD5 share one APK; empty when the file cannot be read.
        return prop.appPackageName + "_" + prop.appMd5 + ".apk";
    }

    public static String getPropertiesName(String internalDataFilename) {
        if (internalDataFilename == null || internalDataFilename.length() == 0) {
            return "";
        }

        // Example: com.example.app_20200102-030405.tar.gz gives package com.example.app and the
        // timestamp from getTimestamp, producing com.example.app_<ts>.properties.
        String pkgName = getPackageName(internalDataFilename);
        String timestamp = getTimestamp(internalDataFilename);
        return pkgName + "_" + timestamp + ".properties";
    }

    public static String getInternalDataArchiveName(String instanceFilename) {
        if (instanceFilename == null || instanceFilename.length() == 0) {
            return "";
        }

        String pkgName = getPackageName(instanceFilename);
        String timestamp = getTimestamp(instanceFilename);
        return pkgName + "_" + timestamp + ".tar.gz";
    }

    public static String getExternalDataArchiveName(String instanceFilename) {
        if (instanceFilename == null || instanceFilename.length() == 0) {
            return "";
        }

        String pkgName = getPackageName(instanceFilename);
        String timestamp = getTimestamp(instanceFilename);
        // Accepts either a properties name or an internal archive name; purgeBackupData passes a
        // properties name.
        return pkgName + "_external_" + timestamp + ".tar.gz";
    }

    public static String genPropertiesName(String pkgName) {
        if (pkgName == null || pkgName.length() == 0) {
            return "";
        }

        // Uses the current time to the second, so two calls within the same second give the same
        // name.
        return pkgName + "_" + DateUtil.today("yyyyMMdd-HHmmss") + ".properties";
    }

    public static String getPackageName(String backupFilename) {
        if (backupFilename == null || backupFilename.length() == 0) {
            return "";
        }

        Log.d(TAG, "pn:filename=" + backupFilename);
        try {
            // Splits at the last underscore, so underscores inside the package name survive:
            // com.my_app_20200102-030405.tar.gz gives com.my_app. With no underscore, substring(0,
            // -1) throws and the catch returns "".
            return backupFilename.substring(0, backupFilename.lastIndexOf("_"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getTimestamp(String backupFilename) {
        if (backupFilename == null || backupFilename.length() == 0) {
            return "19000101-235959";
        }

        Log.d(TAG, "ts:filename=" + backupFilename);
        try {
            // With no underscore, lastIndexOf + 1 is 0 and the whole name is used; a remainder
            // shorter than the stripped length throws, and the fixed fallback below is returned.
            String  s = backupFilename.substring(backupFilename.lastIndexOf("_") + 1, backupFilename.length());
            if (s.endsWith(".properties")) {
                return s.substring(0, s.length() - Constant.DATA_BACKUP_PROPERTIES_EXT_LEN);
            }
            return s.substring(0, s.length() - Constant.DATA_BACKUP_ARCHIVE_EXT_LEN);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return "19000101-235959";
    }

    public List<String> getPackagesByArchive(String filename, Context context) {
        return null;
    }

}
