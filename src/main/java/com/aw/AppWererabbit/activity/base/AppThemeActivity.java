/*
 * Base activity that chooses a light or dark theme and records, on the application singleton,
 * whether a companion package is installed and enabled, all before super.onCreate. onDestroy
 * releases ads through AdManager before the platform teardown. Subclasses inherit both steps by
 * calling super.onCreate and super.onDestroy.
 */
package com.aw.AppWererabbit.activity.base;

import util.AppPreferences;

import ads.AdManager;

import common.AnalyticsTracker;
import common.PackageUtils;

import android.app.Activity;
import android.os.Bundle;

import com.aw.AppWererabbit.AppWererabbitApp;
import com.aw.AppWererabbit.R;

public class AppThemeActivity extends Activity {
    // LIFE CYCLE EVENTS
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme setting is only honoured when the stored "ppks" value matches the app key
        String s = "0";
        if (AnalyticsTracker.getString(this, "ppks", "").equals(AppWererabbitApp.getInstance().getKey(this))) {
            s = AppPreferences.getThemeSetting(this);
        }

        // Only the value "1" selects the light theme; the default "0" and any other stored value
        // give the dark theme.
        if (s.equals("1")) {
            this.setTheme(R.style.AppThemeLight);
        } else {
            this.setTheme(R.style.AppThemeDark);
        }

        // proActive can be true only when proInstalled is true: a package that is missing is
        // treated as both not installed and not active.
        if (!PackageUtils.isInstalled(this, "com.veldelix.AppWererabbit.pro")) {
            AppWererabbitApp.getInstance().proInstalled = false;
            AppWererabbitApp.getInstance().proActive = false;
        } else {
            AppWererabbitApp.getInstance().proInstalled = true;
            if (PackageUtils.isEnabled(this, "com.veldelix.AppWererabbit.pro")) {
                AppWererabbitApp.getInstance().proActive = true;
            } else {
                AppWererabbitApp.getInstance().proActive = false;
            }
        }

        // Called after setTheme so the chosen theme is in place when the window is created.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Ads are released while the activity is still valid, before super.onDestroy.
        AdManager.destroy(this);
        super.onDestroy();
    }
}
