/*
 * Scans the configured search folder for .apk files and copies each valid one that is not yet
 * backed up into its package's backup folder, then deletes the copied original. onCreate starts a
 * new log file, writes a header and launches the background task. The task walks the folder tree,
 * appends one log block per APK and updates the shared counters. onPostExecute writes the totals
 * footer and closes the activity. Cancelling sets a flag that the walk checks before each folder
 * entry.
 */
package com.aw.AppWererabbit.activity.importApk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;

import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.activity.apkOrganizer.helper.ApkOrganizerHelper;
import com.aw.AppWererabbit.base.BaseActivity;
import com.aw.AppWererabbit.helper.ApkBackupHelper;
import com.aw.AppWererabbit.helper.ApkFilenameHelper;
import com.aw.AppWererabbit.helper.AwApkHelper;
import com.aw.AppWererabbit.helper.AwFolderHelper;
import com.aw.AppWererabbit.helper.PrefHelper;
import com.aw.AppWererabbit.utils.PathUtil;
import com.aw.AppWererabbit.utils.io.BinFileUtil;
import com.aw.AppWererabbit.utils.io.FileUtil;
import com.veldelix.util.ApkUtil;
import com.veldelix.util.DateUtil;
import com.veldelix.util.FileStatusUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Scan the search path for apk files <br>
 * <br>
 * Sub folders are searched recursively when enabled; hidden folders and the app base
 * folder are skipped<br>
 * <br>
 * Import all apks not yet backed up into AppWererabbit for managing, and delete the
 * imported originals
 */
public class ImportApk extends BaseActivity
{
	/**
	 * Used by the inner task for the dialog, as a context and to finish the screen; it is set in
	 * onCreate before the task starts.
	 */
	private static Activity sActivity;
	private ImportApkTask mImportApkTask;
	protected File mLogFile;
	/**
	 * Set by the dialog's Cancel button and read by the folder walk, which stops at its next
	 * entry.
	 */
	protected boolean mIsCancelled;
	/**
	 * Reset at the start of each run and written in the footer. It counts every .apk file found,
	 * valid or not.
	 */
	protected int mProcessedCount;
	/**
	 * Counts copy attempts for APKs that had no backup yet, not successful copies.
	 */
	protected int mImportedCount;
	protected int mDeletedCount;
	/**
	 * One holder reused for every APK; its fields are reset before each log block is written.
	 */
	protected LogHolder mLogHolder;

	/**
	 * Log Data object
	 */
	public static class LogHolder
	{
		public ApkUtil.ApkInfo apkinfo;
		public boolean isApkImported;
		public boolean isOriginalApkDeleted;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		sActivity = this;
		String logBasePath = AwFolderHelper.getLogFolder(this);
		// Names the same path as mLogFile below, so a log from an earlier run is deleted and each
		// run starts a new log.
		String oldLogFile = logBasePath + File.separator + "import_apk.txt";

		File newLogFolder = new File(logBasePath);

		// create log folder
		if(newLogFolder.exists() == false)
		{
			// mkdir creates only the last folder level, not missing parents.
			newLogFolder.mkdir();
		}

		mLogHolder = new LogHolder();
		// create log file
		mLogFile = new File(newLogFolder, "import_apk.txt");

		// delete old log file
		if(mLogFile.exists())
		{
			FileUtil.deleteFile(new File(oldLogFile));
		}

		// Append mode follows whether the file exists; after the deletion above it does not, so
		// the header opens a new file. Write errors are ignored and the import still runs.
		try
		{
			// commonWriter allows being append to file
			BufferedWriter commonWriter = new BufferedWriter(new FileWriter(mLogFile
					.getAbsolutePath(), mLogFile.exists()));

			commonWriter.write("APK imported on " + DateUtil.today("yyyy-MM-dd HH:mm:ss") + "\n");
			commonWriter.write("\n");

			commonWriter.close();
		}
		catch(IOException ioe)
		{

		}

		mImportApkTask = new ImportApkTask();
		// The walk runs off the main thread; the activity stays open until onPostExecute finishes
		// it.
		mImportApkTask.execute();
	}

	private void handleCancelButton()
	{
		// Only sets the flag. The APK being handled is finished, and the walk stops at its next
		// entry.
		mIsCancelled = true;
	}

	/**
	 * Appends the totals after the per-APK blocks. It is called once from onPostExecute, also
	 * after a cancel or an exception in the walk.
	 */
	private void writeLogFooter(File logFile)
	{
		try
		{
			// commonWriter allows being append to file
			BufferedWriter commonWriter = new BufferedWriter(new FileWriter(logFile
					.getAbsolutePath(), logFile.exists()));

			commonWriter.write("------------------------------\n");
			commonWriter.write("Processed: " + mProcessedCount + "\n");
			commonWriter.write("Imported : " + mImportedCount + "\n");
			commonWriter.write("Deleted  : " + mDeletedCount + "\n");

			commonWriter.close();
		}
		catch(IOException ioe)
		{

		}
	}

	/**
	 * Each call opens and closes the file, so blocks already written remain if the run stops
	 * early.
	 */
	private void writeLog(Context context, File logFile, LogHolder logHolder)
	{
		try
		{
			// commonWriter allows being append to file
			BufferedWriter commonWriter = new BufferedWriter(new FileWriter(logFile
					.getAbsolutePath(), logFile.exists()));

			commonWriter.write("Apk Name        : " + logHolder.apkinfo.apkName + "\n");
			commonWriter.write("Apk Path        : " + logHolder.apkinfo.folderPath + "\n");
			commonWriter.write("App Name        : " + logHolder.apkinfo.appName + "\n");
			commonWriter.write("Version Name    : " + logHolder.apkinfo.versionName + "\n");
			commonWriter.write("Version Code    : " + logHolder.apkinfo.versionCode + "\n");
			commonWriter.write("Package Name    : " + logHolder.apkinfo.packageName + "\n");
			commonWriter.write("Apk Imported    : " + logHolder.isApkImported + "\n");
			commonWriter.write("Original Deleted: " + logHolder.isOriginalApkDeleted + "\n");
			commonWriter.write("\n");

			commonWriter.close();
		}
		catch(IOException ioe)
		{

		}
	}

	/**
	 * Imports apk files in the background
	 */
	class ImportApkTask extends AsyncTask<String, String, String>
	{
		private boolean m_SearchSubfolders;
		private ProgressDialog m_ProgressDialog;
		/**
		 * Anything inside this folder is skipped during the walk, so existing backups are not
		 * imported again.
		 */
		private File m_AppBaseDir;
		private String m_AppBaseFolder;
		private int m_AppBaseFolderLength;

		private ApkUtil.ApkInfo m_ApkInfo = new ApkUtil.ApkInfo();

		protected void onPreExecute()
		{
			mIsCancelled = false;
			m_ProgressDialog = new ProgressDialog(sActivity);
			m_ProgressDialog.setMessage("");
			m_ProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			m_ProgressDialog.setProgress(0);
			// start from 1
			m_ProgressDialog.setMax(1);
			// The back key does not dismiss the dialog; the Cancel button is the way to stop.
			m_ProgressDialog.setCancelable(false);

			// set Cancel button
			m_ProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.btn_cancel),
			new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					handleCancelButton();
				}
			});

			m_ProgressDialog.show();
		}

		@Override
		protected void onProgressUpdate(String... str)
		{
			super.onProgressUpdate(str);
			if(m_ProgressDialog != null)
			{
				m_ProgressDialog.setMessage(str[0]);
			}
		}

		@Override
		protected String doInBackground(String... aurl)
		{
			// Any exception ends the walk quietly, and onPostExecute still writes the footer with
			// the counts reached so far.
			try
			{
				mProcessedCount = 0;
				mImportedCount = 0;
				mDeletedCount = 0;

				// Delivered to onProgressUpdate on the main thread, where it becomes the dialog
				// message.
				publishProgress(getString(R.string.processing));
				File baseFolder = new File(PrefHelper.getSearchPath());

				search(sActivity, baseFolder);
			}
			catch(Exception exState)
			{
			}
			return null;
		}

		protected void onPostExecute(final String unused)
		{
			if(m_ProgressDialog != null)
			{
				m_ProgressDialog.dismiss();
			}
			m_ProgressDialog = null;

			writeLogFooter(mLogFile);
			// close Import Apk
			sActivity.finish();
		}

		private void search(Context context, File baseFolderObj)
		{
			// Preferences are read once per run, so changes made during the import do not affect
			// it.
			m_AppBaseFolder = PrefHelper.getAppBaseFolder() + File.separator;
			m_AppBaseDir = new File(PrefHelper.getAppBaseFolder());
			m_AppBaseFolderLength = m_AppBaseFolder.length();
			m_SearchSubfolders = PrefHelper.getSearchSubfolders();

			searchAndImport(context, baseFolderObj);
		}

		/**
		 * Search a folder (recursively) and import Apk
		 */
		private void searchAndImport(Context context, File baseFolderObj)
		{
			// listFiles gives null for a path that is not a readable folder, which ends this
			// branch without error.
			File[] entries = baseFolderObj.listFiles();
			if(entries == null)
			{
				return;
			}

			for(File entry : entries)
			{
				// stop requested
				if(mIsCancelled)
				{
					// break leaves only this folder's loop. Each enclosing call checks the flag at
					// its next entry and stops too.
					break;
				}

				// AW Apk backup folder should be skipped
				if(PathUtil.isParentDirectory(entry, m_AppBaseDir))
				{
					// Entries that PathUtil.isParentDirectory links to the app base folder are
					// skipped.
					continue;
				}

				if(entry.isDirectory())
				{
					// search sub directory
					if(entry.getName().startsWith(".") == false && m_SearchSubfolders == true)
					{
						// Hidden folders, whose names start with a dot, are never entered, and no
						// sub folder is entered when the option is off.
						searchAndImport(context, entry);
					}
				}
				else
				{
					// The check ignores case, so a name ending in .APK also counts.
					if(entry.getName().toLowerCase().endsWith(".apk"))
					{
						mProcessedCount++;
						String apkFullName = entry.getAbsolutePath();
						String originFolder = entry.getParent();
						String apkName = entry.getName();

						// A fresh object per file, so the summary call starts from only the name
						// and folder.
						m_ApkInfo = new ApkUtil.ApkInfo();
						m_ApkInfo.apkName = apkName;
						m_ApkInfo.folderPath = originFolder;
						m_ApkInfo = ApkUtil.getApkInfoSummary(context, m_ApkInfo);

						mLogHolder.apkinfo = m_ApkInfo;
						mLogHolder.isApkImported = false;
						mLogHolder.isOriginalApkDeleted = false;

						if(m_ApkInfo.packageName == null || m_ApkInfo.packageName.length() == 0)
						{
							// An APK whose package name could not be read is logged with blank
							// fields and is neither copied nor deleted.
							m_ApkInfo.packageName = "";
							m_ApkInfo.appName = "";
							m_ApkInfo.versionName = "";
							m_ApkInfo.versionCode = 0;

							// invalid apk entry is still logged
						}
						else
						{
							ApkFilenameHelper.ApkFilenameInfo apkFilenameInfo = new ApkFilenameHelper.ApkFilenameInfo();
							apkFilenameInfo.packageName = m_ApkInfo.packageName;
							apkFilenameInfo.label = m_ApkInfo.appName;
							apkFilenameInfo.versionName = m_ApkInfo.versionName;
							apkFilenameInfo.versionCode = m_ApkInfo.versionCode;

							// The name is built from package, label and version, so a backup of
							// the same version is detected by name in the check below.
							String backupApkName = ApkFilenameHelper
									.getBackupApkFilename(apkFilenameInfo);

							String apkFolder = AwFolderHelper.getApkFolder(m_ApkInfo.packageName);

							// only import apk which is not backed up yet
							if(AwApkHelper.isBackupExists(apkFolder, backupApkName) == false)
							{
								mImportedCount++;
								File apkTo = new File(apkFolder, backupApkName);

								boolean isApkImported = BinFileUtil.copyFile(new File(apkFullName),
										apkTo);

								mLogHolder.isApkImported = isApkImported;

								if(isApkImported)
								{
									// keep this coding sequence
									// write apk backup information file before delete the original one
									ApkBackupHelper.writeApkBackupInfo(context, apkTo);

									// imported apk file should be deleted to free space
									if(FileStatusUtil.isExists(apkFullName))
									{
										// The original is removed only after a successful copy and
										// info file. If deletion fails, the copy stays and
										// isOriginalApkDeleted remains false.
										if(FileUtil.deleteFile(new File(apkFullName)))
										{
											mDeletedCount++;
											mLogHolder.isOriginalApkDeleted = true;
										}
									}

									// update Apk Organizer, add this Apk
									ApkOrganizerHelper.packageAdded(sActivity, m_ApkInfo.packageName);
								}
							}
						}

						// Written for every .apk found, once the holder's fields are final for
						// this file.
						writeLog(sActivity, mLogFile, mLogHolder);

						// display number of current processed
						m_ProgressDialog.setProgress(mImportedCount);
						// The bar shows imported against processed, for example 3 of 10 after ten
						// APKs with three copied.
						m_ProgressDialog.setMax(mProcessedCount);
					}
				}
			}
		}
	}
}
