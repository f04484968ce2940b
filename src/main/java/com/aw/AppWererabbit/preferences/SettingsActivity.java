package com.aw.AppWererabbit.preferences;

import android.app.Fragment;
import android.os.Bundle;

import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.base.BaseSettingsActivity;

/**
 * Hosts the settings root: the app base folder and the links to every settings screen.
 */
public class SettingsActivity extends BaseSettingsActivity {

    private static SettingsActivity sInstance;

    /**
     * Returns the running settings screen (the appearance settings finish it to apply a new theme).
     */
    public static SettingsActivity getInstance() {
        return sInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sInstance = this;
    }

    @Override
    protected void onDestroy() {
        if (sInstance == this) {
            sInstance = null;
        }
        super.onDestroy();
    }

    @Override
    protected int getTitleId() {
        return R.string.pref_t_settings;
    }

    @Override
    protected Fragment newFragment() {
        return new SettingsPreferenceFragment();
    }
}
