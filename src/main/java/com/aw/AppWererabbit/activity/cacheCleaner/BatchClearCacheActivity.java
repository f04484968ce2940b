/*
 * Steps through a static list of package names one at a time, opening each installed package's
 * system details screen. Callers fill sParm before starting, and onCreate copies it. Each onResume
 * opens the next installed package after sIdx, so coming back from a details screen moves on to
 * the following one. A wake lock held from resume to pause keeps the screen on, and the activity
 * finishes when no installed package is left.
 */
package com.aw.AppWererabbit.activity.cacheCleaner;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;

import com.aw.AppWererabbit.base.BaseActivity;
import com.aw.AppWererabbit.helper.InstalledAppHelper;
import com.aw.AppWererabbit.service.ClearCacheAccessibilityService;
import com.veldelix.util.PackageUtil;

import java.util.ArrayList;
import java.util.List;

public class BatchClearCacheActivity extends BaseActivity
{
	private List<ParmHolder> mParm =
		new ArrayList<BatchClearCacheActivity.ParmHolder>();
	private PowerManager.WakeLock mWakeLock = null;

	public static class ParmHolder
	{
		public String packageName;
	}

	public static List<ParmHolder> sParm = null;
	public static boolean sForceReload = false;
	public static int sIdx = 0;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// sIdx is reset only on a fresh start, so a recreated activity carries on where it
		// stopped.
		if (savedInstanceState == null) {
			sIdx = 0;
		}
		sForceReload = false;

		if (sParm == null) {
			finish();
		} else {
			mParm = new ArrayList<BatchClearCacheActivity.ParmHolder>(sParm);
		}

		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		mWakeLock = pm.newWakeLock(
			PowerManager.SCREEN_DIM_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP,
			getClass().getName());
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		try {
			mWakeLock.acquire();
		} catch (Exception e) {
			e.printStackTrace();
		}

		clearCache();
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		try {
			mWakeLock.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		sForceReload = true;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// The shared list is cleared only on a real finish, not on a destroy followed by
		// recreation.
		if (sParm != null && isFinishing()) {
			sParm.clear();
		}
		mParm.clear();
	}

	// Opens the details screen of the next installed package; finishes when none is left.
	private void clearCache()
	{
		boolean isAble = false;

		for (int i = sIdx; i < mParm.size(); i++) {
			ParmHolder p = mParm.get(i);
			isAble = PackageUtil.isInstalled(this, p.packageName);
			if (!isAble) {
				continue;
			}

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (ClearCacheAccessibilityService.isEnabled()) {
					ClearCacheAccessibilityService.getInstant().performClearCache();
				}
			}

			InstalledAppHelper.showInstalledAppDetails(this, p.packageName);
			// The index moves past the opened entry. For example, with three entries where index 0
			// is not installed, index 1 opens and sIdx becomes 2.
			sIdx = i + 1;
			break;
		}

		// isAble stays false when the loop finds no installed package, which includes an empty
		// list or sIdx already at the end.
		if (!isAble) {
			finish();
		}
	}
}
