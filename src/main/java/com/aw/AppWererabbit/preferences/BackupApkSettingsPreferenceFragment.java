/*
 * Backs the APK backup settings screen, which covers the version limit, purging, auto-backup
 * criteria and its list, size and source filters, and notification options. onCreate finds each
 * preference and attaches listeners. onResume forces a non-pro criteria if needed, refreshes every
 * summary and enabled state, then listens for shared-preference changes until onPause. A purge
 * runs as follows: a confirm dialog, then a worker thread that lists the subfolders of the backup
 * folder into m_PackageNameList, then PurgeVersionTask, which trims each package's backups to
 * m_MaxVersionLimit. A progress dialog stays up for the whole purge.
 */
package com.aw.AppWererabbit.preferences;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.preference.RingtonePreference;

import androidx.appcompat.app.AlertDialog;

import com.aw.AppWererabbit.Global;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.base.BasePreferenceFragment;
import com.aw.AppWererabbit.helper.AutoBackupListHelper;
import com.aw.AppWererabbit.helper.AwApkHelper;
import com.aw.AppWererabbit.helper.AwFolderHelper;
import com.aw.AppWererabbit.helper.PrefHelper;
import com.aw.AppWererabbit.helper.ProFeatureHelper;
import com.aw.AppWererabbit.preferences.editAutoBackupList.EditAutoBackupListActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BackupApkSettingsPreferenceFragment extends BasePreferenceFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener {
    private CheckBoxPreference mAutoPurgeView;
    private PreferenceScreen mPurgeNowView;
    private ListPreference mMaxVersionLimitView;
    /**
     * Created for each purge and set back to null once the task finishes, which is why every use
     * checks it for null.
     */
    private ProgressDialog m_ProgressDialog;
    /**
     * Subfolder names of the backup folder, filled by purgeNow and read by PurgeVersionTask.
     */
    private List<String> m_PackageNameList;
    /**
     * Read from PrefHelper when a purge starts, so changing the setting during a purge does not
     * affect that purge.
     */
    private int m_MaxVersionLimit;

    private PreferenceScreen mEditAutoBackupListView;
    private ListPreference mAutoBackupCriteriaView;
    private ListPreference mAutoBackupSizeLimitView;
    private ListPreference mAutoBackupForAppInstalledViaView;
    private RingtonePreference mAutoBackupNotifyToneView;
    private CheckBoxPreference mAutoBackupNotifyVibrateView;
    private CheckBoxPreference mAutoBackupNotifyView;


    /**
     * Set by setEditAutoBackupListSummary and read by the edit-list click listener; it stays null
     * until the first onResume.
     */
    Criteria mListCriteria;
    private enum Criteria {
        BLACK_LIST,
        WHITE_LIST
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.backup_apk_settings);

        mMaxVersionLimitView = (ListPreference) findPreference("maxVersionLimit");
        PrefUtil.setTitlePrimaryColor(mMaxVersionLimitView);
        mMaxVersionLimitView.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if (preference.getKey().equals("maxVersionLimit")) {
                    String value = newValue.toString();
                    // The new value is shown at once through the pref_s_max_version_limit format
                    // string, e.g. "5" is formatted into that string as its argument.
                    preference.setSummary(getString(R.string.pref_s_max_version_limit, value));
                    return true;
                }
                return false;
            }
        });

        mAutoPurgeView = (CheckBoxPreference) findPreference("autoPurge");
        PrefUtil.setTitlePrimaryColor(mAutoPurgeView);
        mPurgeNowView = (PreferenceScreen) findPreference("purgeNow");
        PrefUtil.setTitlePrimaryColor(mPurgeNowView);
        mPurgeNowView.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                if (preference.getKey().equals("purgeNow")) {
                    showConfirmPurgeDialog();
                    return true;
                }
                return false;
            }
        });


        mAutoBackupCriteriaView = (ListPreference) findPreference("autoBackupCriteria");
        PrefUtil.setTitlePrimaryColor(mAutoBackupCriteriaView);
        mAutoBackupCriteriaView.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Returning false rejects the change, so a pro-only criteria is never stored while
                // pro mode is off.
                if (!Global.sProMode && AutoBackupListHelper.isProCriteria(newValue.toString())) {
                    ProFeatureHelper.showProFeatureDialog(getActivity());
                    return false;
                }

                return true;
            }
        });
        mEditAutoBackupListView = (PreferenceScreen) findPreference("editAutoBackupList");
        PrefUtil.setTitlePrimaryColor(mEditAutoBackupListView);
        mEditAutoBackupListView.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // If mListCriteria is still null the click is not handled and false is returned.
                if (mListCriteria == Criteria.WHITE_LIST) {
                    Intent intent = new Intent(getActivity(), EditAutoBackupListActivity.class);
                    // The "B_T" extra with "B_T_BACKUP" is passed to the editor activity in every
                    // place this file starts it.
                    intent.putExtra("B_T", "B_T_BACKUP");
                    startActivity(intent);
                    return true;
                } else if (mListCriteria == Criteria.BLACK_LIST) {
                    Intent intent = new Intent(getActivity(), EditAutoBackupListActivity.class);
                    intent.putExtra("B_T", "B_T_BACKUP");
                    startActivity(intent);
                    return true;
                }
                return false;
            }
        });
        mAutoBackupSizeLimitView = (ListPreference) findPreference("autoBackupSizeLimit");
        PrefUtil.setTitlePrimaryColor(mAutoBackupSizeLimitView);
        mAutoBackupForAppInstalledViaView = (ListPreference) findPreference("autoBackupForAppInstalledVia");
        PrefUtil.setTitlePrimaryColor(mAutoBackupForAppInstalledViaView);
        mAutoBackupNotifyView = (CheckBoxPreference) findPreference("autoBackupNotify");
        PrefUtil.setTitlePrimaryColor(mAutoBackupNotifyView);
        mAutoBackupNotifyToneView = (RingtonePreference) findPreference("autoBackupNotifyTone");
        PrefUtil.setTitlePrimaryColor(mAutoBackupNotifyToneView);
        mAutoBackupNotifyVibrateView = (CheckBoxPreference) findPreference("autoBackupNotifyVibrate");
        PrefUtil.setTitlePrimaryColor(mAutoBackupNotifyVibrateView);
    }

    @Override
    public void onResume() {
        super.onResume();

        // fall back to the default criteria when a pro criteria is stored without pro mode
        if (!Global.sProMode && AutoBackupListHelper.isProCriteria(PrefHelper.getAutoBackupCriteria())) {
            // "0" is the criteria code stored as the fallback.
            PrefHelper.setAutoBackupCriteria("0");
        }

        // Read after the possible reset above so the UI reflects the stored value. The listener is
        // registered only afterwards, so the reset does not trigger onSharedPreferenceChanged or
        // open the list editor.
        String backupCriteria = PrefHelper.getAutoBackupCriteria();
        setAutoBackupState(backupCriteria);
        // Concatenating with "" turns the int limit into the string argument of the summary
        // format.
        String maxVersionLimit = "" + PrefHelper.getMaxVersionLimit();
        mMaxVersionLimitView.setSummary(getString(R.string.pref_s_max_version_limit, maxVersionLimit));
        setAutoBackupCriteriaSummary(backupCriteria);
        setEditAutoBackupListSummary(backupCriteria);
        setAutoBackupSizeLimitSummary(PrefHelper.getAutoBackupSizeLimit());
        setAutoBackupForAppInstalledViaSummary(PrefHelper.getAutoBackupForAppInstalledVia());
        setAutoBackupNotifyToneSummary(PrefHelper.getAutoBackupNotifyTone());
        setAutoBackupNotifyVibrateSummary(PrefHelper.getAutoBackupNotifyVibrate());

        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // After the summaries and enabled states are updated, a switch to blacklist or whitelist
        // criteria opens the list editor at once so the list can be filled.
        if (key.equals("autoBackupCriteria")) {
            String backupCriteria = PrefHelper.getAutoBackupCriteria();

            //set summary accordingly after backupCriteria changes
            setAutoBackupState(backupCriteria);
            setAutoBackupCriteriaSummary(backupCriteria);
            setEditAutoBackupListSummary(backupCriteria);

            if (AutoBackupListHelper.isByBlacklist(backupCriteria) || AutoBackupListHelper.isByWhitelist(backupCriteria)) {
                Intent intent = new Intent(getActivity(), EditAutoBackupListActivity.class);
                intent.putExtra("B_T", "B_T_BACKUP");
                startActivity(intent);
            }
        }
        else if (key.equals("autoBackupNotifyVibrate")) {
            setAutoBackupNotifyVibrateSummary(PrefHelper.getAutoBackupNotifyVibrate());
        } else if (key.equals("autoBackupSizeLimit")) {
            setAutoBackupSizeLimitSummary(PrefHelper.getAutoBackupSizeLimit());
        } else if (key.equals("autoBackupForAppInstalledVia")) {
            setAutoBackupForAppInstalledViaSummary(PrefHelper.getAutoBackupForAppInstalledVia());
        }
    }

    /**
     * Size limit and installed-via filters are enabled for every criteria except no auto backup.
     * Editing the list is enabled only for blacklist or whitelist criteria.
     */
    private void setAutoBackupState(String _autoBackupCriteria) {
        if (!AutoBackupListHelper.isNoAutoBackup(_autoBackupCriteria)) {
            mAutoBackupSizeLimitView.setEnabled(true);
            mAutoBackupForAppInstalledViaView.setEnabled(true);
        } else {
            mAutoBackupSizeLimitView.setEnabled(false);
            mAutoBackupForAppInstalledViaView.setEnabled(false);
        }

        if (AutoBackupListHelper.isByBlacklist(_autoBackupCriteria) || AutoBackupListHelper.isByWhitelist(_autoBackupCriteria)) {
            mEditAutoBackupListView.setEnabled(true);
        } else {
            mEditAutoBackupListView.setEnabled(false);
        }
    }

    /**
     * Scans codeArray for taskCode and reads the name at the index where the scan stopped.
     * Example: if taskCode equals codeArray[1], the loop breaks with i = 1 and the summary is
     * stringArray[1].
     */
    private void setAutoBackupCriteriaSummary(String taskCode) {
        String[] stringArray = getResources().getStringArray(R.array.auto_backup_criteria_name);
        String[] codeArray = getResources().getStringArray(R.array.auto_backup_criteria_code);
        int i = 0;
        while (i < codeArray.length) {
            if (codeArray[i].equals(taskCode)) {
                break;
            }
            i++;
        }
        String summary = stringArray[i];
        mAutoBackupCriteriaView.setSummary(summary);
    }

    /**
     * Only blacklist criteria take the first branch; every other criteria, including no auto
     * backup, is treated as the whitelist. PrefUtil.setTitlePrimaryColor is called again after
     * each setTitle, matching the call made in onCreate. Example: with 4 blacklisted apps, the
     * summary is heading_lp_rp formatted with the blacklist label and "4".
     */
    private void setEditAutoBackupListSummary(String backupCriteria) {
        if (AutoBackupListHelper.isByBlacklist(backupCriteria)) {
            mListCriteria = Criteria.BLACK_LIST;
            mEditAutoBackupListView.setTitle(R.string.pref_t_edit_blacklist);
            PrefUtil.setTitlePrimaryColor(mEditAutoBackupListView);

            String blacklistStr = getString(R.string.pref_s_auto_backup_edit_blacklist);
            int abaAppCount = PrefHelper.getAutoBackupBlacklist().size();
            String editList = getString(R.string.heading_lp_rp, blacklistStr, abaAppCount + "");

            mEditAutoBackupListView.setSummary(editList);
        } else {
            mListCriteria = Criteria.WHITE_LIST;
            mEditAutoBackupListView.setTitle(R.string.pref_t_edit_whitelist);
            PrefUtil.setTitlePrimaryColor(mEditAutoBackupListView);

            String whitelistStr = getString(R.string.pref_s_auto_backup_edit_whitelist);
            int abaAppCount = PrefHelper.getAutoBackupWhitelist().size();
            String editList = getString(R.string.heading_lp_rp, whitelistStr, abaAppCount + "");

            mEditAutoBackupListView.setSummary(editList);
        }
    }

    /**
     * Same index lookup for the size limit: the code's position in size_limit_code selects the
     * name in size_limit_name.
     */
    private void setAutoBackupSizeLimitSummary(String __sizeLimit) {
        String[] sizeNameArray = getResources().getStringArray(R.array.size_limit_name);
        String[] sizeCodeArray = getResources().getStringArray(R.array.size_limit_code);
        int i = 0;
        while (i < sizeCodeArray.length) {
            if (sizeCodeArray[i].equals(__sizeLimit)) {
                break;
            }
            i++;
        }
        String summary = sizeNameArray[i];
        mAutoBackupSizeLimitView.setSummary(summary);
    }

    /**
     * Same index lookup for the installed-via filter, over its own pair of name and code arrays.
     */
    private void setAutoBackupForAppInstalledViaSummary(String __installedVia) {
        String[] installedViaNameArray = getResources().getStringArray(R.array.auto_apk_export_backup_for_app_installed_via_name);
        String[] installedViaCodeArray = getResources().getStringArray(R.array.auto_apk_export_backup_for_app_installed_via_code);
        int i = 0;
        while (i < installedViaCodeArray.length) {
            if (installedViaCodeArray[i].equals(__installedVia)) {
                break;
            }
            i++;
        }
        String summary = installedViaNameArray[i];
        mAutoBackupForAppInstalledViaView.setSummary(summary);
    }

    private void setAutoBackupNotifyToneSummary(String value) {
        // An empty stored value is shown as silent.
        if (value.length() == 0) {
            mAutoBackupNotifyToneView.setSummary(getString(R.string.pref_s_notification_tone_silent));
        } else {

            // The stored value is parsed as a ringtone URI, and a null ringtone falls back to the
            // silent label.
            Ringtone ringtone = RingtoneManager.getRingtone(getActivity(), Uri.parse(value));
            if (ringtone == null) {
                // URI is invalid
                mAutoBackupNotifyToneView.setSummary(getString(R.string.pref_s_notification_tone_silent));
            } else {
                mAutoBackupNotifyToneView.setSummary(ringtone.getTitle(getActivity()));
            }
        }
    }

    /**
     * Sets the checked state as well as the summary, so the checkbox matches the value read from
     * PrefHelper.
     */
    private void setAutoBackupNotifyVibrateSummary(boolean __vibrate) {
        if (__vibrate) {
            mAutoBackupNotifyVibrateView.setSummary(getString(R.string.enabled));
        } else {
            mAutoBackupNotifyVibrateView.setSummary(getString(R.string.disabled));
        }
        mAutoBackupNotifyVibrateView.setChecked(__vibrate);
    }


    private void doPurgeNow() {
        String backupFolder = AwFolderHelper.getBackupFolder();
        purgeNow_bg(backupFolder);
    }

    /**
     * The limit is captured and the non-cancelable progress dialog is shown on the calling thread
     * before the worker thread starts. The user therefore cannot leave the dialog until the task
     * dismisses it.
     */
    private void purgeNow_bg(final String backupFolder) {
        m_MaxVersionLimit = PrefHelper.getMaxVersionLimit();
        m_ProgressDialog = new ProgressDialog(getActivity());
        m_ProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        m_ProgressDialog.setProgress(0);
        m_ProgressDialog.setCancelable(false);
        m_ProgressDialog.show();
        Thread act = new Thread() {
            @Override
            public void run() {
                Looper.prepare(); //For Preparing Message Pool for the child Thread
                purgeNow(backupFolder);
                Looper.myLooper().quit(); //Let the loop below return so the thread can end
                Looper.loop(); //Loop in the message queue
            }
        };
        act.start();
    }

    /**
     * Every subdirectory name is taken as a package name and plain files are skipped. If listFiles
     * returns null, the loop throws inside the inner try, leaving the list empty, so the task
     * still runs with a count of "0".
     */
    private void purgeNow(String backupFolder) {
        try {
            File download = new File(backupFolder);
            File[] directoryList = download.listFiles();
            m_PackageNameList = new ArrayList<String>();

            // build package name list
            try {
                for (File file : directoryList) {
                    if (file.isDirectory()) {
                        String packageName = file.getName();
                        m_PackageNameList.add(packageName);
                    }
                }
            } catch (Exception e) {
            }

            // The package count is passed as a string and parsed back in doInBackground to set the
            // progress maximum.
            new PurgeVersionTask().execute("" + m_PackageNameList.size());
        } catch (Exception e) {
            // error
        }
    }

    /**
     * Runs the per-package purge off the UI thread and closes the progress dialog when done. It
     * depends on m_PackageNameList and m_MaxVersionLimit having been set by purgeNow and
     * purgeNow_bg.
     */
    class PurgeVersionTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
            if (m_ProgressDialog != null) {
                m_ProgressDialog.setMessage(progress[0]);
            }
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                int totalCount = Integer.valueOf(params[0]);
                if (m_ProgressDialog != null) {
                    m_ProgressDialog.setMax(totalCount);
                }

                // Each package keeps at most m_MaxVersionLimit backups and advances the bar by
                // one. Example: three package folders give a maximum of 3, and the bar ends at 3.
                for (String packageName : m_PackageNameList) {
                    AwApkHelper.purgeVersionBackups(m_MaxVersionLimit, packageName);

                    if (m_ProgressDialog != null) {
                        m_ProgressDialog.incrementProgressBy(1);
                    }
                }
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String stringArray) {
            // Dismissal errors are ignored, and the field is cleared so the next purge creates a
            // new dialog.
            if (m_ProgressDialog != null) {
                try {
                    m_ProgressDialog.dismiss();
                } catch (Exception e) {
                }

                m_ProgressDialog = null;
            }
        }
    }

    /**
     * Only the Yes button starts a purge; No has a null listener, so it just closes the dialog.
     */
    private void showConfirmPurgeDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setIconAttribute(android.R.attr.alertDialogIcon);
        dialog.setTitle(R.string.pref_t_purge_now);
        dialog.setMessage(R.string.alert_msg_purge_now);
        dialog.setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                doPurgeNow();
            }
        });

        dialog.setNegativeButton(R.string.btn_no, null);
        dialog.setOnCancelListener(null);
        dialog.create();
        dialog.show();
    }

}
