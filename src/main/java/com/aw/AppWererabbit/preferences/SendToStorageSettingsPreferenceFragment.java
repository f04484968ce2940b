/*
 * Runs the send-to-storage settings screen: SD card destination, initial folder, recent folders
 * and an optional FAQ entry. onCreate loads R.xml.send_to_storage_settings, wires the click and
 * change listeners, disables the SD card entry below Lollipop, drops the FAQ entry when
 * SendToStorageSettingsActivity.sShowFaq is false, and clears a stored SD location whose volume is
 * no longer valid. Choosing a location starts the system folder picker; onActivityResult passes
 * the picked tree URI to RegPermUtil.systemFilePicker and stores both the returned path and the
 * URI through PrefHelper. onResume rebuilds every summary from PrefHelper and registers for
 * preference changes, and onPause removes that registration.
 */
package com.aw.AppWererabbit.preferences;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.text.TextUtils;

import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.base.BasePreferenceFragment;
import com.aw.AppWererabbit.helper.PrefHelper;
import com.aw.AppWererabbit.preferences.support.FaqActivity;
import com.aw.AppWererabbit.utils.io.SdStatusUtil;
import com.aw.AppWererabbit.utils.io.UriUtil;

public class SendToStorageSettingsPreferenceFragment extends BasePreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    //==============================================================================================
    private final static int PREF_REQ_SD_CARD_PATH_SYSTEM = 1;

    //==============================================================================================
    private final static String PREF_CATG_GENERAL = "generalCategory";
    /**
     * Compared with the clicked preference's key in the FAQ click listener.
     */
    private final static String PREF_FAQ = "faq";

    //==============================================================================================

    // Options
    private PreferenceScreen mSdCardLocationView;
    private ListPreference mInitialFolderView;
    private CheckBoxPreference mShowRecentFoldersView;
    private ListPreference mNumOfRecentFoldersView;

    // more
    private PreferenceScreen mFaqView;

    /**
     * Display labels for the initial-folder list: index 0 is the last-folder label and index 1 is
     * the default folder path. They are filled in onCreate, and setInitialFolderSummary picks one
     * by its position in R.array.initial_folder_code.
     */
    private CharSequence[] mInitialFolderEntries = new CharSequence[2];

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.send_to_storage_settings);

        // options
        mSdCardLocationView = (PreferenceScreen) findPreference("sdCardLocation");
        PrefUtil.setTitlePrimaryColor(mSdCardLocationView);

        // On Lollipop and up, a click opens the system folder picker; the result comes back
        // through onActivityResult with PREF_REQ_SD_CARD_PATH_SYSTEM.
        mSdCardLocationView.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(final Preference pPref) {

                if (pPref.getKey().equals("sdCardLocation")) {
                    // Use the storage access framework for Lollipop and up
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                        startActivityForResult(intent, PREF_REQ_SD_CARD_PATH_SYSTEM);
                    }

                    // The click counts as handled even when no picker was started below Lollipop.
                    return true;
                }
                return false;
            }
        });

        // If we are not on lollipop then disable the view so that the user cannot specify the path!
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // The secondary title color only applies below API 19, which covers every version that
            // reaches this branch.
            PrefUtil.setTitleSecondaryColor(mSdCardLocationView);
            mSdCardLocationView.setEnabled(false);
            // With setEnabled(false) the entry ignores clicks, while setShouldDisableView(false)
            // keeps the view from being drawn in the disabled look, so the secondary title color
            // is what the user sees.
            mSdCardLocationView.setShouldDisableView(false);
            mSdCardLocationView.setSelectable(false);
        }

        mInitialFolderView = (ListPreference) findPreference("initialFolder");
        PrefUtil.setTitlePrimaryColor(mInitialFolderView);
        mInitialFolderEntries[0] = getString(R.string.pref_i_last_folder);
        mInitialFolderEntries[1] = defaultSafeFolderPath();
        // Only the displayed labels are replaced; the stored values still come from the XML, which
        // is why the summary is looked up by position.
        mInitialFolderView.setEntries(mInitialFolderEntries);

        mInitialFolderView.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(final Preference pPref, final Object pValue) {

                if (pPref.getKey().equals("initialFolder")) {
                    // pValue is the value about to be saved, so the summary changes right away;
                    // onSharedPreferenceChanged sets it again once the value is stored.
                    setInitialFolderSummary(pValue.toString());
                    return true;
                }
                return false;
            }
        });

        mShowRecentFoldersView = (CheckBoxPreference) findPreference("showRecentFolders");
        PrefUtil.setTitlePrimaryColor(mShowRecentFoldersView);

        mNumOfRecentFoldersView = (ListPreference) findPreference("numOfRecentFolders");
        PrefUtil.setTitlePrimaryColor(mNumOfRecentFoldersView);

        mNumOfRecentFoldersView.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(final Preference pPref, final Object pValue) {

                if (pPref.getKey().equals("numOfRecentFolders")) {
                    setNumOfRecentFoldersSummary(pValue.toString());
                    return true;
                }
                return false;
            }
        });

        // more
        mFaqView = (PreferenceScreen) findPreference("faq");
        PrefUtil.setTitlePrimaryColor(mFaqView);

        mFaqView.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(final Preference pPref) {

                if (pPref.getKey().equals(PREF_FAQ)) {
                    Intent intent = new Intent(getActivity(), FaqActivity.class);
                    startActivity(intent);
                    return true;
                }
                return false;
            }
        });

        // When the activity's static flag is false, the FAQ entry is taken out of the general
        // category, and its click listener is never reached.
        if (!SendToStorageSettingsActivity.sShowFaq) {
            PreferenceCategory theCategory = (PreferenceCategory) findPreference(PREF_CATG_GENERAL);
            theCategory.removePreference(mFaqView);
        }


        // If the SD card is not present anymore - then remove it from the SendTo
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

           try {

                // When no external SD card paths can be read, the stored location is left as it
                // is.
                String[] extSdCards = SdStatusUtil.getExtSdCardPaths();
                if(extSdCards != null) {

                    String theUriStr = PrefHelper.getSdCardLocationUri();

                    // Only check if the uri does exist!
                    if (!TextUtils.isEmpty(theUriStr)) {

                        Uri theUri = Uri.parse(theUriStr);

                        final String volumeId = UriUtil.getVolumeId(theUri);
                        // A volume id of "primary" means internal storage, and that location is
                        // never cleared here.
                        if ("primary".equals(volumeId)) {
                            // this is internal storage so no need to do anything!
                        }
                        else {
                            // If the stored URI's volume no longer checks out as valid, both the
                            // path and the URI are cleared. onCreate runs before onResume, so the
                            // summary then shows the empty path.
                            if (!UriUtil.isVolumeIdValid(getActivity(), theUri)) {
                                // just set it to an empty string
                                PrefHelper.setSdCardLocation("");
                                PrefHelper.setSdCardLocationUri(null);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure during this check leaves the stored location unchanged.
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Below Lollipop the summary from the XML is kept, since no location can be picked
            // there.
            mSdCardLocationView.setSummary(PrefHelper.getSdCardLocation());
        }
        setInitialFolderSummary(PrefHelper.getInitialFolder());
        setShowRecentFoldersSummary(PrefHelper.getShowRecentFolders());
        // The number is turned into a string so it can be matched against the string codes in
        // R.array.num_of_recent_folders_code.
        setNumOfRecentFoldersSummary("" + PrefHelper.getNumOfRecentFolders());

        // register this fragment to the event listener
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        // unregister this fragment from the event listener
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    //==============================================================================================
    @Override
    public void onSharedPreferenceChanged(final SharedPreferences pPrefs, final String pKey) {
        // Keeps the summaries and check state in step with changes saved while the screen is
        // shown.
        if (pKey.equals("showRecentFolders")) {
            setShowRecentFoldersSummary(PrefHelper.getShowRecentFolders());
        }
        else if (pKey.equals("initialFolder")) {
            setInitialFolderSummary(PrefHelper.getInitialFolder());
        }
        else if (pKey.equals("numOfRecentFolders")) {
            setNumOfRecentFoldersSummary("" + PrefHelper.getNumOfRecentFolders());
        }
    }

    //==============================================================================================
    private void setInitialFolderSummary(final String pInitFolder) {

        // The labels are copied into a String array so the matched index can pick one of them
        // directly.
        CharSequence[] toCharSequence = mInitialFolderEntries;
        String[] getInitFolderSummary = new String[toCharSequence.length];
        int tempInt = 0;
        for (CharSequence str: toCharSequence) {
            getInitFolderSummary[tempInt] = str.toString();
            tempInt++;
        }

        // find the current entry (we need to do that because the order of listed summaries
        // is not the same as the order of real values!
        String[] initFolderEntryNames = getResources().getStringArray(R.array.initial_folder_code);
        int ix = 0;
        // A linear search for the stored value among the codes. A value equal to the second code
        // stops with ix at 1, and the summary becomes mInitialFolderEntries[1], the default folder
        // path.
        while (ix < initFolderEntryNames.length && !initFolderEntryNames[ix].equals(pInitFolder)) {
            ix++;
        }

        String summStr = getInitFolderSummary[ix];
        mInitialFolderView.setSummary(summStr);
    }

    //==============================================================================================
    private void setShowRecentFoldersSummary(final boolean pOnOff) {

        if (pOnOff == true) {
            mShowRecentFoldersView.setSummary(getString(R.string.enabled));
        }
        else {
            mShowRecentFoldersView.setSummary(getString(R.string.disabled));
        }

        // Set to the value obtained from SharedPreferences rather than from the layout XML file
        mShowRecentFoldersView.setChecked(pOnOff);
    }

    //==============================================================================================
    private void setNumOfRecentFoldersSummary(final String pNumOfRecentFolders) {

        // The name and code arrays are parallel: the name at a given index labels the code at that
        // same index.
        String[] getArrayStr = getResources().getStringArray(R.array.num_of_recent_folders_name);
        String[] getArrayCodeStr = getResources().getStringArray(R.array.num_of_recent_folders_code);

        // find the current entry (we need to do that because the order of listed summaries
        // is not the same as the order of real values!
        int ix = 0;
        // The stored number is found among the codes. A value matching the code at index 2 shows
        // the name at index 2.
        while (ix < getArrayCodeStr.length && !getArrayCodeStr[ix].equals(pNumOfRecentFolders)) {
            ix++;
        }

        String summStr = getArrayStr[ix];
        mNumOfRecentFoldersView.setSummary(summStr);
    }

    //==============================================================================================
    public static String defaultSafeFolderPath() {
        // This root path is the second initial-folder label.
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    //==============================================================================================
    // activity result for selecting start directory
    //==============================================================================================
    @Override
    public void onActivityResult(final int pRequestCode, final int pResultCode, final Intent pData) {
        // A cancelled or failed pick returns a result other than RESULT_OK, and the stored
        // settings are left as they are.
        if(pResultCode == Activity.RESULT_OK){
            // Do not do anything if something went wrong - we do not want to lose the settings If the user selects something invalid as the new destination
            if (pData == null) {
                return;
            }

            switch (pRequestCode) {

                //////////////////////////////////////////////
                //
                //      UPDATE SD CARD DESTINATION FOLDER
                case PREF_REQ_SD_CARD_PATH_SYSTEM:

                    // Get the URI that points to the selected folder
                    Uri pickedUri = pData.getData();

                    // systemFilePicker first releases persisted permissions on folders below the
                    // app base folder and the search path. It then takes persistable read and
                    // write permission on the picked tree and returns the full path built from the
                    // tree URI.
                    String newPathStr = RegPermUtil.systemFilePicker(getActivity(), pickedUri);
                    PrefHelper.setSdCardLocation(newPathStr);

                    // We need to store this uri to detect an SD card removal
                    PrefHelper.setSdCardLocationUri(pickedUri);
                    // The stored URI is what onCreate later checks to detect that the SD card
                    // volume is gone.
                    break;

            }
        }
    }
}
