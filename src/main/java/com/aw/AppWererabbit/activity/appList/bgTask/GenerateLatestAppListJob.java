/*
 * Background job that regenerates the "latest_" app list. It gathers user apps (non-system apps,
 * or system apps that were updated) from the package manager and replaces the previous latest_
 * export folder with a new one. It runs at low priority, is not retried after a throwable, and
 * does nothing when no application context is available.
 */
package com.aw.AppWererabbit.activity.appList.bgTask;

import com.aw.AppWererabbit.App;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.aw.AppWererabbit.activity.appList.AppListEntry;
import com.aw.AppWererabbit.activity.appList.helper.AppListHelper;
import com.aw.AppWererabbit.bgTask.job.Priority;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;
import com.veldelix.util.DateUtil;
import com.veldelix.util.PackageUtil;

import java.util.ArrayList;
import java.util.List;

public class GenerateLatestAppListJob extends Job
{
	public GenerateLatestAppListJob()
	{
		// Grouping by the class name puts every instance of this job in one job-queue group, so
		// they run one at a time rather than concurrently.
		super(new Params(Priority.LOW).groupBy(GenerateLatestAppListJob.class.getName()));
	}

	@Override
	public void onAdded()
	{
	}

	@Override
	public void onRun() throws Throwable
	{
		Context context = App.getContext();
		if (context == null)
		{
			return;
		}
		executeTask(context);
	}

	@Override
	protected void onCancel()
	{
	}

	@Override
	protected boolean shouldReRunOnThrowable(Throwable throwable)
	{
		return false;
	}

	private void executeTask(Context context)
	{
		try
		{
			PackageManager pm = context.getPackageManager();
			// No extra match flags are passed here, unlike the user-triggered export, which also
			// asks for disabled and uninstalled packages.
			List<ApplicationInfo> list = pm.getInstalledApplications(0);
			if (list == null)
			{
				list = new ArrayList<ApplicationInfo>();
			}

			List<AppListEntry> userList = new ArrayList<AppListEntry>(list.size());

			for (int i = 0; i < list.size(); i++)
			{
				AppListEntry entry = new AppListEntry(context, list.get(i));

				boolean isUserApp;
				if (PackageUtil.isSystem(context, entry.mPackageName)) // system
																		// app
				{
					isUserApp = PackageUtil.isUpdatedSystem(context, entry.mPackageName);
				}
				else
				{
					isUserApp = true;
				}

				if (isUserApp)
				{
					userList.add(entry);
				}
			}
			writeAppListToCsv(context, userList);
		}
		catch (Exception e)
		{
			// Failures are only logged, and the job completes normally.
			e.printStackTrace();
		}
	}

	private void writeAppListToCsv(Context context, List<AppListEntry> userList)
	{
		// The old latest_ folders are deleted first so that only the new one remains; the deletion
		// happens even if the following write fails.
		AppListHelper.deleteLatestAppList();
		// "latest_" plus the 19-character timestamp makes a 26-character name, the exact length
		// that deleteLatestAppList filters on.
		final String today = "latest_" + DateUtil.today("yyyy-MM-dd_HH-mm-ss");
		AppListHelper.writeAppListToCsv(context, today, userList);
	}
}
