/*
 * Exports the names of user apps to a timestamped CSV folder in the background, behind a modal
 * progress dialog. onPreExecute shows the dialog. doInBackground walks every installed package,
 * publishing each app name as the dialog message and stepping the bar, then hands the filtered
 * list to AppListHelper. The result string is null on success and an error message otherwise.
 * onPostExecute dismisses the dialog and toasts either that message or a success label.
 */
package com.aw.AppWererabbit.activity.appList.bgTask;

import android.app.ProgressDialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.activity.appList.AppListEntry;
import com.aw.AppWererabbit.activity.appList.helper.AppListHelper;
import com.aw.AppWererabbit.bgTask.base.BaseAsyncTask;
import com.veldelix.util.DateUtil;
import com.veldelix.util.PackageUtil;
import com.veldelix.util.android.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ExportUserAppListTask extends BaseAsyncTask<Void, String, String>
{
	private ProgressDialog mProgressDialog;

	@Override
	protected void onPreExecute()
	{
		mProgressDialog = new ProgressDialog(mActivity);
		mProgressDialog.setMessage("");
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setProgress(0);
		// Not cancelable, so the dialog stays up until onPostExecute dismisses it.
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
	}

	@Override
	protected void onProgressUpdate(String... progress)
	{
		if (mProgressDialog != null)
		{
			mProgressDialog.setMessage(progress[0]);
		}
	}

	@Override
	protected String doInBackground(Void... unused)
	{
		try
		{
			List<ApplicationInfo> list;
			PackageManager pm = mActivity.getPackageManager();
			// From Android N on the MATCH_ flags are used, and earlier levels use the GET_ flags;
			// both forms also ask for disabled components and uninstalled packages.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
			{
				list = pm.getInstalledApplications(PackageManager.MATCH_DISABLED_COMPONENTS | PackageManager.MATCH_UNINSTALLED_PACKAGES);
			}
			else
			{
				list = pm.getInstalledApplications(PackageManager.GET_DISABLED_COMPONENTS | PackageManager.GET_UNINSTALLED_PACKAGES);
			}
			if (list == null)
			{
				list = new ArrayList<ApplicationInfo>();
			}
			if (mProgressDialog != null)
			{
				// Max equals the package count, so one increment per loop pass fills the bar
				// exactly; an empty list gives a max of 0.
				mProgressDialog.setMax(list.size());
			}
	
			List<AppListEntry> userList = new ArrayList<AppListEntry>(list.size());
	
			for (int i = 0; i < list.size(); i++)
			{
				AppListEntry entry = new AppListEntry(mActivity, list.get(i));
				publishProgress(entry.mAppName);
	
				boolean isUserApp;
				// A package counts as a user app when it is not a system package, or when it is a
				// system package that has been updated; a preinstalled app with no update is left
				// out.
				if (PackageUtil.isSystem(mActivity, entry.mPackageName)) // system app
				{
					isUserApp = PackageUtil.isUpdatedSystem(mActivity, entry.mPackageName);
				}
				else
				{
					isUserApp = true;
				}
	
				if (isUserApp)
				{
					userList.add(entry);
				}
	
				if (mProgressDialog != null)
				{
					mProgressDialog.incrementProgressBy(1);
				}
			}
	
			// The timestamp, formatted yyyy-MM-dd_HH-mm-ss, names the export folder.
			final String today = DateUtil.today("yyyy-MM-dd_HH-mm-ss");
			if (!AppListHelper.writeAppListToCsv(mActivity, today, userList))
			{
				return mActivity.getString(R.string.label_failed);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Any exception ends the export, and its text becomes the toast message.
			return e.toString();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String error)
	{
		if (mProgressDialog != null)
		{
			try
			{
				// Dismiss failures are ignored and the field is cleared, so any later progress
				// callback sees null and skips the dialog.
				mProgressDialog.dismiss();
			}
			catch (Exception e)
			{
			}
			mProgressDialog = null;
		}
		try
		{
			if (error != null)
			{
				Toast.makeText(mActivity, error, Toast.LENGTH_LONG).show();
			}
			else
			{
				ToastUtil.toast(mActivity, R.string.app_list_exported);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
