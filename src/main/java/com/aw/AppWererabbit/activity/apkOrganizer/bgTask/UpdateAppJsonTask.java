/*
 * Calls AppBackupLabelJsonHelper.updateAppBackupLabel for each package name in the given array on
 * a background thread. All calls share one database helper obtained before the work starts, while
 * a non-cancellable dialog counts finished packages. Progress strings are ignored, and the result
 * is always null.
 */
package com.aw.AppWererabbit.activity.apkOrganizer.bgTask;

import android.app.ProgressDialog;

import com.aw.AppWererabbit.activity.apkOrganizer.helper.AppBackupLabelJsonHelper;
import com.aw.AppWererabbit.bgTask.base.BaseAsyncTask;
import com.aw.AppWererabbit.model.db.DatabaseHelper;

// Params, Progress, Result
public class UpdateAppJsonTask extends BaseAsyncTask<String[], String, String> {

    private ProgressDialog mProgressDialog;
    private DatabaseHelper mDbHelper;

    public UpdateAppJsonTask() {

    }

    protected void onPreExecute() {
        // Obtained in onPreExecute, before the background work, so doInBackground reuses the same
        // helper for every package.
        mDbHelper = DatabaseHelper.initOrSingleton(mActivity);

        mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setIcon(android.R.drawable.ic_dialog_info);
        mProgressDialog.setTitle("Please wait...");
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setProgress(0);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    @Override protected void onProgressUpdate(String... progress) {
        //do nothing
    }

    @Override protected String doInBackground(String[]... params) {
        // Only the first array passed to execute is used; its length becomes the dialog maximum,
        // so five packages give a maximum of 5.
        String[] packageList = params[0];
        int max = packageList.length;

        if (mProgressDialog != null) {
            mProgressDialog.setMax(max);
        }

        // Packages are handled in array order, each finishing before the next starts.
        for (int i=0; i<max; i++) {
            String packageName = packageList[i];
            AppBackupLabelJsonHelper.updateAppBackupLabel(mActivity, packageName, mDbHelper);

            if (mProgressDialog != null) {
                mProgressDialog.incrementProgressBy(1);
            }
        }
        return null;
    }

    @Override protected void onPostExecute(String result) {
        try {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            mProgressDialog = null;

        } catch (Exception e) {}
    }
}
