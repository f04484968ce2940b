package com.aw.AppWererabbit.activity.cacheCleaner;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.base.BaseActivity;

/**
 * Host of the cache cleaner screen.
 */
public class CacheCleanerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Load layout with toolbar.
        setContentView(R.layout.app_bar_main);

        // Set our custom toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle( R.string.activity_screen_t_cache_cleaner );

        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.main_content, CacheCleanerFragment.getInstance()).commit();
        }

    }

}
