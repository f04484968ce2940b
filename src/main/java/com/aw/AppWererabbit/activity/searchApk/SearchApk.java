package com.aw.AppWererabbit.activity.searchApk;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.aw.AppWererabbit.activity.base.AppThemeFragmentActivity;

public class SearchApk extends AppThemeFragmentActivity {
	public static SearchApkFragment searchApkFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayOptions(0, ActionBar.DISPLAY_SHOW_TITLE);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		// Set up view
		FragmentManager fm = getSupportFragmentManager();
		if (fm.findFragmentById(android.R.id.content) == null) {
			searchApkFragment = new SearchApkFragment();
			fm.beginTransaction()
					.add(android.R.id.content, searchApkFragment).commit();
		}
	}
}
