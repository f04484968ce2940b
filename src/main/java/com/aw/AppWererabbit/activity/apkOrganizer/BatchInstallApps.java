/*
 * Installs a caller-supplied list of packages one at a time, driven by the activity lifecycle. The
 * caller fills the static sPackageNameList before starting the activity. Each onResume scans from
 * sIdx for the first package that is not installed, then opens the installer for its newest stored
 * APK or its Play Store page and returns. Coming back from that screen triggers the next scan.
 * When nothing is left, the activity finishes and the list is cleared.
 */
package com.aw.AppWererabbit.activity.apkOrganizer;

import android.os.Bundle;
import android.text.TextUtils;

import com.aw.AppWererabbit.base.BaseActivity;
import com.aw.AppWererabbit.helper.AwApkHelper;
import com.aw.AppWererabbit.helper.AwFolderHelper;
import com.aw.AppWererabbit.helper.PlayStoreHelper;
import com.veldelix.util.PackageUtil;

import java.util.List;

public class BatchInstallApps extends BaseActivity {

    public static List<String> sPackageNameList;

    public static int sIdx;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Progress is reset only on a fresh launch, so a recreated activity continues from where
        // it stopped.
        if (savedInstanceState == null) {
            sIdx = 0;
        }

        if (sPackageNameList == null) {
            finish();
        }
    }

    @Override protected void onResume() {
        super.onResume();
        intallApp();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // The list is kept while the activity is only being recreated.
        if (isFinishing()) {
            sPackageNameList = null;
        }
    }

    private void intallApp() {
        boolean nextInstalled = false;
        // With [a, b, c], sIdx 0 and a installed, a is skipped, b is handled and sIdx becomes 2.
        for (int i=sIdx; i<sPackageNameList.size(); i++) {
            if (PackageUtil.isInstalled(this, sPackageNameList.get(i))) {
                continue;
            }

            // Try and find Apk
            try {
                String dirFile = AwFolderHelper.getApkFolder(sPackageNameList.get(i));
                String apkFile = AwApkHelper.getLatestApk(dirFile);
                if (TextUtils.isEmpty(apkFile)) {
                    PlayStoreHelper.viewOnPlayStore(this, sPackageNameList.get(i));
                } else {
                    AwApkHelper.triggerInstallApk(this, apkFile);
                }
            } catch (Exception e) {
                // Apk not found...
                PlayStoreHelper.viewOnPlayStore(this, sPackageNameList.get(i));
            }
            // The index moves past this package even if the install is cancelled, so the same
            // package is never prompted twice.
            sIdx = i + 1;
            nextInstalled = true;
            break;
        }

        if (!nextInstalled) {
            finish();
        }
    }

}
