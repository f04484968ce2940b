package com.aw.AppWererabbit.activity.exportedApk.helper;

import com.aw.AppWererabbit.activity.exportedApk.ExportedApkEntry;
import com.aw.AppWererabbit.utils.io.FileUtil;
import com.veldelix.util.HashUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Helper class
 */
public final class RemoveDuplicatesHelper
{
	/**
	 * Remove the exact duplicates Apk in the list
	 * 
	 * @param exportedApkEntryList
	 */
	public void removeDuplicates(List<ExportedApkEntry> exportedApkEntryList)
	{
		if(exportedApkEntryList == null)
		{
			exportedApkEntryList = new ArrayList<ExportedApkEntry>();
			return;
		}

		// Sizes are checked first so only files that share a size with another file get hashed. A
		// file with a unique size cannot have an identical copy.
		Map<Long, Integer> sizeFrequencyMap = findFrequencyByFileSize(exportedApkEntryList);
		calcMd5ForPossibleDuplicates(exportedApkEntryList, sizeFrequencyMap);

		Map<String, Integer> md5FrequencyMap = findFrequencyByMd5(exportedApkEntryList);
		removeDuplicates(exportedApkEntryList, md5FrequencyMap);
	}

	/**
	 * Find number of Apk files of each size frequency
	 * 
	 * @param exportedApkEntryList
	 * @return Map &lt;file_size, number_of_occurrence&gt;
	 */
	public Map<Long, Integer> findFrequencyByFileSize(List<ExportedApkEntry> exportedApkEntryList)
	{
		Map<Long, Integer> frequencyMap = new HashMap<Long, Integer>();

		for(ExportedApkEntry entry : exportedApkEntryList)
		{
			Integer count = frequencyMap.get(entry.getFileSize());
			count = (count == null) ? 1 : count + 1;
			frequencyMap.put(entry.getFileSize(), count);
		}

		return frequencyMap;
	}

	/**
	 * Calculate MD5 for those possible duplicated files <br/>
	 * Only files sharing their size with another file are hashed
	 * 
	 * @param exportedApkEntryList {@link ExportedApkEntry} list
	 * @param sizeFrequencyMap {@link Map} which contains each size frequency
	 */
	public void calcMd5ForPossibleDuplicates(List<ExportedApkEntry> exportedApkEntryList,
			Map<Long, Integer> sizeFrequencyMap)
	{
		for(ExportedApkEntry entry : exportedApkEntryList)
		{
			// Every entry's size is a key in a map built from this same list. The unboxing here
			// therefore needs the list unchanged between the two steps.
			int sizeFrequencyCount = sizeFrequencyMap.get(entry.getFileSize());

			if(sizeFrequencyCount > 1)
			{
				entry.setMd5(HashUtil.getMd5FromFile(entry.getApkFullName()));
			}
		}
	}

	/**
	 * Find number of Apk files of each MD5 frequency
	 * 
	 * @param exportedApkEntryList
	 * @return {@link Map} &lt;MD5, number_of_occurrence&gt;
	 */
	public Map<String, Integer> findFrequencyByMd5(List<ExportedApkEntry> exportedApkEntryList)
	{
		Map<String, Integer> frequencyMap = new HashMap<String, Integer>();

		for(ExportedApkEntry entry : exportedApkEntryList)
		{
			// Entries that were never hashed have no MD5, so they are never counted as duplicates.
			if(entry.getMd5() != null && entry.getMd5().length() > 0)
			{
				Integer count = frequencyMap.get(entry.getMd5());
				count = (count == null) ? 1 : count + 1;
				frequencyMap.put(entry.getMd5(), count);
			}
		}

		return frequencyMap;
	}

	/**
	 * Remove duplicate entries from <b>exportedApkEntryList</b> and delete their files,
	 * keeping the last entry of each MD5.
	 * 
	 * @param exportedApkEntryList
	 * @param md5FrequencyMap an MD5 frequency {@link HashMap}
	 */
	public void removeDuplicates(List<ExportedApkEntry> exportedApkEntryList,
			Map<String, Integer> md5FrequencyMap)
	{
		List<ExportedApkEntry> newList = new ArrayList<ExportedApkEntry>();

		for(ExportedApkEntry entry : exportedApkEntryList)
		{
			Integer count = md5FrequencyMap.get(entry.getMd5());

			// The map is consumed as the list is walked. Each earlier copy lowers the count and is
			// deleted, and the copy seen when the count is 1 is kept. For example, with three
			// files of one MD5, the first two are deleted and the third stays.
			if(count != null && count > 1)
			{
				md5FrequencyMap.put(entry.getMd5(), count - 1);
				FileUtil.deleteFile(new File(entry.getApkFullName()));
			}
			else
			{
				newList.add(entry);
			}
		}

		// The list is refilled in place so the caller's own list shows the removals.
		exportedApkEntryList.clear();
		exportedApkEntryList.addAll(newList);
	}
}
