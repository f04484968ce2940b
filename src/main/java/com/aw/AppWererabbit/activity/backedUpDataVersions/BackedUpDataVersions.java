/*
 * Shows backed-up data versions for one package, named by the "B_PN" intent extra. onCreate fills
 * a static AppDataInfo with label, display name and data info, then sets up the action bar and
 * adds a DataVersionsFragment to the content area. Other code reads the info through the static
 * getAppInfo, so it always sees the values from the most recent onCreate.
 */
package com.aw.AppWererabbit.activity.backedUpDataVersions;

import model.AppInfo;

import util.AppDataReader;
import util.AppInfoUtils;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.aw.AppWererabbit.activity.base.AppThemeFragmentActivity;

public class BackedUpDataVersions extends AppThemeFragmentActivity {
    /**
     * Static, so every onCreate replaces it for all readers.
     */
    private static AppDataInfo appInfo;
    public static DataVersionsFragment fragment;

    // GETTERS & SETTERS
    public static AppDataInfo getAppInfo() {
        return appInfo;
    }

    // LIFE CYCLE
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        appInfo = new AppDataInfo();
        appInfo.packageName = extras.getString("B_PN");
        // An empty package name ends the activity before any lookup or UI setup.
        if (appInfo.packageName.length() == 0) {
            finish();
        } else {
            String appName = new AppDataReader().findAppName(this, appInfo.packageName);
            // With a known app name, the label comes from AppInfoUtils and a null display name
            // falls back to getFallbackName. Otherwise the label is "?" and the display name stays
            // as getDisplayName returned it, with no fallback.
            if (appName.length() > 0) {
                AppInfo info = AppInfoUtils.getAppInfo(this, appName);
                appInfo.label = info.label;
                appInfo.displayName = AppInfoUtils.getDisplayName(this, appInfo.packageName);
                if (appInfo.displayName == null) {
                    appInfo.displayName = AppInfoUtils.getFallbackName(this, appName);
                }
            } else {
                appInfo.label = "?";
                appInfo.displayName = AppInfoUtils.getDisplayName(this, appInfo.packageName);
            }
            appInfo.dataInfo = AppDataReader.getDataInfo(this, appInfo.packageName);

            ActionBar actionBar = getActionBar();
            actionBar.setDisplayOptions(0, ActionBar.DISPLAY_SHOW_TITLE);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);

            FragmentManager fm = getSupportFragmentManager();
            Fragment fragmentA = fm.findFragmentById(android.R.id.content);
            // After recreation the fragment manager already holds the fragment, so none is added
            // and the static fragment field keeps its earlier value.
            if (fragmentA == null) {
                fragment = new DataVersionsFragment();
                fm.beginTransaction().add(android.R.id.content, fragment).commit();
            }
        }
    }
}
