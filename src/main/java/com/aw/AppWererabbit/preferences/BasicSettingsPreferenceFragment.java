/*
 * Builds a settings screen of seven include-system checkboxes, loaded from R.xml.basic_settings,
 * under the keys backedUpIncludeSystem, notBackupIncludeSystem, noBackupIncludeSystem,
 * frozenIncludeSystem, runningIncludeSystem, stoppedIncludeSystem and stoppableIncludeSystem. Each
 * checkbox gets a change listener that rewrites its summary from the new value and calls
 * setFilterUpdated(true) on the MInstalledApps singleton. onResume rewrites all seven summaries
 * from the values PrefHelper returns, so text set before the screen was left is brought up to
 * date. The shared-preference listener is registered in onResume and removed in onPause. Summary
 * upkeep rests on the checkbox listeners, not on that callback.
 */
package com.aw.AppWererabbit.preferences;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.activity.installedApps.MInstalledApps;
import com.aw.AppWererabbit.base.BasePreferenceFragment;
import com.aw.AppWererabbit.helper.PrefHelper;

public class BasicSettingsPreferenceFragment extends BasePreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Each field is bound by key in onCreate and read by its summary setter. The setters therefore
     * rely on onCreate having run first, which the fragment lifecycle ensures before onResume.
     */
    private CheckBoxPreference mBackedUpIncludeSystemView;
    private CheckBoxPreference mNotBackupIncludeSystemView;
    private CheckBoxPreference mNoBackupIncludeSystemView;
    private CheckBoxPreference mFrozenIncludeSystemView;
    private CheckBoxPreference mRunningIncludeSystemView;
    private CheckBoxPreference mStoppedIncludeSystemView;
    private CheckBoxPreference mStoppableIncludeSystemView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.basic_settings);


        // This is the pattern for one checkbox: look it up by key, tint its title, and attach a
        // change listener. The six blocks below repeat it with their own key and summary setter.
        mBackedUpIncludeSystemView = (CheckBoxPreference) findPreference("backedUpIncludeSystem");
        PrefUtil.setTitlePrimaryColor(mBackedUpIncludeSystemView);
        // A preference change listener is called before the new value is saved. The summary is
        // therefore built from newValue, because PrefHelper would still return the old state at
        // this point.
        mBackedUpIncludeSystemView.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The instanceof check skips any value that is not a Boolean. The method still
                // returns true in that case, so the change is accepted without a summary update or
                // a filter flag.
                if (newValue instanceof Boolean) {
                    Boolean includeSystem = (Boolean) newValue;
                    setBackedUpIncludeSystemSummary(includeSystem);
                    // Sets the filter-updated flag on the shared MInstalledApps instance. Every
                    // checkbox listener on this screen does the same after changing its summary.
                    MInstalledApps.getInstance().setFilterUpdated(true);
                }

                // Returning true lets the preference save newValue. Returning false would keep the
                // previous checked state.
                return true;
            }
        });


        // Same pattern for notBackupIncludeSystem, with its summary in
        // setNotBackupIncludeSystemSummary.
        mNotBackupIncludeSystemView = (CheckBoxPreference) findPreference("notBackupIncludeSystem");
        PrefUtil.setTitlePrimaryColor(mNotBackupIncludeSystemView);
        mNotBackupIncludeSystemView.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if (newValue instanceof Boolean) {
                    Boolean includeSystem = (Boolean) newValue;
                    setNotBackupIncludeSystemSummary(includeSystem);
                    MInstalledApps.getInstance().setFilterUpdated(true);
                }

                return true;
            }
        });


        // Same pattern for noBackupIncludeSystem. Its key and setter are separate from the
        // notBackup ones just above.
        mNoBackupIncludeSystemView = (CheckBoxPreference) findPreference("noBackupIncludeSystem");
        PrefUtil.setTitlePrimaryColor(mNoBackupIncludeSystemView);
        mNoBackupIncludeSystemView.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if (newValue instanceof Boolean) {
                    Boolean includeSystem = (Boolean) newValue;
                    setNoBackupIncludeSystemSummary(includeSystem);
                    MInstalledApps.getInstance().setFilterUpdated(true);
                }

                return true;
            }
        });


        // Same pattern for frozenIncludeSystem.
        mFrozenIncludeSystemView = (CheckBoxPreference) findPreference("frozenIncludeSystem");
        PrefUtil.setTitlePrimaryColor(mFrozenIncludeSystemView);
        mFrozenIncludeSystemView.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if (newValue instanceof Boolean) {
                    Boolean includeSystem = (Boolean) newValue;
                    setFrozenIncludeSystemSummary(includeSystem);
                    MInstalledApps.getInstance().setFilterUpdated(true);
                }

                return true;
            }
        });


        // Same pattern for runningIncludeSystem.
        mRunningIncludeSystemView = (CheckBoxPreference) findPreference("runningIncludeSystem");
        PrefUtil.setTitlePrimaryColor(mRunningIncludeSystemView);
        mRunningIncludeSystemView.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if (newValue instanceof Boolean) {
                    Boolean includeSystem = (Boolean) newValue;
                    setRunningIncludeSystemSummary(includeSystem);
                    MInstalledApps.getInstance().setFilterUpdated(true);
                }

                return true;
            }
        });


        // Same pattern for stoppedIncludeSystem.
        mStoppedIncludeSystemView = (CheckBoxPreference) findPreference("stoppedIncludeSystem");
        PrefUtil.setTitlePrimaryColor(mStoppedIncludeSystemView);
        mStoppedIncludeSystemView.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if (newValue instanceof Boolean) {
                    Boolean includeSystem = (Boolean) newValue;
                    setStoppedIncludeSystemSummary(includeSystem);
                    MInstalledApps.getInstance().setFilterUpdated(true);
                }

                return true;
            }
        });


        // Same pattern for stoppableIncludeSystem, the last of the seven.
        mStoppableIncludeSystemView = (CheckBoxPreference) findPreference("stoppableIncludeSystem");
        PrefUtil.setTitlePrimaryColor(mStoppableIncludeSystemView);
        mStoppableIncludeSystemView.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if (newValue instanceof Boolean) {
                    Boolean includeSystem = (Boolean) newValue;
                    setStoppableIncludeSystemSummary(includeSystem);
                    MInstalledApps.getInstance().setFilterUpdated(true);
                }

                return true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // onCreate sets no summary text, so these seven calls give each checkbox its first
        // summary. They also refresh the summaries each time the screen returns.
        setBackedUpIncludeSystemSummary(PrefHelper.getBackedUpIncludeSystem());
        setNotBackupIncludeSystemSummary(PrefHelper.getNotBackupIncludeSystem());
        setNoBackupIncludeSystemSummary(PrefHelper.getNoBackupIncludeSystem());
        setFrozenIncludeSystemSummary(PrefHelper.getFrozenIncludeSystem());
        setRunningIncludeSystemSummary(PrefHelper.getRunningIncludeSystem());
        setStoppedIncludeSystemSummary(PrefHelper.getStoppedIncludeSystem());
        setStoppableIncludeSystemSummary(PrefHelper.getStoppableIncludeSystem());

        // Set up a listener whenever a key changes
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Unregister the listener whenever a key changes
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * Changes on this screen are already reflected by the per-checkbox listeners set in onCreate,
     * so nothing is done here.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    }

    /**
     * When unchecked, the summary is the menu_user string alone. When checked, it is menu_user,
     * then " + ", then menu_system. For example, with strings A and B a checked box reads "A + B".
     * The six setters below follow the same rule for their own checkbox.
     */
    private void setBackedUpIncludeSystemSummary(boolean includeSystem) {
        if (includeSystem) {
            mBackedUpIncludeSystemView.setSummary(getActivity().getString(R.string.menu_user) + " + " + getActivity().getString(R.string.menu_system));

        } else {
            mBackedUpIncludeSystemView.setSummary(getActivity().getString(R.string.menu_user));
        }
    }

    /**
     * Same user or user-plus-system rule, applied to the notBackup checkbox.
     */
    private void setNotBackupIncludeSystemSummary(boolean includeSystem) {
        if (includeSystem) {
            mNotBackupIncludeSystemView.setSummary(getActivity().getString(R.string.menu_user) + " + " + getActivity().getString(R.string.menu_system));

        } else {
            mNotBackupIncludeSystemView.setSummary(getActivity().getString(R.string.menu_user));
        }
    }

    /**
     * Same rule, applied to the noBackup checkbox.
     */
    private void setNoBackupIncludeSystemSummary(boolean includeSystem) {
        if (includeSystem) {
            mNoBackupIncludeSystemView.setSummary(getActivity().getString(R.string.menu_user) + " + " + getActivity().getString(R.string.menu_system));

        } else {
            mNoBackupIncludeSystemView.setSummary(getActivity().getString(R.string.menu_user));
        }
    }

    /**
     * Same rule, applied to the frozen checkbox.
     */
    private void setFrozenIncludeSystemSummary(boolean includeSystem) {
        if (includeSystem) {
            mFrozenIncludeSystemView.setSummary(getActivity().getString(R.string.menu_user) + " + " + getActivity().getString(R.string.menu_system));

        } else {
            mFrozenIncludeSystemView.setSummary(getActivity().getString(R.string.menu_user));
        }
    }

    /**
     * Same rule, applied to the running checkbox.
     */
    private void setRunningIncludeSystemSummary(boolean includeSystem) {
        if (includeSystem) {
            mRunningIncludeSystemView.setSummary(getActivity().getString(R.string.menu_user) + " + " + getActivity().getString(R.string.menu_system));

        } else {
            mRunningIncludeSystemView.setSummary(getActivity().getString(R.string.menu_user));
        }
    }

    /**
     * Same rule, applied to the stopped checkbox.
     */
    private void setStoppedIncludeSystemSummary(boolean includeSystem) {
        if (includeSystem) {
            mStoppedIncludeSystemView.setSummary(getActivity().getString(R.string.menu_user) + " + " + getActivity().getString(R.string.menu_system));

        } else {
            mStoppedIncludeSystemView.setSummary(getActivity().getString(R.string.menu_user));
        }
    }

    /**
     * Same rule, applied to the stoppable checkbox. Like the others, it calls getActivity, so it
     * is only called while the fragment is attached: from onResume and from the listener
     * callbacks.
     */
    private void setStoppableIncludeSystemSummary(boolean includeSystem) {
        if (includeSystem) {
            mStoppableIncludeSystemView.setSummary(getActivity().getString(R.string.menu_user) + " + " + getActivity().getString(R.string.menu_system));

        } else {
            mStoppableIncludeSystemView.setSummary(getActivity().getString(R.string.menu_user));
        }
    }
}
