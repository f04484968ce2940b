/*
 * Hosts ProKeyPreferenceFragment in the app's toolbar layout, with an up arrow that closes the
 * screen.
 */
package com.aw.AppWererabbit.preferences;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.base.BaseActivity;

public class ProKeyActivity extends BaseActivity {

    private static final String TAG = ProKeyActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.app_bar_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        assert getSupportActionBar() != null;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.app_name);

        // replace is used rather than add, so when the activity is recreated the restored fragment
        // is swapped for a fresh one instead of two being stacked.
        getFragmentManager().beginTransaction()
                .replace(R.id.main_content, new ProKeyPreferenceFragment())
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch (item.getItemId()) {
            case android.R.id.home:
                // Finishing returns to whichever screen started this one, rather than opening a
                // parent activity.
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

}
