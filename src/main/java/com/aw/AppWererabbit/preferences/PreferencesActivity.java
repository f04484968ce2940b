/*
 * Shows the settings fragment full screen with an up button and handles a result for request code
 * 1 that carries a folder path under the "RP" extra, the key FileSelector's returnResult fills. On
 * an OK result it stores that path as the new base folder, clears the cache, restores settings,
 * switches the main section to 0, refreshes the app cache and updates the installed-apps list.
 */
package com.aw.AppWererabbit.preferences;

import core.AppCacheRefresher;
import core.AppPreferences;
import core.CacheManager;
import core.SettingsRestorer;

import util.AnalyticsTracker;
import settings.SettingsResetter;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.aw.AppWererabbit.activity.MainActivity;
import com.aw.AppWererabbit.activity.base.AppThemeActivity;
import com.aw.AppWererabbit.activity.installedApps.InstalledAppsFragment;

public class PreferencesActivity extends AppThemeActivity {

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK && data != null) {
				String newFilePath = (String) data.getExtras().get("RP");

				// The comparison must run before setBaseFolder below, otherwise both sides would
				// already match; settings are reset only when the chosen folder differs from the
				// stored one.
				if (!AppPreferences.getBaseFolder(this).equals(newFilePath)) {
					SettingsResetter.reset(this);
				}

				AppPreferences.setBaseFolder(this, newFilePath);
				AppPreferences.setStoredValue(this, 1);

				CacheManager.getInstance().getCache().clear();
				SettingsRestorer.restore(this);

				AnalyticsTracker.track(this, "bbdsiaf");

				MainActivity.setSection(0);
				AppCacheRefresher.refresh();

				// The installed-apps list is redrawn only when that fragment and its adapter both
				// exist; otherwise the refresh is skipped.
				if (InstalledAppsFragment.getInstance() != null && InstalledAppsFragment.getAdapter() != null) {
					InstalledAppsFragment.getAdapter().notifyDataSetChanged();
				}
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayOptions(0, ActionBar.DISPLAY_SHOW_TITLE);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		// Using replace rather than add means a recreated activity swaps out the restored fragment
		// instead of stacking a second one on android.R.id.content.
		actionBar.setHomeButtonEnabled(true);
		// Set up view
		getFragmentManager().beginTransaction()
				.replace(android.R.id.content, new PreferencesPreferenceFragment())
				.commit();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;

		// Handle item selection
		switch (item.getItemId()) {
			// The up button just closes this screen, so control returns to the activity that
			// started it.
			case android.R.id.home:
				finish();
				result = true;
				break;

			default:
				result = super.onOptionsItemSelected(item);
				break;
		}

		return result;
	}
}
