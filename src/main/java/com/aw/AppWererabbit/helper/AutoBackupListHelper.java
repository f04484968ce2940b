package com.aw.AppWererabbit.helper;

import android.content.Context;

import com.veldelix.util.PackageUtil;

import java.util.Iterator;
import java.util.Set;

public final class AutoBackupListHelper {
	
	
	private AutoBackupListHelper() {}
	
	
	/*
		0 - do not automatically backup data
			Note:
			  this is manual, except when due to other auto criteria 
		1 - after every installed app (this backup is a first time only) 
		2 - after every updated app
		3 - by whitelist
		4 - by blacklist
		5 - Backups Exists in AppWererabbit assumed updated apps (this backup includes installed after 1st time) 
	*/
	
	
	public static boolean isProCriteria(String criteria) {
		// Only "0" and "1" are non-pro criteria; any other value, including null or an unknown
		// code, counts as pro.
		return (
					(!("0".equals(criteria))) && 
					(!("1".equals(criteria)))
				);
	}
	
	
	
	public static boolean isNoAutoBackup(String criteria) {
		return ("0".equals(criteria));
	}
	
	/**
	 * after every installed app "for the first time"
	 */
	public static boolean isAfterEveryInstall(String criteria) {
		return ("1".equals(criteria));
	}
	
	public static boolean isAfterEveryUpdateAndWithPreviousBackups(String criteria) {
		return ("2".equals(criteria));
	}
	
	
	public static boolean isByWhitelist(String criteria) {
		return ("3".equals(criteria));
	}
	
	
	public static boolean isByBlacklist(String criteria) {
		return ("4".equals(criteria));
	}
	
	
	public static boolean isByPreviousBackupsExist(String criteria) {
		return ("5".equals(criteria));
	}
	
	
	
	
	/**
	 * Removes packages that are no longer installed and writes the list back only if something was
	 * removed.
	 */
	public static void removeNotInstalledFromWhitelist(Context context) {
		boolean listChanged = false;
		
		Set<String> appList = PrefHelper.getAutoBackupWhitelist();
		Iterator<String> it = appList.iterator();
		while (it.hasNext()) {
			String packageName = it.next();
			if (!(PackageUtil.isInstalled(context, packageName))) {
				it.remove();
				listChanged = true;
			}
		}
		if (listChanged) {
			PrefHelper.setAutoBackupWhitelist(appList);
		}
	}
	
	
	/**
	 * Same pruning as for the whitelist, applied to the blacklist.
	 */
	public static void removeNotInstalledFromBlacklist(Context context) {
		boolean listChanged = false;
		
		Set<String> appList = PrefHelper.getAutoBackupBlacklist();
		Iterator<String> it = appList.iterator();
		while (it.hasNext()) {
			String packageName = it.next();
			if (!(PackageUtil.isInstalled(context, packageName))) {
				it.remove();
				listChanged = true;
			}
		}
		if (listChanged) {
			PrefHelper.setAutoBackupBlacklist(appList);
		}
	}
}
