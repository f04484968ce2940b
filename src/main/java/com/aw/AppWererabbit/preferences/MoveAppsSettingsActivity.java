package com.aw.AppWererabbit.preferences;

import android.app.Fragment;

import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.base.BaseSettingsActivity;

/**
 * Hosts the move apps settings.
 */
public class MoveAppsSettingsActivity extends BaseSettingsActivity {

    @Override
    protected int getTitleId() {
        return R.string.pref_t_move_apps_settings;
    }

    @Override
    protected Fragment newFragment() {
        return new MoveAppsSettingsPreferenceFragment();
    }
}
