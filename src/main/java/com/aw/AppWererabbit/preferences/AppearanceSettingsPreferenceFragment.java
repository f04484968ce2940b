/*
 * Backs the appearance settings screen, where the language and theme list preferences show
 * summaries looked up from parallel name and code arrays. onCreate loads the XML and attaches
 * listeners. onResume refreshes both summaries from PrefHelper and starts listening for
 * shared-preference changes, and onPause stops listening. A language change updates its summary
 * and relaunches MainActivity, while a theme change finishes the settings and main activities and
 * starts the main one again.
 */
package com.aw.AppWererabbit.preferences;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;

import com.aw.AppWererabbit.Global;
import com.aw.AppWererabbit.Konstant;
import com.aw.AppWererabbit.MainActivity;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.base.BasePreferenceFragment;
import com.aw.AppWererabbit.helper.PrefHelper;
import com.aw.AppWererabbit.helper.ProFeatureHelper;
import com.veldelix.util.PackageUtil;

public class AppearanceSettingsPreferenceFragment extends BasePreferenceFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener {
    private ListPreference mDisplayLanguageView;
    private ListPreference mThemeView;
    private ListPreference mAppListRefreshView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.appearance_settings);

        mDisplayLanguageView = (ListPreference) findPreference("displayLanguage");
        PrefUtil.setTitlePrimaryColor(mDisplayLanguageView);
        mDisplayLanguageView.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // newValue is the code about to be stored, so the summary is built from it rather
                // than read back through PrefHelper.
                setDisplayLanguageSummary(newValue.toString());
                restartApp();
                // Returning true lets the preference store the new code.
                return true;
            }
        });

        mThemeView = (ListPreference) findPreference("displayTheme");
        PrefUtil.setTitlePrimaryColor(mThemeView);
        mThemeView.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The click is never consumed as a block: the list still opens, and any pro dialog
                // is shown alongside it.
                if (PackageUtil.isInstalledFromPlayStore(getActivity(), Konstant.AW_PACKAGE_NAME)) {
                    // Play Store installs may pick a theme without the pro check
                } else {
                    if (!Global.sProMode) {
                        ProFeatureHelper.showProFeatureDialog(getActivity());
                    }
                }
                return true;
            }
        });
        mThemeView.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // close the settings screens and relaunch the main activity to apply the new theme
                AppearanceSettingsActivity.getInstance().finish();
                SettingsActivity.getInstance().finish();
                MainActivity.getInstance().finish();
                // The old main activity's own intent is reused to start a fresh instance after
                // that instance is finished.
                startActivity(MainActivity.getInstance().getIntent());
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Summaries are refreshed on every resume because stored values can change while the
        // screen is paused, when no listener is registered.
        setDisplayLanguageSummary(PrefHelper.getDisplayLanguage());
        setDisplayThemeSummary(PrefHelper.getDisplayTheme());

        // Registered only between onResume and onPause, so onSharedPreferenceChanged runs only
        // while this screen is in the foreground.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key.equals("displayTheme")) {
            // Without pro mode, PrefHelper.setDisplayTheme() is called first, so the summary shows
            // whatever that call leaves stored rather than the value just picked.
            if (!Global.sProMode) {
                PrefHelper.setDisplayTheme();
            }
            setDisplayThemeSummary(PrefHelper.getDisplayTheme());
        }
    }

    /**
     * Finds the index of _locale in display_language_code and takes the entry at the same index in
     * display_language_name, or the default-language string if nothing matches. Example: if
     * _locale equals the third code, the summary is the third name followed by " (", the
     * display-language label and ")".
     */
    private void setDisplayLanguageSummary(String _locale) {
        String[] strArray = getResources().getStringArray(R.array.display_language_name);
        String[] codeArray = getResources().getStringArray(R.array.display_language_code);
        String summary = getString(R.string.pref_i_dl_default);

        for (int i = 0; i < codeArray.length; ++i) {
            if (codeArray[i].equals(_locale)) {
                summary = strArray[i];
                break;
            }
        }

        String displayLanguageString = getString(R.string.pref_s_display_language);
        summary = summary + " (" + displayLanguageString + ")";
        mDisplayLanguageView.setSummary(summary);
    }

    /**
     * Same lookup for the theme, with the light-theme string as the fallback and no label
     * appended.
     */
    private void setDisplayThemeSummary(String _theme) {
        String[] strArray = getResources().getStringArray(R.array.display_theme_name);
        String[] codeArray = getResources().getStringArray(R.array.display_theme_code);
        String summary = getString(R.string.pref_i_dt_light);

        for (int i = 0; i < codeArray.length; ++i) {
            if (codeArray[i].equals(_theme)) {
                summary = strArray[i];
                break;
            }
        }
        mThemeView.setSummary(summary);
    }

    private void setAppListRefreshSummary(String _refreshCriteria) {
        String[] strArray = getResources().getStringArray(R.array.app_list_refresh_name);
        String[] codeArray = getResources().getStringArray(R.array.app_list_refresh_code);
        String summary = getString(R.string.pref_i_alr_add_then_sort_list);
        for (int i = 0; i < codeArray.length; ++i) {
            if (codeArray[i].equals(_refreshCriteria)) {
                summary = strArray[i];
                break;
            }
        }
        mAppListRefreshView.setSummary(summary);
    }

    private void restartApp() {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        // CLEAR_TOP clears activities above MainActivity in the task, and the instance returned by
        // getInstance() is then finished.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        MainActivity.getInstance().startActivity(intent);
        MainActivity.getInstance().finish();
    }
}
