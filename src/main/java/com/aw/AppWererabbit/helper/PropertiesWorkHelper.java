package com.aw.AppWererabbit.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.aw.AppWererabbit.Constant;
import com.aw.AppWererabbit.helper.root.util.RootFileStorageHelper;
import com.aw.AppWererabbit.utils.io.FileUtil;
import com.aw.AppWererabbit.utils.io.TxtFileUtil;
import com.veldelix.util.DrawableUtil;
import com.veldelix.util.FileStatusUtil;
import com.veldelix.util.HashUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Writes the properties of a data backup in the work folder and moves the finished backup
 * (properties, internal and external archives, apk) to <base>/backup_data/<pkg>/.
 */
public final class PropertiesWorkHelper {
    private static final String TAG = PropertiesWorkHelper.class.getSimpleName();

    private PropertiesWorkHelper() {
    }

    public static boolean writeProperties(Context context, String packageName, String propertiesName) {
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(propertiesName)) {
            return false;
        }

        File workFolder = new File(AwFolderHelper.getBackupDataWorkFolder(context));
        FileUtil.mkdirs(workFolder);

        PackageManager pm = context.getPackageManager();
        PackageInfo pi;
        try {
            pi = pm.getPackageInfo(packageName, 0);
        } catch (Exception e) {
            Log.w(TAG, "writeProperties: package not found " + packageName);
            return false;
        }
        ApplicationInfo ai = pi.applicationInfo;

        String md5 = HashUtil.getMd5FromFile(ai.sourceDir);
        if (md5 == null) {
            md5 = "";
        }
        boolean hasExternalData = new File(workFolder,
                BackupDataHelper.getExternalDataArchiveName(propertiesName)).exists();

        StringBuilder sb = new StringBuilder();
        line(sb, Constant.DB_PROP_APP_LABEL, oneLine(String.valueOf(ai.loadLabel(pm))));
        line(sb, Constant.DB_PROP_APP_PACKAGE_NAME, packageName);
        line(sb, Constant.DB_PROP_APP_VERSION_CODE, String.valueOf(pi.versionCode));
        line(sb, Constant.DB_PROP_APP_VERSION_NAME, oneLine(pi.versionName));
        line(sb, Constant.DB_PROP_APP_IS_SYSTEM, String.valueOf((ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0));
        line(sb, Constant.DB_PROP_APP_HAS_EXTERNAL_DATA, String.valueOf(hasExternalData));
        line(sb, Constant.DB_PROP_APP_ICON, iconToBase64(ai, pm));
        line(sb, Constant.DB_PROP_PERSONAL_NOTE, "");
        line(sb, Constant.DB_PROP_APP_MD5, md5);
        line(sb, Constant.DB_PROP_SYS_BUILD_FINGERPRINT, Build.FINGERPRINT);
        line(sb, Constant.DB_PROP_SYS_BUILD_ID, Build.ID);
        line(sb, Constant.DB_PROP_SYS_BUILD_MODEL, Build.MODEL);
        line(sb, Constant.DB_PROP_SYS_BUILD_SERIAL, Build.SERIAL);
        line(sb, Constant.DB_PROP_SYS_BUILD_TIME, String.valueOf(Build.TIME));
        line(sb, Constant.DB_PROP_SYS_BUILD_VERSION_RELEASE, Build.VERSION.RELEASE);
        line(sb, Constant.DB_PROP_SYS_BUILD_VERSION_SDK, String.valueOf(Build.VERSION.SDK_INT));

        if (!TxtFileUtil.writeFile(sb.toString(), new File(workFolder, propertiesName))) {
            return false;
        }

        // keep the apk of this version too, as <pkg>_<md5>.apk (BackupDataHelper.getApkName)
        if (md5.length() > 0) {
            String apkName = packageName + "_" + md5 + Constant.DATA_BACKUP_APK_EXT;
            if (!FileStatusUtil.isExists(AwFolderHelper.getBackupDataPkgFolder(packageName), apkName)) {
                File srcApk = new File(ai.sourceDir);
                File dstApk = new File(workFolder, apkName);
                if (!copy(srcApk, dstApk)) {
                    Log.w(TAG, "writeProperties: apk not copied " + ai.sourceDir);
                }
            }
        }

        return true;
    }

    public static boolean moveBackupDataFromWork(Context context, String propertiesName) {
        if (TextUtils.isEmpty(propertiesName)) {
            return false;
        }

        String packageName = BackupDataHelper.getPackageName(propertiesName);
        File workFolder = new File(AwFolderHelper.getBackupDataWorkFolder(context));
        File pkgFolder = new File(AwFolderHelper.getBackupDataPkgFolder(packageName));
        FileUtil.mkdirs(pkgFolder);

        // internal archive and properties are required; external archive and apk are optional
        if (!move(workFolder, pkgFolder, BackupDataHelper.getInternalDataArchiveName(propertiesName))) {
            return false;
        }
        if (!move(workFolder, pkgFolder, propertiesName)) {
            return false;
        }

        String externalArchive = BackupDataHelper.getExternalDataArchiveName(propertiesName);
        if (new File(workFolder, externalArchive).exists() && !move(workFolder, pkgFolder, externalArchive)) {
            return false;
        }

        String apkName = BackupDataHelper.getApkName(propertiesName);
        if (apkName.length() > 0 && new File(workFolder, apkName).exists()) {
            move(workFolder, pkgFolder, apkName);
        }

        return true;
    }

    private static boolean move(File fromFolder, File toFolder, String name) {
        File src = new File(fromFolder, name);
        File dst = new File(toFolder, name);
        if (FileUtil.moveFile(src, dst)) {
            return true;
        }
        // the archives are written by root
        return RootFileStorageHelper.mv(src, dst);
    }

    private static boolean copy(File src, File dst) {
        try {
            if (src.canRead() && FileUtil.copy(src, dst) >= 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return RootFileStorageHelper.copyFile(src, dst);
    }

    private static String iconToBase64(ApplicationInfo ai, PackageManager pm) {
        try {
            Bitmap bitmap = DrawableUtil.drawableToBitmap(ai.loadIcon(pm));
            if (bitmap == null) {
                return "";
            }
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            return Base64.encodeToString(os.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private static String oneLine(String s) {
        return s == null ? "" : s.replace('\n', ' ').replace('\r', ' ');
    }

    private static void line(StringBuilder sb, String key, String value) {
        sb.append(key).append(value == null ? "" : value).append('\n');
    }
}
