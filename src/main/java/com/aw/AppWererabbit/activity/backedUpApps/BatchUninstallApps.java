/*
 * Works through the shared static apps list, starting one uninstall for a selected,
 * still-installed app on each resume and finishing when none is left. apps must be set before
 * launch, and currentIndex keeps the scan position between resumes.
 */
package com.aw.AppWererabbit.activity.backedUpApps;

import common.PackageUtils;

import util.AppManager;

import android.app.Activity;
import android.os.Bundle;

import java.util.List;

public class BatchUninstallApps extends Activity {
    public static List apps;
    public static int currentIndex;

    // METHODS
    // Starts the uninstall of the next selected app that is installed; one app per resume
    private void uninstallNextApp() {

        boolean unlocked = false;
        // The scan resumes after the last handled index, and the isInstalled check skips apps that
        // are already gone.
        for (int i = currentIndex; i < apps.size(); i++) {
            if (((AboutClickListener) apps.get(i)).isSelected() && PackageUtils.isInstalled(this, ((AboutClickListener) apps.get(i)).getPackageName())) {
                ((AboutClickListener) apps.get(i)).setProcessed(null);
                AppManager.uninstall(this, ((AboutClickListener) apps.get(i)).getPackageName());
                // For example, uninstalling index 4 makes the next resume start at 5.
                currentIndex = i + 1;
                unlocked = true;
                break;
            }
        }

        if (!unlocked) {
            finish();
        }
    }

    // LIFE CYCLE
    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        if (savedState == null) {
            // Progress resets only on a fresh start, not on recreation.
            currentIndex = 0;
        }
        // Without a list there is nothing to process, so the activity closes.
        if (apps == null) {
            this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing()) {
            apps = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        uninstallNextApp();
    }
}
