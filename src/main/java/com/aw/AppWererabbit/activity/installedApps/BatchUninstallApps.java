/*
 * Uninstalls selected installed apps one at a time, using a copy of the static apps list taken in
 * onCreate. Each onResume calls uninstallNextApp, which clears the selection of the entries it
 * passes. It launches the uninstall of the first selected entry still installed and stores the
 * next index in currentIndex. When none remain, the activity finishes.
 */
package com.aw.AppWererabbit.activity.installedApps;

import android.os.Bundle;

import com.aw.AppWererabbit.activity.base.AppThemeActivity;

import common.PackageUtils;

import util.AppManager;

import java.util.ArrayList;
import java.util.List;

public class BatchUninstallApps extends AppThemeActivity {
    public static List apps;
    public static int currentIndex;
    private List pendingApps = new ArrayList();

    // METHODS
    // Clears the selection of each selected app and starts the uninstall of the next installed one; one app per resume
    private void uninstallNextApp() {

        boolean unlocked = false;
        for (int i = currentIndex; i < pendingApps.size(); i++) {
            InstalledApp app = (InstalledApp) pendingApps.get(i);
            // Only select state 1 counts as selected; every other value is skipped and left
            // unchanged.
            if (app.getSelectState() != 1) {
                continue;
            }

            // The selection is cleared before the installed check, so a selected app that is
            // already gone is unselected too, and entries shared with apps show the change.
            app.setSelectState(0);
            if (!PackageUtils.isInstalled(this, app.getPackageName())) {
                continue;
            }


            // One uninstall per pass; the return to this activity triggers onResume, which
            // continues at i + 1.
            AppManager.uninstall(this, app.getPackageName());
            currentIndex = i + 1;
            unlocked = true;
            break;
        }

        if (!unlocked) {
            finish();
        }
    }

    // LIFE CYCLE
    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        currentIndex = 0;
        if (apps == null) {
            this.finish();
        } else {
            // Copied so the run's order and length stay fixed; the entries are the same objects as
            // in apps.
            pendingApps = new ArrayList(apps);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pendingApps = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        uninstallNextApp();
    }
}
