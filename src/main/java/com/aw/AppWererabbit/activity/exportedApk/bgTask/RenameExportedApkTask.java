/*
 * Async task that renames each exported APK to a filename built from its package name, label,
 * version name and version code, with a horizontal progress bar that advances by one per entry.
 * For each entry it reads the APK info, removes the stored MD5 preference, and moves the file
 * inside ExportedApkEntry.sFolderPath when the name differs. The entry takes the new name only if
 * the move succeeds. After a 500 ms pause, onPostExecute dismisses the dialog and invalidates the
 * adapter from the holder, so the list redraws with the new names.
 */
package com.aw.AppWererabbit.activity.exportedApk.bgTask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;

import com.aw.AppWererabbit.activity.apkDetails.helper.ApkMd5PrefHelper;
import com.aw.AppWererabbit.activity.exportedApk.ExportedApkAdapter;
import com.aw.AppWererabbit.activity.exportedApk.ExportedApkEntry;
import com.aw.AppWererabbit.bgTask.base.BaseAsyncTask;
import com.aw.AppWererabbit.helper.ApkFilenameHelper;
import com.aw.AppWererabbit.helper.RenameApkHelper;
import com.aw.AppWererabbit.util.MiscUtil;
import com.aw.AppWererabbit.utils.io.FileUtil;
import com.veldelix.util.ApkUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RenameExportedApkTask extends
        BaseAsyncTask<RenameExportedApkTask.ParmHolder, String, String> {
    private ProgressDialog mProgressDialog;

    /**
     * Holds the list size once doInBackground has set it, so a recreated dialog gets the same
     * maximum.
     */
    private int mMaxSize;

    private ExportedApkAdapter mExportedApkAdapter;

    private static final long SLEEP_DELAY = 500L;

    /**
     * Replaces any open dialog and carries its progress over. For example, at 3 of 10, the new
     * dialog gets max 10 and progress 3.
     */
    public void showProgressDialog(Activity act, ExportedApkAdapter exportedApkAdapter) {
        mExportedApkAdapter = exportedApkAdapter;
        mActivity = act;

        int progress = 0;

        if (mProgressDialog != null) {
            progress = mProgressDialog.getProgress();
            try {
                mProgressDialog.dismiss();
            } catch (Exception e) {
                // ignored
            }
        }

        mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Stays 0 until doInBackground sets it, so a dialog made earlier keeps the default
        // maximum.
        if (mMaxSize > 0) {
            mProgressDialog.setMax(mMaxSize);
        }
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

        if (progress > 0) {
            mProgressDialog.setProgress(progress);
        }
    }

    @Override
    protected void onPreExecute() {
        // No adapter exists yet; doInBackground takes the adapter from the holder.
        showProgressDialog(mActivity, null);
    }

    @Override
    protected void onProgressUpdate(String... param) {
        if (mProgressDialog != null) {
            mProgressDialog.setMessage(param[0]);
        }
    }

    @Override
    protected String doInBackground(ParmHolder... params) {
        ParmHolder holder = params[0];
        if (holder == null) {
            return null;
        }

        if (holder.exportedApkList == null || holder.exportedApkList.size() == 0) {
            return null;
        }

        // The maximum equals the entry count. For example, 12 entries give a bar of 0..12, and
        // each entry adds one whether it was skipped, left unchanged or renamed.
        if (mProgressDialog != null) {
            mMaxSize = holder.exportedApkList.size();
            mProgressDialog.setMax(mMaxSize);
        }

        mExportedApkAdapter = holder.exportedApkAdapter;

        try {
            for (ExportedApkEntry item : holder.exportedApkList) {
                ApkUtil.ApkInfo apkInfo = ApkUtil.getApkInfo(mActivity, item.getApkFullName());
                // An entry whose APK info has no package name cannot get a generated name, so only
                // its progress tick is counted.
                if (TextUtils.isEmpty(apkInfo.packageName)) {
                    // skip apk without a package name
                    if (mProgressDialog != null) {
                        mProgressDialog.incrementProgressBy(1);
                    }
                    continue;
                }

                // remove pref
                String prefKey = ApkMd5PrefHelper.getPrefKey(mActivity, item.getApkFullName());
                // The key comes from the current full name and is removed even when the name will
                // not change.
                ApkMd5PrefHelper.remove(mActivity, prefKey);

                ApkFilenameHelper.ApkFilenameInfo apkFilenameInfo = new ApkFilenameHelper.ApkFilenameInfo();
                apkFilenameInfo.packageName = apkInfo.packageName;
                apkFilenameInfo.label = apkInfo.appName;
                apkFilenameInfo.versionName = apkInfo.versionName;
                apkFilenameInfo.versionCode = apkInfo.versionCode;
                String newApkName = ApkFilenameHelper.getExportApkFilename(apkFilenameInfo);

                // A file whose name already matches the generated name is not moved.
                if (!item.getApkName().equals(newApkName)) {
                    // pick a valid target file name in the export folder
                    newApkName = RenameApkHelper.getValidApkFilename(
                            ExportedApkEntry.sFolderPath, newApkName);
                    // The name returned by getValidApkFilename is used both for the target file
                    // and, after a successful move, for the entry.
                    File toFile = new File(ExportedApkEntry.sFolderPath, newApkName);
                    File fromFile = new File(ExportedApkEntry.sFolderPath, item.getApkName());

                    // move file from fromFile to toFile - treat the filename as
                    // new
                    boolean isSuccess = FileUtil.moveFile(fromFile, toFile);
                    // If the move fails, the entry keeps its old name, so it still names the file
                    // that was not moved.
                    if (isSuccess) {
                        item.setApkName(newApkName);
                    }
                }

                if (mProgressDialog != null) {
                    mProgressDialog.incrementProgressBy(1);
                }
            }
        } catch (Exception e) {
            // An exception stops the loop, so the remaining entries are neither renamed nor
            // counted on the bar.
            e.printStackTrace();
        }

        // Keeps the dialog open for SLEEP_DELAY (500 ms) after the loop, before onPostExecute
        // dismisses it.
        MiscUtil.threadSleep(SLEEP_DELAY);

        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        if (mProgressDialog != null) {
            try {
                mProgressDialog.dismiss();
            } catch (Exception e) {
                // ignored
            }
            mProgressDialog = null;
        }

        // mActivity must still be set here; the adapter may be null if the holder carried none.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mExportedApkAdapter != null) {
                    try {
                        // Invalidation makes the list rebuild its views with the new entry names;
                        // any exception is printed rather than thrown.
                        mExportedApkAdapter.notifyDataSetInvalidated();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public static class ParmHolder {
        public List<ExportedApkEntry> exportedApkList = new ArrayList<>();
        public ExportedApkAdapter exportedApkAdapter;
    }
}
