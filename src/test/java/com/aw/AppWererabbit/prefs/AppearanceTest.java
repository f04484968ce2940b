package com.aw.AppWererabbit.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.TypedValue;

import com.aw.AppWererabbit.MainActivity;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.preferences.AppearanceSettingsActivity;
import com.aw.AppWererabbit.preferences.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AppearanceTest {

    @Test
    public void darkThemeClosesSettingsAndRestartsMainScreenDark() {
        SettingsActivity settings = SettingsScreensTest.openSettings();
        MainActivity main = MainActivity.getInstance();
        int lightBackground = windowBackground(main);
        AppearanceSettingsActivity appearance =
                SettingsScreensTest.openSub(settings, "appearanceSettings", AppearanceSettingsActivity.class);
        assertEquals("Light", Prefs.summary(appearance, "displayTheme"));

        Prefs.choose(appearance, "displayTheme", "1");

        assertEquals("Dark", Prefs.summary(appearance, "displayTheme"));
        assertTrue(appearance.isFinishing());
        assertTrue(settings.isFinishing());
        assertTrue(main.isFinishing());
        MainActivity restarted = Prefs.open(appearance, MainActivity.class);
        assertEquals(themeAttr(restarted, R.style.AppThemeDark_Dark), windowBackground(restarted));
        assertTrue(lightBackground != windowBackground(restarted));
    }

    @Test
    public void displayLanguageReachesTheRestartedMainScreen() {
        SettingsActivity settings = SettingsScreensTest.openSettings();
        MainActivity main = MainActivity.getInstance();
        AppearanceSettingsActivity appearance =
                SettingsScreensTest.openSub(settings, "appearanceSettings", AppearanceSettingsActivity.class);
        assertEquals("System default (display language)", Prefs.summary(appearance, "displayLanguage"));

        Prefs.choose(appearance, "displayLanguage", "pt_BR");

        assertEquals("Português (Brasil) (display language)", Prefs.summary(appearance, "displayLanguage"));
        assertTrue(main.isFinishing());
        MainActivity restarted = Prefs.open(main, MainActivity.class);
        assertEquals(new Locale("pt", "BR"), restarted.getResources().getConfiguration().getLocales().get(0));
    }

    private static int windowBackground(android.app.Activity a) {
        TypedValue v = new TypedValue();
        a.getTheme().resolveAttribute(android.R.attr.colorBackground, v, true);
        return v.data;
    }

    private static int themeAttr(android.app.Activity a, int style) {
        android.content.res.Resources.Theme t = a.getResources().newTheme();
        t.applyStyle(style, true);
        TypedValue v = new TypedValue();
        t.resolveAttribute(android.R.attr.colorBackground, v, true);
        return v.data;
    }
}
