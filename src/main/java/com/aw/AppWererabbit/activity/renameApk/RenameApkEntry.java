package com.aw.AppWererabbit.activity.renameApk;

import android.content.Context;

import com.aw.AppWererabbit.helper.ApkFilenameHelper;
import com.veldelix.util.ApkUtil;

import java.io.File;

public class RenameApkEntry {

  private ApkUtil.ApkInfo mApkInfo;

  public ApkUtil.ApkInfo getApkInfo() {
    return mApkInfo;
  }

  public void setApkInfo(ApkUtil.ApkInfo apkInfo) {
    mApkInfo = apkInfo;
  }

  public String getPackageName() {
    return mApkInfo.packageName;
  }

  public String getAppName() {
    if (mApkInfo.appName == null) {
      // Use the APK name as the app name instead
      return mApkInfo.apkName;
    }
    return mApkInfo.appName;
  }

  public int getVersionCode() {
    return mApkInfo.versionCode;
  }

  public String getVersionName() {
    return mApkInfo.versionName;
  }

  public String getApkName() {
    return mApkInfo.apkName;
  }

  public String getFullFolderName() {
    return mApkInfo.folderPath;
  }

  public String getApkFullName() {
    return mApkInfo.folderPath + File.separator + mApkInfo.apkName;
  }

  /** The name this APK gets under the current APK name format. */
  public String getNewApkName(Context context) {
    ApkFilenameHelper.ApkFilenameInfo info = new ApkFilenameHelper.ApkFilenameInfo();
    info.packageName = mApkInfo.packageName;
    info.label = getAppName();
    info.versionName = mApkInfo.versionName;
    info.versionCode = mApkInfo.versionCode;
    return ApkFilenameHelper.getExportApkFilename(info);
  }

  @Override
  public String toString() {
    return getAppName();
  }
}
