/*
 * Installs the checked entries of the static sApps list one at a time. Each time the activity
 * resumes, it starts installing the next checked entry whose package is missing and stores the
 * following index in sIdx. It finishes once no such entry is left. Callers must set sApps before
 * launching it.
 */
package com.aw.AppWererabbit.activity.backedUpApp;

import android.app.Activity;
import android.os.Bundle;

import com.aw.AppWererabbit.helper.AwApkHelper;
import com.aw.AppWererabbit.helper.AwFolderHelper;
import com.aw.AppWererabbit.helper.PlayStoreHelper;
import com.veldelix.util.PackageUtil;

import java.util.List;

public class BatchInstallApps extends Activity {

    private static final String TAG = BatchInstallApps.class.getSimpleName();

    public static List<BackedUpAppEntry> sApps;
    /**
     * Index of the next entry to examine. It is reset only on a fresh launch, so a recreated
     * activity resumes where it stopped.
     */
    public static int sIdx;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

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
        intallApp();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A configuration change destroys the activity without finishing, so the list survives it.
        if (isFinishing()) {
            sApps = null;
        }
    }

    private void intallApp() {
        boolean hasInstalled = false;
        for (int i = BatchInstallApps.sIdx; i < BatchInstallApps.sApps.size(); i++) {
            if (sApps.get(i).isChecked() == false) continue;
            if (PackageUtil.isInstalled(this, sApps.get(i).getPackageName())) continue;
            hasInstalled = true;
            try {
                sApps.get(i).setApkStateFlag(null);
                AwApkHelper.triggerInstallApk(this, AwApkHelper.getLatestApk(AwFolderHelper.getApkFolder(sApps.get(i).getPackageName())));
            } catch (Exception e) {
                PlayStoreHelper.viewOnPlayStore(this, sApps.get(i).getPackageName());
            }

            // For example, handling entry 2 sets sIdx to 3, so the next resume starts after it.
            BatchInstallApps.sIdx = (i + 1);
            break;
        }

        if (hasInstalled == false)
            finish();
    }
}
