package com.aw.AppWererabbit.preferences.support;

import com.aw.AppWererabbit.base.BaseWebViewActivity;

/**
 * Shows help html content document.
 *
 */
public class HelpActivity extends BaseWebViewActivity {

    @Override
    protected String getUrl() {
        return "file:///android_asset/help.html";
    }
}
