/*
 * Builds the rename-APK settings screen from R.xml.rename_apk and gives each of its five
 * preferences a click or change listener. Clicks show a toast, open the name format screen, pick a
 * search path or start the search in RenameApkActivity. A path pick goes out through
 * startActivityForResult with one of the two request codes and comes back in onActivityResult,
 * which stores it through PrefHelper. onStart refills every summary from the stored settings and
 * cancels any loading held by the MRenameApk singleton.
 */
package com.aw.AppWererabbit.activity.renameApk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.base.BasePreferenceFragment;
import com.aw.AppWererabbit.dialog.SearchPath;
import com.aw.AppWererabbit.helper.PrefHelper;
import com.aw.AppWererabbit.preferences.ApkNameFormatActivity;
import com.aw.AppWererabbit.preferences.ApkNameFormatPreferenceFragment;
import com.aw.AppWererabbit.preferences.PrefUtil;
import com.aw.AppWererabbit.preferences.RegPermUtil;
import com.aw.AppWererabbit.tool.FileSelectorActivity;
import com.veldelix.util.android.ToastUtil;

public class RenameApkPreferenceFragment extends BasePreferenceFragment {

	/**
	 * Request codes that tell onActivityResult which picker answered: the system document tree
	 * picker or the app's own FileSelectorActivity.
	 */
	public static final int PREF_REQ_SEARCH_PATH_SYSTEM = 1;
	public static final int PREF_REQ_SEARCH_PATH_AW = 2;

	private static final String PREF_START_SEARCHING = "startSearching";

	private PreferenceScreen mBaseFolderView;
	private PreferenceScreen mApkNameFormatView;
	private PreferenceScreen mSearchPathView;
	private CheckBoxPreference mSearchSubFoldersView;
	private PreferenceScreen mStartSearchingView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.rename_apk);

		// The casts assume the XML declares each key with this preference type; if a key is
		// missing, findPreference gives null and the following call throws.
		mBaseFolderView = (PreferenceScreen) findPreference("appBaseFolder");
		PrefUtil.setTitlePrimaryColor(mBaseFolderView);
		mBaseFolderView.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				String key = preference.getKey();
				// Returning true marks the click as handled; the toast only informs and no setting
				// is changed. Any other key returns false and gets the default handling.
				if (key.equals("appBaseFolder")) {
					ToastUtil.toast(getActivity(), R.string.for_reference_only);
					return true;
				}

				return false;
			}
		});

		mApkNameFormatView = (PreferenceScreen) findPreference("apkNameFormat");
		PrefUtil.setTitlePrimaryColor(mApkNameFormatView);
		mApkNameFormatView.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				String key = preference.getKey();
				if (key.equals("apkNameFormat")) {
					Intent intent = new Intent(getActivity(), ApkNameFormatActivity.class);
					startActivity(intent);
					return true;
				}

				return false;
			}
		});

		mSearchPathView = (PreferenceScreen) findPreference("searchPath");
		PrefUtil.setTitlePrimaryColor(mSearchPathView);
		mSearchPathView.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				String key = preference.getKey();
				if (key.equals("searchPath")) {
					// API 21 and above use the system ACTION_OPEN_DOCUMENT_TREE picker; older
					// versions use the app's file selector, seeded with the current search path.
					if (Build.VERSION.SDK_INT >= 21) {
						Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
						try {
							startActivityForResult(intent, PREF_REQ_SEARCH_PATH_SYSTEM);
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
							ToastUtil.toast(getActivity(), R.string.cant_find_activity);
						}
					} else {
						Intent awFilePickerIntent = new Intent(getActivity(), FileSelectorActivity.class);
						awFilePickerIntent.putExtra("M", 3);
						awFilePickerIntent.putExtra("ID", PrefHelper.getSearchPath());
						startActivityForResult(awFilePickerIntent, PREF_REQ_SEARCH_PATH_AW);
					}
					return true;
				}

				return false;
			}
		});

		mSearchSubFoldersView = (CheckBoxPreference) findPreference("searchSubFolders");
		PrefUtil.setTitlePrimaryColor(mSearchSubFoldersView);
		mSearchSubFoldersView.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// Returning true lets the preference save the new value; the summary changes at
				// once so it matches before onStart runs again. A non-Boolean value leaves the
				// summary as it was.
				if (newValue instanceof Boolean) {
					Boolean booleanValue = (Boolean) newValue;
					if (booleanValue.booleanValue()) {
						preference.setSummary(R.string.enabled);
					} else {
						preference.setSummary(R.string.disabled);
					}
				}

				return true;
			}
		});

		mStartSearchingView = (PreferenceScreen) findPreference(PREF_START_SEARCHING);
		PrefUtil.setTitlePrimaryColor(mStartSearchingView);
		mStartSearchingView.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				String key = preference.getKey();
				if (key.equals(RenameApkPreferenceFragment.PREF_START_SEARCHING)) {
					// When the search path lies within the app's base folder, an alert is shown
					// and the rename screen is not opened.
					if (SearchPath.isWithinBaseFolder(getActivity())) {
						SearchPath.showAlertDialog(getActivity());
					} else {
						Intent intent = new Intent(getActivity(), RenameApkActivity.class);
						startActivity(intent);
					}
					return true;
				}

				return false;
			}
		});

	}

	@Override
	public void onStart() {
		super.onStart();

		// Runs each time the screen starts, so values changed elsewhere, such as in
		// ApkNameFormatActivity, are read again from the stored settings.
		mBaseFolderView.setSummary(PrefHelper.getAppBaseFolder());
		mApkNameFormatView.setSummary(ApkNameFormatPreferenceFragment.getApkNameFormat(getActivity()));
		mSearchPathView.setSummary(PrefHelper.getSearchPath());

		boolean searchSubfolders = PrefHelper.getSearchSubfolders();
		if (searchSubfolders) {
			mSearchSubFoldersView.setSummary(getString(R.string.enabled));
		} else {
			mSearchSubFoldersView.setSummary(getString(R.string.disabled));
		}

		// Cancel any loading still running from an earlier search
		MRenameApk mRenameApk = MRenameApk.getInstance();
		mRenameApk.cancelLoading();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
		// A cancelled picker or a null result leaves the stored search path untouched.
		if (resultCode == Activity.RESULT_OK) {
			if (resultData == null) {
				return;
			}

			if (requestCode == PREF_REQ_SEARCH_PATH_SYSTEM) {
				// RegPermUtil turns the tree Uri into the path string that is stored.
				Uri uri = resultData.getData();
				String path = RegPermUtil.systemFilePicker(getActivity(), uri);
				PrefHelper.setSearchPath(path);
			} else if (requestCode == PREF_REQ_SEARCH_PATH_AW) {
				// The app's selector returns its chosen path in the "RP" extra.
				Bundle extras = resultData.getExtras();
				String path = (String) extras.get("RP");
				PrefHelper.setSearchPath(path);
			}
		}
	}

}
