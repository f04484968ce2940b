package com.aw.AppWererabbit.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.aw.AppWererabbit.Constant;
import com.aw.AppWererabbit.model.PropertiesObject;
import com.aw.AppWererabbit.utils.io.BitmapFileUtil;
import com.aw.AppWererabbit.utils.io.FileUtil;
import com.aw.AppWererabbit.utils.io.TxtFileUtil;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * Reads the .properties file written next to each data backup
 * (<base>/backup_data/<pkg>/<pkg>_<yyyyMMdd-HHmmss>.properties, lines "key=value").
 */
public final class PropertiesHelper {

    private PropertiesHelper() {
    }

    /**
     * @return the properties of the data backup, or null if its file is missing
     */
    public static PropertiesObject readProperties(String propertiesName) {
        if (TextUtils.isEmpty(propertiesName)) {
            return null;
        }

        String pkgName = BackupDataHelper.getPackageName(propertiesName);
        File file = new File(AwFolderHelper.getBackupDataPkgFolder(pkgName), propertiesName);
        if (!file.exists()) {
            return null;
        }

        String content = TxtFileUtil.readStringFromFile(file);
        if (content == null) {
            return null;
        }

        PropertiesObject p = new PropertiesObject();
        p.propertiesName = propertiesName;
        p.appPackageName = pkgName;
        p.appLabel = "";
        p.appVersionName = "";
        p.appMd5 = "";
        p.appIcon = "";
        p.personalNote = "";
        p.sysBuildFingerprint = "";
        p.sysBuildId = "";
        p.sysBuildModel = "";
        p.sysBuildSerial = "";
        p.sysBuildVersionRelease = "";

        for (String line : content.split("\n")) {
            line = line.replace("\r", "");
            if (line.startsWith(Constant.DB_PROP_APP_LABEL)) {
                p.appLabel = value(line, Constant.DB_PROP_APP_LABEL);
            } else if (line.startsWith(Constant.DB_PROP_APP_PACKAGE_NAME)) {
                p.appPackageName = value(line, Constant.DB_PROP_APP_PACKAGE_NAME);
            } else if (line.startsWith(Constant.DB_PROP_APP_VERSION_CODE)) {
                p.appVersionCode = (int) toLong(value(line, Constant.DB_PROP_APP_VERSION_CODE));
            } else if (line.startsWith(Constant.DB_PROP_APP_VERSION_NAME)) {
                p.appVersionName = value(line, Constant.DB_PROP_APP_VERSION_NAME);
            } else if (line.startsWith(Constant.DB_PROP_APP_HAS_EXTERNAL_DATA)) {
                p.appHasExternalData = Boolean.parseBoolean(value(line, Constant.DB_PROP_APP_HAS_EXTERNAL_DATA));
            } else if (line.startsWith(Constant.DB_PROP_APP_ICON)) {
                p.appIcon = value(line, Constant.DB_PROP_APP_ICON);
            } else if (line.startsWith(Constant.DB_PROP_APP_IS_SYSTEM)) {
                p.appIsSystem = Boolean.parseBoolean(value(line, Constant.DB_PROP_APP_IS_SYSTEM));
            } else if (line.startsWith(Constant.DB_PROP_PERSONAL_NOTE)) {
                p.personalNote = value(line, Constant.DB_PROP_PERSONAL_NOTE);
            } else if (line.startsWith(Constant.DB_PROP_APP_MD5)) {
                p.appMd5 = value(line, Constant.DB_PROP_APP_MD5);
            } else if (line.startsWith(Constant.DB_PROP_SYS_BUILD_FINGERPRINT)) {
                p.sysBuildFingerprint = value(line, Constant.DB_PROP_SYS_BUILD_FINGERPRINT);
            } else if (line.startsWith(Constant.DB_PROP_SYS_BUILD_ID)) {
                p.sysBuildId = value(line, Constant.DB_PROP_SYS_BUILD_ID);
            } else if (line.startsWith(Constant.DB_PROP_SYS_BUILD_MODEL)) {
                p.sysBuildModel = value(line, Constant.DB_PROP_SYS_BUILD_MODEL);
            } else if (line.startsWith(Constant.DB_PROP_SYS_BUILD_SERIAL)) {
                p.sysBuildSerial = value(line, Constant.DB_PROP_SYS_BUILD_SERIAL);
            } else if (line.startsWith(Constant.DB_PROP_SYS_BUILD_TIME)) {
                p.sysBuildTime = toLong(value(line, Constant.DB_PROP_SYS_BUILD_TIME));
            } else if (line.startsWith(Constant.DB_PROP_SYS_BUILD_VERSION_RELEASE)) {
                p.sysBuildVersionRelease = value(line, Constant.DB_PROP_SYS_BUILD_VERSION_RELEASE);
            } else if (line.startsWith(Constant.DB_PROP_SYS_BUILD_VERSION_SDK)) {
                p.sysBuildVersionSdk = (int) toLong(value(line, Constant.DB_PROP_SYS_BUILD_VERSION_SDK));
            }
        }

        return p;
    }

    /**
     * @return the app icon stored (Base64 PNG) in the properties file, or null
     */
    public static Bitmap getPropertiesIcon(Context context, String propertiesName) {
        PropertiesObject p = readProperties(propertiesName);
        if (p == null || TextUtils.isEmpty(p.appIcon)) {
            return null;
        }

        try {
            byte[] bytes = Base64.decode(p.appIcon, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @return the backed-up app's icon from the icon cache; built from its latest properties file
     * (and cached) when not there yet. Null if there is none.
     */
    public static Bitmap readIconToCache(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }

        File cacheFile = new File(AwFolderHelper.getBackedUpDataIconCacheFolder(context), packageName);
        if (cacheFile.exists()) {
            Bitmap bitmap = BitmapFileUtil.readBitmapFromFile(cacheFile);
            if (bitmap != null) {
                return bitmap;
            }
        }

        List<String> propertiesNames = new BackupDataHelper().getPropertiesNames(packageName);
        if (propertiesNames.isEmpty()) {
            return null;
        }
        // <pkg>_<yyyyMMdd-HHmmss>.properties: the greatest name is the latest backup
        String latest = Collections.max(propertiesNames);

        Bitmap bitmap = getPropertiesIcon(context, latest);
        if (bitmap != null) {
            FileUtil.mkdirs(cacheFile.getParentFile());
            BitmapFileUtil.writeBitmapToFile(bitmap, cacheFile);
        }
        return bitmap;
    }

    private static String value(String line, String key) {
        return line.substring(key.length()).trim();
    }

    private static long toLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
