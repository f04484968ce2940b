/*
 * Builds the cache cleaner settings screen from R.xml.cache_cleaner_settings: checkboxes, two
 * interval lists and a log entry. It keeps the alarm helpers in step with the two lists. The last
 * stored list values live in static fields, read in onCreate and reloaded by the summary setters,
 * so an alarm is rescheduled only when the chosen value differs from the stored one. In free mode,
 * the auto-clean interval is reset on resume and whenever it changes. Summaries are set on resume
 * and after each list change. Clicking the log entry starts LogViewerActivity.
 */
package com.aw.AppWererabbit.preferences;

import android.app.AlarmManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.aw.AppWererabbit.Global;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.activity.cacheCleaner.helper.AutoCacheCleanerAlarmHelper;
import com.aw.AppWererabbit.activity.largeCacheCleaner.helper.LargeCacheCleanerAlarmHelper;
import com.aw.AppWererabbit.activity.largeCacheCleaner.helper.LargeCacheCleanerPrefHelper;
import com.aw.AppWererabbit.base.BasePreferenceFragment;
import com.aw.AppWererabbit.helper.PrefHelper;
import com.aw.AppWererabbit.helper.ProFeatureHelper;
import com.veldelix.util.BytesConvertUtil;

public class CacheCleanerSettingsPreferenceFragment extends BasePreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    private static final String PREF_VIEW_LOG = "viewLog";
    /**
     * 100 * 1024 = 102,400 bytes. The value is shown in the tiny-cache summary after formatting by
     * humanReadableByteCount.
     */
    public static final long CC_IGNORE_CACHE_SIZE = 100*1024;
    /**
     * Seven days in milliseconds: 86,400,000 × 7 = 604,800,000. This is the large-cache alarm
     * period whenever that option is not 0.
     */
    public static final long CC_WHEN_LARGE_CACHE_FOUND_INTERVAL_MS = AlarmManager.INTERVAL_DAY * 7;

    private CheckBoxPreference mIgnoreAppsWithTinyCacheView;
    private CheckBoxPreference mCleanAfterStartupView;
    private CheckBoxPreference mCleanAfterStartupToastView;
    private CheckBoxPreference mCleanAfterBootView;
    private ListPreference mAutoCleanIntervalView;
    private ListPreference mNotifyWhenLargeCacheFoundView;
    private PreferenceScreen mViewLogView;

    /**
     * These fields are static, so every instance shares them and they outlive this fragment. They
     * hold the stored setting seen last, which tells a real change apart from picking the current
     * entry again.
     */
    private static int sNotifyWhenLargeCacheFound;
    private static int sAutoCleanInterval;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.cache_cleaner_settings);

        sNotifyWhenLargeCacheFound = PrefHelper.getNotifyWhenLargeCacheFound();
        sAutoCleanInterval = PrefHelper.getAutoCleanInterval();

        mIgnoreAppsWithTinyCacheView = (CheckBoxPreference) findPreference("ignoreAppsWithTinyCache");
        PrefUtil.setTitlePrimaryColor(mIgnoreAppsWithTinyCacheView);

        mCleanAfterStartupView = (CheckBoxPreference) findPreference("cleanAfterStartup");
        PrefUtil.setTitlePrimaryColor(mCleanAfterStartupView);

        mCleanAfterStartupToastView = (CheckBoxPreference) findPreference("cleanAfterStartupToast");
        PrefUtil.setTitlePrimaryColor(mCleanAfterStartupToastView);

        mCleanAfterBootView = (CheckBoxPreference) findPreference("cleanAfterBoot");
        PrefUtil.setTitlePrimaryColor(mCleanAfterBootView);

        mNotifyWhenLargeCacheFoundView = (ListPreference) findPreference("notifyWhenLargeCacheFound");
        PrefUtil.setTitlePrimaryColor(mNotifyWhenLargeCacheFoundView);
        // The change listener runs before the value is saved. The summary setter first reloads the
        // static field from storage, and the new value is then compared with it. Picking the
        // current entry again leaves the alarm alone. Otherwise, 0 cancels the alarm with
        // setAlarm(0L), and any other code schedules the seven-day period.
        mNotifyWhenLargeCacheFoundView.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if (preference.getKey().equals("notifyWhenLargeCacheFound")) {
                    // ListPreference passes the chosen entry value as a String, which is parsed
                    // here into the integer code.
                    int updatedNotifyWhenLargeCacheFound = Integer.parseInt(newValue.toString());
                    setNotifyWhenLargeCacheFoundSummary(updatedNotifyWhenLargeCacheFound);
                    if (sNotifyWhenLargeCacheFound != updatedNotifyWhenLargeCacheFound) {
                        sNotifyWhenLargeCacheFound = updatedNotifyWhenLargeCacheFound;
                        LargeCacheCleanerAlarmHelper.setAlarm(updatedNotifyWhenLargeCacheFound == 0 ? 0L : CC_WHEN_LARGE_CACHE_FOUND_INTERVAL_MS);
                    }

                    return true;
                }
                // Returning false rejects the change, so nothing is saved. This only happens when
                // the key is not notifyWhenLargeCacheFound.
                return false;
            }
        });

        mAutoCleanIntervalView = (ListPreference) findPreference("autoCleanInterval");
        PrefUtil.setTitlePrimaryColor(mAutoCleanIntervalView);
        // In free mode, a click shows the pro-feature dialog. Any interval picked anyway is reset
        // in onSharedPreferenceChanged.
        mAutoCleanIntervalView.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                if (!Global.sProMode) {
                    ProFeatureHelper.showProFeatureDialog(getActivity());
                }

                return true;
            }
        });
        mAutoCleanIntervalView.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if (preference.getKey().equals("autoCleanInterval")) {
                    int updatedAutoCleanInterval = Integer.parseInt(newValue.toString());
                    setAutoCleanIntervalSummary(updatedAutoCleanInterval);
                    if (sAutoCleanInterval != updatedAutoCleanInterval) {
                        sAutoCleanInterval = updatedAutoCleanInterval;
                        // Unlike the large-cache alarm, the interval code itself is passed to
                        // setAlarm, not a period in milliseconds.
                        AutoCacheCleanerAlarmHelper.setAlarm(sAutoCleanInterval);
                    }

                    return true;
                }
                return false;
            }
        });

        mViewLogView = (PreferenceScreen) findPreference(PREF_VIEW_LOG);
        PrefUtil.setTitlePrimaryColor(mViewLogView);
        // Opens the log viewer. The key check limits the handled click to viewLog.
        mViewLogView.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                if (preference.getKey().equals(PREF_VIEW_LOG)) {
                    Intent intent;
                    intent = new Intent(getActivity(), LogViewerActivity.class);
                    startActivity(intent);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // The reset happens before the summary reads the interval. This undoes a pro-only value
        // left over from an earlier pro session.
        if (!Global.sProMode) {
            PrefHelper.resetAutoCleanInterval();
        }

        setIgnoreAppsWithTinyCacheSummary();
        // Calls the setter with the stored value. A stored 0 therefore cancels the large-cache
        // alarm and clears LargeCacheCleanerPrefHelper on every resume.
        setNotifyWhenLargeCacheFoundSummary(PrefHelper.getNotifyWhenLargeCacheFound());
        setAutoCleanIntervalSummary(PrefHelper.getAutoCleanInterval());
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
        // Only the auto-clean key is reset here. The large-cache list is handled entirely by its
        // change listener.
        if (key.equals("autoCleanInterval")) {
            if (!Global.sProMode) {
                PrefHelper.resetAutoCleanInterval();
            }

            setAutoCleanIntervalSummary(PrefHelper.getAutoCleanInterval());
        }
    }

    private void setIgnoreAppsWithTinyCacheSummary() {
        String ignoredCacheSize = BytesConvertUtil.humanReadableByteCount(CC_IGNORE_CACHE_SIZE, "#,##0.##");

        String text = getResources().getString(R.string.pref_s_ignore_cache_with_tiny_cache, ignoredCacheSize);
        mIgnoreAppsWithTinyCacheView.setSummary(text);
    }

    /**
     * 0 shows "disabled", cancels the alarm and clears LargeCacheCleanerPrefHelper. Any other
     * value is looked up in the parallel code and name arrays. For example, a value whose code is
     * at position 2 puts name 2 into the pref_s_notify_when_large_cache_found format.
     */
    private void setNotifyWhenLargeCacheFoundSummary(int notifyWhenLargeCacheFound) {
        // The static field is reloaded from storage, not set from the argument. When called from
        // the change listener, this yields the old value that the comparison after it needs.
        sNotifyWhenLargeCacheFound = PrefHelper.getNotifyWhenLargeCacheFound();
        if (notifyWhenLargeCacheFound == 0) {
            mNotifyWhenLargeCacheFoundView.setSummary(getString(R.string.disabled));

            LargeCacheCleanerAlarmHelper.setAlarm(0L);
            LargeCacheCleanerPrefHelper.clear();
        } else {
            String[] nameList = getResources().getStringArray(R.array.notify_when_large_cache_found_name);
            String[] codeList = getResources().getStringArray(R.array.notify_when_large_cache_found_code);
            int index = 0;
            for (index = 0; index < codeList.length; index++) {
                String code = codeList[index];
                if (code.equals(notifyWhenLargeCacheFound + "")) {
                    break;
                }
            }

            String text = getResources().getString(R.string.pref_s_notify_when_large_cache_found, nameList[index]);
            mNotifyWhenLargeCacheFoundView.setSummary(text);
        }
    }

    private void setAutoCleanIntervalSummary(int autoCleanInterval) {
        sAutoCleanInterval = PrefHelper.getAutoCleanInterval();
        // For 0, the generic pref_s_auto_clean_interval text is shown and 0 is passed to the alarm
        // helper. This call repeats on each resume while the interval is 0.
        if (autoCleanInterval == 0) {
            mAutoCleanIntervalView.setSummary(getString(R.string.pref_s_auto_clean_interval));
            AutoCacheCleanerAlarmHelper.setAlarm(autoCleanInterval);
        } else {
            String[] nameList = getResources().getStringArray(R.array.auto_clean_interval_name);
            String[] codeList = getResources().getStringArray(R.array.auto_clean_interval_code);
            int index = 0;
            for (index = 0; index < codeList.length; index++) {
                String code = codeList[index];
                if (code.equals(autoCleanInterval + "")) {
                    break;
                }
            }

            // A non-zero interval shows the bare name from the parallel arrays, with no format
            // string, unlike the other list summaries.
            mAutoCleanIntervalView.setSummary(nameList[index]);
        }
    }
}
