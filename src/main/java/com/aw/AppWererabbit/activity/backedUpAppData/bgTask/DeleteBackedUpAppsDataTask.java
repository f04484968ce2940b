/*
 * Deletes the backup data of one or more apps in the background, choosing them by list positions
 * from either the backed-up data list or the installed apps list. Positions are first turned into
 * entries. Then, for each package, the backup is deleted, its installed-apps backup status is
 * removed, and the shared backed-up data model drops it on success, while a progress dialog shows
 * the current app name. The result text reports success only when every deletion succeeded, and it
 * is shown as a toast only when a single app was processed.
 */
package com.aw.AppWererabbit.activity.backedUpAppData.bgTask;

import android.app.ProgressDialog;
import android.text.TextUtils;

import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.activity.backedUpData.BackedUpDataAdapter;
import com.aw.AppWererabbit.activity.backedUpData.BackedUpDataEntry;
import com.aw.AppWererabbit.activity.backedUpData.MBackedUpData;
import com.aw.AppWererabbit.activity.installedApps.InstalledAppsAdapter;
import com.aw.AppWererabbit.bgTask.base.BaseAsyncTask;
import com.aw.AppWererabbit.helper.BackupDataHelper;
import com.aw.AppWererabbit.helper.BackupDataStatusInstalledAppsPrefHelper;
import com.aw.AppWererabbit.util.MiscUtil;
import com.veldelix.util.ScreenUtil;
import com.veldelix.util.android.ToastUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * - 删除备份数据<br>
 * 从备份数据中删除数据，也在备份状态中删除信息<br>
 */
public class DeleteBackedUpAppsDataTask extends BaseAsyncTask<DeleteBackedUpAppsDataTask.ParmHolder, String, String> {

	/**
	 * positionSet is a HashSet, so apps are processed in hash order, not list order; triggerFrom
	 * picks which adapter the positions index into.
	 */
	public static class ParmHolder {
		/** 触发_数据发起类别：备份的数据 */
		public final static int TF_BACKED_UP_DATA = 1;

		/** 触发_数据发起类别：ListView中的已安装应用程序 */
		public final static int TF_INSTALLED_APPS = 2;

		public int triggerFrom;
		public BackedUpDataAdapter backedUpDataAdapter;
		public InstalledAppsAdapter installedAppsAdapter;
		public Set<Integer> positionSet = new HashSet<Integer>();
	}

	private ProgressDialog mProgressDialog;
	private int mCount; // 动作过程中处理的个数

	@Override
	protected void onPreExecute() {
		// mShowDialog and mProgressStyle come from the base task; without a dialog, message
		// updates and progress increments are skipped.
		if (mShowDialog) {
			mProgressDialog = new ProgressDialog(mActivity);
			mProgressDialog.setMessage(""); // InitText
			mProgressDialog.setProgressStyle(mProgressStyle);
			mProgressDialog.setProgress(0);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}
		ScreenUtil.setKeepScreenOn(mActivity, true);
	}

	@Override
	protected void onProgressUpdate(String... values) {
		if (mProgressDialog != null) {
			mProgressDialog.setMessage(values[0]);
		}
	}

	@Override
	protected String doInBackground(ParmHolder... params) {
		ParmHolder parmHolder = params[0];
		if (parmHolder == null)
			return null;

		if (parmHolder.positionSet == null || parmHolder.positionSet.size() == 0)
			return null;

		List<BackedUpDataEntry> offlineInstalledAppList = new ArrayList<BackedUpDataEntry>();
		for (int position : parmHolder.positionSet) {
			// A triggerFrom value other than the two constants, or a missing matching adapter,
			// adds nothing, which leads to the early null return below.
			switch (parmHolder.triggerFrom) {
				case ParmHolder.TF_BACKED_UP_DATA:
					if (parmHolder.backedUpDataAdapter != null)
						offlineInstalledAppList.add(parmHolder.backedUpDataAdapter.getList().get(position));
					break;
				case ParmHolder.TF_INSTALLED_APPS:
					if (parmHolder.installedAppsAdapter != null) {
						// An installed app is wrapped in a fresh entry that carries only the
						// package name and label, which is all the deletion loop reads.
						BackedUpDataEntry entry = new BackedUpDataEntry();
						entry.setPackageName(parmHolder.installedAppsAdapter.getList().get(position).getPackageName());
						entry.setAppName(parmHolder.installedAppsAdapter.getList().get(position).getAppLabel());
						offlineInstalledAppList.add(entry);
					}
					break;
			}
		}

		if (offlineInstalledAppList.size() == 0)
			return null;

		if (mProgressDialog != null) {
			mProgressDialog.setMax(offlineInstalledAppList.size());
		}

		mCount = offlineInstalledAppList.size();

		boolean ret = false, anyFailed = false;
		try {
			for (BackedUpDataEntry entry : offlineInstalledAppList) {
				publishProgress(entry.getAppName()); // Progress dialog notification process

				ret = processDeleteBackupData(entry.getPackageName());
				// anyFailed stays true once any package fails. For example, with three apps where
				// the second fails, the result is the failure message even though the last one
				// succeeded.
				anyFailed |= !ret;

				// The installed-apps backup status entry is removed whether or not the deletion
				// succeeded.
				BackupDataStatusInstalledAppsPrefHelper.remove(entry.getPackageName());
				BackupDataHelper.isBackupDataExistsStatusInstalledApps(entry.getPackageName());

				if (mProgressDialog != null)
					mProgressDialog.incrementProgressBy(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		MiscUtil.threadSleep(500);

		// An exception thrown before any deletion completes leaves ret false, so failure is
		// reported.
		if (ret && !anyFailed)
			return mActivity.getString(R.string.delete_successful);
		else
			return mActivity.getString(R.string.delete_failed);
	}

	@Override
	protected void onPostExecute(String result) {
		if (mProgressDialog != null) {
			try {
				mProgressDialog.dismiss();
			} catch (Exception e) {
			}
			mProgressDialog = null;
		}
		ScreenUtil.setKeepScreenOn(mActivity, false);

		// mCount is still 0 after an early null return, so no toast appears in that case.
		if (mCount == 1) {
			// 只能显示一个应用程序的结果。
			ToastUtil.toast(mActivity, result);
		}
	}

	private boolean processDeleteBackupData(String packageName) {
		// An empty package name counts as a failed deletion.
		if (TextUtils.isEmpty(packageName))
			return false;

		boolean ret = deleteBackupData(packageName);
		if (ret) {
			/*
			 * _Backup data _ Delete from the inventory so that it disappears from the deleted list 
			 */
			MBackedUpData.getInstance().remove(packageName, true);
		}

		return ret;
	}

	/**
	 * 删除备份数据
	 * 
	 * @param packageName
	 */
	private boolean deleteBackupData(String packageName) {
		return new BackupDataHelper().deleteBackupData(mActivity, packageName);
	}
}
