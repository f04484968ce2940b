package com.aw.AppWererabbit.preferences;

import android.app.Fragment;

import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.base.BaseSettingsActivity;

/**
 * Hosts the APK export settings.
 */
public class ApkExportSettingsActivity extends BaseSettingsActivity {

    @Override
    protected int getTitleId() {
        return R.string.pref_t_apk_export_settings;
    }

    @Override
    protected Fragment newFragment() {
        return new ApkExportSettingsPreferenceFragment();
    }
}
