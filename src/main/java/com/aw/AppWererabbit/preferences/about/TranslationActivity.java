package com.aw.AppWererabbit.preferences.about;

import com.aw.AppWererabbit.base.BaseWebViewActivity;

/**
 * Shows translation html content document.
 *
 */
public class TranslationActivity extends BaseWebViewActivity {

    @Override
    protected String getUrl() {
        return "file:///android_asset/translation.html";
    }
}
