package com.aw.AppWererabbit.preferences;

import android.app.Fragment;

import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.base.BaseSettingsActivity;

/**
 * Hosts the APK name format settings.
 */
public class ApkNameFormatActivity extends BaseSettingsActivity {

    @Override
    protected int getTitleId() {
        return R.string.pref_t_apk_name_format;
    }

    @Override
    protected Fragment newFragment() {
        return new ApkNameFormatPreferenceFragment();
    }
}
