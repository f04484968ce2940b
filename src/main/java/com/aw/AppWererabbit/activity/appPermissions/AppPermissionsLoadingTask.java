/*
 * Loads the requested permissions of the package named in MAppPermissions on a background thread,
 * adds each one to that singleton and sorts it at the end. Progress and completion are posted
 * through Events instead of being returned to a caller.
 */
package com.aw.AppWererabbit.activity.appPermissions;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import com.aw.AppWererabbit.Events;
import com.aw.AppWererabbit.util.PackageInfoUtil;

import java.lang.ref.WeakReference;

public class AppPermissionsLoadingTask extends AsyncTask<Void, Integer, Void>
{
	private static final String TAG = AppPermissionsLoadingTask.class.getSimpleName();
	/**
	 * Held weakly so the task does not keep the context alive.
	 */
	private WeakReference<Context> mContextRef;

	public AppPermissionsLoadingTask(Context context)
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
		Context c = mContextRef.get();

		try
		{
			String[] permissions = PackageInfoUtil.getAppRequestedPermissions(c, MAppPermissions.getInstance().mPackageName);
			if (permissions != null)
			{
				PackageManager pm = c.getPackageManager();
				// max is the last index, so progress runs from 0/max to max/max; a single
				// permission gives 0/0.
				final int max = permissions.length - 1;
				for (int i = 0; i < permissions.length; i++)
				{
					Log.i(TAG, i + "/" + max + "  " + permissions[i]);
					publishProgress(i, max);
					MAppPermissions.getInstance().add(permissions[i], pm, false);
					// Checked after each add; on cancel the task returns before sorting, and
					// AsyncTask then calls onCancelled instead of onPostExecute.
					if (isCancelled())
					{
						return null;
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// Sorting also runs when the loop threw, over whatever entries had been added.
		MAppPermissions.getInstance().sort();
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... values)
	{
		Events.postAppPermissionsLoadingTaskOnProgressUpdate(values[0], values[1]);
	}

	@Override
	protected void onPostExecute(Void result)
	{
		Events.postAppPermissionsLoadingTaskOnPostExecute();
	}

	@Override
	protected void onCancelled()
	{
	}
}
