/*
 * Async task that removes duplicate exported APKs in four passes while a non-cancellable spinner
 * dialog shows which pass is running. The first pass counts entries into a Long-keyed map. The
 * second computes MD5 values using that map. The third counts entries by MD5 string. The fourth
 * removes duplicates using those MD5 counts. Each pass depends on the one before it, so the order
 * cannot change. mActivity must be set before execute. After the passes, the list goes to the
 * MExportedApk singleton, and onPostExecute dismisses the dialog.
 */
package com.aw.AppWererabbit.activity.exportedApk.bgTask;

import android.app.Activity;
import android.app.ProgressDialog;

import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.activity.exportedApk.ExportedApkAdapter;
import com.aw.AppWererabbit.activity.exportedApk.ExportedApkEntry;
import com.aw.AppWererabbit.activity.exportedApk.MExportedApk;
import com.aw.AppWererabbit.activity.exportedApk.helper.RemoveDuplicatesHelper;
import com.aw.AppWererabbit.bgTask.base.BaseAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RemoveDuplicatesExportedApkTask extends
        BaseAsyncTask<RemoveDuplicatesExportedApkTask.ParmHolder, String, String> {
    private ProgressDialog mProgressDialog;

    /**
     * Rebinds the task to act and replaces any open dialog; exceptions from dismissing the old
     * dialog are ignored.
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

        // A null or empty list returns before any pass and leaves the singleton untouched.
        if (holder.exportedApkList == null || holder.exportedApkList.size() == 0) {
            return null;
        }

        // One try covers all four passes, so a failure in any pass skips the rest, but the list is
        // still stored below.
        try {
            RemoveDuplicatesHelper helper = new RemoveDuplicatesHelper();

            // step 1
            publishProgress(mActivity.getString(R.string.heading_colon_sp,
                    mActivity.getString(R.string.menu_remove_duplicates), "1/4"));
            // Before each pass, the menu title and a step counter such as "2/4" are published
            // through heading_colon_sp, so the spinner message names the current pass.
            Map<Long, Integer> frequenciesByFileSize = helper
                    .findFrequencyByFileSize(holder.exportedApkList);

            // step 2
            publishProgress(mActivity.getString(R.string.heading_colon_sp,
                    mActivity.getString(R.string.menu_remove_duplicates), "2/4"));
            // Takes the Long-keyed counts from pass 1 and therefore must run after it.
            helper.calcMd5ForPossibleDuplicates(holder.exportedApkList, frequenciesByFileSize);

            // step 3
            publishProgress(mActivity.getString(R.string.heading_colon_sp,
                    mActivity.getString(R.string.menu_remove_duplicates), "3/4"));
            // Receives only the list, so it depends on what pass 2 left on the entries.
            Map<String, Integer> frequenciesByMd5 = helper
                    .findFrequencyByMd5(holder.exportedApkList);

            // step 4
            publishProgress(mActivity.getString(R.string.heading_colon_sp,
                    mActivity.getString(R.string.menu_remove_duplicates), "4/4"));
            // Gets the same list together with the MD5 counts from pass 3.
            helper.removeDuplicates(holder.exportedApkList, frequenciesByMd5);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs even after an exception in the passes, so the singleton gets the list as far as the
        // passes got.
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
        public ExportedApkAdapter exportedApkAdapter;
    }
}
