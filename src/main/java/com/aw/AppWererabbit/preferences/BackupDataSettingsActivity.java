package com.aw.AppWererabbit.preferences;

import android.app.Fragment;

import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.base.BaseSettingsActivity;

/**
 * Hosts the data backup settings.
 */
public class BackupDataSettingsActivity extends BaseSettingsActivity {

    @Override
    protected int getTitleId() {
        return R.string.pref_t_backup_data_settings;
    }

    @Override
    protected Fragment newFragment() {
        return new BackupDataSettingsPreferenceFragment();
    }
}
