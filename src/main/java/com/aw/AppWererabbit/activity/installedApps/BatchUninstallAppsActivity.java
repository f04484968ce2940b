/*
 * Uninstalls a list of apps one at a time. sApps must be filled before the activity starts;
 * otherwise it finishes at once. onCreate copies sApps. Each onResume, including the return from
 * each uninstall prompt, requests the next package that is still installed, then advances sIdx.
 * When no installed package remains, the activity finishes.
 */
package com.aw.AppWererabbit.activity.installedApps;

import android.os.Bundle;

import com.aw.AppWererabbit.base.BaseActivity;
import com.aw.AppWererabbit.helper.InstalledAppHelper;
import com.veldelix.util.PackageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * BatchUninstallAppsActivity
 * This class uninstalls multiple apps by requesting an uninstall one by one.
 *
 */

public class BatchUninstallAppsActivity extends BaseActivity {
	
	public static List<InstalledAppEntry> sApps = null;
	public static int sIdx = 0;

	private List<InstalledAppEntry> mApps = new ArrayList<InstalledAppEntry>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		sIdx = 0;
		if (sApps == null) {
			finish();
			return;
		}

		mApps = new ArrayList<InstalledAppEntry>(sApps);
	}

	@Override
	protected void onResume() {
		super.onResume();
		uninstallApp();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mApps = null;
	}

	private void uninstallApp() {
		for (int i = sIdx; i < mApps.size(); i++) {
			InstalledAppEntry entry = mApps.get(i);
			if (PackageUtil.isInstalled(this, entry.getPackageName())) {
				InstalledAppHelper.triggerUninstallApp(this, entry.getPackageName());
				// sIdx moves past the app just requested, so the next onResume continues with the
				// following app instead of prompting for this one again.
				sIdx = i + 1;
				return;
			}
		}
		finish();
	}
}
