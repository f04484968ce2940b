package com.aw.AppWererabbit.preferences;

import android.app.Fragment;

import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.base.BaseSettingsActivity;

/**
 * Hosts the about screen (version, changelog, credits, translation).
 */
public class AboutSettingsActivity extends BaseSettingsActivity {

    @Override
    protected int getTitleId() {
        return R.string.pref_t_about;
    }

    @Override
    protected Fragment newFragment() {
        return new AboutSettingsPreferenceFragment();
    }
}
