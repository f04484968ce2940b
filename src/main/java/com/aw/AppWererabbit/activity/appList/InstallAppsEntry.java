/*
 * Holds one app's package name, label, checked flag and install state, and works out the install
 * state lazily from the PackageManager on first request.
 */
package com.aw.AppWererabbit.activity.appList;

import android.content.pm.PackageManager;

import com.aw.AppWererabbit.App;

public class InstallAppsEntry {
    public static final int STATE_UNDEFINED = -1;
    public static final int STATE_NOT_INSTALLED = 1;
    public static final int STATE_INSTALLED = 2;
    private String mPackageName;
    private String mAppName;
    private int mApkState = InstallAppsEntry.STATE_UNDEFINED;
    private boolean mChecked = false;

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String packageName) {
        this.mPackageName = packageName;
    }

    public String getAppName() {
        return mAppName;
    }

    public void setAppName(String appName) {
        this.mAppName = appName;
    }

    public int getApkState() {
        // The lookup runs only while the state is undefined; afterwards the cached value is
        // returned. setApkState(STATE_UNDEFINED) forces a fresh query.
        if (mApkState == InstallAppsEntry.STATE_UNDEFINED) {
            try {
                PackageManager pm = App.getContext().getPackageManager();
                pm.getApplicationInfo(mPackageName, 0);
                mApkState = InstallAppsEntry.STATE_INSTALLED;
            } catch (Exception e) {
                mApkState = InstallAppsEntry.STATE_NOT_INSTALLED;
            }
        }
        return mApkState;
    }

    public void setApkState(int apkState) {
        this.mApkState = apkState;
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean isChecked) {
        this.mChecked = isChecked;
    }

    public void toggleChecked() {
        this.mChecked = !mChecked;
    }

    @Override
    public String toString() {
        // Returns the app name, which is null until setAppName is called.
        return mAppName;
    }
}
