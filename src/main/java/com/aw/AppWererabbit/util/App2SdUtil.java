/*
 * Decides whether an installed package may be moved between internal and external storage. It
 * reads the installLocation attribute through ManifestUtil and gives back the package's label when
 * moving is allowed.
 */
package com.aw.AppWererabbit.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class App2SdUtil {
	public static final int INSTALL_LOCATION_UNSPECIFIED = -1;
	public static final int INSTALL_LOCATION_AUTO = 0;
	public static final int INSTALL_LOCATION_INTERNAL_ONLY = 1;
	
	public static final int PKG_STORED_INTERNAL = 0;
	public static final int PKG_STORED_EXTERNAL = 1;
	
	/** 0x100000 - The application is installed with forward-locking enabled. */
	@SuppressWarnings("unused")
	private static final int FLAG_FORWARD_LOCK = 1 << 20;
	
	/**
	 * An instance is created because getMovableAppName is an instance method; a non-null name
	 * means the package is movable.
	 */
	public static boolean isMovable(Context context, String packageName) {
		return new App2SdUtil().getMovableAppName(context, packageName) != null;
	}
	
	/**
	 * Returns the label of the package if its manifest allows moving it, otherwise null.
	 */
	public String getMovableAppName(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();
		ApplicationInfo ai = null;
				
		try {
			ai = pm.getApplicationInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		
		// ManifestUtil returns internal-only when the attribute is absent or the manifest cannot
		// be read, so such packages count as not movable.
		int installLocation = ManifestUtil.getInstallLocation(context, packageName);
		if ( installLocation == ManifestUtil.PKG_STOREPREF_PREFER_EXTERNAL ||
			installLocation == ManifestUtil.PKG_STOREPREF_AUTO)
		{
			// The package's label is preferred, with its package name as the fallback.
			String label = ai.loadLabel(pm).toString();
			if ( label != null )
				return label;
				
			return packageName;
		}
		
		return null;
	}
}
