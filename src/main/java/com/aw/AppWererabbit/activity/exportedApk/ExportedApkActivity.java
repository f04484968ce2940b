package com.aw.AppWererabbit.activity.exportedApk;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.base.BaseActivity;

public class ExportedApkActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.app_bar_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.activity_screen_t_exported_apk);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.main_content, new ExportedApkFragment()).commit();
        }
    }
}
