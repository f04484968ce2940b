/*
 * Restores app data from backup archives as root, one app at a time, in the background. For each
 * TaskObject it clears the package data and reads the uid and gid of the app data folder with
 * stat. It then extracts the internal archive with busybox tar into the data folder and resets
 * ownership. External data comes from a separate external archive, or, when that file is absent,
 * from an older layout inside the internal archive that is extracted to a hidden folder and then
 * moved into place. Each step logs to debug.txt, and the first failure status string is shown as a
 * toast at the end.
 */
package com.aw.AppWererabbit.bgTask.root;

import android.app.ProgressDialog;
import android.util.Log;

import com.aw.AppWererabbit.App;
import com.aw.AppWererabbit.Busybox;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.bgTask.base.BaseAsyncTask;
import com.aw.AppWererabbit.helper.AwFolderHelper;
import com.aw.AppWererabbit.helper.BackupDataHelper;
import com.aw.AppWererabbit.helper.root.RootCommand;
import com.aw.AppWererabbit.helper.root.util.RootBlockedPmHelper;
import com.aw.AppWererabbit.helper.root.util.RootCommandHelper;
import com.aw.AppWererabbit.helper.root.util.RootFileStorageHelper;
import com.aw.AppWererabbit.helper.shell.util.ShellCompatUtil;
import com.aw.AppWererabbit.util.WriteLogUtil;
import com.veldelix.util.ExternalStorageUtil;
import com.veldelix.util.FileStatusUtil;
import com.veldelix.util.ScreenUtil;
import com.veldelix.util.StorageFolderUtil;
import com.veldelix.util.android.ToastUtil;

import eu.chainfire.libsuperuser.Shell;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RestoreAppsDataTask extends BaseAsyncTask<RestoreAppsDataTask.ParmHolder, String, String>
{
	/**
	 * One app to restore. backupDataPkgFolder holds both archives, and internalArchiveName is the
	 * file name inside it, from which the external archive name is derived.
	 */
	public static class TaskObject
	{
		public String packageName;
		public String appName;
		public String appVersionName;
		public String backupDataPkgFolder;
		public String internalArchiveName;
	}

	public static class ParmHolder
	{
		public List<TaskObject> taskObjectList = new ArrayList<>();
	}

	private static final String TAG = RestoreAppsDataTask.class.getSimpleName();

	private ProgressDialog mProgressDialog;

	@Override
	protected void onPreExecute()
	{
		// Unlike the install task, the spinner dialog here is always shown, so mProgressDialog is
		// non-null until onPostExecute.
		mProgressDialog = new ProgressDialog(mActivity);
		mProgressDialog.setMessage("");
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setCancelable(false);

		mProgressDialog.show();

		ScreenUtil.setKeepScreenOn(mActivity, true);
	}

	@Override
	protected void onProgressUpdate(String... values)
	{
		if (mProgressDialog != null)
			mProgressDialog.setMessage(values[0]);
	}

	@Override
	protected String doInBackground(ParmHolder... arg0)
	{
		ParmHolder parmHolder = arg0[0];
		// With no input or an empty list, nothing is restored and null is returned.
		if (parmHolder == null || parmHolder.taskObjectList == null || parmHolder.taskObjectList.size() == 0)
			return null;

		if (mProgressDialog != null)
			mProgressDialog.setMax(parmHolder.taskObjectList.size());

		// An empty status at the end means no item ran, for example because root was never
		// available, and it is turned into restore_failed below.
		String status = "";

		try
		{
			for (TaskObject taskObject : parmHolder.taskObjectList)
			{
				publishProgress(taskObject.appName + " " + taskObject.appVersionName);

				// Root is checked per item; an item without root is skipped silently, and status
				// keeps its previous value.
				if (Shell.SU.available())
				{
					String itemStatus = processRestoreAppData(taskObject.packageName, taskObject.backupDataPkgFolder, taskObject.internalArchiveName);
					// Keep the first failure so it is not replaced by a later result.
					if (status == null || !status.contains(mActivity.getString(R.string.restore_failed)))
						status = itemStatus;
				}
			}
		}
		catch (Exception e)
		{
			// An exception ends the loop early, and the remaining items are not restored; status
			// keeps whatever was set last.
			e.printStackTrace();
		}

		// Show message, restore start failed.
		if (status == null || status.length() == 0)
			status = mActivity.getString(R.string.restore_failed);

		return status;
	}

	@Override
	protected void onPostExecute(final String result)
	{
		if (mProgressDialog != null)
			mProgressDialog.dismiss();

		mProgressDialog = null;

		ScreenUtil.setKeepScreenOn(mActivity, false);

		// The toast is posted through runOnUiThread with the final status string.
		mActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				ToastUtil.toast(mActivity, result);
			}
		});
	}

	
	// PRIVATE METHODS *********************************************************
	private String processRestoreAppData(String packageName, String backupDataPkgFolder, String internalArchiveName)
	{
		// restorecon runs whether the restore succeeded or failed, but only when SELinux is
		// enforcing.
		String status = restoreAppData(packageName, backupDataPkgFolder, internalArchiveName);

		if (Shell.SU.isSELinuxEnforcing())
		{
			restoreCon(packageName);
		}

		WriteLogUtil.writeLog(App.getInstance(), "debug.txt", "----- date restore status: " + status + " -----");
		
		return status;
	}

	private String restoreAppData(String packageName, String sourceFolder, String backupDataArchiveName)
	{
		// Results use backup_restore_data_status with a result word and a short code: "p:1" for no
		// package name, "i:tar N" for the internal tar exit code, "e:tar N" for the external one,
		// and "m:N" for the move step.
		if (packageName == null || packageName.length() == 0)
		{
			WriteLogUtil.writeLog(App.getInstance(), "debug.txt", "-- package name is null or empty");
			return String.format(mActivity.getString(R.string.backup_restore_data_status),
					mActivity.getString(R.string.restore_failed), "p:1");
		}

		// Get access to root at beginning and no need to test with some folder or file.
		Busybox.resetBusybox();
		// A trivial "id" command is run as root first, so the root grant happens here and not
		// during the folder checks.
		String command = Busybox.busybox() + " id";
		new RootCommandHelper(true, true).execute(command, true);

		// Test folder accessibility with root.
		boolean isReachable = false;
		// The folder is tried as given, then as its swapPath form; if neither exists the original
		// path is kept, and the later tar call reports the failure through its exit code.
		if (RootFileStorageHelper.isFolderExists(sourceFolder))
		{
			WriteLogUtil.writeLog(App.getInstance(), "debug.txt", "-- Reachable: " + sourceFolder);
			isReachable = true;
		}
		else
			WriteLogUtil.writeLog(App.getInstance(), "debug.txt", "-- Unreachable: " + sourceFolder);

		// Test if folder accessible with target path fixed.
		String sourceFolderFixed;
		if (!isReachable)
		{
			sourceFolderFixed = ShellCompatUtil.swapPath(sourceFolder);
			if (RootFileStorageHelper.isFolderExists(sourceFolderFixed))
			{
				WriteLogUtil.writeLog(App.getInstance(), "debug.txt", "-- Reachable: " + sourceFolderFixed);
				isReachable = true;
				sourceFolder = sourceFolderFixed;
			}
			else
				WriteLogUtil.writeLog(App.getInstance(), "debug.txt", "-- Unreachable: " + sourceFolderFixed);
		}

		// Decode to external archive name.
		String externalArchiveName = BackupDataHelper.getExternalDataArchiveName(BackupDataHelper.getPropertiesName(backupDataArchiveName));

		// Both of archive will be in same folder.
		String externalArchiveFullFilename = sourceFolder + File.separator + externalArchiveName;
		// Both archive paths are built from the folder chosen above, so a swapped path applies to
		// both of them.
		String internalArchiveFullFilename = sourceFolder + File.separator + backupDataArchiveName;

		WriteLogUtil.writeLog(App.getInstance(), "debug.txt", "-- internal data archive: " + internalArchiveFullFilename);

		// Clear package data.
		RootBlockedPmHelper pmHelper = new RootBlockedPmHelper();
		// Data is cleared before the uid and gid are read and before extraction, so restored files
		// do not mix with existing ones.
		pmHelper.clearPackageData(packageName);

		StringBuilder uidBuilder = new StringBuilder();
		StringBuilder gidBuilder = new StringBuilder();
		// Ownership is read before tar runs, so fixOwnership can later apply the app folder's own
		// uid and gid to the extracted files.
		getOwnership(packageName, uidBuilder, gidBuilder);
		WriteLogUtil.writeLog(App.getInstance(), "debug.txt", "-- got uid: " + uidBuilder.toString());
		WriteLogUtil.writeLog(App.getInstance(), "debug.txt", "-- got gid: " + gidBuilder.toString());

		int intRestoreExitCode = restoreAppDataInternal(packageName, internalArchiveFullFilename);
		WriteLogUtil.writeLog(App.getInstance(), "debug.txt", "-- intRestoreExitCode: " + intRestoreExitCode);

		// Ownership is reset even after a failed extraction, and the method then returns without
		// touching external data.
		if (intRestoreExitCode != 0)
		{
			// If failed on internal archive, fix data ownership according to app working directory.
			fixOwnership(packageName, uidBuilder.toString(), gidBuilder.toString());

			return String.format(mActivity.getString(R.string.backup_restore_data_status),
					mActivity.getString(R.string.restore_failed), "i:tar " + intRestoreExitCode);
		}

		// Restore data ownership according to app working directory.
		fixOwnership(packageName, uidBuilder.toString(), gidBuilder.toString());

		// A missing external archive selects the older layout, where external data sits inside the
		// internal archive.
		if (!FileStatusUtil.isExists(externalArchiveFullFilename))
		{
			// Check about external data archive with old name.
			int extRestoreExitCodeOld = restoreAppDataExternalOld(packageName, internalArchiveFullFilename);
			WriteLogUtil.writeLog(App.getInstance(), "debug.txt", "-- extRestoreExitCode (old): " + extRestoreExitCodeOld);

			// Move exit codes: 0 is plain success; 1 is success with an "m:1" suffix, which per
			// the shell test means the hidden folder was not there; any other code is a failure.
			if (extRestoreExitCodeOld == 0)
			{
				// Move back external data from hidden folder to normal position, if extRestoreExitCode(Old) is ok.
				int extMoveExitCode = moveAppExternalData(packageName);
				if (extMoveExitCode == 0)
					return mActivity.getString(R.string.restore_successful);
				else if (extMoveExitCode == 1)
					return String.format(mActivity.getString(R.string.backup_restore_data_status),
							mActivity.getString(R.string.restore_successful), "m:" + extMoveExitCode);
				else
					return String.format(mActivity.getString(R.string.backup_restore_data_status),
							mActivity.getString(R.string.restore_failed), "m:" + extMoveExitCode);
			}
			else
			{
				// Exit code 1 of the old external archive counts as success.
				if (extRestoreExitCodeOld == 1)
					return mActivity.getString(R.string.restore_successful);

				// If failed on external archive, move the hidden folder back anyway.
				moveAppExternalData(packageName);

				return String.format(mActivity.getString(R.string.backup_restore_data_status),
						mActivity.getString(R.string.restore_failed), "e:tar " + extRestoreExitCodeOld);
			}
		}

		WriteLogUtil.writeLog(App.getInstance(), "debug.txt", "-- external data archive: " + externalArchiveFullFilename);

		int extRestoreExitCode = restoreAppDataExternal(packageName, externalArchiveFullFilename);
		// After a successful extraction from the external archive, no ownership change is made to
		// external data.
		if (extRestoreExitCode != 0)
		{
			return String.format(mActivity.getString(R.string.backup_restore_data_status),
					mActivity.getString(R.string.restore_failed), "e:tar " + extRestoreExitCode);
		}

		return mActivity.getString(R.string.restore_successful);
	}
	
	/**
	 * Extracts only the member "./<package>" from the archive into the folder from getDataFolder;
	 * for example, for com.example.app the member is ./com.example.app. Returns the tar exit code,
	 * where 0 means success.
	 */
	private int restoreAppDataInternal(String packageName, String internalDataArchiveFullFilename)
	{
		WriteLogUtil.writeLog(App.getInstance(), "debug.txt", "-- InternalData: " + packageName);

		String dataFolder = StorageFolderUtil.getDataFolder(mActivity, packageName);
		String command = Busybox.busybox() + " tar -xzvf  " + shellQuote(internalDataArchiveFullFilename) + "  "
				+ shellQuote("." + File.separator + packageName) + " -C " + shellQuote(dataFolder) + " ";
		RootCommandHelper commandHelper = new RootCommandHelper(true, true);
		int intRestoreExitCode = commandHelper.execute(command, true);

		return intRestoreExitCode;
	}

	/**
	 * Probes the external storage root the same way as restoreAppData does, then extracts the
	 * "./<package>" member of the external archive into it.
	 */
	private int restoreAppDataExternal(String packageName, String extDataArchiveFullFilename)
	{
		WriteLogUtil.writeLog(App.getInstance(), "debug.txt", "-- ExternalData: " + packageName);

		String externalFolder = ExternalStorageUtil.getExternalFolder(mActivity);

		// Test folder accessibility with root.
		boolean isReachable = false;
		if (RootFileStorageHelper.isFolderExists(externalFolder))
		{
			WriteLogUtil.writeLog(App.getInstance(), "debug.txt", "-- Reachable: " + externalFolder);
			isReachable = true;
		}
		else
			WriteLogUtil.writeLog(App.getInstance(), "debug.txt", "-- Unreachable: " + externalFolder);

		// Test if folder accessible with target path fixed.
		String externalFolderFixed;
		if (!isReachable)
		{
			externalFolderFixed = ShellCompatUtil.swapPath(externalFolder);
			if (RootFileStorageHelper.isFolderExists(externalFolderFixed))
			{
				WriteLogUtil.writeLog(App.getInstance(), "debug.txt", "-- Reachable: " + externalFolderFixed);
				isReachable = true;
				externalFolder = externalFolderFixed;
			}
			else
				WriteLogUtil.writeLog(App.getInstance(), "debug.txt", "-- Unreachable: " + externalFolderFixed);
		}

		// Restoring external data here.
		String command = Busybox.busybox() + " tar -xzvf  " + shellQuote(extDataArchiveFullFilename) + "  "
				+ shellQuote("." + File.separator + packageName) + " -C " + shellQuote(externalFolder) + " ";
		RootCommandHelper commandHelper = new RootCommandHelper(true, true);
		int intRestoreExitCode = commandHelper.execute(command, true);
		if (intRestoreExitCode == 0)
		{
			// Ownership of external data is left unchanged.
		}

		return intRestoreExitCode;
	}

	/**
	 * Older layout: external data is stored in the internal archive under "./.external.<package>"
	 * and is extracted to a hidden folder on external storage, which moveAppExternalData later
	 * renames; the caller treats exit code 1 as success.
	 */
	private int restoreAppDataExternalOld(String packageName, String internalDataArchiveFullFilename)
	{
		WriteLogUtil.writeLog(App.getInstance(), "debug.txt", "-- ExternalDataOld: " + packageName);

		String externalFolder = ExternalStorageUtil.getExternalFolder(mActivity);

		// Test folder accessibility with root.
		boolean isReachable = false;
		if (RootFileStorageHelper.isFolderExists(externalFolder))
		{
			WriteLogUtil.writeLog(App.getInstance(), "debug.txt", "-- Reachable: " + externalFolder);
			isReachable = true;
		}
		else
			WriteLogUtil.writeLog(App.getInstance(), "debug.txt", "-- Unreachable: " + externalFolder);

		// Test if folder accessible with target path fixed.
		String externalFolderFixed;
		if (!isReachable)
		{
			externalFolderFixed = ShellCompatUtil.swapPath(externalFolder);
			if (RootFileStorageHelper.isFolderExists(externalFolderFixed))
			{
				WriteLogUtil.writeLog(App.getInstance(), "debug.txt", "-- Reachable: " + externalFolderFixed);
				isReachable = true;
				externalFolder = externalFolderFixed;
			}
			else
				WriteLogUtil.writeLog(App.getInstance(), "debug.txt", "-- Unreachable: " + externalFolderFixed);
		}

		// Restoring external data here, to hidden folder.
		String command = Busybox.busybox() + " tar -xzvf  " + shellQuote(internalDataArchiveFullFilename) + "  "
				+ shellQuote("." + File.separator + ".external." + packageName) + " -C " + shellQuote(externalFolder) + " ";
		RootCommandHelper commandHelper = new RootCommandHelper(false, true);
		int intRestoreExitCode = commandHelper.execute(command, true);
		if (intRestoreExitCode == 0)
		{
			// Ownership of external data is left unchanged.
		}

		return intRestoreExitCode;
	}

	/**
	 * Builds the target and hidden source paths, and replaces each with its swapPath form whenever
	 * the first form is not found, even if that form is also missing. Returns the shell exit code.
	 */
	private int moveAppExternalData(final String packageName)
	{
		// Will target folder exists?
		String newFolder = ExternalStorageUtil.getExternalFolder(mActivity) + File.separator + packageName;
		if (RootFileStorageHelper.isFolderExists(newFolder))
			WriteLogUtil.writeLog(App.getInstance(), "debug.txt", "-- Reachable: " + newFolder);
		else
		{
			WriteLogUtil.writeLog(App.getInstance(), "debug.txt", "-- Unreachable: " + newFolder);
			// This will fix target path problem, located in above or lower of file system.
			newFolder = ShellCompatUtil.swapPath(newFolder);
			if (RootFileStorageHelper.isFolderExists(newFolder))
				WriteLogUtil.writeLog(App.getInstance(), "debug.txt", "-- Reachable: " + newFolder);
			else
				WriteLogUtil.writeLog(App.getInstance(), "debug.txt", "-- Unreachable: " + newFolder);
		}

		// Does the hidden source folder exist?
		String oldFolder = ExternalStorageUtil.getExternalFolder(mActivity) + File.separator + ".external." + packageName;
		if (RootFileStorageHelper.isFolderExists(oldFolder))
			WriteLogUtil.writeLog(App.getInstance(), "debug.txt", "-- Reachable: " + oldFolder);
		else
		{
			WriteLogUtil.writeLog(App.getInstance(), "debug.txt", "-- Unreachable: " + oldFolder);
			// This will fix target path problem, located in above or lower of file system.
			oldFolder = ShellCompatUtil.swapPath(oldFolder);
			if (RootFileStorageHelper.isFolderExists(oldFolder))
				WriteLogUtil.writeLog(App.getInstance(), "debug.txt", "-- Reachable: " + oldFolder);
			else
				WriteLogUtil.writeLog(App.getInstance(), "debug.txt", "-- Unreachable: " + oldFolder);
		}

		// Check where old folder existence, then move to new folder.
		String command = "[ -d " + shellQuote(oldFolder) + " ] && " + Busybox.busybox() + " mv  " + shellQuote(oldFolder) + " " + shellQuote(newFolder);
		RootCommandHelper commandHelper = new RootCommandHelper(false, true);
		int intMoveExitCode = commandHelper.execute(command, true);

		return intMoveExitCode;
	}

	/**
	 * Uses the "stat" command to get the UID, and GID ownership from the
	 * specified package.
	 */
	private void getOwnership(String packageName, StringBuilder uid, StringBuilder gid)
	{
		// A failed shell start is only logged, and the stat command is still attempted.
		RootCommand rootCommand = new RootCommand();

		if (!rootCommand.startShell())
		{
			Log.e(TAG, "Unable to start root shell");
			WriteLogUtil.writeLog(App.getInstance(), "debug.txt", "-- Unable to start root shell");
		}

		String appDataFolder = StorageFolderUtil.getAppDataFolder(mActivity, packageName);

		List<String> outputLines = new ArrayList<>();
		String command = Busybox.busybox() + " stat " + shellQuote(appDataFolder);
		int exitCode = rootCommand.execute(command, outputLines);
		Log.d(TAG, "-- exitCode: " + exitCode);

		// Worked example: a stat line containing "Uid: (10123/ u0_a123)" gives group(1) "10123";
		// the Gid pattern reads its value from the same kind of field.
		Pattern ugIdPattern = Pattern.compile(".*Uid: \\(( *[0-9]+).*");
		Pattern guIdPattern = Pattern.compile(".*Gid: \\(( *[0-9]+).*");

		Matcher ugIdMatcher;
		Matcher guIdMatcher;
		String line;
		for (String outputLine : outputLines)
		{
			line = outputLine;
			Log.v(TAG, "-- output line: " + line);
			WriteLogUtil.writeLog(App.getInstance(), "debug.txt", "-- output line: " + line);

			// Only the first matching line fills each builder, because later lines are skipped
			// once it is non-empty.
			if (uid.length() == 0)
			{
				ugIdMatcher = ugIdPattern.matcher(line);
				if (ugIdMatcher.find())
				{
					uid.append(ugIdMatcher.group(1));
					WriteLogUtil.writeLog(App.getInstance(), "debug.txt", "-- uid: " + uid);
				}
			}

			if (gid.length() == 0)
			{
				guIdMatcher = guIdPattern.matcher(line);
				if (guIdMatcher.find())
				{
					gid.append(guIdMatcher.group(1));
					WriteLogUtil.writeLog(App.getInstance(), "debug.txt", "-- gid: " + gid);
				}
			}
		}

		rootCommand.dispose();
	}

	/**
	 * Changes the ownership for a package's data folder and subfolders
	 * 
	 * @param packageName
	 *        The package to change on
	 * @param uid
	 *        User field
	 * @param gid
	 *        Group field
	 * @return true if successful
	 */
	private boolean fixOwnership(String packageName, String uid, String gid)
	{
		WriteLogUtil.writeLog(App.getInstance(), "debug.txt", "-- input uid: " + uid);
		WriteLogUtil.writeLog(App.getInstance(), "debug.txt", "-- input gid: " + gid);

		// If stat failed or no line matched, uid or gid is empty, so chown is skipped and false is
		// returned.
		if (uid.length() > 0 && gid.length() > 0)
		{
			String internalFolder = StorageFolderUtil.getAppDataFolder(mActivity, packageName);
			return changeOwnership(internalFolder, uid, gid, true);
		}

		return false;
	}

	/**
	 * Changes the ownership for a package within the specified directory.
	 * 
	 * @param directory
	 *        The path to change ownership on
	 * @param owner
	 *        User field
	 * @param group
	 *        Group field
	 * @param recursive
	 *        Recursive or just top-level
	 * @return true if successful
	 */
	private boolean changeOwnership(String directory, String owner, String group, boolean recursive)
	{
		final String recursionKey = recursive ? "-R" : "";
		// Worked example: recursive, uid 10123 and gid 10123 give "<busybox> chown -R 10123:10123
		// '<dir>'"; when not recursive, the flag slot is left empty.
		final String command = String.format(Busybox.busybox() + " chown %s %s:%s %s", recursionKey, owner, group, shellQuote(directory));
		RootCommandHelper commandHelper = new RootCommandHelper(false, true);
		int intExitCode = commandHelper.execute(command, true);

		return intExitCode == 0;
	}

	// Restore SELinux contexts. This can be needed after archive and restore data.
	private boolean restoreCon(String packageName)
	{
		String internalFolder = StorageFolderUtil.getAppDataFolder(mActivity, packageName);
		// restorecon is called directly rather than through busybox, recursively over the app data
		// folder.
		String command = "restorecon -R " + shellQuote(internalFolder);
		RootCommandHelper commandHelper = new RootCommandHelper(false, true);
		int intExitCode = commandHelper.execute(command, true);

		return intExitCode == 0;
	}

	/**
	 * Lists the entries of the app data folder one per line with ls -1p, logging each line; a null
	 * result is logged as an execution error and returned as is.
	 */
	private List<String> getFileList_TODEL2(String packageName)
	{
		String appDataFolder = StorageFolderUtil.getAppDataFolder(mActivity, packageName);
		String command = Busybox.busybox() + " ls -1p  " + shellQuote(appDataFolder);

		List<String> arrFileList = Shell.SU.run(command);
		// Log lists.
		if (arrFileList != null)
		{
			for (String line : arrFileList)
				WriteLogUtil.writeLog(App.getInstance(), "debug.txt", "-- line: " + line);
		}
		else
			WriteLogUtil.writeLog(App.getInstance(), "debug.txt", "Error excuting: " + command);

		return arrFileList;
	}

	/**
	 * Writes the same listing into a file named after the package in the external cache tmp
	 * folder, creating that folder first; the path is returned without checking the command's exit
	 * code.
	 */
	private String getFileList_TODEL(String packageName)
	{
		String tmpListFolder = AwFolderHelper.getExternalCacheTmpFolder(mActivity);
		// Create the folder if it does not exist yet.
		File fTmpListFolder = new File(tmpListFolder);
		if (!fTmpListFolder.exists())
			fTmpListFolder.mkdirs();

		String fileListPath = tmpListFolder + File.separator + packageName;

		String command = Busybox.busybox() + " ls -1p  " + shellQuote(StorageFolderUtil.getAppDataFolder(mActivity, packageName)) + "  >  "
				+ shellQuote(fileListPath) + " ";
		RootCommandHelper commandHelper = new RootCommandHelper(false, true);
		commandHelper.execute(command, true);

		return fileListPath;
	}

	// Quotes a value as a single shell word.
	private static String shellQuote(String value)
	{
		// Worked example: it's becomes 'it'\''s'; a null value becomes 'null' through
		// String.valueOf.
		return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
	}
}
