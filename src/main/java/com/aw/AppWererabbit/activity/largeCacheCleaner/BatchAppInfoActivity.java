/*
 * Shows the system app-details screen for each still-installed package in the static list sParm,
 * one after another. Each return from a details screen fires onRestart, which passes the package
 * just shown to MLargeCacheCleaner.update. onResume then moves on to the next installed package.
 * The activity finishes once no installed package remains.
 */
package com.aw.AppWererabbit.activity.largeCacheCleaner;

import android.os.Bundle;

import com.aw.AppWererabbit.base.BaseActivity;
import com.aw.AppWererabbit.helper.InstalledAppHelper;
import com.veldelix.util.PackageUtil;

import java.util.ArrayList;
import java.util.List;

public class BatchAppInfoActivity extends BaseActivity {
	public static class ParmHolder {
		public String packageName;
	}

	private String mPackageName;
	private List<ParmHolder> mParm = new ArrayList<ParmHolder>();
	/**
	 * Filled by the caller before starting the activity; copied into mParm on create and cleared
	 * once the activity is finishing.
	 */
	public static List<ParmHolder> sParm;
	/**
	 * Index of the next entry to try; static so it survives recreation, and reset only on a fresh
	 * create without saved state.
	 */
	public static int sIdx;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			sIdx=0;
		}
		if (sParm==null) {
			this.finish();
		} else {
			mParm = new ArrayList<ParmHolder>(sParm);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		MLargeCacheCleaner m = MLargeCacheCleaner.getInstance();
		// mPackageName still names the app whose details were just left, so that is the entry
		// refreshed.
		m.update(this, mPackageName);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		appInfo();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (sParm != null && isFinishing()) {
			sParm.clear();
		}
		mParm.clear();
	}
	
	private void appInfo() {
		boolean viewed = false;
		// the shared index only advances past an app whose details are shown
		for (int idx = sIdx; idx<mParm.size(); idx++) {
			mPackageName = mParm.get(idx).packageName;
			if (PackageUtil.isInstalled(this, mPackageName)) {
				InstalledAppHelper.showInstalledAppDetails(this, mPackageName);
				viewed = true;
				sIdx = idx + 1;
				break;
			}
		}
		
		// Reached when the loop finds nothing, for example with three entries and sIdx already 3,
		// or when every remaining package is uninstalled.
		if (!viewed) {
			this.finish();
		}
	}
}
