package com.aw.AppWererabbit.helper;

import android.content.Context;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Applies the display language chosen in the settings (pref "displayLanguage", "" = system).
 * Reads the pref from the given context: App.attachBaseContext calls it before App.getContext() is set.
 */
public class LocaleHelper {

    private final Context mContext;

    public LocaleHelper(Context context) {
        mContext = context;
    }

    public Context setLocale(Context context) {
        String language;
        try {
            language = PreferenceManager.getDefaultSharedPreferences(mContext)
                    .getString(PrefHelper.PREF_DISPLAY_LANGUAGE, PrefHelper.DL_SYSTEM);
        } catch (Exception e) {
            return context;
        }

        Locale locale = toLocale(language);
        if (locale == null) {
            return context;
        }

        Locale.setDefault(locale);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        return context.createConfigurationContext(config);
    }

    // "en", "de" ... or "zh_CN", "zh_TW", "es_US", "pt_BR", "pt_PT"
    private static Locale toLocale(String language) {
        if (TextUtils.isEmpty(language)) {
            return null;
        }
        int sep = language.indexOf('_');
        if (sep < 0) {
            return new Locale(language);
        }
        return new Locale(language.substring(0, sep), language.substring(sep + 1));
    }
}
