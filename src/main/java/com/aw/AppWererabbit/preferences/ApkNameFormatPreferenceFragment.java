/*
 * Edits an APK file name pattern of four name codes joined by three separator codes, stored
 * through PrefHelper, and shows the sample name that results. Each code has a list preference
 * whose summary is derived from that code. onStart fills these summaries. A listener registered in
 * onResume and removed in onPause refreshes the part that changed and the combined summary.
 * ApkExportSettingsPreferenceFragment also calls the static getApkNameFormat and
 * setDefaultApkNameFormat, to show the format and to restore the default when the format collapses
 * to ".apk".
 */
package com.aw.AppWererabbit.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.aw.AppWererabbit.Constant;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.base.BasePreferenceFragment;
import com.aw.AppWererabbit.helper.PrefHelper;
import com.veldelix.util.PackageUtil;

public class ApkNameFormatPreferenceFragment extends BasePreferenceFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    private PreferenceScreen mApkNameFormatView;
    private ListPreference mApkName1View;
    private ListPreference mApkNameSep1View;
    private ListPreference mApkName2View;
    private ListPreference mApkNameSep2View;
    private ListPreference mApkName3View;
    private ListPreference mApkNameSep3View;
    private ListPreference mApkName4View;
    private PreferenceScreen mDefaultApkNameFormat;

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.apk_name_format);

        mApkNameFormatView = (PreferenceScreen) findPreference("apkNameFormat");
        PrefUtil.setTitlePrimaryColor(mApkNameFormatView);
        mApkName1View = (ListPreference) findPreference("apkName_1");
        PrefUtil.setTitlePrimaryColor(mApkName1View);
        mApkNameSep1View = (ListPreference) findPreference("apkNameSep_1");
        PrefUtil.setTitlePrimaryColor(mApkNameSep1View);
        mApkName2View = (ListPreference) findPreference("apkName_2");
        PrefUtil.setTitlePrimaryColor(mApkName2View);
        mApkNameSep2View = (ListPreference) findPreference("apkNameSep_2");
        PrefUtil.setTitlePrimaryColor(mApkNameSep2View);
        mApkName3View = (ListPreference) findPreference("apkName_3");
        PrefUtil.setTitlePrimaryColor(mApkName3View);
        mApkNameSep3View = (ListPreference) findPreference("apkNameSep_3");
        PrefUtil.setTitlePrimaryColor(mApkNameSep3View);
        mApkName4View = (ListPreference) findPreference("apkName_4");
        PrefUtil.setTitlePrimaryColor(mApkName4View);

        mDefaultApkNameFormat = (PreferenceScreen) findPreference("defaultApkNameFormat");
        PrefUtil.setTitlePrimaryColor(mDefaultApkNameFormat);
        mDefaultApkNameFormat.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Writes the default codes, then refreshes all seven part summaries and the
                // combined summary so the screen matches the new values at once.
                if (preference.getKey().equals("defaultApkNameFormat")) {
                    setDefaultApkNameFormat(getActivity());

                    setNameView(mApkName1View, PrefHelper.getApkName1());
                    setNameSepView(mApkNameSep1View, PrefHelper.getApkNameSep1());
                    setNameView(mApkName2View, PrefHelper.getApkName2());
                    setNameSepView(mApkNameSep2View, PrefHelper.getApkNameSep2());
                    setNameView(mApkName3View, PrefHelper.getApkName3());
                    setNameSepView(mApkNameSep3View, PrefHelper.getApkNameSep3());
                    setNameView(mApkName4View, PrefHelper.getApkName4());

                    mApkNameFormatView.setSummary(getApkNameFormat(getActivity()));
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        // Summaries are set on every start, so values that changed while the fragment was stopped
        // are shown again.
        mApkNameFormatView.setSummary(getApkNameFormat(getActivity()));
        setNameView(mApkName1View, PrefHelper.getApkName1());
        setNameSepView(mApkNameSep1View, PrefHelper.getApkNameSep1());
        setNameView(mApkName2View, PrefHelper.getApkName2());
        setNameSepView(mApkNameSep2View, PrefHelper.getApkNameSep2());
        setNameView(mApkName3View, PrefHelper.getApkName3());
        setNameSepView(mApkNameSep3View, PrefHelper.getApkNameSep3());
        setNameView(mApkName4View, PrefHelper.getApkName4());
    }


    @Override
    public void onResume() {
        super.onResume();

        // Setup the listener
        getPreferenceManager().getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * The listener is unregistered before super.onPause, the reverse of the order used in
     * onResume.
     */
    @Override
    public void onPause() {
        // Unregister the listener to avoid a leak
        getPreferenceManager().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);

        super.onPause();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Each part updates only for its own key. The combined summary below is rebuilt after
        // every change, whatever the key.
        if (key.equals("apkName_1")) {
            setNameView(mApkName1View, PrefHelper.getApkName1());
        }
        if (key.equals("apkNameSep_1")) {
            setNameSepView(mApkNameSep1View, PrefHelper.getApkNameSep1());
        }
        if (key.equals("apkName_2")) {
            setNameView(mApkName2View, PrefHelper.getApkName2());
        }
        if (key.equals("apkNameSep_2")) {
            setNameSepView(mApkNameSep2View, PrefHelper.getApkNameSep2());
        }
        if (key.equals("apkName_3")) {
            setNameView(mApkName3View, PrefHelper.getApkName3());
        }
        if (key.equals("apkNameSep_3")) {
            setNameSepView(mApkNameSep3View, PrefHelper.getApkNameSep3());
        }
        if (key.equals("apkName_4")) {
            setNameView(mApkName4View, PrefHelper.getApkName4());
        }

        mApkNameFormatView.setSummary(getApkNameFormat(getActivity()));
    }

    /**
     * Traced through getName and getSeparator, these defaults give: name "2" is Constant.APP_NAME,
     * separator "3" is "-", name "4" is the version name, and each remaining "1" adds nothing. The
     * result is APP_NAME + "-" + version name + ".apk".
     */
    public static void setDefaultApkNameFormat(Context context) {
        PrefHelper.setApkName1("2");
        PrefHelper.setApkNameSep1("3");
        PrefHelper.setApkName2("4");
        PrefHelper.setApkNameSep2("1");
        PrefHelper.setApkName3("1");
        PrefHelper.setApkNameSep3("1");
        PrefHelper.setApkName4("1");
    }

    /**
     * Concatenates name1, sep1, name2, sep2, name3, sep3 and name4, then ".apk". Codes that map to
     * no text add nothing, so setting every part to "1" gives exactly ".apk".
     */
    public static String getApkNameFormat(Context context) {
        String str = "";

        str = str + getName(context, PrefHelper.getApkName1());
        str = str + getSeparator(PrefHelper.getApkNameSep1());

        str = str + getName(context, PrefHelper.getApkName2());
        str = str + getSeparator(PrefHelper.getApkNameSep2());

        str = str + getName(context, PrefHelper.getApkName3());
        str = str + getSeparator(PrefHelper.getApkNameSep3());

        str = str + getName(context, PrefHelper.getApkName4());
        str = str + ".apk";
        return str;
    }

    /** Summary for a NAME part */
    private void setNameView(ListPreference view, String value) {

        // Code "1" maps to an empty name, so it gets a readable "nothing" label instead of a blank
        // summary.
        if (value.equalsIgnoreCase("1")) {
            view.setSummary(getString(R.string.pref_i_nothing));
        } else {
            view.setSummary(getName(getActivity(), value));
        }
    }

    /** Summary for SEPARATOR */
    private void setNameSepView(ListPreference view, String value) {
        // Separators that are blank or easy to miss on their own get their own labels: "1" is
        // empty, "2" is a space, "5" is "v" and "6" is " v". Other codes show the literal text;
        // for example, "3" shows "-".
        if (value.equalsIgnoreCase("1")) {
            view.setSummary(getString(R.string.pref_i_nothing));
        } else if (value.equalsIgnoreCase("5")) {
            view.setSummary(getString(R.string.pref_i_nothing_v));
        } else if (value.equalsIgnoreCase("2")) {
            view.setSummary(getString(R.string.pref_i_space));
        } else if (value.equalsIgnoreCase("6")) {
            view.setSummary(getString(R.string.pref_i_space_v));
        } else {
            view.setSummary(getSeparator(value));
        }
    }

    private static String getName(Context context, String value) {
        // Any code outside "2" to "5", including "1", yields the empty string. Code "5" turns the
        // version code into a string by concatenation.
        if (value.equalsIgnoreCase("2")) {
            return Constant.APP_NAME;
        } else if (value.equalsIgnoreCase("3")) {
            return Constant.APP_PACKAGE_NAME;
        } else if (value.equalsIgnoreCase("4")) {
            return PackageUtil.getAppVersionName(context);
        } else if (value.equalsIgnoreCase("5")) {
            return "" + PackageUtil.getAppVersionCode(context);
        }

        return "";
    }

    private static String getSeparator(String value) {
        // Codes "2" to "8" map to fixed separators. "1" and any unknown code give the empty
        // string, so that part simply joins its neighbours.
        if (value.equalsIgnoreCase("2")) {
            return " ";
        } else if (value.equalsIgnoreCase("3")) {
            return "-";
        } else if (value.equalsIgnoreCase("4")) {
            return "_";
        } else if (value.equalsIgnoreCase("5")) {
            return "v";
        } else if (value.equalsIgnoreCase("6")) {
            return " v";
        } else if (value.equalsIgnoreCase("7")) {
            return "-v";
        } else if (value.equalsIgnoreCase("8")) {
            return "_v";
        } else {
            return "";
        }
    }
}
