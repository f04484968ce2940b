package com.aw.AppWererabbit.activity.exportedApk.model;

import android.content.Context;

import com.aw.AppWererabbit.activity.exportedApk.ExportedApkEntry;
import com.aw.AppWererabbit.utils.compat.LongCompat;
import com.veldelix.util.ApkUtil;

import java.io.File;
import java.text.Collator;

/**
 * Exported Apk Entry model
 * <p>
 * User gets an {@link ApkUtil.ApkInfo} object and a few necessary properties, no need
 * to worry much about the data.
 */
public class ApkFileObject implements Comparable<ApkFileObject>
{
	private ApkUtil.ApkInfo mApkInfo;
	private long mTimestamp;
	private ExportedApkEntry mExportedApkEntry;

	/**
	 * Construct the Exported Apk Entry model
	 * 
	 * @param context {@link Context}
	 * @param exportedApkEntry {@link ExportedApkEntry}
	 */
	public ApkFileObject(Context context, ExportedApkEntry exportedApkEntry)
	{
		mExportedApkEntry = exportedApkEntry;
		// Package name and version come from parsing the apk file, while the timestamp comes from
		// the entry.
		mApkInfo = ApkUtil.getApkInfo(context, exportedApkEntry.getApkFullName());
		mTimestamp = exportedApkEntry.getFileTimestamp();
	}

	/**
	 * Get {@link ExportedApkEntry}
	 * 
	 * @return {@link ExportedApkEntry}
	 */
	public ExportedApkEntry getExportedApkEntry()
	{
		return mExportedApkEntry;
	}

	/**
	 * Get the Apk Package name
	 * 
	 * @return a string
	 */
	public String getPackageName()
	{
		return mApkInfo.packageName;
	}

	/**
	 * Get Apk Version Code
	 * 
	 * @return an integer
	 */
	public int getVersionCode()
	{
		return mApkInfo.versionCode;
	}

	/**
	 * Get Apk File Timestamp
	 * 
	 * @return a long integer
	 */
	public long getTimestamp()
	{
		return mTimestamp;
	}

	/**
	 * Get Apk File path and name 
	 */
	public String getFullApkName()
	{
		return mApkInfo.folderPath + File.separator + mApkInfo.apkName;
	}

	@Override
	public String toString()
	{
		return getPackageName() + " : " + getVersionCode() + " : " + mApkInfo.versionName + " : "
				+ getFullApkName();
	}

	@Override
	public int compareTo(ApkFileObject other)
	{
		Collator myCollator = Collator.getInstance();
		// The arguments are swapped (other first), so the order is descending at every level.
		// Package names come in reverse collation order, then higher version codes, then newer
		// timestamps first.
		int compareResult = myCollator.compare(other.getPackageName(), getPackageName());

		// package name are same
		if(compareResult == 0)
		{
			compareResult = other.getVersionCode() - getVersionCode();
		}

		// version code are same
		if(compareResult == 0)
		{
			compareResult = LongCompat.compare(other.mTimestamp, mTimestamp);
		}

		// timestamps are same
		if(compareResult == 0)
		{
			// The full path is the last key, so two different files never compare equal. A TreeSet
			// would otherwise keep only one of them.
			compareResult = myCollator.compare(other.getFullApkName(), getFullApkName());
		}

		return compareResult;
	}
}
