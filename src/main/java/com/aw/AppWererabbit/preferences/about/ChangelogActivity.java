package com.aw.AppWererabbit.preferences.about;

import com.aw.AppWererabbit.base.BaseWebViewActivity;

/**
 * Shows changelog html content document.
 *
 */
public class ChangelogActivity extends BaseWebViewActivity {

    @Override
    protected String getUrl() {
        return "file:///android_asset/changelog.html";
    }
}
