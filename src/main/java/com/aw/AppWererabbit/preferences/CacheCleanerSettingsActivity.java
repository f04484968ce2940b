package com.aw.AppWererabbit.preferences;

import android.app.Fragment;

import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.base.BaseSettingsActivity;

/**
 * Hosts the cache cleaner settings.
 */
public class CacheCleanerSettingsActivity extends BaseSettingsActivity {

    @Override
    protected int getTitleId() {
        return R.string.pref_t_cache_cleaner_settings;
    }

    @Override
    protected Fragment newFragment() {
        return new CacheCleanerSettingsPreferenceFragment();
    }
}
