/*
 * Downgrades APKs through a root package helper, taking either one file path or positions in the
 * backed-up APK list. triggerFrom chooses the source: the single path, or the selected entries,
 * whose state flags are also cleared. Each file is announced on a spinner dialog by app name and
 * version, or by path when the APK can't be read. For a list-triggered run, the flags are cleared
 * on the MBackedUpApk singleton afterwards and onPostExecute refreshes the list.
 */
package com.aw.AppWererabbit.bgTask.root;

import android.app.ProgressDialog;

import com.aw.AppWererabbit.Events;
import com.aw.AppWererabbit.Global;
import com.aw.AppWererabbit.activity.backedUpApk.BackedUpApkAdapter;
import com.aw.AppWererabbit.activity.backedUpApk.BackedUpApkEntry;
import com.aw.AppWererabbit.activity.backedUpApk.MBackedUpApk;
import com.aw.AppWererabbit.bgTask.base.BaseAsyncTask;
import com.aw.AppWererabbit.helper.root.util.RootBlockedPmHelper;
import com.veldelix.util.ApkUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DowngradeAppsTask extends BaseAsyncTask<DowngradeAppsTask.ParmHolder, String, String> {

    public static class ParmHolder {
        public final static int TF_APK_FULL_FILENAME = 1;
        public final static int TF_BACKED_UP_APK = 2;

        /**
         * Any value other than TF_BACKED_UP_APK is handled like TF_APK_FULL_FILENAME, because
         * default shares that branch.
         */
        public int triggerFrom;
        public String apkFullFilename;
        public BackedUpApkAdapter adapter;
        public Set<Integer> positionSet = new HashSet<>();
    }

    private ProgressDialog mProgressDialog;
    /**
     * Saved so onPostExecute knows whether the backed-up APK list needs a refresh.
     */
    private int mTriggerFrom;

    @Override
    protected void onPreExecute() {
        mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setMessage("");
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    @Override
    protected void onProgressUpdate(String... values) {
        if (mProgressDialog != null) {
            mProgressDialog.setMessage(values[0]);
        }
    }

    @Override
    protected String doInBackground(ParmHolder... parms) {
        ParmHolder parmHolder = parms[0];
        if (parmHolder == null) {
            return null;
        }
        // Set before the early returns in the switch, so a list-triggered run with an empty
        // selection still refreshes the list afterwards.
        mTriggerFrom = parmHolder.triggerFrom;

        List<String> downgradeFileList = new ArrayList<>();

        switch (parmHolder.triggerFrom) {
            case ParmHolder.TF_APK_FULL_FILENAME:
            default:
                if (parmHolder.apkFullFilename == null) {
                    return null;
                }
                downgradeFileList.add(parmHolder.apkFullFilename);
                break;
            case ParmHolder.TF_BACKED_UP_APK:
                if (parmHolder.positionSet.size() == 0) {
                    return null;
                }
                // A position that throws, such as one out of range, is skipped without notice.
                for (int position : parmHolder.positionSet) {
                    try {
                        downgradeFileList.add(parmHolder.adapter.getList().get(position).getFullFilename());
                    } catch (Exception e) {
                    }
                }
                try {
                    // Clears the state flag on every adapter entry, not only the selected ones.
                    for (int i = 0; i < parmHolder.adapter.getList().size(); ++i) {
                        parmHolder.adapter.getList().get(i).setApkStateFlag(null);
                    }
                } catch (Exception e) {
                }
                break;
        }

        if (mProgressDialog != null) {
            mProgressDialog.setMax(downgradeFileList.size());
        }

        try {
            for (String apkFilename : downgradeFileList) {
                try {
                    // If the APK info can't be read, the file path is published instead of the app
                    // name.
                    ApkUtil.ApkInfo apkInfo = ApkUtil.getApkInfo(mActivity, apkFilename);
                    publishProgress(apkInfo.appName + " " + apkInfo.versionName);
                } catch (Exception e) {
                    // unavailable
                    publishProgress(apkFilename);
                }
                // Outside root-available mode, the loop only publishes progress and nothing is
                // downgraded.
                if (Global.sIsInRootAvailableMode) {
                    RootBlockedPmHelper rootBlockedPmHelper = new RootBlockedPmHelper();
                    rootBlockedPmHelper.downgradePackage(apkFilename);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mTriggerFrom == ParmHolder.TF_BACKED_UP_APK) {
            MBackedUpApk.getInstance().unsetApkStateFlag();
        }

        // Always returns null; onPostExecute ignores its argument.
        return null;
    }

    @Override
    protected void onPostExecute(String nil) {
        if (mProgressDialog != null) {
            try {
                mProgressDialog.dismiss();
            } catch (Exception e) {
            }
            mProgressDialog = null;
        }

        if (mTriggerFrom == ParmHolder.TF_BACKED_UP_APK) {
            Events.postNotifyDataSetChanged();
        }
    }
}
