/*
 * Builds the About screen from an XML resource and tints each entry's title. Changelog, credits
 * and translation entries each open their own activity, and the thank-you entry passes
 * Konstant.AW_PRO_PACKAGE_NAME to PlayStoreHelper.viewOnPlayStore. The version entry has no click
 * action; onStart fills its summary with the installed version name.
 */
package com.aw.AppWererabbit.preferences;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.aw.AppWererabbit.Konstant;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.base.BasePreferenceFragment;
import com.aw.AppWererabbit.helper.PlayStoreHelper;
import com.aw.AppWererabbit.preferences.about.ChangelogActivity;
import com.aw.AppWererabbit.preferences.about.CreditsActivity;
import com.aw.AppWererabbit.preferences.about.TranslationActivity;
import com.veldelix.util.PackageUtil;

public class AboutSettingsPreferenceFragment extends BasePreferenceFragment {
    /**
     * These keys must match the preference keys in R.xml.about_settings, because findPreference
     * returns null for an unknown key and the listener setup below would then throw
     * NullPointerException.
     */
    private static final String PREF_APP_VERSION = "appVersion";
    private static final String PREF_CHANGELOG = "changelog";
    private static final String PREF_CREDITS = "credits";
    private static final String PREF_TRANSLATION = "translation";
    private static final String PREF_THANK_YOU = "thankYou";

    /**
     * Kept as a field because onStart updates its summary after onCreate has looked it up.
     */
    private PreferenceScreen mAppVersionView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.about_settings);

        mAppVersionView = (PreferenceScreen) findPreference(PREF_APP_VERSION);
        PrefUtil.setTitlePrimaryColor(mAppVersionView);

        PreferenceScreen changelogView = (PreferenceScreen) findPreference(PREF_CHANGELOG);
        PrefUtil.setTitlePrimaryColor(changelogView);
        changelogView.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The key check keeps this listener from acting if it is attached to a different
                // preference; returning true marks the click handled, false lets default handling
                // run.
                if (preference.getKey().equals(PREF_CHANGELOG)) {
                    // The intent uses getActivity() as its context, so the fragment must still be
                    // attached to an activity when the click arrives.
                    Intent i = new Intent(getActivity(), ChangelogActivity.class);
                    getActivity().startActivity(i);

                    return true;
                }

                return false;
            }
        });

        PreferenceScreen creditsView = (PreferenceScreen) findPreference(PREF_CREDITS);
        PrefUtil.setTitlePrimaryColor(creditsView);
        creditsView.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                if (preference.getKey().equals(PREF_CREDITS)) {
                    Intent i = new Intent(getActivity(), CreditsActivity.class);
                    getActivity().startActivity(i);

                    return true;
                }

                return false;
            }
        });

        PreferenceScreen translationView = (PreferenceScreen) findPreference(PREF_TRANSLATION);
        PrefUtil.setTitlePrimaryColor(translationView);
        translationView.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                if (preference.getKey().equals(PREF_TRANSLATION)) {
                    Intent i = new Intent(getActivity(), TranslationActivity.class);
                    getActivity().startActivity(i);

                    return true;
                }

                return false;
            }
        });

        PreferenceScreen thankYouView = (PreferenceScreen) findPreference(PREF_THANK_YOU);
        PrefUtil.setTitlePrimaryColor(thankYouView);
        thankYouView.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                if (preference.getKey().equals(PREF_THANK_YOU)) {
                    PlayStoreHelper.viewOnPlayStore(getActivity(), Konstant.AW_PRO_PACKAGE_NAME);

                    return true;
                }

                return false;
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        // Read in onStart rather than onCreate so the summary is refreshed each time the screen
        // becomes visible; R.string.version takes the version name as its format argument.
        String versionName = PackageUtil.getAppVersionName(getActivity());
        mAppVersionView.setSummary(getString(R.string.version, versionName));
    }
}
