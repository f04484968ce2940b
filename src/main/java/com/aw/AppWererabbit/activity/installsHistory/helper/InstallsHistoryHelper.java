/*
 * Keeps a file cache of app icons named by package name for the installs history, and decides what
 * a backed-up APK of a given version allows. Icon lookups try the cache folder first, then the
 * installed package's icon, which is written back to the cache, and finally a bundled missing-icon
 * drawable. buildInstallsHistoryIconCache hands every installed package name to a background job
 * once, guarded by a preference flag. doAction compares a backup's version code with the installed
 * one and returns one of the DA_DO_ACTION codes.
 */
package com.aw.AppWererabbit.activity.installsHistory.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.helper.AwApkHelper;
import com.aw.AppWererabbit.helper.AwFolderHelper;
import com.aw.AppWererabbit.helper.JobLaunchHelper;
import com.aw.AppWererabbit.helper.StorageHelper;
import com.aw.AppWererabbit.util.TmpHashUtil;
import com.aw.AppWererabbit.utils.io.BitmapFileUtil;
import com.aw.AppWererabbit.utils.io.FileUtil;
import com.veldelix.util.DefaultPreferencesUtil;
import com.veldelix.util.DrawableUtil;
import com.veldelix.util.FileStatusUtil;
import com.veldelix.util.InstalledApkUtil;
import com.veldelix.util.PackageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

final public class InstallsHistoryHelper {

	/**
	 * Result codes returned by doAction.
	 */
	static public final int DA_DO_ACTION_NOTHING = 0; 
	static public final int DA_DO_ACTION_INSTALL = 1; 
	static public final int DA_DO_ACTION_DOWNGRADE = 2; 
	
	
	
	public static void buildInstallsHistoryIconCache(Context ctx) {
		// build only once
		String DA = "bihic";
		// A non-empty stored value means the cache build already ran. The flag is written before
		// the job starts, so a job that later fails is not retried.
		if (!DefaultPreferencesUtil.getString(DA, "").equals("")) return;
		DefaultPreferencesUtil.putString(DA, TmpHashUtil.getHash());
		// ---------------------------------
		List<String> packageNames = getInstalledPackageName(ctx);
		JobLaunchHelper.generateIconCache(packageNames);
	}

	public static List<String> getInstalledPackageName(Context ctx) {
	    List<String> packageNames = new ArrayList<String>();
	    try {
		    // Any exception leaves the names gathered so far, possibly none, so the result is
		    // never null.
		    List<ApplicationInfo> packages = ctx.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
		    if (packages==null) packages = new ArrayList<ApplicationInfo>();
		    for (int i = 0; i < packages.size(); i++) {
		    	packageNames.add(packages.get(i).packageName);
		    }
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
	    return packageNames;
	}

	static public void generateIconCacheIfNotFound(Context ctx, final String packageName) {
		String appInstIconCacheFolder = AwFolderHelper.getAppInstallIconCacheFolder(ctx);
		// The cache file is the bare package name inside the icon cache folder, the same path that
		// readIconToCache and writeIconToCache use.
		String iconCacheFilename = appInstIconCacheFolder + File.separator + packageName + "";
		// Only a missing file triggers extraction; an existing cached icon is never refreshed
		// here.
		if (!FileStatusUtil.isExists(iconCacheFilename)) {
			Drawable d = InstalledApkUtil.getApkIcon(ctx, packageName);
			if (d!=null) {
				Bitmap b = DrawableUtil.drawableToBitmap(d);
				if (b!=null) {
					writeIconToCache(ctx, packageName, b);
				}
			}
		}
	}

	static public int doAction(Context ctx, String packageName, int versionCode) {
		String result = AwApkHelper.isApkBackupsExist(ctx, packageName, versionCode);
		// An empty result means no backup APK of this version code exists.
		if ("".equals(result)) return DA_DO_ACTION_NOTHING;
		// ---------------------------------------------
		// apk exist
		int installedAppVersionCode = PackageUtil.getAppVersionCode(ctx, packageName);
		// For example, with 10 installed, a backup at 12 gives INSTALL, 8 gives DOWNGRADE and 10
		// gives NOTHING; the version code read above is used only on this branch.
		if (PackageUtil.isInstalled(ctx, packageName)) {
			if (versionCode>installedAppVersionCode) return DA_DO_ACTION_INSTALL;
			if (versionCode<installedAppVersionCode) return DA_DO_ACTION_DOWNGRADE;
			return DA_DO_ACTION_NOTHING;
		}
		// A backup of a package that is not installed can always be installed.
		return DA_DO_ACTION_INSTALL;
	}

	static public Bitmap getAppIcon(Context ctx, String packageName) {
		Bitmap bitmap = readIconToCache(ctx, packageName);
		if (bitmap!=null) return bitmap;
		//---------------------------------------
		Drawable drawable = InstalledApkUtil.getApkIcon(ctx, packageName);
		if (drawable!=null) {
			bitmap = DrawableUtil.drawableToBitmap(drawable);
			if (bitmap!=null) {
				writeIconToCache(ctx, packageName, bitmap);
				return bitmap;
			}
		}
		// The fallback bitmap is not cached, so a package without an icon repeats the whole lookup
		// on each call.
		bitmap = DrawableUtil.drawableToBitmap(ctx.getResources().getDrawable(R.drawable.missing_icon));
		return bitmap;
	}

	static public Bitmap readIconToCache(Context ctx, final String packageName) {
		String appInstIconCacheFolder = AwFolderHelper.getAppInstallIconCacheFolder(ctx);
		String iconCacheFilename = appInstIconCacheFolder + File.separator + packageName + "";
		// getAppIcon treats a null result as a cache miss.
		Bitmap bitmap =  StorageHelper.readBitmapFromStorage(iconCacheFilename);
		return bitmap;
	}	
	
	static public boolean writeIconToCache(Context ctx, final String packageName, Bitmap b) {
		if (b==null) return false;
		String dir = AwFolderHelper.getAppInstallIconCacheFolder(ctx);
		File iconFile = new File(dir, packageName);
		// Creates the cache folder on the first write.
		if (!iconFile.getParentFile().exists()) {
			FileUtil.mkdirs(iconFile.getParentFile());
		}
		return BitmapFileUtil.writeBitmapToFile(b , iconFile);
	}	
}
