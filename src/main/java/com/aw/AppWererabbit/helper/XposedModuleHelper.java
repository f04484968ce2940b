package com.aw.AppWererabbit.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class XposedModuleHelper {

	private XposedModuleHelper() {

	}

	/**
	 * This method returns true if the app is an Xposed extension
	 * 
	 * @param packageName
	 *            the package name of the app
	 * @return true if the app's meta-data sets "xposedmodule", false otherwise
	 *         or on any error
	 */

	public static boolean isXposedModule(final Context context,
			final String packageName) {

		try {
			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(packageName,
							PackageManager.GET_META_DATA);

			// metaData is null for apps declaring no meta-data. The resulting NullPointerException
			// is caught and gives false. A missing or non-boolean key also reads as false.
			if (info.metaData.getBoolean("xposedmodule")) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
