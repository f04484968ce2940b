/*
 * Uninstalls the checked entries of the static sApps list that are still installed, one per
 * resume. The position is kept in sIdx, and the activity finishes when none remain. sApps must be
 * set before launch and is cleared once the activity finishes.
 */
package com.aw.AppWererabbit.activity.backedUpApp;

import android.app.Activity;
import android.os.Bundle;

import com.aw.AppWererabbit.helper.InstalledAppHelper;
import com.veldelix.util.PackageUtil;

import java.util.List;

public class BatchUninstallApps extends Activity {

    public static List<BackedUpAppEntry> sApps;
    public static int sIdx;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A saved state means recreation, so the current position is kept.
        if (savedInstanceState == null) {
            sIdx = 0;
        }

        if (sApps == null) {
            finish();
            return;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        uninstallApp();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing()) {
            sApps = null;
        }
    }

    private void uninstallApp() {

        boolean hasUninstalled = false;
        for (int i = BatchUninstallApps.sIdx; i < BatchUninstallApps.sApps.size(); i++) {
            if (sApps.get(i).isChecked() == false) continue;
            // Packages that are not installed are skipped.
            if (PackageUtil.isInstalled(this, sApps.get(i).getPackageName()) == false) continue;

            hasUninstalled = true;
            sApps.get(i).setApkStateFlag(null);
            InstalledAppHelper.triggerUninstallApp(this, sApps.get(i).getPackageName());
            // Recording i + 1 keeps this entry from being handled again on the next resume.
            BatchUninstallApps.sIdx = (i + 1);
            break;
        }

        if (hasUninstalled == false)
            finish();
    }
}
