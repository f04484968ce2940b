package com.aw.AppWererabbit.activity.backedUpData;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.base.BaseActivity;

public class BackedUpDataActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.app_bar_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setTitle(R.string.activity_screen_t_backed_up_data);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_content, new BackedUpDataFragment())
                    .commit();
        }
    }
}
