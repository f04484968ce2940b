/*
 * Interprets the auto apk export criteria codes "0" to "3" listed below, and prunes uninstalled
 * packages from the export whitelist and blacklist held by PrefHelper. Each check is an equality
 * test on the string, so null or an unknown code matches none of the specific criteria.
 */
package com.aw.AppWererabbit.helper;

import android.content.Context;

import com.veldelix.util.PackageUtil;

import java.util.Iterator;
import java.util.Set;

public final class AutoApkExportListHelper {
	
	
	private AutoApkExportListHelper() {}
	
	
	/*
		0 - do not automatically backup apk
			Note:
			  this is manual, except when due to other auto criteria 
		1 - after every installed app
		2 - by whitelist
		3 - by blacklist
	*/
	
	public static boolean isProCriteria(String criteria) {
		// Any value other than "0", including null, counts as a pro criterion.
		return !("0".equals(criteria));
	}
	
	
	public static boolean isNoAutoApkExport(String criteria) {
		return ("0".equals(criteria));
	}
	
	/**
	 * after every installed app "for the first time"
	 */
	public static boolean isAfterEveryInstall(String criteria) {
		return ("1".equals(criteria));
	}
	
	
	public static boolean isByWhitelist(String criteria) {
		return ("2".equals(criteria));
	}
	
	
	public static boolean isByBlacklist(String criteria) {
		return ("3".equals(criteria));
	}
	
	
	public static void removeNotInstalledFromWhitelist(Context context) {
		// The set from PrefHelper is edited in place through its iterator and saved back only when
		// at least one package was removed.
		boolean listChanged = false;
		
		Set<String> appList = PrefHelper.getAutoApkExportWhitelist();
		Iterator<String> it = appList.iterator();
		while (it.hasNext()) {
			String packageName = it.next();
			if (!(PackageUtil.isInstalled(context, packageName))) {
				it.remove();
				listChanged = true;
			}
		}
		if (listChanged) {
			PrefHelper.setAutoApkExportWhitelist(appList);
		}
	}
	
	
	/**
	 * This applies the same pruning as the whitelist to the blacklist.
	 */
	public static void removeNotInstalledFromBlacklist(Context context) {
		boolean listChanged = false;
		
		Set<String> appList = PrefHelper.getAutoApkExportBlacklist();
		Iterator<String> it = appList.iterator();
		while (it.hasNext()) {
			String packageName = it.next();
			if (!(PackageUtil.isInstalled(context, packageName))) {
				it.remove();
				listChanged = true;
			}
		}
		if (listChanged) {
			PrefHelper.setAutoApkExportBlacklist(appList);
		}
	}
}
