package com.aw.AppWererabbit.activity.appList;

import android.app.Activity;
import android.os.Bundle;

import com.aw.AppWererabbit.helper.AwApkHelper;
import com.aw.AppWererabbit.helper.AwFolderHelper;
import com.aw.AppWererabbit.helper.PlayStoreHelper;

import java.util.List;

/**
 * Installs the checked, not yet installed apps of an app list one after the other:
 * the latest backed-up APK if there is one, else the app store page.
 */
public class BatchInstallApps extends Activity {

    public static List<InstallAppsEntry> sEntries;
    static int sIdx;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            sIdx = 0;
        }

        if (sEntries == null) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (sEntries != null) {
            installApp();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // a turned screen's new activity goes on with the same list
        if (isFinishing()) {
            sEntries = null;
        }
    }

    private void installApp() {
        boolean hasInstalled = false;
        for (int i = sIdx; i < sEntries.size(); i++) {
            InstallAppsEntry entry = sEntries.get(i);
            if (!entry.isChecked()) continue;
            if (entry.getApkState() == InstallAppsEntry.STATE_INSTALLED) continue;
            hasInstalled = true;

            String apk = AwApkHelper.getLatestApk(AwFolderHelper.getApkFolder(entry.getPackageName()));
            if (apk.length() == 0) {
                PlayStoreHelper.viewOnPlayStore(this, entry.getPackageName());
            } else {
                AwApkHelper.triggerInstallApk(this, apk);
            }
            // state is unknown until it is checked again
            entry.setApkState(InstallAppsEntry.STATE_UNDEFINED);

            sIdx = i + 1;
            break;
        }

        if (!hasInstalled) {
            finish();
        }
    }
}
