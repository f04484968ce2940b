/*
 * Holds one package's display label and its cache, code and data byte sizes, with identity decided
 * by package name alone.
 */
package com.aw.AppWererabbit.activity.cacheCleaner;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class CacheCleanerEntry
{
	private String mPackageName;
	private String mAppName;
	/**
	 * The three sizes stay at zero until their setters are called.
	 */
	private long mCacheSize;
	private long mCodeSize;
	private long mDataSize;

	public CacheCleanerEntry(Context context, String packageName)
	{
		mPackageName = packageName;

		try {
			// A null label or a package that cannot be found both fall back to using the package
			// name as the label.
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(mPackageName, 0);
			CharSequence cs = context.getPackageManager().getApplicationLabel(info);
			mAppName = (cs != null) ? cs.toString() : mPackageName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			mAppName = mPackageName;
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

	public void setCacheSize(long cacheSize) {
		mCacheSize = cacheSize;
	}

	public long getCodeSize() {
		return mCodeSize;
	}

	public void setCodeSize(long code) {
		mCodeSize = code;
	}

	public long getDataSize() {
		return mDataSize;
	}

	public void setDataSize(long data) {
		mDataSize = data;
	}

	public long getTotalSize() {
		// Example: cache 1000, code 2000 and data 500 give 3500.
		return mCacheSize + mCodeSize + mDataSize;
	}

	@Override
	public String toString() {
		return mAppName;
	}

	@Override
	public int hashCode() {
		// Equality and hash use only the package name, so two entries for one package with
		// different sizes count as the same, for example in a set.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mPackageName == null) ? 0 : mPackageName.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;

		CacheCleanerEntry other = (CacheCleanerEntry) obj;
		if (mPackageName == null)
			return other.mPackageName == null;
		return mPackageName.equals(other.mPackageName);
	}
}
