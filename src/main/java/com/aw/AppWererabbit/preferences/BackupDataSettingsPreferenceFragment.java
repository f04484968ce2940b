/*
 * Builds the backup data settings screen from R.xml.backup_data_settings, gives each preference a
 * primary-colour title, and holds back pro-only options when Global.sProMode is false. In free
 * mode, onResume sets the backup history to "1", turns off protected-APK backup and disables that
 * checkbox. In free mode, onSharedPreferenceChanged also puts the history back to "1" after any
 * change. The history summary is rebuilt from the stored value on each resume and after each
 * history change. The change listener is only registered between onResume and onPause.
 */
package com.aw.AppWererabbit.preferences;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;

import com.aw.AppWererabbit.Global;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.base.BasePreferenceFragment;
import com.aw.AppWererabbit.helper.PrefHelper;
import com.aw.AppWererabbit.helper.ProFeatureHelper;

public class BackupDataSettingsPreferenceFragment extends BasePreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    private ListPreference mMaxBackupHistoryView;
    private CheckBoxPreference mBackupNormalApkView;
    private CheckBoxPreference mBackupProtectedApkView;
    private CheckBoxPreference mBackupSystemApkView;
    private CheckBoxPreference mBackupExternalDataView;
    private CheckBoxPreference mBackupAppCacheView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.backup_data_settings);

        mMaxBackupHistoryView = (ListPreference) findPreference("maxBackupHistory");
        PrefUtil.setTitlePrimaryColor(mMaxBackupHistoryView);
        // In free mode, clicking the history list shows the pro-feature dialog. The method returns
        // true in both modes, so the click counts as handled either way.
        mMaxBackupHistoryView.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                if (!Global.sProMode) {
                    ProFeatureHelper.showProFeatureDialog(getActivity());
                }

                return true;
            }
        });

        mBackupNormalApkView = (CheckBoxPreference) findPreference("backupNormalApk");
        PrefUtil.setTitlePrimaryColor(mBackupNormalApkView);

        mBackupProtectedApkView = (CheckBoxPreference) findPreference("backupProtectedApk");
        PrefUtil.setTitlePrimaryColor(mBackupProtectedApkView);

        mBackupSystemApkView = (CheckBoxPreference) findPreference("backupSystemApk");
        PrefUtil.setTitlePrimaryColor(mBackupSystemApkView);

        mBackupExternalDataView = (CheckBoxPreference) findPreference("backupExternalData");
        PrefUtil.setTitlePrimaryColor(mBackupExternalDataView);

        mBackupAppCacheView = (CheckBoxPreference) findPreference("backupAppCache");
        PrefUtil.setTitlePrimaryColor(mBackupAppCacheView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so a pro-only value saved while pro mode was on is undone as
        // soon as the screen returns in free mode.
        if (!Global.sProMode) {
            PrefHelper.setMaxBackupHistory("1");
            PrefHelper.setBackupProtectedApk(false);
            mBackupProtectedApkView.setEnabled(false);
        } else {
            mBackupProtectedApkView.setEnabled(true);
        }

        setMaxBackupHistorySummary(PrefHelper.getMaxBackupHistory());
        // Set up a listener whenever a key changes
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Unregister the listener whenever a key changes
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the history key is handled here, because none of the checkboxes on this screen
        // shows a value-based summary.
        if (key.equals("maxBackupHistory")) {
            if (!Global.sProMode) {
                PrefHelper.setMaxBackupHistory("1");
            }

            setMaxBackupHistorySummary(PrefHelper.getMaxBackupHistory());
        }
    }

    /**
     * Maps a stored count to its display name through two parallel arrays: the position of the
     * matching code picks the name at the same position. For example, a stored 1 is compared as
     * the string "1". If that string is the third code, the third name fills the
     * pref_s_max_backup_history format. The count must be one of the listed codes for the lookup
     * to land on a name.
     */
    private void setMaxBackupHistorySummary(int maxBackupHistory) {
        String[] nameList = getResources().getStringArray(R.array.max_backup_history_name);
        String[] codeList = getResources().getStringArray(R.array.max_backup_history_code);
        int index = 0;
        for (index = 0; index < codeList.length; index++) {
            String code = codeList[index];
            if (code.equals(maxBackupHistory + "")) {
                break;
            }
        }

        String text = getString(R.string.pref_s_max_backup_history, nameList[index]);
        mMaxBackupHistoryView.setSummary(text);
    }
}
