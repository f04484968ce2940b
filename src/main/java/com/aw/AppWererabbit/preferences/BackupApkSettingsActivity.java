package com.aw.AppWererabbit.preferences;

import android.app.Fragment;

import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.base.BaseSettingsActivity;

/**
 * Hosts the APK backup settings.
 */
public class BackupApkSettingsActivity extends BaseSettingsActivity {

    @Override
    protected int getTitleId() {
        return R.string.pref_t_backup_apk_settings;
    }

    @Override
    protected Fragment newFragment() {
        return new BackupApkSettingsPreferenceFragment();
    }
}
