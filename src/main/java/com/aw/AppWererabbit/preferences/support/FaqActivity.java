package com.aw.AppWererabbit.preferences.support;

import android.os.Bundle;

import com.aw.AppWererabbit.base.BaseWebViewActivity;

import java.util.Locale;

/**
 * Shows faq html content document.
 *
 */
public class FaqActivity extends BaseWebViewActivity {
    /**
     * The bundle for faq section.
     */
    public static final String BUNDLE_FAQ = "FAQ";

    @Override
    protected String getUrl() {
        return getUrl(getIntent().getExtras());
    }

    /**
     * Returns the url string containing the fragment location for a faq section.
     *
     * @param bundle the bundle containing faq id.
     * @return the url string containing the fragment location for a faq section.
     */
    private String getUrl(Bundle bundle) {
        // A missing bundle, a missing extra or a non-numeric value leaves this at 0 and opens the
        // page at its top.
        int faqId = 0;
        try {
            faqId = Integer.parseInt(bundle.getString(BUNDLE_FAQ));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (faqId == 0) {
            return "file:///android_asset/faq.html";
        }

        String fragmentLocation = "";

        // general faq id range 1000-1999,
        if (faqId < 2000) {
            // Example: id 1005 gives "#general_005". Ids of 2000 and above get no fragment.
            fragmentLocation = String.format(Locale.ENGLISH, "#general_%03d", faqId - 1000);
        }

        return "file:///android_asset/faq.html" + fragmentLocation;
    }
}
