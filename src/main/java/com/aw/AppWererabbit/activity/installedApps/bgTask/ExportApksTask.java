package com.aw.AppWererabbit.activity.installedApps.bgTask;

import android.app.ProgressDialog;

import com.aw.AppWererabbit.Events;
import com.aw.AppWererabbit.Global;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.activity.installedApps.InstalledAppEntry;
import com.aw.AppWererabbit.activity.installedApps.InstalledAppsAdapter;
import com.aw.AppWererabbit.activity.installedApps.MInstalledApps;
import com.aw.AppWererabbit.activity.installedApps.helper.ExportApksNotificationHelper;
import com.aw.AppWererabbit.bgTask.base.BaseAsyncTask;
import com.aw.AppWererabbit.helper.ApkFilenameHelper;
import com.aw.AppWererabbit.helper.ApkFilenameHelper.ApkFilenameInfo;
import com.aw.AppWererabbit.helper.AppWererabbitHelper;
import com.aw.AppWererabbit.helper.AwFileUtilHelper;
import com.aw.AppWererabbit.helper.AwFolderHelper;
import com.aw.AppWererabbit.helper.PrefHelper;
import com.aw.AppWererabbit.helper.RenameApkHelper;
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

public class ExportApksTask extends
		BaseAsyncTask<ExportApksTask.ParmHolder, String, String> {
	private ProgressDialog mProgressDialog;
	private int mProgressCount;

	@Override
	protected void onPreExecute() {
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
	protected void onProgressUpdate(String... messages) {
		if (mProgressDialog != null) {
			mProgressDialog.setMessage(messages[0]);

		}
	}

	@Override
	protected String doInBackground(ParmHolder... params) {
		ParmHolder parmHolder = params[0];

		if (parmHolder == null) {
			return null;
		}

		if (parmHolder.positionSet == null
				|| parmHolder.positionSet.size() == 0) {
			return null;
		}

		// ------ 进行过滤 ------
		List<InstalledAppEntry> fixedAppList = new ArrayList<InstalledAppEntry>(
				parmHolder.positionSet.size());

		List<InstalledAppEntry> allApps = MInstalledApps.getInstance()
				.getList();
		for (InstalledAppEntry entry : allApps) {
			entry.setOpStatus(null);
			entry.setShowOpStatus(false);
		}
		Events.postNotifyDataSetChanged();

		Iterator<Integer> posIt = parmHolder.positionSet.iterator();
		int p;
		while (posIt.hasNext()) {
			p = posIt.next();
			// 不用处理Pro版
			String pkg = parmHolder.adapter.getList().get(p).getPackageName();
			if (AppWererabbitHelper.isAppWererabbitPro(pkg)) {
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

		// ------ 开始导出 ------
		if (mProgressDialog != null) {
			mProgressDialog.setMax(fixedAppList.size());
		}

		int totalCount = fixedAppList.size();

		try {
			mProgressCount = 0;
			for (InstalledAppEntry entry : fixedAppList) {
				publishProgress(entry.getAppLabel());

				try {
					ApkFilenameInfo filenameInfo = new ApkFilenameInfo();
					filenameInfo.packageName = entry.getPackageName();
					filenameInfo.label = entry.getAppLabel();
					filenameInfo.versionName = entry.getVersionName();
					filenameInfo.versionCode = entry.getVersionCode();

					String sourceFolderStr = AwFolderHelper
							.getExportApkFolder();
					String exportFilename = ApkFilenameHelper
							.getExportApkFilename(filenameInfo);
					File outputFile = new File(sourceFolderStr, exportFilename);
					File appFile = new File(entry.getSourceDir());

					// 对存在的APP进行处理
					if (outputFile.exists()) {
						if (PrefHelper.getOnExportNameCollision()
								.equals("1")) {
							// Rename
							String filename2 = RenameApkHelper
									.getValidApkFilename(
											sourceFolderStr, exportFilename);
							outputFile = new File(sourceFolderStr, filename2);
						} else
						if (PrefHelper.getOnExportNameCollision()
								.equals("2")) {
							// Skip
							if (mProgressDialog != null) {
								mProgressDialog.incrementProgressBy(1);
							}
							mProgressCount++;
							if (mProgressCount > 1) {
								ExportApksNotificationHelper.sendNotification(false, mProgressCount + "/" + totalCount);
							}

							entry.setOpStatus(mActivity.getString(
									R.string.heading_colon_sp, mActivity
											.getString(R.string.menu_export_apk),
									mActivity
											.getString(R.string.label_skipped)));
							entry.setShowOpStatus(true);
							Events.postNotifyDataSetChanged();
							continue;
						} else {
							// Overwrite
						}
					}

					AwFileUtilHelper.checkParentFileIsWritable(outputFile);
					
					boolean copied=false;

					if (!appFile.canRead()) {
						if (Global.sIsInRootAvailableMode && Global.sProMode) {
							// 访问数据文件：临时使用Root的特权
							if (AppWererabbitHelper
									.isAppWererabbitPro(entry.getPackageName())) {
								continue;
							} else {
								copied = RootFileStorageHelper.copyFile(
										appFile, outputFile);
							}
						} else {
							copied=BinFileUtil.copyFile(appFile, outputFile);
						}
					} else {
						copied=BinFileUtil.copyFile(appFile, outputFile);
					}

					if(copied){
						entry.setOpStatus(mActivity.getString(
								R.string.heading_colon_sp, mActivity
										.getString(R.string.menu_export_apk),
								mActivity.getString(R.string.label_successful)));
						entry.setShowOpStatus(true);
						Events.postNotifyDataSetChanged();
					}else{
						entry.setOpStatus(mActivity.getString(
								R.string.heading_colon_sp, mActivity
										.getString(R.string.menu_export_apk),
								mActivity.getString(R.string.label_failed)));
						entry.setShowOpStatus(true);
						Events.postNotifyDataSetChanged();
					}
					

					if (mProgressDialog != null) {
						mProgressDialog.incrementProgressBy(1);
					}

					mProgressCount++;

					if (mProgressCount > 1) {
						ExportApksNotificationHelper.sendNotification(false, mProgressCount + "/" + totalCount);
					}
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		MiscUtil.threadSleep(500);

		return null;
	}

	@Override
	protected void onPostExecute(String pathString) {
		if (mProgressDialog != null) {
			try {
				mProgressDialog.dismiss();
			} catch (Exception ignore) {
			}
			mProgressDialog = null;
		}
		ScreenUtil.setKeepScreenOn(mActivity, false);
		Events.postNotifyDataSetChanged();
		if (mProgressCount > 1) {
			ExportApksNotificationHelper.sendNotification(
					true, "");
		}
	}

	public static class ParmHolder {
		public Set<Integer> positionSet = new HashSet<Integer>();
		public InstalledAppsAdapter adapter;
	}
}
