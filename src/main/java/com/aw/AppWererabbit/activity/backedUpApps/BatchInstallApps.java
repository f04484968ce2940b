/*
 * Works through a shared static list of backed-up apps, starting one install each time the
 * activity resumes and finishing once no selected, uninstalled app is left. The caller must fill
 * apps before launching. currentIndex carries the scan position from one resume to the next.
 */
package com.aw.AppWererabbit.activity.backedUpApps;

import common.PackageUtils;

import util.AppErrorLogger;
import util.AppInstaller;
import util.StorageUtils;

import android.app.Activity;
import android.os.Bundle;

import java.util.List;

public class BatchInstallApps extends Activity {
    public static List apps;
    public static int currentIndex;

    // METHODS
    // Starts the install of the next selected app that is not installed yet; one app per resume
    private void installNextApp() {

        boolean unlocked = false;
        // The scan starts at currentIndex, so apps already launched on earlier resumes are not
        // retried.
        for (int i = currentIndex; i < apps.size(); i++) {
            if (((AboutClickListener) apps.get(i)).isSelected() && !PackageUtils.isInstalled(this, ((AboutClickListener) apps.get(i)).getPackageName())) {
                try {
                    ((AboutClickListener) apps.get(i)).setProcessed(null);
                    AppInstaller.install(this, AppInstaller.getInstallSource(StorageUtils.getAppBackupPath(this, ((AboutClickListener) apps.get(i)).getPackageName())));
                } catch (Exception e) {
                    // A failed install is logged, and continue moves on to the next app instead of
                    // ending the batch.
                    AppErrorLogger.logFailure(this, ((AboutClickListener) apps.get(i)).getPackageName());
                    continue;
                }
                // For example, launching the app at index 2 sets currentIndex to 3 for the next
                // resume.
                currentIndex = i + 1;
                unlocked = true;
                break;
            }
        }

        // No install was started, so the batch is complete.
        if (!unlocked) {
            finish();
        }
    }

    // LIFE CYCLE
    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // Only a fresh start resets progress, so a recreated activity keeps its place.
        if (savedState == null) {
            currentIndex = 0;
        }
        if (apps == null) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing()) {
            // The list is cleared only on a real finish, so it survives recreation.
            apps = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        installNextApp();
    }
}
