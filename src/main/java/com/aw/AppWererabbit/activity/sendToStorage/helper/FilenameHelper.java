/*
 * Adjusts file names for storage: it strips leading dots and finds a free name by adding a counter
 * before the last extension.
 */
package com.aw.AppWererabbit.activity.sendToStorage.helper;

import java.io.File;

public class FilenameHelper
{
	/**
	 * The suffix goes before the last dot and counts up from 1 until a free name is found:
	 * "a.tar.gz" tries "a.tar-1.gz", then "a.tar-2.gz", and "notes" tries "notes-1".
	 */
	public static String resolveFilename(File dest)
	{
		if (!dest.exists()) return  dest.getName();
		String newRealname;
		String ext;
		String fileName = dest.getName();
		int pos = fileName.lastIndexOf(".");
		if (pos == -1)
		{
			ext = "";
			newRealname = fileName;
		}
		else
		{
			newRealname = fileName.substring(0, pos);
			ext = fileName.substring(pos);
		}
		int n = 0;
		while (true)
		{
			String newFileName = newRealname +"-"+ (++n) + ext;
			if (!new File(dest.getParentFile(), newFileName).exists())
			{
				return newFileName;
			}
		}
	}
	/**
	 * Strips every leading dot: "..x" becomes "x", and "..." becomes an empty string.
	 */
	public static String removeLeadingDots(String filename)
	{
		while (filename.startsWith("."))
			filename = filename.substring(1);
		return filename;
	}
}
