package com.aw.AppWererabbit.base;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.aw.AppWererabbit.helper.LocaleHelper;
import com.aw.AppWererabbit.helper.PrefHelper;
import com.aw.AppWererabbit.helper.ThemeHelper;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(new LocaleHelper(base).setLocale(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // the display theme chosen in the settings
        setTheme(ThemeHelper.getTheme(PrefHelper.getDisplayTheme()));
        super.onCreate(savedInstanceState);
    }

} // class BaseActivity
