package com.aw.AppWererabbit.preferences;

import android.app.Fragment;
import android.os.Bundle;

import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.base.BaseSettingsActivity;

/**
 * Hosts the appearance settings (display language and theme).
 */
public class AppearanceSettingsActivity extends BaseSettingsActivity {

    private static AppearanceSettingsActivity sInstance;

    /**
     * Returns the running appearance settings screen (finished to apply a new theme).
     */
    public static AppearanceSettingsActivity getInstance() {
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
        return R.string.pref_t_appearance_settings;
    }

    @Override
    protected Fragment newFragment() {
        return new AppearanceSettingsPreferenceFragment();
    }
}
