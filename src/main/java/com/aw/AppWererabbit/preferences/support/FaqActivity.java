package com.aw.AppWererabbit.preferences.support;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.base.BaseActivity;

import java.util.Locale;

/**
 * Shows faq html content document.
 *
 */
public class FaqActivity extends BaseActivity {
    /**
     * The bundle for faq section.
     */
    public static final String BUNDLE_FAQ = "FAQ";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_bar_webview);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        WebView webView = (WebView) findViewById(R.id.webView);
        webView.loadUrl(getUrl(getIntent().getExtras()));
    }

    /**
     * Returns the url string containing the fragment location for a faq section.
     *
     * @param bundle the bundle containing faq id.
     * @return the url string containing the fragment location for a faq section.
     */
    private String getUrl(Bundle bundle) {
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
            fragmentLocation = String.format(Locale.ENGLISH, "#general_%03d", faqId - 1000);
        }

        return "file:///android_asset/faq.html" + fragmentLocation;
    }
}
