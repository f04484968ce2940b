/*
 * Shows and edits the APK export settings: the file name format, the action on a name collision,
 * the auto-export criteria with its blacklist or whitelist, the size limit, the installer filter
 * and the notification options. onCreate inflates the screen and wires the click and change
 * handlers. onResume corrects stored values, fills every summary, and then listens for
 * shared-preference changes until onPause. onSharedPreferenceChanged refreshes the summary that
 * changed; for the criteria it also updates which rows are enabled and opens
 * EditAutoBackupListActivity. setEditAutoExportListSummary sets mListCriteria, and the edit-list
 * click handler reads it.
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
import android.preference.PreferenceScreen;
import android.preference.RingtonePreference;

import com.aw.AppWererabbit.Global;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.base.BasePreferenceFragment;
import com.aw.AppWererabbit.helper.AutoApkExportListHelper;
import com.aw.AppWererabbit.helper.PrefHelper;
import com.aw.AppWererabbit.helper.ProFeatureHelper;
import com.aw.AppWererabbit.preferences.editAutoBackupList.EditAutoBackupListActivity;

public class ApkExportSettingsPreferenceFragment extends BasePreferenceFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    private PreferenceScreen mApkNameFormatView;
    private ListPreference mOnExportNameCollisionView;

    private ListPreference mAutoExportCriteriaView;
    private PreferenceScreen mEditAutoExportListView;
    private ListPreference mAutoApkExportSizeLimitView;
    private ListPreference mAutoApkExportForAppInstalledViaView;

    private CheckBoxPreference mAutoApkExportNotifyView;
    private RingtonePreference mAutoApkExportNotifyToneView;
    private CheckBoxPreference mAutoApkExportNotifyVibrateView;

    /**
     * Which list the edit row edits. Any criteria that is not a blacklist counts as WHITE_LIST.
     */
    private enum Criteria {BLACK_LIST, WHITE_LIST}

    /**
     * Null until setEditAutoExportListSummary first runs in onResume. The edit-list click handler
     * returns false while it is null.
     */
    Criteria mListCriteria;

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.apk_export_settings);

        mApkNameFormatView = (PreferenceScreen) findPreference("apkNameFormat");
        PrefUtil.setTitlePrimaryColor(mApkNameFormatView);
        // Opens ApkNameFormatActivity. Returning true marks the click as handled, and returning
        // false leaves any other key to default handling.
        mApkNameFormatView.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                if (preference.getKey().equals("apkNameFormat")) {
                    Intent intent;
                    intent = new Intent(getActivity(), ApkNameFormatActivity.class);
                    startActivity(intent);
                    return true;
                }
                return false;
            }
        });

        mAutoExportCriteriaView = (ListPreference) findPreference("autoApkExportCriteria");
        PrefUtil.setTitlePrimaryColor(mAutoExportCriteriaView);
        mAutoExportCriteriaView.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
                // Returning false rejects the new value, so without pro mode a pro criteria is
                // never stored and the pro dialog is shown instead.
                if (!Global.sProMode) {
                    if (AutoApkExportListHelper.isProCriteria(value.toString())) {
                        ProFeatureHelper.showProFeatureDialog(getActivity());
                        return false;
                    }
                }
                return true;
            }
        });

        mEditAutoExportListView = (PreferenceScreen) findPreference("editAutoApkExportList");
        PrefUtil.setTitlePrimaryColor(mEditAutoExportListView);
        mEditAutoExportListView.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Both branches start the same activity with the same extra. The branch test only
                // keeps the click from acting while mListCriteria is still null.
                if (mListCriteria == Criteria.WHITE_LIST) {
                    Intent intent = new Intent(getActivity(), EditAutoBackupListActivity.class);
                    intent.putExtra("B_T", "B_T_EXPORT");
                    startActivity(intent);
                    return true;
                } else if (mListCriteria == Criteria.BLACK_LIST) {
                    Intent intent = new Intent(getActivity(), EditAutoBackupListActivity.class);
                    intent.putExtra("B_T", "B_T_EXPORT");
                    startActivity(intent);
                    return true;
                }
                return false;
            }
        });

        mOnExportNameCollisionView = (ListPreference) findPreference("onExportNameCollision");
        PrefUtil.setTitlePrimaryColor(mOnExportNameCollisionView);
        mAutoApkExportSizeLimitView = (ListPreference) findPreference("autoApkExportSizeLimit");
        PrefUtil.setTitlePrimaryColor(mAutoApkExportSizeLimitView);
        mAutoApkExportForAppInstalledViaView = (ListPreference) findPreference("autoApkExportForAppInstalledVia");
        PrefUtil.setTitlePrimaryColor(mAutoApkExportForAppInstalledViaView);

        mAutoApkExportNotifyView = (CheckBoxPreference) findPreference("autoApkExportNotify");
        PrefUtil.setTitlePrimaryColor(mAutoApkExportNotifyView);
        mAutoApkExportNotifyToneView = (RingtonePreference) findPreference("autoApkExportNotifyTone");
        PrefUtil.setTitlePrimaryColor(mAutoApkExportNotifyToneView);
        mAutoApkExportNotifyVibrateView = (CheckBoxPreference) findPreference("autoApkExportNotifyVibrate");
        PrefUtil.setTitlePrimaryColor(mAutoApkExportNotifyVibrateView);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Without pro mode the criteria is forced back to "0" on every resume. This write runs
        // before the listener is registered at the end of this method, so it does not enter
        // onSharedPreferenceChanged here.
        if (!Global.sProMode) {
            PrefHelper.setAutoApkExportCriteria("0");
        }

        // getApkNameFormat returns just ".apk" when every name part and separator maps to an empty
        // string, for example when all are "1". This check runs before the summary is set below,
        // so the summary shows the restored default.
        if (ApkNameFormatPreferenceFragment.getApkNameFormat(getActivity()).equalsIgnoreCase(".apk")) { //if the name format is empty, reset it to default
            ApkNameFormatPreferenceFragment.setDefaultApkNameFormat(getActivity());
        }

        // The criteria is read once, after the reset above, so the enabled state, the criteria
        // summary and the list summary all agree.
        String criteria = PrefHelper.getAutoApkExportCriteria();

        setAutoExportState(criteria);
        mApkNameFormatView.setSummary(ApkNameFormatPreferenceFragment.getApkNameFormat(getActivity()));
        setOnExportNameCollisionSummary(PrefHelper.getOnExportNameCollision());
        setAutoExportCriteriaSummary(criteria);
        setEditAutoExportListSummary(criteria);
        setAutoApkExportSizeLimitSummary(PrefHelper.getAutoApkExportSizeLimit());
        setAutoApkExportForAppInstalledViaSummary(PrefHelper.getAutoApkExportForAppInstalledVia());

        // Tone and vibrate summaries are filled only here and in the listener. The listener does
        // not handle the tone key, so a new tone shows on the next resume.
        setAutoApkExportNotifyToneSummary(PrefHelper.getAutoApkExportNotifyTone());
        setAutoApkExportNotifyVibrateSummary(PrefHelper.getAutoApkExportNotifyVibrate());

        // Setup the listener
        getPreferenceScreen().getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregister the listener to avoid a leak
        getPreferenceScreen().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {

        // Only the keys below are handled. Any other key, such as the notify checkbox, changes no
        // summary.
        if (key.equals("autoApkExportCriteria")) {
            String criteria = PrefHelper.getAutoApkExportCriteria();
            setAutoExportState(criteria);
            setAutoExportCriteriaSummary(criteria);
            setEditAutoExportListSummary(criteria);

            // Choosing a blacklist or whitelist criteria opens the list editor at once, in
            // addition to refreshing the row.
            if (AutoApkExportListHelper.isByBlacklist(criteria) || AutoApkExportListHelper.isByWhitelist(criteria)) {
                Intent intent = new Intent(getActivity(), EditAutoBackupListActivity.class);
                intent.putExtra("B_T", "B_T_EXPORT");
                startActivity(intent);
            }
        } else if (key.equals("autoApkExportNotifyVibrate")) {
            setAutoApkExportNotifyVibrateSummary(PrefHelper.getAutoApkExportNotifyVibrate());
        } else if (key.equals("autoApkExportSizeLimit")) {
            setAutoApkExportSizeLimitSummary(PrefHelper.getAutoApkExportSizeLimit());
        } else if (key.equals("autoApkExportForAppInstalledVia")) {
            setAutoApkExportForAppInstalledViaSummary(PrefHelper.getAutoApkExportForAppInstalledVia());
        } else if (key.equals("onExportNameCollision")) {
            setOnExportNameCollisionSummary(PrefHelper.getOnExportNameCollision());
        }
    }

    /**
     * The size limit and installer filter only apply while auto export is on. The edit-list row
     * only applies to the blacklist and whitelist criteria.
     */
    private void setAutoExportState(String criteria) {
        if (AutoApkExportListHelper.isNoAutoApkExport(criteria)) {
            mAutoApkExportSizeLimitView.setEnabled(false);
            mAutoApkExportForAppInstalledViaView.setEnabled(false);
        } else {
            mAutoApkExportSizeLimitView.setEnabled(true);
            mAutoApkExportForAppInstalledViaView.setEnabled(true);
        }

        if (AutoApkExportListHelper.isByBlacklist(criteria) || AutoApkExportListHelper.isByWhitelist(criteria)) {
            mEditAutoExportListView.setEnabled(true);
        } else {
            mEditAutoExportListView.setEnabled(false);
        }
    }

    private void setOnExportNameCollisionSummary(String value) {
        String[] name = getResources().getStringArray(R.array.on_export_name_collision_name);
        String[] code = getResources().getStringArray(R.array.on_export_name_collision_code);
        int i;
        // name and code are parallel arrays. The loop stops at the first code equal to value, and
        // that index picks the label, so value must be one of the codes and both arrays must keep
        // the same order. For example, if value matches code[2], the summary is name[2].
        for (i = 0; i < code.length; i++) {
            if (code[i].equals(value)) {
                break;
            }
        }
        String str = name[i];
        mOnExportNameCollisionView.setSummary(str);
    }

    /** Summary for AutoExport CRITERIA */
    private void setAutoExportCriteriaSummary(String value) {
        String[] name = getResources().getStringArray(R.array.auto_apk_export_criteria_name);
        String[] code = getResources().getStringArray(R.array.auto_apk_export_criteria_code);
        int i;
        // Uses the same parallel-array lookup as setOnExportNameCollisionSummary, over the
        // criteria arrays.
        for (i = 0; i < code.length; i++) {
            if (code[i].equals(value)) {
                break;
            }
        }
        String str = name[i];
        mAutoExportCriteriaView.setSummary(str);
    }

    /** Title and summary for editing the blacklist or whitelist */
    private void setEditAutoExportListSummary(String criteria) {
        String apps;
        // Sets mListCriteria as a side effect. Every criteria other than blacklist takes the
        // whitelist branch, including no auto export; in that case setAutoExportState disables the
        // row.
        if (AutoApkExportListHelper.isByBlacklist(criteria)) {
            mListCriteria = Criteria.BLACK_LIST;
            mEditAutoExportListView.setTitle(R.string.pref_t_edit_blacklist);
            // Applied again after setTitle so the replaced title gets the same styling as in
            // onCreate.
            PrefUtil.setTitlePrimaryColor(mEditAutoExportListView);

            // The label is formatted with the size of the current list. For example, a blacklist
            // of 3 apps passes "3" to heading_lp_rp.
            apps = getString(R.string.heading_lp_rp, getString(R.string.pref_s_auto_apk_export_edit_blacklist),
                    String.valueOf(PrefHelper.getAutoApkExportBlacklist().size()));
            mEditAutoExportListView.setSummary(apps);
        } else {
            mListCriteria = Criteria.WHITE_LIST;
            mEditAutoExportListView.setTitle(R.string.pref_t_edit_whitelist);
            PrefUtil.setTitlePrimaryColor(mEditAutoExportListView);

            apps = getString(R.string.heading_lp_rp, getString(R.string.pref_s_auto_apk_export_edit_whitelist),
                    String.valueOf(PrefHelper.getAutoApkExportWhitelist().size()));
            mEditAutoExportListView.setSummary(apps);
        }
    }

    /** Summary for AutoExport SIZE LIMIT */
    private void setAutoApkExportSizeLimitSummary(String value) {
        String[] name = getResources().getStringArray(R.array.size_limit_name);
        String[] code = getResources().getStringArray(R.array.size_limit_code);
        int i;
        // Same parallel-array lookup, over the size-limit arrays. value must be one of the codes.
        for (i = 0; i < code.length; i++) {
            if (code[i].equals(value)) {
                break;
            }
        }
        String str = name[i];
        mAutoApkExportSizeLimitView.setSummary(str);
    }

    /** Summary for AutoExport APP INSTALLED VIA */
    private void setAutoApkExportForAppInstalledViaSummary(String value) {
        String[] name = getResources().getStringArray(R.array.auto_apk_export_backup_for_app_installed_via_name);
        String[] code = getResources().getStringArray(R.array.auto_apk_export_backup_for_app_installed_via_code);
        int i;
        // Same parallel-array lookup, over the installer arrays.
        for (i = 0; i < code.length; i++) {
            if (code[i].equals(value)) {
                break;
            }
        }
        String str = name[i];
        mAutoApkExportForAppInstalledViaView.setSummary(str);
    }

    /** Summary for the export notification tone */
    private void setAutoApkExportNotifyToneSummary(String value) {
        // An empty stored value means silent. A URI that RingtoneManager cannot turn into a
        // Ringtone is shown the same way.
        if (value.length() == 0) {
            mAutoApkExportNotifyToneView.setSummary(getString(R.string.pref_s_notification_tone_silent));
        } else {
            Ringtone tone = RingtoneManager.getRingtone(getActivity(), Uri.parse(value));
            if (tone == null) {
                // Unknown tone, show it as silent
                mAutoApkExportNotifyToneView.setSummary(getString(R.string.pref_s_notification_tone_silent));
            } else {
                mAutoApkExportNotifyToneView.setSummary(tone.getTitle(getActivity()));
            }
        }
    }

    /** Summary for the export notification vibration */
    private void setAutoApkExportNotifyVibrateSummary(boolean checked) {
        if (checked) {
            mAutoApkExportNotifyVibrateView.setSummary(getString(R.string.enabled));
        } else {
            mAutoApkExportNotifyVibrateView.setSummary(getString(R.string.disabled));
        }
        // setChecked keeps the checkbox in line with the stored value that was passed in, not only
        // the summary.
        mAutoApkExportNotifyVibrateView.setChecked(checked);
    }
}
