/*
 * Installs a batch of APKs in the background. The input is either the newest stored APK of each
 * backed-up package that is not installed yet, or a set of APK paths given by the caller.
 * onPreExecute may show a non-cancelable progress dialog and keeps the screen on. doInBackground
 * builds the APK list and installs each one through the root package-manager helper when root mode
 * is on. It records installed app names in mNotifyText and the success count in mProgressCount,
 * which onPostExecute uses to close the UI, refresh the install list and post a summary
 * notification.
 */
package com.aw.AppWererabbit.bgTask.root;

import android.app.ProgressDialog;
import android.text.TextUtils;

import com.aw.AppWererabbit.Events;
import com.aw.AppWererabbit.Global;
import com.aw.AppWererabbit.activity.appList.InstallAppsFragment;
import com.aw.AppWererabbit.bgTask.base.BaseAsyncTask;
import com.aw.AppWererabbit.bgTask.root.helper.InstallAppsNotificationHelper;
import com.aw.AppWererabbit.helper.AwApkHelper;
import com.aw.AppWererabbit.helper.AwFolderHelper;
import com.aw.AppWererabbit.helper.root.util.RootBlockedPmHelper;
import com.aw.AppWererabbit.util.MiscUtil;
import com.veldelix.util.ApkUtil;
import com.veldelix.util.PackageUtil;
import com.veldelix.util.ScreenUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class InstallAppsTask extends BaseAsyncTask<InstallAppsTask.ParmHolder, String, String>
{
	/**
	 * Input for one run: triggerFrom decides which of the two sets is read, and the other set is
	 * ignored.
	 */
	public static class ParmHolder
	{
		public static final int TF_BACKUPS_TAB = 1;
		public static final int TF_INSTALL_APPS = 2;

		/**
		 * Must be TF_BACKUPS_TAB or TF_INSTALL_APPS; any other value makes doInBackground return
		 * at once without installing anything.
		 */
		public int triggerFrom;			// TF_
		/**
		 * Package names, read only when triggerFrom is TF_BACKUPS_TAB.
		 */
		public Set<String> packageNameSet = new HashSet<>();
		/**
		 * Full APK paths, read only when triggerFrom is TF_INSTALL_APPS; null or empty entries are
		 * dropped.
		 */
		public Set<String> apkFullFilenameSet = new HashSet<>();
	}

	private ProgressDialog mProgressDialog;
	private int mTriggerFrom;

	/**
	 * Comma-separated names of apps that installed successfully, with a period added after the
	 * loop; it stays null if no named app was installed.
	 */
	private String mNotifyText;
	/**
	 * Count of successful installs; the final summary notification is sent only when this is above
	 * one.
	 */
	private int mProgressCount;

	@Override
	protected void onPreExecute()
	{
		// Without mShowDialog, mProgressDialog stays null, and every later dialog call is skipped
		// by its null check.
		if (mShowDialog)
		{
			mProgressDialog = new ProgressDialog(mActivity);
			mProgressDialog.setMessage("");
			mProgressDialog.setProgressStyle(mProgressStyle);
			mProgressDialog.setProgress(0);
			mProgressDialog.setCancelable(false);

			mProgressDialog.show();
		}

		// The screen stays on for the whole run and is switched off again in onPostExecute,
		// including after an early null return.
		ScreenUtil.setKeepScreenOn(mActivity, true);
	}

	@Override
	protected void onProgressUpdate(String... values)
	{
		// values[0] is the single string passed to publishProgress: the app name and version, or
		// the raw APK path when its info could not be read.
		if (mProgressDialog != null)
			mProgressDialog.setMessage(values[0]);
	}

	@Override
	protected String doInBackground(ParmHolder... arg0)
	{
		ParmHolder parmHolder = arg0[0];
		if (parmHolder == null)
			return null;

		mTriggerFrom = parmHolder.triggerFrom;

		if (mTriggerFrom != ParmHolder.TF_BACKUPS_TAB && mTriggerFrom != ParmHolder.TF_INSTALL_APPS)
			return null;

		if ((mTriggerFrom == ParmHolder.TF_BACKUPS_TAB) && (parmHolder.packageNameSet == null || parmHolder.packageNameSet.size() == 0))
			return null;

		if ((mTriggerFrom == ParmHolder.TF_INSTALL_APPS) && (parmHolder.apkFullFilenameSet == null || parmHolder.apkFullFilenameSet.size() == 0))
			return null;

		List<String> apkFullFilenameList = new ArrayList<>();

		if (mTriggerFrom == ParmHolder.TF_BACKUPS_TAB)
		{
			Iterator<String> iterator = parmHolder.packageNameSet.iterator();
			String packageName;
			while (iterator.hasNext())
			{
				packageName = iterator.next();

				// Packages that are already installed are skipped, so the backups tab only
				// reinstalls missing apps.
				if (PackageUtil.isInstalled(mActivity, packageName))
					continue;

				String apkFolder = AwFolderHelper.getApkFolder(packageName);

				// A null or empty result means no APK was found in that folder, and the package is
				// dropped without notice.
				String latestApkFullFilename = AwApkHelper.getLatestApk(apkFolder);
				if (latestApkFullFilename != null && latestApkFullFilename.length() > 0)
				{
					apkFullFilenameList.add(latestApkFullFilename);
				}
			}
		}
		else if (mTriggerFrom == ParmHolder.TF_INSTALL_APPS)
		{
			Iterator<String> iterator = parmHolder.apkFullFilenameSet.iterator();
			String apkFullFilename;
			while (iterator.hasNext())
			{
				apkFullFilename = iterator.next();

				if (apkFullFilename != null && apkFullFilename.length() > 0)
				{
					apkFullFilenameList.add(apkFullFilename);
				}
			}
		}

		// The maximum is the number of APKs actually queued; for example, three selected packages
		// with one already installed give a maximum of 2.
		if (mProgressDialog != null)
			mProgressDialog.setMax(apkFullFilenameList.size());

		int totalCount = apkFullFilenameList.size();

		try
		{
			mProgressCount = 0;
			for (String item : apkFullFilenameList)
			{
				String appName;
				try
				{
					// If reading the APK info throws, the path is shown instead and appName stays
					// empty, so the app can still install but is left out of mNotifyText.
					ApkUtil.ApkInfo apkInfo = ApkUtil.getApkInfo(mActivity, item);
					publishProgress(apkInfo.appName + " " + apkInfo.versionName);
					appName = apkInfo.appName;
				}
				catch (Exception e)
				{
					publishProgress(item);
					appName = "";
				}

				boolean status = false;

				// When root mode is off, status stays false for every item, so nothing installs
				// but the progress bar still advances.
				if (Global.sIsInRootAvailableMode)
				{
					RootBlockedPmHelper pmHelper = new RootBlockedPmHelper();
					status = pmHelper.installPackage(item);
				}

				if (status)
				{
					if (!TextUtils.isEmpty(appName))
					{
						// Worked example: installing A and then B gives "A", then "A, B", and
						// finally "A, B." after the loop.
						if (mNotifyText == null)
							mNotifyText = appName;
						else
							mNotifyText += ", " + appName;
					}

					// Worked example: 3 successes out of 4 APKs post the progress notifications
					// "2/4" and "3/4".
					mProgressCount += 1;

					// Show status bar progress notification, from the second installed app on.
					if (mProgressCount > 1)
						InstallAppsNotificationHelper.sendNotification(false, mProgressCount + "/" + totalCount);
				}

				if (mProgressDialog != null)
					mProgressDialog.incrementProgressBy(1);
			}

			if (mNotifyText != null)
				mNotifyText += ".";
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// Short pause before returning, only for batches of more than one APK, before
		// onPostExecute closes the dialog.
		if (apkFullFilenameList.size() > 1)
			MiscUtil.threadSleep(500);

		return null;
	}

	@Override
	protected void onPostExecute(final String dummy)
	{
		if (mProgressDialog != null)
		{
			try
			{
				mProgressDialog.dismiss();
			}
			catch (Exception e)
			{
			}
			mProgressDialog = null;
		}

		ScreenUtil.setKeepScreenOn(mActivity, false);

		// The list refresh event is posted only for the install-apps screen and only while its
		// fragment instance exists; any exception from it is ignored.
		if ((mTriggerFrom == ParmHolder.TF_INSTALL_APPS) && (InstallAppsFragment.getInstance() != null))
		{
			try
			{
				Events.postNotifyDataSetChanged();
			}
			catch (Exception e)
			{
			}
		}

		// Show final status bar notification listing the installed apps.
		if (!TextUtils.isEmpty(mNotifyText) && mProgressCount > 1)
			InstallAppsNotificationHelper.sendNotification(true, mNotifyText);
	}
}
