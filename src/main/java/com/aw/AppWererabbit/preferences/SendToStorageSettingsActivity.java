package com.aw.AppWererabbit.preferences;

import android.app.Fragment;
import android.os.Bundle;

import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.base.BaseSettingsActivity;

/**
 * Hosts the send to storage settings.
 */
public class SendToStorageSettingsActivity extends BaseSettingsActivity {
    /** Intent extra: show the FAQ item (set when opened from the send to storage screen). */
    public static final String BUNDLE_SHOW_FAQ = "B_SF";

    /** Read by the fragment in its onCreate. */
    public static boolean sShowFaq = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        sShowFaq = getIntent().getBooleanExtra(BUNDLE_SHOW_FAQ, false);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getTitleId() {
        return R.string.pref_t_send_to_storage_settings;
    }

    @Override
    protected Fragment newFragment() {
        return new SendToStorageSettingsPreferenceFragment();
    }
}
