package com.aw.AppWererabbit.preferences;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.base.BaseActivity;

/**
 * Hosts the send to storage settings.
 */
public class SendToStorageSettingsActivity extends BaseActivity {
    /** Intent extra: show the FAQ item (set when opened from the send to storage screen). */
    public static final String BUNDLE_SHOW_FAQ = "B_SF";

    /** Read by the fragment in its onCreate. */
    public static boolean sShowFaq = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        sShowFaq = getIntent().getBooleanExtra(BUNDLE_SHOW_FAQ, false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_bar_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.pref_t_send_to_storage_settings);

        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.main_content, new SendToStorageSettingsPreferenceFragment())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
