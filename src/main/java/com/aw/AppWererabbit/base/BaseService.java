package com.aw.AppWererabbit.base;

import android.app.Service;
import android.content.Context;

import com.aw.AppWererabbit.helper.LocaleHelper;

public abstract class BaseService extends Service {

    @Override
    protected void attachBaseContext(Context base) {
        Context context = new LocaleHelper(base).setLocale(base);
        super.attachBaseContext(context);
    }

} // class BaseService
