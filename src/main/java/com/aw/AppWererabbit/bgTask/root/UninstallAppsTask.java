/*
 * Uninstalls a set of packages by name through root, with an optional progress dialog and
 * notifications for runs that remove several packages. doInBackground skips packages that are not
 * installed and uninstalls the rest. For each success it appends the label to mNotifyText and
 * counts it in mProgressCount. onPostExecute reads both fields after it closes the dialog and
 * releases the screen, and posts the completed notification. A single successful uninstall
 * produces no notification.
 */
package com.aw.AppWererabbit.bgTask.root;

import android.app.ProgressDialog;
import android.text.TextUtils;

import com.aw.AppWererabbit.Global;
import com.aw.AppWererabbit.bgTask.base.BaseAsyncTask;
import com.aw.AppWererabbit.bgTask.root.helper.UninstallAppsNotificationHelper;
import com.aw.AppWererabbit.helper.root.util.RootBlockedPmHelper;
import com.aw.AppWererabbit.util.MiscUtil;
import com.veldelix.util.InstalledApkUtil;
import com.veldelix.util.PackageUtil;
import com.veldelix.util.ScreenUtil;

import java.util.HashSet;
import java.util.Set;

public class UninstallAppsTask extends BaseAsyncTask<UninstallAppsTask.ParmHolder, String, String> {

    private ProgressDialog mProgressDialog;

    private int mTriggerFrom;//from the task trigger where to uninstall packages
    /**
     * Comma-joined labels of the apps uninstalled with success, closed with a period: labels A and
     * B give "A, B.". Stays null when nothing succeeded.
     */
    private String mNotifyText;
    /**
     * Counts successful uninstalls, not the packages visited.
     */
    private int mProgressCount;

    public static class ParmHolder {
        /**
         * Values for triggerFrom, which doInBackground copies into mTriggerFrom.
         */
        public static final int TF_BACKUPS_TAB = 1;
        public static final int TF_INSTALLED_APPS = 2;

        public Set<String> packageNameSet = new HashSet<>();
        public int triggerFrom;

    }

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

    @Override
    protected void onProgressUpdate(String... progress) {
        if (mProgressDialog != null) {
            mProgressDialog.setMessage(progress[0]);
        }
    }

    @Override
    protected String doInBackground(ParmHolder... params) {
        ParmHolder parmHolder = params[0];
        if (parmHolder == null) {
            return null;
        }
        if ((parmHolder.packageNameSet == null || parmHolder.packageNameSet.size() == 0)) {
            return null;
        }
        mTriggerFrom = parmHolder.triggerFrom;


        if (mProgressDialog != null) {
            mProgressDialog.setMax(parmHolder.packageNameSet.size());
        }


        String currentPackageName, currentPackageLabel;
        InstalledApkUtil.InstalledApkInfo installedApkInfo;
        try {
            // Includes packages later skipped as not installed, so the in-progress text can stop
            // below its total, e.g. "2/3" when one of three packages is missing.
            int totalCount = parmHolder.packageNameSet.size();
            mProgressCount = 0;
            for (String packageName : parmHolder.packageNameSet) {
                currentPackageName = packageName;

                // A skipped package publishes no label and does not advance the progress bar.
                if (!PackageUtil.isInstalled(mActivity, currentPackageName)) {
                    continue;
                }
                installedApkInfo = InstalledApkUtil.getApkInfo(mActivity, currentPackageName);
                currentPackageLabel = installedApkInfo.appLabel;
                publishProgress(new String[]{currentPackageLabel});
                boolean uninstallResult;
                currentPackageLabel = installedApkInfo.appLabel;
                if (Global.sIsInRootAvailableMode) {
                    uninstallResult = new RootBlockedPmHelper().uninstallPackage(currentPackageName);
                    if (uninstallResult) {
                        if (!TextUtils.isEmpty(currentPackageLabel)) {
                            if (mNotifyText == null) {
                                mNotifyText = currentPackageLabel;
                            } else {
                                mNotifyText += ", " + currentPackageLabel;
                            }
                        }
                        mProgressCount++;

                        // The first success sends nothing; with three successes the in-progress
                        // notification shows "2/3" and then "3/3".
                        if (mProgressCount > 1) {
                            UninstallAppsNotificationHelper.sendNotification(false, mProgressCount + "/" + totalCount);
                        }
                    }
                }

                if (mProgressDialog != null) {
                    mProgressDialog.incrementProgressBy(1);
                }
            }

            if (mNotifyText != null) {
                mNotifyText = mNotifyText + ".";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (parmHolder.packageNameSet.size() > 1) {
            MiscUtil.threadSleep(500);
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        if (mProgressDialog != null) {
            try {
                mProgressDialog.dismiss();
            } catch (Exception e) {
                //ignore
            }
            mProgressDialog = null;
        }
        ScreenUtil.setKeepScreenOn(mActivity, false);

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //nothing to do
            }
        });

        // Needs at least two successes, so one uninstall ends with no completed notification. The
        // text shown is the joined labels.
        if (!TextUtils.isEmpty(mNotifyText) && mProgressCount > 1) {
            UninstallAppsNotificationHelper.sendNotification(true, mNotifyText);
        }
    }
}
