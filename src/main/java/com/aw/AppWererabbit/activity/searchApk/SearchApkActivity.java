/*
 * Hosts the search-APK screen: it loads the app-bar layout, makes the toolbar the action bar with
 * title and up button, and adds a SearchApkFragment to main_content unless one is already
 * attached.
 */
package com.aw.AppWererabbit.activity.searchApk;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.base.BaseActivity;

public class SearchApkActivity extends BaseActivity {
	/**
	 * Static; it is assigned only when this activity creates a fresh fragment, so after recreation
	 * it still holds the earlier reference.
	 */
	public static SearchApkFragment searchApkFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_bar_main);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(0, ActionBar.DISPLAY_SHOW_TITLE);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		// Set up view
		FragmentManager fm = getSupportFragmentManager();
		// On recreation the restored fragment already sits in main_content, so this check avoids
		// stacking a duplicate.
		if (fm.findFragmentById(R.id.main_content) == null) {
			searchApkFragment = new SearchApkFragment();
			fm.beginTransaction()
					.add(R.id.main_content, searchApkFragment).commit();
		}
	}
}
