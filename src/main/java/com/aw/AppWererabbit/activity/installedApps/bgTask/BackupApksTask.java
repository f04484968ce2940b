/*
 * Background task that copies the APK files of the selected installed apps into per-package backup
 * folders. onPreExecute shows a non-cancelable progress dialog and keeps the screen on.
 * doInBackground clears the status on every app, gathers the selected adapter positions except the
 * Pro package, and copies each file, skipping files that already exist. It sets a result text on
 * each entry and posts refresh events and notifications. onPostExecute closes the dialog, lets the
 * screen sleep and sends a final notification when more than one app was processed.
 */
package com.aw.AppWererabbit.activity.installedApps.bgTask;

import android.app.ProgressDialog;

import com.aw.AppWererabbit.Events;
import com.aw.AppWererabbit.Global;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.activity.apkOrganizer.helper.ApkOrganizerHelper;
import com.aw.AppWererabbit.activity.installedApps.InstalledAppEntry;
import com.aw.AppWererabbit.activity.installedApps.InstalledAppsAdapter;
import com.aw.AppWererabbit.activity.installedApps.MInstalledApps;
import com.aw.AppWererabbit.activity.installedApps.helper.BackupApksNotificationHelper;
import com.aw.AppWererabbit.bgTask.base.BaseAsyncTask;
import com.aw.AppWererabbit.helper.ApkBackupHelper;
import com.aw.AppWererabbit.helper.ApkFilenameHelper;
import com.aw.AppWererabbit.helper.ApkFilenameHelper.ApkFilenameInfo;
import com.aw.AppWererabbit.helper.AppWererabbitHelper;
import com.aw.AppWererabbit.helper.AwFileUtilHelper;
import com.aw.AppWererabbit.helper.AwFolderHelper;
import com.aw.AppWererabbit.helper.root.util.RootFileStorageHelper;
import com.aw.AppWererabbit.util.MiscUtil;
import com.aw.AppWererabbit.utils.io.BinFileUtil;
import com.veldelix.util.ScreenUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class BackupApksTask extends
		BaseAsyncTask<BackupApksTask.ParmHolder, String, String> {
	private ProgressDialog mProgressDialog;
	/**
	 * Number of entries fully processed; onPostExecute reads it to decide on the final
	 * notification.
	 */
	private int mProgressCount;

	@Override
	protected void onPreExecute() {//运行于ui主线程
		mProgressDialog = new ProgressDialog(mActivity);
		mProgressDialog.setMessage("");
		mProgressDialog
				.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setProgress(0);
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
		ScreenUtil.setKeepScreenOn(mActivity, true);
	}

	@Override
	protected void onProgressUpdate(String... messages) {//运行于ui主线程
		if (mProgressDialog != null) {
			mProgressDialog.setMessage(messages[0]);
		}
	}

	@Override
	protected String doInBackground(ParmHolder... params) {//运行于非ui线程
		// Only the first ParmHolder is used.
		ParmHolder parmHolder = params[0];

		// A null holder or an empty selection returns early, and onPostExecute still runs to close
		// the dialog.
		if (parmHolder == null
				|| parmHolder.positionSet == null
				|| parmHolder.positionSet.size() == 0) {
			return null;
		}

		// ------ 进行过滤 ------
		List<InstalledAppEntry> fixedAppList = new ArrayList<InstalledAppEntry>(
				parmHolder.positionSet.size());

		List<InstalledAppEntry> allApps = MInstalledApps.getInstance()
				.getList(); // 内存里面的实例
		// Resets the status on every app in the shared list, not only the selected ones, before
		// the backup starts.
		for (InstalledAppEntry entry : allApps) {
			entry.setOpStatus(null);
			entry.setShowOpStatus(false);
		}
		Events.postNotifyDataSetChanged();

		// Positions index adapter.getList() and must be valid indexes. HashSet order decides the
		// processing order, not the list order.
		Iterator<Integer> posIt = parmHolder.positionSet.iterator();
		int p;
		while (posIt.hasNext()) {
			p = posIt.next().intValue();
			// 不用处理Pro版
			if (AppWererabbitHelper.isAppWererabbitPro(parmHolder.adapter.getList()
					.get(p).getPackageName())) {
				continue;
			}

			// 设置状态
			parmHolder.adapter.getList().get(p).setOpStatus(null);
			parmHolder.adapter.getList().get(p).setShowOpStatus(false);

			fixedAppList.add(parmHolder.adapter.getList().get(p));

		}

		if (fixedAppList.size() == 0) {
			return null;
		}

		// ------ 开始备份 ------
		if (mProgressDialog != null) {
			// Max is the count after filtering; for example 5 selected with one Pro entry gives 4.
			mProgressDialog.setMax(fixedAppList.size()); // this is progress
															// max number
		}

		int totalCount = fixedAppList.size();

		try {
			mProgressCount = 0;
			for (InstalledAppEntry entry : fixedAppList) {
				publishProgress(entry.getAppLabel());
				boolean copied = false;
				// Lets a false copied value be reported as skipped (1) rather than failed (0).
				int copyStatus = 0; // 0:failed 1: skipped
				// Any exception inside this block is swallowed, so the entry keeps no status and
				// is not counted, and the loop moves on.
				try {
					ApkFilenameInfo filenameInfo = new ApkFilenameInfo();
					filenameInfo.packageName = entry.getPackageName();
					filenameInfo.label = entry.getAppLabel();
					filenameInfo.versionName = entry.getVersionName();
					filenameInfo.versionCode = entry.getVersionCode();

					String sourceFolderStr = AwFolderHelper.getApkFolder(entry
							.getPackageName());
					String backupFilename = ApkFilenameHelper
							.getBackupApkFilename(filenameInfo);
					// The target folder comes from the package name, and the filename from the
					// package, label, version name and version code.
					File outputFile = new File(sourceFolderStr, backupFilename);
					File appFile = new File(entry.getSourceDir());
					AwFileUtilHelper.checkParentFileIsWritable(outputFile);

					// An existing backup file is never overwritten; the entry is marked skipped.
					if (outputFile.exists()) {
						copyStatus = 1;
					} else {
						copied = true;
					}

					if (copied) {
						// An unreadable source is copied with root only when root mode and Pro
						// mode are both on; otherwise an ordinary copy is still attempted.
						if (!appFile.canRead()) {
							if (Global.sIsInRootAvailableMode
									&& Global.sProMode) {
								// 访问数据文件：临时使用Root的特权
								if (AppWererabbitHelper
										.isAppWererabbitPro(entry
												.getPackageName())) {
									// This continue skips the status, progress step and counter
									// for this entry.
									continue;
								} else {
									copied = RootFileStorageHelper.copyFile(
											appFile, outputFile);
								}
							} else {
								copied = BinFileUtil
										.copyFile(appFile, outputFile);
							}
						} else {
							copied = BinFileUtil.copyFile(appFile, outputFile);
						}
					}

					// Backup info is written and the organizer is told only after a successful
					// copy.
					if (copied) {
						ApkBackupHelper.writeApkBackupInfo(mActivity, entry);
						ApkOrganizerHelper.packageAdded(mActivity,
								entry.getPackageName());
					}

					if (copied) {
						entry.unsetApkBackupStatus();
						// The status text joins the action name and the result through the
						// heading_colon_sp format.
						entry.setOpStatus(mActivity
								.getString(
										R.string.heading_colon_sp,
										mActivity
												.getString(R.string.menu_backup_apk),
										mActivity
												.getString(R.string.label_successful)));
						entry.setShowOpStatus(true);
						Events.postNotifyDataSetChanged();
					} else {
						if (copyStatus == 1) {
							entry.setOpStatus(mActivity
									.getString(
											R.string.heading_colon_sp,
											mActivity
													.getString(R.string.menu_backup_apk),
											mActivity
													.getString(R.string.label_skipped)));
						} else {
							entry.setOpStatus(mActivity
									.getString(
											R.string.heading_colon_sp,
											mActivity
													.getString(R.string.menu_backup_apk),
											mActivity
													.getString(R.string.label_failed)));
						}
						entry.setShowOpStatus(true);
						Events.postNotifyDataSetChanged();
					}

					if (mProgressDialog != null) {
						mProgressDialog.incrementProgressBy(1);
					}

					mProgressCount++;

					// Notifications start from the second entry; for 3 apps they read "2/3" then
					// "3/3", and a single-app backup sends none.
					if (mProgressCount > 1) {
						BackupApksNotificationHelper
								.sendNotification(
										false,
										mProgressCount + "/" + totalCount);
					}
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Waits half a second before returning.
		MiscUtil.threadSleep(500);

		return null;

	}

	@Override
	protected void onPostExecute(String pathString) { // 运行于ui主线程
		if (mProgressDialog != null) {
			// Errors while closing the dialog are ignored, and the reference is cleared either
			// way.
			try {
				mProgressDialog.dismiss();
			} catch (Exception ignore) {
			}
			mProgressDialog = null;
		}
		ScreenUtil.setKeepScreenOn(mActivity, false);
		Events.postNotifyDataSetChanged();
		// The closing notification uses the same more-than-one rule as the per-entry
		// notifications.
		if (mProgressCount > 1) {
			BackupApksNotificationHelper.sendNotification(
							true, "");
		}
	}

	/**
	 * Carries the selected positions and the adapter whose list those positions index.
	 */
	public static class ParmHolder {
		public Set<Integer> positionSet = new HashSet<Integer>();
		public InstalledAppsAdapter adapter;
	}
}
