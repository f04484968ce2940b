/*
 * Re-enables a set of apps, chosen by list position, through root, with an optional progress
 * dialog that names each app in turn. onPreExecute shows the dialog and keeps the screen on.
 * doInBackground turns the positions into entries and enables each package, and onProgressUpdate
 * puts the current label in the dialog. onPostExecute closes the dialog and releases the screen.
 * Each enabled entry gets fresh ApplicationInfo and a data-set-changed event, so the list can
 * redraw.
 */
package com.aw.AppWererabbit.bgTask.root;

import android.app.ProgressDialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.aw.AppWererabbit.Events;
import com.aw.AppWererabbit.Global;
import com.aw.AppWererabbit.activity.installedApps.InstalledAppEntry;
import com.aw.AppWererabbit.activity.installedApps.InstalledAppsAdapter;
import com.aw.AppWererabbit.bgTask.base.BaseAsyncTask;
import com.aw.AppWererabbit.helper.root.util.RootBlockedPmHelper;
import com.veldelix.util.ScreenUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UnfreezeAppsTask extends BaseAsyncTask<UnfreezeAppsTask.ParmHolder, String, String> {

    private ProgressDialog mProgressDialog;

    /**
     * Positions index into adapter.getList(), so adapter must be set whenever positionSet is
     * non-empty, because doInBackground reads it before any guard on it.
     */
    public static class ParmHolder {
        public Set<Integer> positionSet = new HashSet<>();
        public InstalledAppsAdapter adapter;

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
        // Paired with the false call in onPostExecute, which runs whatever doInBackground returns.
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
        if ((parmHolder.positionSet == null || parmHolder.positionSet.size() == 0)) {
            return null;
        }

        // Entries are taken from the adapter before any work starts, and the HashSet keeps no
        // position order, so apps are handled in set iteration order.
        List<InstalledAppEntry> selectedAppList = new ArrayList<>(parmHolder.positionSet.size());
        for (int position : parmHolder.positionSet) {
            selectedAppList.add(parmHolder.adapter.getList().get(position));
        }

        if (selectedAppList.size() == 0) {
            return null;
        }

        if (mProgressDialog != null) {
            mProgressDialog.setMax(selectedAppList.size());
        }

        String currentPackageLabel;
        InstalledAppEntry installedAppInfo;
        // Any exception ends the loop and leaves the later apps as they were, and onPostExecute
        // still closes the dialog.
        try {
            for (InstalledAppEntry appInfo : selectedAppList) {
                installedAppInfo = appInfo;
                currentPackageLabel = installedAppInfo.getAppLabel();
                publishProgress(new String[]{currentPackageLabel});

                // Outside root mode no package is touched, yet each entry still advances the
                // progress bar.
                if (Global.sIsInRootAvailableMode) {
                    new RootBlockedPmHelper().enablePackage(installedAppInfo.getPackageName());
                    try {
                        // Re-reads the package after enabling it so the entry shows its new state;
                        // if the package is not found, the entry keeps its old info.
                        ApplicationInfo applicationInfo = mActivity.getPackageManager().getApplicationInfo(installedAppInfo.getPackageName(), 0);
                        installedAppInfo.setAppInfo(mActivity, applicationInfo);
                    } catch (PackageManager.NameNotFoundException e) {
                        //ignore
                    }
                    Events.postNotifyDataSetChanged();
                }

                if (mProgressDialog != null) {
                    mProgressDialog.incrementProgressBy(1);
                }
            }
        } catch (Exception e) {
            //ignore
        }

        selectedAppList.clear();

        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        if (mProgressDialog != null) {
            try {
                // A failure here is swallowed so that the screen flag below is still cleared.
                mProgressDialog.dismiss();
            } catch (Exception e) {
                //ignore
            }
            mProgressDialog = null;
        }
        ScreenUtil.setKeepScreenOn(mActivity, false);
    }
}
