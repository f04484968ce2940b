package com.aw.AppWererabbit.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.aw.AppWererabbit.AppHost;
import com.aw.AppWererabbit.Konstant;
import com.aw.AppWererabbit.MainActivity;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.preferences.AboutSettingsActivity;
import com.aw.AppWererabbit.preferences.SupportSettingsActivity;
import com.aw.AppWererabbit.preferences.about.ChangelogActivity;
import com.aw.AppWererabbit.preferences.about.CreditsActivity;
import com.aw.AppWererabbit.preferences.about.TranslationActivity;
import com.aw.AppWererabbit.preferences.support.EmailActivity;
import com.aw.AppWererabbit.preferences.support.FaqActivity;
import com.aw.AppWererabbit.preferences.support.HelpActivity;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class SupportAboutTest {

    @Test
    public void supportAndAboutOpenTheirPagesMailAndStore() throws Exception {
        AppHost.installApps(AppHost.APP_COUNT);
        MainActivity main = AppHost.startMain();
        NavigationView nav = main.findViewById(R.id.nav_view);

        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_support));
        SupportSettingsActivity support = Prefs.open(main, SupportSettingsActivity.class);
        page(support, "faq", FaqActivity.class, "faq.html");
        page(support, "help", HelpActivity.class, "help.html");
        Prefs.tap(support, "quickStartGuide");
        Intent guide = shadowOf(support).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, guide.getAction());
        assertTrue(guide.getDataString().startsWith("http://forum.xda-developers.com/"));
        Prefs.tap(support, "email");
        Activity email = Prefs.open(support, EmailActivity.class);
        Intent mail = shadowOf(email).getNextStartedActivity();
        assertNotNull(mail);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("AppWererabbit "));
        assertTrue(email.isFinishing());

        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_about));
        AboutSettingsActivity about = Prefs.open(main, AboutSettingsActivity.class);
        String versionName = main.getPackageManager().getPackageInfo(main.getPackageName(), 0).versionName;
        assertEquals("Version " + versionName, Prefs.summary(about, "appVersion"));
        page(about, "changelog", ChangelogActivity.class, "changelog.html");
        page(about, "credits", CreditsActivity.class, "credits.html");
        page(about, "translation", TranslationActivity.class, "translation.html");
        Prefs.tap(about, "thankYou");
        Intent store = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + Konstant.AW_PRO_PACKAGE_NAME, store.getDataString());
    }

    private static void page(Activity from, String key, Class<? extends Activity> cls, String asset) throws Exception {
        Prefs.tap(from, key);
        Activity page = Prefs.open(from, cls);
        WebView web = page.findViewById(R.id.webView);
        assertEquals("file:///android_asset/" + asset, shadowOf(web).getLastLoadedUrl());
        try (InputStream in = page.getAssets().open(asset)) {
            assertTrue(asset + " is empty", in.read() >= 0);
        }
    }
}
