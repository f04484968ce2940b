package com.aw.AppWererabbit.preferences;

import android.app.Fragment;

import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.base.BaseSettingsActivity;

/**
 * Hosts the basic settings (system apps in the installed apps filters).
 */
public class BasicSettingsActivity extends BaseSettingsActivity {

    @Override
    protected int getTitleId() {
        return R.string.pref_t_basic_settings;
    }

    @Override
    protected Fragment newFragment() {
        return new BasicSettingsPreferenceFragment();
    }
}
