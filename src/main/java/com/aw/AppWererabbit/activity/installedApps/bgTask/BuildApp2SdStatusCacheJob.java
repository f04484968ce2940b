/*
 * Job-queue job that, when the cache preference is on, creates an InstalledAppEntry for each
 * installed package and calls isMovable on it. The result of that call is not used, so the call is
 * made only for its side effects. The job is not retried after an error.
 */
package com.aw.AppWererabbit.activity.installedApps.bgTask;

import com.aw.AppWererabbit.App;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.aw.AppWererabbit.activity.installedApps.InstalledAppEntry;
import com.aw.AppWererabbit.bgTask.job.Priority;
import com.aw.AppWererabbit.helper.PrefHelper;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import java.util.List;

public class BuildApp2SdStatusCacheJob extends Job {

	public BuildApp2SdStatusCacheJob() { 
		// Grouping by class name makes jobs of this type run one at a time.
		super(new Params(Priority.MID).groupBy(
				BuildApp2SdStatusCacheJob.class.getName()));
	}

	@Override
	public void onAdded() {
	}

	@Override
	public void onRun() throws Throwable {
		Context context = App.getContext(); 
		// With no application context the job ends without work.
		if (context == null) {
			return;
		}
		
		executeTask(context);
	}

	@Override
	protected void onCancel() {
	}

	@Override
	protected boolean shouldReRunOnThrowable(Throwable throwable) {
		return false;
	}

	private void executeTask(Context context) {
		
		boolean enabled = PrefHelper.getCacheApp2SdStatus();
		// If the preference is off, nothing is built.
		if(!enabled) return;
		
		// Any exception stops the loop for the remaining packages and is only printed.
		try {

			PackageManager pm = context.getPackageManager();
			List<ApplicationInfo> installedApps = pm.getInstalledApplications(0);
			if(installedApps==null) return;

			InstalledAppEntry entry;
			for(int i=0; i<installedApps.size(); i++){
				entry = new InstalledAppEntry(context, installedApps.get(i).packageName);
				// Called for its side effects; the returned value is discarded.
				entry.isMovable();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		
	}

}
