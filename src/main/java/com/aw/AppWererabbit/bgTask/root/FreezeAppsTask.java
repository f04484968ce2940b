/*
 * Disables the selected installed apps through a root package helper, skipping the app's own
 * suite. The entries are picked by adapter position. An optional progress dialog is shown and the
 * screen is kept on while the task runs. After each package is disabled, its entry is rebuilt from
 * fresh ApplicationInfo and a list refresh is posted, so its row shows the new state.
 * onPostExecute only dismisses the dialog and releases the screen.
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
import com.aw.AppWererabbit.helper.AppWererabbitHelper;
import com.aw.AppWererabbit.helper.root.util.RootBlockedPmHelper;
import com.veldelix.util.ScreenUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FreezeAppsTask extends BaseAsyncTask<FreezeAppsTask.ParmHolder, String, String> {

    public static class ParmHolder {
        public InstalledAppsAdapter adapter;
        public Set<Integer> positionSet = new HashSet<>();
    }

    private ProgressDialog mProgressDialog;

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
    protected void onProgressUpdate(String... values) {
        if (mProgressDialog != null) {
            mProgressDialog.setMessage(values[0]);
        }
    }

    @Override
    protected String doInBackground(ParmHolder... parms) {
        String nil = null;

        ParmHolder parmHolder = parms[0];
        if (parmHolder == null) {
            return nil;
        }
        // An empty or null selection ends the task before any dialog progress is set.
        if (parmHolder.positionSet == null || parmHolder.positionSet.size() == 0) {
            return null;
        }

        final List<InstalledAppEntry> selectedEntryList = new ArrayList<>(parmHolder.positionSet.size());
        for (int position : parmHolder.positionSet) {
            String packageName = parmHolder.adapter.getList().get(position).getPackageName();
            // Entries of the app's own suite are left out, so the task never disables itself.
            if (AppWererabbitHelper.isAppWererabbitSuite(packageName)) {
                // chain guard: acceptable
            } else {
                selectedEntryList.add(parmHolder.adapter.getList().get(position));
            }
        }
        if (selectedEntryList.size() == 0) {
            return null;
        }

        if (mProgressDialog != null) {
            mProgressDialog.setMax(selectedEntryList.size());
        }

        // Any exception ends the loop without a message, leaving the remaining entries untouched.
        try {
            for (InstalledAppEntry entry : selectedEntryList) {
                publishProgress(entry.getAppLabel());

                // Outside root-available mode, nothing is disabled, but the dialog still advances
                // for each entry.
                if (Global.sIsInRootAvailableMode) {
                    RootBlockedPmHelper rootBlockedPmHelper = new RootBlockedPmHelper();
                    rootBlockedPmHelper.disablePackage(entry.getPackageName());

                    try {
                        // ApplicationInfo is reloaded after disabling so the entry reflects the
                        // package's current state; if the package is not found, the old info is
                        // kept.
                        ApplicationInfo appInfo = mActivity.getPackageManager().getApplicationInfo(entry.getPackageName(), 0);
                        entry.setAppInfo(mActivity, appInfo);
                    } catch (PackageManager.NameNotFoundException e) {
                    }
                    // Posted once per entry, so each row updates as soon as it is processed.
                    Events.postNotifyDataSetChanged();
                }

                if (mProgressDialog != null) {
                    mProgressDialog.incrementProgressBy(1);
                }
            }
        } catch (Exception e) {
        }
        selectedEntryList.clear();

        // Always null; onPostExecute does not use the result.
        return nil;
    }

    @Override
    protected void onPostExecute(String opStatus) {
        if (mProgressDialog != null) {
            try {
                mProgressDialog.dismiss();
            } catch (Exception e) {
            }
            mProgressDialog = null;
        }

        ScreenUtil.setKeepScreenOn(mActivity, false);
    }
}
