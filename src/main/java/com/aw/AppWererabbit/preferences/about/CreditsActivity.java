package com.aw.AppWererabbit.preferences.about;

import com.aw.AppWererabbit.base.BaseWebViewActivity;

/**
 * Shows credits html content document.
 *
 */
public class CreditsActivity extends BaseWebViewActivity {

    @Override
    protected String getUrl() {
        return "file:///android_asset/credits.html";
    }
}
