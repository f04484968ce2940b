/*
 * Copies one app's APK to a backup location, with an optional progress dialog, and keeps the
 * screen on while it runs. onPreExecute builds the dialog only when the base class's mShowDialog
 * is set, using its mProgressStyle. doInBackground shows the app label as the message and hands
 * the package and both paths to BackupApkHelper, which does the copy and its own toasts.
 * onPostExecute dismisses the dialog and turns keep-screen-on off again.
 */
package com.aw.AppWererabbit.activity.installedApps.bgTask;

import android.app.ProgressDialog;

import com.aw.AppWererabbit.activity.installedApps.helper.BackupApkHelper;
import com.aw.AppWererabbit.bgTask.base.BaseAsyncTask;
import com.veldelix.util.PackageUtil;
import com.veldelix.util.ScreenUtil;

public class SingleBackupApksTask extends BaseAsyncTask<SingleBackupApksTask.ParmHolder, String, String> {

    /**
     * Stays null when mShowDialog is false, which the null checks below depend on.
     */
    private ProgressDialog mProgressDialog;

    /*
     * Before starting background thread Show Progress Bar Dialog
     **/
    @Override
    protected void onPreExecute() {
        if (mShowDialog) {
            mProgressDialog = new ProgressDialog(mActivity);
            mProgressDialog.setMessage("");
            mProgressDialog.setProgressStyle(mProgressStyle);
            mProgressDialog.setProgress(0);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        ScreenUtil.setKeepScreenOn(mActivity, true);
    }

    /**
     * Updating progress bar
     */
    @Override
    protected void onProgressUpdate(String... progress) {
        if (mProgressDialog != null) {
            mProgressDialog.setMessage(progress[0]);
        }
    }

    /**
     * Backs up the APK in background thread
     */
    @Override
    protected String doInBackground(ParmHolder... parmHolders) {

        ParmHolder parmHolder = parmHolders[0];
        if (parmHolder == null) {
            return null;
        }

        // Published before the copy starts, so the dialog names the app being saved.
        publishProgress(PackageUtil.getAppLabel(mActivity, parmHolder.packageName));

        BackupApkHelper backupApkHelper = new BackupApkHelper();
        // The boolean result is not used here; the helper reports success or failure with its own
        // toasts.
        backupApkHelper.writeApk(mActivity, parmHolder.packageName, parmHolder.srcFilename, parmHolder.dstFilename);

        return null;
    }

    /**
     * After completing background task Dismiss the progress dialog
     **/
    @Override
    protected void onPostExecute(String file_url) {
        if (mProgressDialog != null) {
            try {
                mProgressDialog.dismiss();
            } catch (Exception ignore) {
            }
            mProgressDialog = null;
        }
        // Runs whether or not a dialog was shown, undoing the keep-screen-on set in onPreExecute.
        ScreenUtil.setKeepScreenOn(mActivity, false);
    }

    public static class ParmHolder {
        public String packageName;
        public String srcFilename;
        public String dstFilename;
    }
}
