/*
 * Builds the move-apps notification settings screen from R.xml.move_apps_settings and keeps three
 * of its preferences in fields. onResume writes the tone and vibrate summaries from the values
 * PrefHelper stores, then registers for SharedPreferences changes; onPause removes that
 * registration. While registered, only the vibrate key updates its summary. The tone summary is
 * rebuilt each time onResume runs.
 */
package com.aw.AppWererabbit.preferences;

import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.RingtonePreference;

import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.base.BasePreferenceFragment;
import com.aw.AppWererabbit.helper.PrefHelper;

public class MoveAppsSettingsPreferenceFragment extends BasePreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //
    //      PreferenceFragment-related methods
    //
    ////////////////////////////////////////////////////////////////////////////////////////////////

    private CheckBoxPreference mApp2SdNotifyView;
    /**
     * Set in onCreate and read by the summary setters, so these are only valid after onCreate has
     * run, which happens before onResume.
     */
    private RingtonePreference mApp2SdNotifyToneView;
    private CheckBoxPreference mApp2SdNotifyVibrateView;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The XML must be loaded before the findPreference calls below, or they find nothing to
        // return.
        addPreferencesFromResource(R.xml.move_apps_settings);

        // options
        mApp2SdNotifyView = (CheckBoxPreference) findPreference("app2SdNotify");
        // On API levels below 19 this paints the title in the theme's primary color; on 19 and
        // above it returns without change.
        PrefUtil.setTitlePrimaryColor(mApp2SdNotifyView);

        mApp2SdNotifyToneView = (RingtonePreference) findPreference("app2SdNotifyTone");
        PrefUtil.setTitlePrimaryColor(mApp2SdNotifyToneView);

        mApp2SdNotifyVibrateView = (CheckBoxPreference) findPreference("app2SdNotifyVibrate");
        PrefUtil.setTitlePrimaryColor(mApp2SdNotifyVibrateView);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Summaries come from the stored values, so the screen shows what was saved and not the
        // defaults in the XML.
        setApp2SdNotifyToneSummary(PrefHelper.getApp2SdNotifyTone());
        setApp2SdNotifyVibrateSummary(PrefHelper.getApp2SdNotifyVibrate());

        // register this fragment to the event listener
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        // unregister this fragment from the event listener
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    //==============================================================================================
    @Override
    public void onSharedPreferenceChanged(final SharedPreferences pPrefs, final String pKey) {

        // Only the vibrate key is handled here; a changed tone shows in its summary the next time
        // onResume runs.
        if (pKey.equals("app2SdNotifyVibrate")) {
            setApp2SdNotifyVibrateSummary(PrefHelper.getApp2SdNotifyVibrate());
        }
    }

    //==============================================================================================
    private void setApp2SdNotifyToneSummary(final String pRingtoneUri) {

        // An empty URI string stands for no tone, so "" shows the silent summary without asking
        // RingtoneManager.
        if (pRingtoneUri.length() == 0) {
            mApp2SdNotifyToneView.setSummary(getString(R.string.pref_s_notification_tone_silent));
        }
        else {

            // Find the title of the ringtone from the uri string
            final Ringtone ringtone = RingtoneManager.getRingtone(getActivity(), Uri.parse(pRingtoneUri));
            // RingtoneManager.getRingtone returns null when the URI cannot be resolved to a
            // ringtone, and that case is also shown as silent.
            if(ringtone == null) {
                mApp2SdNotifyToneView.setSummary(getString(R.string.pref_s_notification_tone_silent));
                return;
            }
            else {
                mApp2SdNotifyToneView.setSummary(ringtone.getTitle(getActivity()));
            }
        }
    }

    //==============================================================================================
    private void setApp2SdNotifyVibrateSummary(final boolean pOnOff) {

        // Both the summary text and the check state follow pOnOff, so true gives the enabled text
        // with a ticked box and false the disabled text with a cleared box.
        if (pOnOff == true) {
            mApp2SdNotifyVibrateView.setSummary(getString(R.string.enabled));
        }
        else {
            mApp2SdNotifyVibrateView.setSummary(getString(R.string.disabled));
        }

        // Set to the value obtained from SharedPreferences rather than from the layout XML file
        mApp2SdNotifyVibrateView.setChecked(pOnOff);
    }

}
