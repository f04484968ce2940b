/*
 * Async task that purges older exported APK versions while a spinner dialog blocks the screen. The
 * caller must set mActivity before execute, because onPreExecute opens the dialog on it.
 * doInBackground passes the list and the number of versions to keep to PurgeExportedApkHelper,
 * then stores the list in the MExportedApk singleton. onPostExecute dismisses the dialog.
 * showProgressDialog is public so that a recreated activity can take over the dialog.
 */
package com.aw.AppWererabbit.activity.exportedApk.bgTask;

import android.app.Activity;
import android.app.ProgressDialog;

import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.activity.exportedApk.ExportedApkAdapter;
import com.aw.AppWererabbit.activity.exportedApk.ExportedApkEntry;
import com.aw.AppWererabbit.activity.exportedApk.MExportedApk;
import com.aw.AppWererabbit.activity.exportedApk.helper.PurgeExportedApkHelper;
import com.aw.AppWererabbit.bgTask.base.BaseAsyncTask;

import java.util.ArrayList;
import java.util.List;

public class PurgeExportedApkTask extends
        BaseAsyncTask<PurgeExportedApkTask.ParmHolder, String, String> {
    private ProgressDialog mProgressDialog;

    /**
     * Rebinds the task to act and replaces any open dialog with a new one on that activity; an
     * exception from dismissing the old dialog is ignored.
     */
    public void showProgressDialog(Activity act) {
        mActivity = act;

        if (mProgressDialog != null) {
            try {
                mProgressDialog.dismiss();
            } catch (Exception e) {
                // ignored
            }
        }

        mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setMessage("");
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The dialog cannot be cancelled, so the user cannot leave it while the purge runs.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

        publishProgress(mActivity.getString(R.string.processing));
    }

    @Override
    protected void onPreExecute() {
        showProgressDialog(mActivity);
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

        // A null or empty list returns before the helper runs and before the singleton is updated.
        if (holder.exportedApkList == null || holder.exportedApkList.size() == 0) {
            return null;
        }

        // step 1
        try {
            // If the helper throws, the exception is printed and execution still goes on to the
            // singleton update below.
            publishProgress(mActivity.getString(R.string.processing));
            new PurgeExportedApkHelper().purgeExportedApk(mActivity, holder.exportedApkList,
                    holder.numOfVersionsToKeep);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs even after a failed purge, so the singleton gets the list in whatever state the
        // helper left it.
        MExportedApk.getInstance().setList(holder.exportedApkList);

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
            // Cleared so that a later onProgressUpdate finds no dialog and skips it.
            mProgressDialog = null;
        }
    }

    public static class ParmHolder {
        public List<ExportedApkEntry> exportedApkList = new ArrayList<>();
        public int numOfVersionsToKeep;
        public ExportedApkAdapter exportedApkAdapter;
    }
}
