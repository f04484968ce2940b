/*
 * Walks the configured search folder on a background thread, adding every .apk file it finds to
 * the shared MSearchApk model. doInBackground reads the base folder, search path and subfolder
 * flag from PrefHelper, then runs the recursive searchApk, skipping the app's own base folder. It
 * then sorts the model and hands the list to JobLaunchHelper. Each APK and each folder entered is
 * published as progress. Completion posts the post-execute event with false, and cancellation
 * posts it with true.
 */
package com.aw.AppWererabbit.activity.searchApk;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.aw.AppWererabbit.Events;
import com.aw.AppWererabbit.helper.JobLaunchHelper;
import com.aw.AppWererabbit.helper.PrefHelper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SearchApkLoadingTask extends AsyncTask<Void, String, Void>
{
	private final static String TAG = SearchApkLoadingTask.class.getSimpleName();

	/**
	 * Held weakly so that a task that outlives its screen does not keep that context alive.
	 */
	private WeakReference<Context> mContextRef;

	private boolean mSearchSubfoldersFlag;
	private int mCount;
	private String mAppBaseFolder;
	private int mAppBaseFolderLength;

	public SearchApkLoadingTask(Context context)
	{
		mContextRef = new WeakReference<Context>(context);
	}

	@Override
	protected void onPreExecute()
	{
	}

	@Override
	protected Void doInBackground(Void... params)
	{
		final Context c = mContextRef.get();
		
		try
		{
			mCount = 0;
			
			mAppBaseFolder = PrefHelper.getAppBaseFolder();
			// The trailing separator makes the base-folder match work on whole folder names. For
			// example, base "/sdcard/AW" becomes "/sdcard/AW/", and "/sdcard/AWX/" does not
			// contain it.
			mAppBaseFolder = mAppBaseFolder + File.separator;
			mAppBaseFolderLength = mAppBaseFolder.length();
			
			mSearchSubfoldersFlag = PrefHelper.getSearchSubfolders();
			String searchPath = PrefHelper.getSearchPath();
			File   searchPathFile = new File(searchPath);

			if(searchPathFile.exists())
			{
				searchApk(searchPathFile);
			}
			else  // searchPath do not exists
			{
				// A missing search path ends the task before the sort and populate steps, leaving
				// the model as it was.
				return null;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		// Also reached after an exception, so whatever was found before the failure is still
		// sorted and published.
		MSearchApk.getInstance().sort();
		JobLaunchHelper.populateSearchApkInfo(MSearchApk.getInstance().getList());
		
		return null;
	}
	
	private void searchApk(File searchPathFile)
	{
		final List<File> subFolderList = new ArrayList<>();
		
		File[] listOfFiles = searchPathFile.listFiles();
		
		if(listOfFiles == null)
		{
			// Folder can't be read
			return;
		}
		
		for(File file : listOfFiles)
		{
			// Cheap length guard before the substring test. With base "/sdcard/AW/" (11 chars),
			// "/sdcard" gives 7 + 1 = 8 < 11, so it cannot match and the check is skipped.
			if(file.getAbsolutePath().length() + 1 >= mAppBaseFolderLength)  // +1 because appBaseFolder ends with a slash
			{
				String folder = file.getAbsolutePath() + File.separator;

				// A match anywhere in the path skips the entry, so the base folder is never listed
				// or descended into.
				if (folder.contains(mAppBaseFolder))
				{
					// Just skip base folder
					continue;
				}
			}
			
			if(file.isDirectory())
			{
				if(mSearchSubfoldersFlag)
				{
					String fileName = file.getName();
					
					// Folders whose names start with a dot are treated as hidden and never
					// searched.
					if(!fileName.startsWith("."))
					{
						// Only add non-hidden folders
						
						subFolderList.add(file);
					}
				}
			}
			else  // A file
			{
				String fileName = file.getName();
				
				if(fileName.toLowerCase().endsWith(".apk"))
				{
					mCount++;
	
					Log.i(TAG, mCount + " - " +  file.getAbsolutePath());
					
					publishProgress(file.getAbsolutePath());
					
					MSearchApk.getInstance().add(file);
				}
			}
		}

		// Files of a folder are all handled before descending, depth first. Cancellation is
		// checked only between subfolders, not between files.
		for(File folder : subFolderList)
		{
			if(isCancelled())
			{
				return;
			}

			publishProgress(folder.getAbsolutePath());
			searchApk(folder);
		}
	}

	@Override
	protected void onProgressUpdate(final String... path)
	{
		// mCount is the total number of APKs found so far, sent along with the path just reached.
		Events.postSearchApkLoadingTaskOnProgressUpdate(path[0], mCount);
	}

	@Override
	protected void onCancelled()
	{
		Events.postSearchApkLoadingTaskOnPostExecute(true);
	}

	@Override
	protected void onPostExecute(final Void result)
	{
		Events.postSearchApkLoadingTaskOnPostExecute(false);
	}
}
