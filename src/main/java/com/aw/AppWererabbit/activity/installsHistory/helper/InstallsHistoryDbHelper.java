/*
 * Builds an InstallsHistory record for an installed package from package-manager data, and inserts
 * or deletes such records through the installs-history DAO held by a DatabaseHelper. The insert
 * passes each field straight to the DAO. The delete matches on the record's package name only.
 */
package com.aw.AppWererabbit.activity.installsHistory.helper;

import android.content.Context;

import com.aw.AppWererabbit.model.db.DatabaseHelper;
import com.aw.AppWererabbit.model.db.schema.InstallsHistory;
import com.veldelix.util.InstalledApkUtil;
import com.veldelix.util.PackageUtil;

final public class InstallsHistoryDbHelper {

	static public InstallsHistory getAppInstallFromPackageName(Context ctx, final String packageName) {
		InstalledApkUtil.InstalledApkInfo info = InstalledApkUtil.getApkInfo(ctx, packageName);
		// Returns null when the APK info is not valid, so callers must check before inserting.
		if (!info.isValid) return null;
		long installDate = PackageUtil.getFirstInstallTime(ctx, packageName);
		long updateDate = PackageUtil.getLastUpdateTime(ctx, packageName);
		// Mode is "I" when the first-install and last-update times are equal, otherwise "U"; for
		// example, installed at 1000 and updated at 5000 gives "U".
		String mode="I";
		if (installDate!=updateDate) mode="U";
		
		String installer = PackageUtil.getInstallerPackageName(ctx, packageName);
		String installerLabel = PackageUtil.getAppLabel(ctx, installer);

		// The record's timestamp is the last-update time, not the first-install time.
		InstallsHistory rec =
				new InstallsHistory(packageName
						,info.appLabel
						,info.versionCode
						,info.versionName
						,updateDate
						,mode	
						,installer
						,installerLabel
						);
		return rec;
	}

	static public void insertDbAppInstall(InstallsHistory a, DatabaseHelper db) {
		db.installsHistoryDao.insert(
				a.packageName
				, a.appName
				, a.versionCode
				, a.versionName
				, a.timeStamp
				, a.mode
				, a.installer
				, a.installerName
				);
	}
	
	/**
	 * Only the package name is used, so the other fields of rec do not affect which rows the DAO
	 * deletes; the DAO's result is returned as is.
	 */
	static public boolean deleteDbAppInstall(InstallsHistory rec, DatabaseHelper db) {
		return db.installsHistoryDao.deleteByPackageName(rec.packageName);
	}

}
