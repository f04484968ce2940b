/*
 * Drives the advanced settings screen: a root-access checkbox that starts a root check or clears
 * the root-mode flag and then restarts the main activity, plus an after-uninstall action list with
 * tone and vibrate options whose summaries mirror stored values. onResume enforces the non-pro
 * default, fixes a bare ".apk" name format, refreshes the summaries and registers for preference
 * changes, which onPause undoes, so onSharedPreferenceChanged only runs while the screen is
 * resumed.
 */
package com.aw.AppWererabbit.preferences;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.RingtonePreference;

import com.aw.AppWererabbit.Global;
import com.aw.AppWererabbit.MainActivity;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.base.BasePreferenceFragment;
import com.aw.AppWererabbit.helper.PrefHelper;
import com.aw.AppWererabbit.helper.root.CheckRootHelper;

public class AdvancedSettingsPreferenceFragment extends BasePreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Assigned in onCreate and used by the summary setters called from onResume and the change
     * callback, so those must not run before onCreate.
     */
    private CheckBoxPreference mRootAccessView;
    private ListPreference mAfterAppUninstallView;
    private CheckBoxPreference mAfterAppUninstallNotifyView;
    private RingtonePreference mAfterAppUninstallNotifyToneView;
    private CheckBoxPreference mAfterAppUninstallNotifyVibrateView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.advanced_settings);

        mRootAccessView = (CheckBoxPreference) findPreference("rootAccess");
        PrefUtil.setTitlePrimaryColor(mRootAccessView);
        mRootAccessView.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Only Boolean values act; the method returns true on every path, so the checkbox
                // always stores the new value.
                if ((newValue instanceof Boolean)) {
                    if ((Boolean) newValue) {
                        // Enabling hands the current activity to CheckRootHelper before starting
                        // it; disabling only clears Global.sIsInRootAvailableMode.
                        CheckRootHelper.setActivity(getActivity());
                        new CheckRootHelper().start();
                    } else {
                        Global.sIsInRootAvailableMode = false;
                    }

                    // Runs on either branch once the root state has been handled.
                    restartApp();
                }

                return true;
            }
        });

        mAfterAppUninstallView = (ListPreference) findPreference("afterAppUninstall");
        PrefUtil.setTitlePrimaryColor(mAfterAppUninstallView);
        mAfterAppUninstallView.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                boolean proMode = Global.sProMode;

                return true;
            }
        });

        mAfterAppUninstallNotifyView = (CheckBoxPreference) findPreference("afterAppUninstallNotify");
        PrefUtil.setTitlePrimaryColor(mAfterAppUninstallNotifyView);

        mAfterAppUninstallNotifyToneView = (RingtonePreference) findPreference("afterAppUninstallNotifyTone");
        PrefUtil.setTitlePrimaryColor(mAfterAppUninstallNotifyToneView);

        mAfterAppUninstallNotifyVibrateView = (CheckBoxPreference) findPreference("afterAppUninstallNotifyVibrate");
        PrefUtil.setTitlePrimaryColor(mAfterAppUninstallNotifyVibrateView);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Outside pro mode the stored after-uninstall action is reset to "0" before the summaries
        // are read, so the screen shows that value.
        if (!Global.sProMode) {
            PrefHelper.setAfterAppUninstall("0");
        }

        // A format that is just ".apk", compared ignoring case, is replaced by the default format.
        if (ApkNameFormatPreferenceFragment.getApkNameFormat(getActivity()).equalsIgnoreCase(".apk")) {
            ApkNameFormatPreferenceFragment.setDefaultApkNameFormat(getActivity());
        }

        String afterAppUninstall = PrefHelper.getAfterAppUninstall();
        setAfterAppUninstallNotifyState(afterAppUninstall);
        setAfterAppUninstallSummary(afterAppUninstall);
        setAfterAppUninstallNotifyToneSummary(PrefHelper.getAfterAppUninstallNotifyTone());
        setAfterAppUninstallNotifyVibrateSummary(PrefHelper.getAfterAppUninstallNotifyVibrate());

        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only these two keys are handled here; the tone summary is refreshed only in onResume.
        if (key.equals("afterAppUninstallNotifyVibrate")) {
            setAfterAppUninstallNotifyVibrateSummary(PrefHelper.getAfterAppUninstallNotifyVibrate());
        } else if (key.equals("afterAppUninstall")) {
            if (!Global.sProMode) {
                // Outside pro mode any newly chosen action is overwritten with "0" before the
                // summary and notify state are refreshed.
                PrefHelper.setAfterAppUninstall("0");
            }

            String afterAppUninstall = PrefHelper.getAfterAppUninstall();
            setAfterAppUninstallSummary(afterAppUninstall);
            setAfterAppUninstallNotifyState(afterAppUninstall);
        }
    }

    private void setAfterAppUninstallSummary(String pref) {
        // The two arrays are parallel, each name labelling the code at the same index; if
        // codeList[2] equals pref, the loop breaks with i = 2 and nameList[2] becomes the summary.
        String[] nameList = getResources().getStringArray(R.array.after_app_uninstall_name);
        String[] codeList = getResources().getStringArray(R.array.after_app_uninstall_code);

        int i;
        for (i = 0; i < codeList.length; i++) {
            if (codeList[i].equals(pref)) {
                break;
            }
        }

        String summary = nameList[i];
        mAfterAppUninstallView.setSummary(summary);
    }

    private void setAfterAppUninstallNotifyState(String afterAppUninstall) {
        // No-op.
    }


    private void setAfterAppUninstallNotifyToneSummary(String tone) {
        // An empty tone string is shown as silent without parsing; a URI that RingtoneManager
        // cannot turn into a Ringtone also shows silent, otherwise the ringtone's title is used.
        if (tone.length() == 0) {
            mAfterAppUninstallNotifyToneView.setSummary(getString(R.string.pref_s_notification_tone_silent));
        } else {
            Ringtone notificationTone = RingtoneManager.getRingtone(getActivity(), Uri.parse(tone));
            if (notificationTone == null) {
                mAfterAppUninstallNotifyToneView.setSummary(getString(R.string.pref_s_notification_tone_silent));
            } else {
                mAfterAppUninstallNotifyToneView.setSummary(notificationTone.getTitle(getActivity()));
            }
        }
    }

    private void setAfterAppUninstallNotifyVibrateSummary(boolean pref) {
        if (pref) {
            mAfterAppUninstallNotifyVibrateView.setSummary(getString(R.string.enabled));
        } else {
            mAfterAppUninstallNotifyVibrateView.setSummary(getString(R.string.disabled));
        }

        // Sets the checkbox state as well as the summary, so both match the stored value.
        mAfterAppUninstallNotifyVibrateView.setChecked(pref);
    }

    private void restartApp() {
        // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing MainActivity in the task;
        // the intent is started from, and then finishes, the instance returned by
        // MainActivity.getInstance().
        Intent i = new Intent(getActivity(), MainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        MainActivity.getInstance().startActivity(i);
        MainActivity.getInstance().finish();
    }
}
