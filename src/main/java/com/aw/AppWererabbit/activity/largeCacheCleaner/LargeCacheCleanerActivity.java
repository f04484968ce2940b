package com.aw.AppWererabbit.activity.largeCacheCleaner;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.base.BaseActivity;

/**
 * Host of the large cache cleaner screen.
 */
public class LargeCacheCleanerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Load layout with toolbar.
        setContentView(R.layout.app_bar_main);

        // Set our custom toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle( R.string.activity_screen_t_large_cache_cleaner );

        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.main_content, LargeCacheCleanerFragment.getInstance()).commit();
        }

    }

}
