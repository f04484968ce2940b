package com.aw.AppWererabbit.preferences;

import android.app.Fragment;

import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.base.BaseSettingsActivity;

/**
 * Hosts the advanced settings (root access, after app uninstall).
 */
public class AdvancedSettingsActivity extends BaseSettingsActivity {

    @Override
    protected int getTitleId() {
        return R.string.pref_t_advanced_settings;
    }

    @Override
    protected Fragment newFragment() {
        return new AdvancedSettingsPreferenceFragment();
    }
}
