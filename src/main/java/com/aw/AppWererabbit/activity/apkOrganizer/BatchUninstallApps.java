/*
 * Uninstalls a caller-supplied list of packages one per resume, mirroring the batch installer. The
 * caller sets sPackageNameList before starting the activity. Each onResume opens the uninstall
 * prompt for the next package still installed, and the activity finishes once none remain.
 */
package com.aw.AppWererabbit.activity.apkOrganizer;

import android.os.Bundle;

import com.aw.AppWererabbit.base.BaseActivity;
import com.aw.AppWererabbit.helper.InstalledAppHelper;
import com.veldelix.util.PackageUtil;

import java.util.List;

public class BatchUninstallApps extends BaseActivity {

    public static List<String> sPackageNameList;

    public static int sIdx;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            sIdx = 0;
        }

        if (sPackageNameList == null) {
            finish();
        }
    }

    @Override protected void onResume() {
        super.onResume();
        uninstallApp();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        if (isFinishing()) {
            sPackageNameList = null;
        }
    }

    private void uninstallApp() {
        boolean nextInstalled = false;

        for (int i=sIdx; i<sPackageNameList.size(); i++) {
            // Packages that are already gone are skipped without a prompt.
            if (!PackageUtil.isInstalled(this, sPackageNameList.get(i))) {
                continue;
            }
            InstalledAppHelper.triggerUninstallApp(this, sPackageNameList.get(i));
            // Resuming after the prompt continues from the following entry, whether or not the
            // uninstall happened.
            sIdx = i + 1;
            nextInstalled = true;
            break;
        }

        if (!nextInstalled) {
            finish();
        }
    }
}
