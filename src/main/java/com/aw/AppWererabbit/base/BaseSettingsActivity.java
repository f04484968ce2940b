package com.aw.AppWererabbit.base;

import android.app.Fragment;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.aw.AppWererabbit.R;

/**
 * Hosts one settings screen in app_bar_main, with its title and up navigation.
 */
public abstract class BaseSettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_bar_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getTitleId());

        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.main_content, newFragment())
                    .commit();
        }
    }

    /**
     * Returns the title of the screen.
     */
    protected abstract int getTitleId();

    /**
     * Returns the settings fragment the screen shows.
     */
    protected abstract Fragment newFragment();

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
