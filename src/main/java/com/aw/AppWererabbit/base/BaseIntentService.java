package com.aw.AppWererabbit.base;

import android.app.IntentService;
import android.content.Context;

import com.aw.AppWererabbit.helper.LocaleHelper;

public abstract class BaseIntentService extends IntentService {

    public BaseIntentService(String name) {
        super(name);
    }

    @Override
    protected void attachBaseContext(Context base) {
        Context context = new LocaleHelper(base).setLocale(base);
        super.attachBaseContext(context);
    }
} // BaseIntentService
