/*
 * Walks through a statically supplied list of apps and opens the system details screen for each
 * app that is still installed and movable, one app per resume. The caller must set sApps before
 * starting the activity. onCreate copies that list and resets sIdx. Each onResume then advances to
 * the next qualifying entry, which happens on first start and on every return from a details
 * screen. When no entry is left, the activity finishes.
 */
package com.aw.AppWererabbit.activity.moveApps;

import android.os.Bundle;

import com.aw.AppWererabbit.activity.installedApps.InstalledAppEntry;
import com.aw.AppWererabbit.base.BaseActivity;
import com.aw.AppWererabbit.helper.InstalledAppHelper;
import com.veldelix.util.PackageUtil;

import java.util.ArrayList;
import java.util.List;

public class BatchMoveAppsActivity extends BaseActivity {

    public static List<InstalledAppEntry> sApps;

    public static int sIdx;

    private List<InstalledAppEntry> mApps = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sIdx = 0;
        // When sApps is null, mApps keeps its empty initial list, so any later moveApp loop finds
        // nothing and finishes too.
        if (sApps == null) finish();
        else mApps = new ArrayList<>(sApps);
    }

    @Override
    protected void onResume() {
        super.onResume();

        moveApp();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        mApps = null;
    }

    /**
     * Opens the details screen of the next installed, movable app, or finishes when none is left.
     */
    private void moveApp() {
        boolean hasApp = false;

        for (int i = sIdx; i < mApps.size(); i++) {
            InstalledAppEntry entry = mApps.get(i);

            if (PackageUtil.isInstalled(this, entry.getPackageName()) && entry.isMovable()) {
                hasApp = true;
                InstalledAppHelper.showInstalledAppDetails(this, entry.getPackageName());
                // sIdx moves past the opened entry so the next resume continues after it, and
                // entries skipped because they are uninstalled or unmovable are not revisited.
                sIdx = i + 1;
                break;
            }
        }
        if (!hasApp) finish();
    }
}
