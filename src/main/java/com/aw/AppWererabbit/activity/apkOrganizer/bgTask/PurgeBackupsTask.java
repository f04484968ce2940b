/*
 * Trims the stored apk versions of each selected package to the configured maximum version count.
 * It runs in the background behind a non-cancellable horizontal progress dialog that advances one
 * step per package. It touches neither the database nor the list models, and its completion
 * runnable does nothing after the dialog is closed.
 */
package com.aw.AppWererabbit.activity.apkOrganizer.bgTask;

import android.app.ProgressDialog;

import com.aw.AppWererabbit.bgTask.base.BaseAsyncTask;
import com.aw.AppWererabbit.helper.AwApkHelper;
import com.aw.AppWererabbit.helper.PrefHelper;
import com.aw.AppWererabbit.util.MiscUtil;

import java.util.HashSet;
import java.util.Set;

// Params, Progress, Result
public class PurgeBackupsTask extends BaseAsyncTask<PurgeBackupsTask.ParmHolder, String, String> {

    public static class ParmHolder {
        public Set<String> selectedSet = new HashSet<String>();
    }

    private ProgressDialog mProgressDialog;

    public PurgeBackupsTask() {

    }

    protected void onPreExecute() {
        mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setProgress(0);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    protected void onProgressUpdate(String... progress) {
        if (mProgressDialog != null) {
            mProgressDialog.setMessage(progress[0]);
        }
    }

    @Override protected String doInBackground(ParmHolder... params) {
        ParmHolder parmHolder = params[0];

        if (parmHolder == null) {
            return null;
        }

        // A null or empty selection skips the purge and the wait.
        if (parmHolder.selectedSet != null && parmHolder.selectedSet.size() != 0) {
            if (mProgressDialog != null) {
                mProgressDialog.setMax(parmHolder.selectedSet.size());
            }

            try {
                // Read once before the loop, so every package is trimmed against the same limit.
                int max_version_limit = PrefHelper.getMaxVersionLimit();
                for (String packageName : parmHolder.selectedSet) {
                    // Example: with three selected packages, the dialog maximum is 3 and each call
                    // advances it by one, however many versions that package loses.
                    AwApkHelper.purgeVersionBackups(max_version_limit, packageName);

                    if (mProgressDialog != null) {
                        mProgressDialog.incrementProgressBy(1);
                    }
                }
            } catch (Exception e) {
                // Any exception ends the loop; packages already trimmed stay trimmed, and
                // onPostExecute still closes the dialog.
                e.printStackTrace();
            }
            // Half-second pause before returning, so the dialog stays up at least that long after
            // the last step.
            MiscUtil.threadSleep(500);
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

        mActivity.runOnUiThread(new Runnable() {

            @Override public void run() {
            }
        });
    }
}
