/*
 * Exports the adapter rows picked by position to a CSV file as package-name and label pairs, with
 * a horizontal progress dialog shown while it runs. onPreExecute creates the dialog.
 * doInBackground turns positions into entries and sends each label through publishProgress to
 * onProgressUpdate, which shows it as the dialog message, and steps the bar once per entry. It
 * then hands the records and a timestamp to AppListHelper. mExportFailed carries the outcome to
 * onPostExecute, which dismisses the dialog and shows the success toast only when the flag is
 * false.
 */
package com.aw.AppWererabbit.activity.installedApps.bgTask;

import android.app.ProgressDialog;

import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.activity.appList.AppListEntry;
import com.aw.AppWererabbit.activity.appList.helper.AppListHelper;
import com.aw.AppWererabbit.activity.installedApps.InstalledAppEntry;
import com.aw.AppWererabbit.activity.installedApps.InstalledAppsAdapter;
import com.aw.AppWererabbit.bgTask.base.BaseAsyncTask;
import com.veldelix.util.DateUtil;
import com.veldelix.util.android.ToastUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ExportAppListTask extends BaseAsyncTask<ExportAppListTask.ParmHolder, String, String> {

    private ProgressDialog mProgressDialog;
    /**
     * Set only in doInBackground: true when the CSV writer returns false or any exception is
     * thrown inside the try block. onPostExecute reads it to decide whether to show the success
     * toast.
     */
    private boolean mExportFailed;

    /*
     * Before starting background thread Show Progress Bar Dialog
     **/
    @Override
    protected void onPreExecute() {
        mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setMessage("");
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setProgress(0);
        // Not cancelable, so the dialog stays up until onPostExecute dismisses it.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    /**
     * Updating progress bar
     */
    @Override
    protected void onProgressUpdate(String... progress) {
        if (mProgressDialog != null) {
            // Only the first value is used; doInBackground publishes one label per call.
            mProgressDialog.setMessage(progress[0]);
        }
    }

    /**
     * Writes the selected apps to a CSV file in background thread
     */
    @Override
    protected String doInBackground(ParmHolder... parmHolders) {

        // Only the first holder is read; any further arguments are ignored.
        ParmHolder parmHolder = parmHolders[0];
        if (parmHolder == null) {
            return null;
        }

        if (parmHolder.positionSet == null || parmHolder.positionSet.size() == 0) {
            return null;
        }

        List<InstalledAppEntry> appList = new ArrayList<>(parmHolder.positionSet.size());
        for (Integer position : parmHolder.positionSet) {
            // Each position must be a valid index into the adapter's list, or get throws here,
            // outside the try block. The set is a HashSet, so record order follows its iteration
            // order rather than list order.
            appList.add(parmHolder.adapter.getList().get(position));
        }

        if (appList.size() == 0) {
            return null;
        }

        if (mProgressDialog != null) {
            // Max equals the entry count and the loop adds 1 per entry, so the bar ends full; for
            // three entries it reads 1, 2, then 3 of 3.
            mProgressDialog.setMax(appList.size());
        }

        try {
            List<AppListEntry> recordList = new ArrayList<>();
            for (InstalledAppEntry appEntry : appList) {
                publishProgress(appEntry.getAppLabel());
                recordList.add(new AppListEntry(appEntry.getPackageName(), appEntry.getAppLabel()));

                if (mProgressDialog != null) {
                    mProgressDialog.incrementProgressBy(1);
                }
            }

            // The pattern gives hyphen-separated date and time parts joined by an underscore, with
            // no colons or spaces.
            String timeStamp = DateUtil.today("yyyy-MM-dd_HH-mm-ss");
            mExportFailed = !AppListHelper.writeAppListToCsv(mActivity, timeStamp, recordList);
        } catch (Exception e) {
            e.printStackTrace();
            mExportFailed = true;
        }

        return null;
    }

    /**
     * After completing background task Dismiss the progress dialog
     **/
    @Override
    protected void onPostExecute(String file_url) {
        if (mProgressDialog != null) {
            try {
                // A failed dismiss is swallowed so the outcome check and toast below still run;
                // the field is cleared either way.
                mProgressDialog.dismiss();
            } catch (Exception ignore) {
            }
            mProgressDialog = null;
        }

        if (mExportFailed) {
            return;
        }

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.toast(mActivity, R.string.app_list_exported);
            }
        });
    }

    public static class ParmHolder {
        public InstalledAppsAdapter adapter;
        /**
         * Starts as an empty set, so a holder with no positions added makes doInBackground return
         * early.
         */
        public Set<Integer> positionSet = new HashSet<>();
    }
}
