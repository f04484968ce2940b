/*
 * Builds the pro key settings screen from the pro_key XML and wires its entries. One entry opens
 * the store page of the pro key package. Another runs a chain of checks before starting a license
 * check. The note entry is only set up, and the FAQ entry opens FaqActivity. License state is
 * refreshed each time the fragment starts.
 */
package com.aw.AppWererabbit.preferences;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import helper.StoreLauncher;

import util.NetworkUtils;
import util.PackageUtils;

import com.aw.AppWererabbit.AppState;
import com.aw.AppWererabbit.Constants;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.base.BasePreferenceFragment;
import com.aw.AppWererabbit.preferences.support.FaqActivity;

import license.LicenseChecker;

import ui.MessageHelper;

public class ProKeyPreferenceFragment extends BasePreferenceFragment {

    private static final String TAG = ProKeyPreferenceFragment.class.getSimpleName();

    private PreferenceScreen getProKeyScreen;
    private PreferenceScreen activateProKeyScreen;
    private PreferenceScreen noteScreen;
    private PreferenceScreen faqScreen;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.pro_key);

        // The keys passed to findPreference must match those in the pro_key XML, or the result is
        // null and the calls that follow fail.
        getProKeyScreen = (PreferenceScreen) findPreference("getProKey");
        PreferenceHelper.setUp(getProKeyScreen);

        getProKeyScreen.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                boolean handled = false;

                // The click is matched by comparing the title text with the string resource. If
                // they differ, false is returned and the preference's default handling takes over.
                if (preference.getTitle().equals(getString(R.string.pref_t_get_pro_key))) {
                    StoreLauncher.openAppPage(getActivity(), Constants.PRO_KEY_PACKAGE_NAME);

                    handled = true;
                }

                return handled;
            }
        });

        activateProKeyScreen = (PreferenceScreen) findPreference("activateProKey");
        PreferenceHelper.setUp(activateProKeyScreen);
        activateProKeyScreen.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                boolean handled = false;

                if (preference.getTitle().equals(getString(R.string.pref_t_activate_pro_key))) {
                    // A verified license only shows a message. Otherwise the checks run in order
                    // and stop at the first failure, each with its own message. For example, an
                    // installed but outdated key shows latest_pro_key_required, and the frozen and
                    // network checks are not reached.
                    if (AppState.licenseVerified) {
                        MessageHelper.show(getActivity(), R.string.license_verified);
                    } else {
                        // init runs before the install and version queries below.
                        LicenseChecker.init();
                        if (!LicenseChecker.isProKeyInstalled(getActivity())) {
                            MessageHelper.show(getActivity(), R.string.pro_key_not_installed);
                        } else if (!LicenseChecker.isProKeyUpToDate(getActivity())) {
                            MessageHelper.show(getActivity(), R.string.latest_pro_key_required);
                        } else if (PackageUtils.isFrozen(getActivity(), Constants.PRO_KEY_PACKAGE_NAME)) {
                            MessageHelper.show(getActivity(), R.string.pro_key_in_frozen_state);
                        } else if (!NetworkUtils.isConnected(getActivity())) {
                            MessageHelper.show(getActivity(), R.string.internet_connection_required);
                        } else {
                            MessageHelper.show(getActivity(), R.string.connecting_to_play_store_to_check_license);

                            // Only when every check passes is the state refreshed and the license
                            // check started, in that order.
                            LicenseChecker.refresh(getActivity());
                            LicenseChecker.checkLicense(getActivity());
                        }
                    }

                    handled = true;
                }

                return handled;
            }
        });

        noteScreen = (PreferenceScreen) findPreference("note");
        PreferenceHelper.setUp(noteScreen);

        faqScreen = (PreferenceScreen) findPreference("faq");
        PreferenceHelper.setUp(faqScreen);
        faqScreen.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                boolean handled = false;

                // Unlike the other two listeners, this one matches by key, so a changed title does
                // not stop it.
                if (preference.getKey().equals("faq")) {
                    Intent intent = new Intent(getActivity(), FaqActivity.class);
                    startActivity(intent);

                    handled = true;
                }

                return handled;
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, including the return from the store page opened above, so license
        // state is refreshed whenever the screen comes back into view.
        LicenseChecker.refresh(getActivity());
    }

}
