/*
 * Holds one app's data in the large cache cleaner: package name, display label, cache size, and
 * checked and excluded flags. The label comes from the package manager at construction and falls
 * back to the package name when the package is not found or has no label. Equality and hashing use
 * only the package name, so two entries for one package are equal whatever their size or flags.
 */
package com.aw.AppWererabbit.activity.largeCacheCleaner;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class LargeCacheCleanerEntry {
	private String mPackageName;
	private String mAppName;
	private long mCacheSize;
	/**
	 * A new entry starts checked and not excluded, with cache size 0 until set.
	 */
	private boolean mChecked = true;
	private boolean mExcluded;

	public LargeCacheCleanerEntry(final Context ctx, final String pkgName) {
		this.mPackageName = pkgName;
		PackageManager packageManager = ctx.getPackageManager();
		ApplicationInfo applicationInfo;
		try {
			applicationInfo = packageManager.getApplicationInfo(pkgName, 0);
			CharSequence appName = packageManager.getApplicationLabel(applicationInfo);
			// Uses the package name when the label is null.
			mAppName = (appName!=null) ? appName.toString() : this.mPackageName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			mAppName = this.mPackageName;
		}
	}

	public String getPackageName() {
		return mPackageName;
	}


	public String getAppName() {
		return mAppName;
	}


	public long getCacheSize() {
		return mCacheSize;
	}

	public void setCacheSize(long l) {
		this.mCacheSize = l;
	}
	
	public boolean isChecked() {
		return mChecked;
	}

	public void setChecked(boolean r) {
		this.mChecked = r;
	}

	public boolean isExcluded() {
		return mExcluded;
	}

	public void setExcluded(boolean b) {
		this.mExcluded = b;
	}

	@Override
	public String toString() {
		return mAppName;
	}

	@Override
	public int hashCode() {
		// Hashes only the package name, matching equals; a null name gives 31.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mPackageName == null) ? 0 : mPackageName.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
	    // Compares exact classes, so an instance of a subclass never equals an instance of this
	    // class.
	    if (getClass() != obj.getClass()) return false;
		LargeCacheCleanerEntry other = (LargeCacheCleanerEntry) obj;
		if (mPackageName == null) return other.mPackageName == null;
		return mPackageName.equals(other.mPackageName);
	}
	
}
