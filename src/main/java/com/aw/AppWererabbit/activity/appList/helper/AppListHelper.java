/*
 * Writes app lists as CSV files and manages the export folders that hold them. writeAppListToCsv
 * builds the folder in an external-cache scratch area and then renames it into the export folder.
 * deleteLatestAppList removes earlier "latest_" folders from that export folder.
 */
package com.aw.AppWererabbit.activity.appList.helper;

import android.content.Context;

import au.com.bytecode.opencsv.CSVWriter;

import com.aw.AppWererabbit.activity.appList.AppListEntry;
import com.aw.AppWererabbit.helper.AwFolderHelper;
import com.aw.AppWererabbit.utils.io.FileUtil;
import com.veldelix.util.DateUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.util.List;

public final class AppListHelper
{
	private AppListHelper()
	{
	}

	public static boolean writeAppListToCsv(Context context, final String folderName, List<AppListEntry> list)
	{
		final String tmpPath = AwFolderHelper.getExternalCacheScratchFolder(context);
		final File fileToDir = new File(tmpPath, folderName);

		boolean written = writeAppListToCsvToFolder(fileToDir, list);

		final File fileToDirNew = new File(AwFolderHelper.getExportAppListFolder(), folderName); // new folder

		// The rename runs first, so it is attempted even when writing failed; the result is true
		// only when both the rename and the write succeeded.
		return FileUtil.renameFolder(fileToDir, fileToDirNew) && written;
	}

	private static boolean writeAppListToCsvToFolder(final File dir, List<AppListEntry> list)
	{
		if (!dir.exists())
		{
			dir.mkdirs();
		}

		// Each folder holds a single file named app_list.csv.
		final String file = dir.getAbsolutePath() + File.separator + "app_list.csv";

		try
		{
			CSVWriter writer = new CSVWriter(new FileWriter(file));
			String today = DateUtil.today("EEEE, dd MMM yyyy, HH:mm:ss");
			// Three header rows come before the data: a creation line, a version=1 marker and the
			// column names, followed by one PackageName,AppName row per entry.
			writer.writeNext(new String[] {"Created by AppWererabbit on " + today});
			writer.writeNext(new String[] {"version=1"});
			writer.writeNext(new String[] {"PackageName", "AppName"});

			for (AppListEntry entry : list)
			{
				writer.writeNext(new String[] {entry.mPackageName, entry.mAppName});
			}

			writer.close();
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}

	public static boolean deleteLatestAppList()
	{
		final String dirStr = AwFolderHelper.getExportAppListFolder();
		final File dir = new File(dirStr);
		if (!dir.exists())
		{
			// Returns false both when the export folder is missing and when nothing matches.
			return false;
		}

		File[] files = dir.listFiles(new FilenameFilter()
		{
			@Override
			public boolean accept(File dir, String filename)
			{
				// Matches only names of exactly 26 characters that begin with latest_, which is
				// "latest_" (7 characters) plus a 19-character yyyy-MM-dd_HH-mm-ss timestamp.
				if (filename.length() != 26)
				{
					return false;
				}
				return (filename.startsWith("latest_"));
			}
		});
		
		if (files == null || files.length == 0)
		{
			return false;
		}

		for (File f : files)
		{
			// Only directories are removed; a matching plain file is kept but still makes the
			// result true.
			if (f.isDirectory())
			{
				FileUtil.deleteDirs(f);
			}
		}
		return true;
	}
}
