/*
 * Deletes older exported APK files so that at most a given number per package remain. Exact
 * duplicates are removed first. The remaining entries are then wrapped in ApkFileObject and sorted
 * so that each package's files sit together, newest first. Every file past the keep count in its
 * group is deleted from disk and dropped from the caller's list.
 */
package com.aw.AppWererabbit.activity.exportedApk.helper;

import android.content.Context;

import com.aw.AppWererabbit.activity.exportedApk.ExportedApkEntry;
import com.aw.AppWererabbit.activity.exportedApk.model.ApkFileObject;
import com.aw.AppWererabbit.utils.io.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Helper class
 */
public final class PurgeExportedApkHelper
{
	/**
	 * Purge "Exported Apk" files<br/>
	 * Calling this method will also remove duplicate files
	 * 
	 * @param context {@link Context}
	 * @param exportedApkEntryList
	 * @param keepCount numbers of <b>most recent</b> version should be kept
	 */
	public void purgeExportedApk(Context context, List<ExportedApkEntry> exportedApkEntryList, int keepCount)
	{
		// Runs first, so duplicate copies are already gone from disk and from the list and do not
		// count toward the keep count.
		new RemoveDuplicatesHelper().removeDuplicates(exportedApkEntryList);

		SortedSet<ApkFileObject> apkFileSet = getApkFileSet(context, exportedApkEntryList);
		List<ApkFileObject> toBePurgedList = getToPurgeList(apkFileSet, keepCount);

		for(ApkFileObject fileObject : toBePurgedList)
		{
			FileUtil.deleteFile(new File(fileObject.getFullApkName()));
			// Removing the entry keeps the caller's list in step with the files left on disk.
			exportedApkEntryList.remove(fileObject.getExportedApkEntry());
		}
		toBePurgedList.clear();
		apkFileSet.clear();
	}

	private SortedSet<ApkFileObject> getApkFileSet(Context context, List<ExportedApkEntry> apkEntryList)
	{
		// ApkFileObject orders by package name, then version code, then timestamp, each
		// descending, so each package's files are adjacent with the newest first.
		SortedSet<ApkFileObject> apkFileSet = new TreeSet<ApkFileObject>();

		for(ExportedApkEntry entry : apkEntryList)
		{
			apkFileSet.add(new ApkFileObject(context, entry));
		}

		return apkFileSet;
	}

	private List<ApkFileObject> getToPurgeList(SortedSet<ApkFileObject> apkFileSet, int keepCount)
	{
		List<ApkFileObject> toBePurged = new ArrayList<ApkFileObject>();

		String lastPackageName = "";
		int counter = 0;

		for(ApkFileObject apkFile : apkFileSet)
		{
			if(apkFile.getPackageName().equals(lastPackageName) == false)
			{
				lastPackageName = apkFile.getPackageName();
				counter = 0;
			}

			// The pre-increment makes counter the 1-based position in the package group. With
			// keepCount 2 and versions 5, 4 and 3, only version 3 reaches 3 and is purged. A
			// keepCount of 0 or less purges every file.
			if(++counter > keepCount)
			{
				toBePurged.add(apkFile);
			}
		}

		return toBePurged;
	}
}
