package com.aw.AppWererabbit.preferences;

import android.app.Fragment;

import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.base.BaseSettingsActivity;

/**
 * Hosts the support screen (help, FAQ, quick start guide, email).
 */
public class SupportSettingsActivity extends BaseSettingsActivity {

    @Override
    protected int getTitleId() {
        return R.string.pref_t_support;
    }

    @Override
    protected Fragment newFragment() {
        return new SupportSettingsPreferenceFragment();
    }
}
