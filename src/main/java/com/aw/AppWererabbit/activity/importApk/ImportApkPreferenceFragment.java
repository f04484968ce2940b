package com.aw.AppWererabbit.activity.importApk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import androidx.appcompat.app.AlertDialog;

import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.base.BasePreferenceFragment;
import com.aw.AppWererabbit.dialog.SearchPath;
import com.aw.AppWererabbit.helper.AwFolderHelper;
import com.aw.AppWererabbit.helper.PrefHelper;
import com.aw.AppWererabbit.preferences.PrefUtil;
import com.aw.AppWererabbit.preferences.RegPermUtil;
import com.aw.AppWererabbit.tool.FileSelectorActivity;
import com.veldelix.util.android.ToastUtil;

import java.io.File;

/**
 * Displays the import_apk preference screen<br/>
 * <p>
 * Lets the user choose the search path and whether sub folders are searched, start the
 * {@link ImportApk} activity after confirmation, and view the import log
 */
public class ImportApkPreferenceFragment extends BasePreferenceFragment
{
	/**
	 * Request codes let onActivityResult tell the system folder picker apart from the app's own
	 * selector.
	 */
	public final static int PREF_REQ_SEARCH_PATH_SYSTEM = 1;
	public final static int PREF_REQ_SEARCH_PATH_AW = 2;
	private final static String PREF_START_IMPORTING = "startImporting";
	private final static String PREF_VIEW_LOG = "viewLog";

	private PreferenceScreen mBaseFolderView;
	private PreferenceScreen mSearchPathView;
	private CheckBoxPreference mSearchSubFoldersView;
	private PreferenceScreen mStartImportingView;
	private PreferenceScreen mViewLogView;

	/**
	 * Loads the import_apk preferences and sets up their listeners
	 * 
	 * @param savedInstanceState copy of the instance if it is to be reloaded from a previous one
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.import_apk);

		// BaseFolder ---------------------------------------------------
		mBaseFolderView = (PreferenceScreen) findPreference("appBaseFolder");
		PrefUtil.setTitlePrimaryColor(mBaseFolderView);

		mBaseFolderView.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			public boolean onPreferenceClick(Preference preference)
			{
				if(preference.getKey().equals("appBaseFolder"))
				{
					ToastUtil.toast(getActivity(), R.string.for_reference_only);
					return true;
				}
				return false;
			}
		});

		// Search Path --------------------------------------------------
		mSearchPathView = (PreferenceScreen) findPreference("searchPath");
		PrefUtil.setTitlePrimaryColor(mSearchPathView);

		mSearchPathView.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			public boolean onPreferenceClick(Preference preference)
			{
				if(preference.getKey().equals("searchPath"))
				{
					// SDK21 SAF: cant use old folder selector in Android5
					if(Build.VERSION.SDK_INT >= 21)
					{
						// Choose a directory using the system's file picker.
						Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
						try
						{
							// A device without a handler for the folder picker gets a toast
							// instead.
							startActivityForResult(intent, PREF_REQ_SEARCH_PATH_SYSTEM);
						}
						catch(ActivityNotFoundException ex)
						{
							ex.printStackTrace();
							ToastUtil.toast(getActivity(), R.string.cant_find_activity);
						}
					}
					else
					{
						// use the app's own folder selector
						Intent intent = new Intent(getActivity(), FileSelectorActivity.class);
						// select folder mode
						intent.putExtra("M", 3);
						// ID: input data
						intent.putExtra("ID", PrefHelper.getSearchPath());
						// start activity and waiting for result
						startActivityForResult(intent, PREF_REQ_SEARCH_PATH_AW);
					}
					return true;
				}
				return false;
			}
		});

		// Search sub folders ---------------------------------------
		mSearchSubFoldersView = (CheckBoxPreference) findPreference("searchSubFolders");
		PrefUtil.setTitlePrimaryColor(mSearchSubFoldersView);
		mSearchSubFoldersView.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			public boolean onPreferenceChange(Preference preference, Object newValue)
			{
				if(newValue instanceof Boolean)
				{
					if((Boolean) newValue)
					{
						preference.setSummary(R.string.enabled);
					}
					else
					{
						preference.setSummary(R.string.disabled);
					}
				}
				// Returning true lets the checkbox value be saved. The summary is updated here
				// because onStart sets it only when the screen starts.
				return true;
			}
		});

		// start importing -----------------------------------------------------
		mStartImportingView = (PreferenceScreen) findPreference(PREF_START_IMPORTING);
		PrefUtil.setTitlePrimaryColor(mStartImportingView);

		mStartImportingView.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			public boolean onPreferenceClick(Preference preference)
			{
				if(preference.getKey().equals(PREF_START_IMPORTING))
				{
					// When SearchPath.isWithinBaseFolder reports true, an alert is shown instead
					// of the confirm dialog, so no import starts.
					if(SearchPath.isWithinBaseFolder(getActivity()))
					{
						SearchPath.showAlertDialog(getActivity());
					}
					else
					{
						showConfirmImportDialog();
					}

					return true;
				}

				return false;
			}
		});

		// View Log -----------------------------------------------------------
		mViewLogView = (PreferenceScreen) findPreference(PREF_VIEW_LOG);
		PrefUtil.setTitlePrimaryColor(mViewLogView);

		mViewLogView.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			public boolean onPreferenceClick(Preference preference)
			{
				if(preference.getKey().equals(PREF_VIEW_LOG))
				{
					Intent intent = new Intent(getActivity(), LogViewerActivity.class);
					startActivity(intent);
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void onStart()
	{
		// Summaries are refreshed on every start, so a path chosen in onActivityResult shows after
		// returning.
		super.onStart();

		// set base folder
		mBaseFolderView.setSummary(PrefHelper.getAppBaseFolder());

		// set search path
		mSearchPathView.setSummary(PrefHelper.getSearchPath());

		// set log file
		mViewLogView.setSummary(AwFolderHelper.getLogFolder(getActivity()) + File.separator
				+ "import_apk.txt");

		// set subfolder
		if(PrefHelper.getSearchSubfolders())
		{
			mSearchSubFoldersView.setSummary(getString(R.string.enabled));
		}
		else
		{
			mSearchSubFoldersView.setSummary(getString(R.string.disabled));
		}
	}

	private void startImportApk()
	{
		startActivity(new Intent(getActivity(), ImportApk.class));
	}

	private void showConfirmImportDialog()
	{
		// set dialog message
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

		alertDialogBuilder.setIconAttribute(android.R.attr.alertDialogIcon);

		alertDialogBuilder.setTitle(getString(R.string.alert_msg_confirm_import_apk_title));

		alertDialogBuilder.setMessage(getString(R.string.alert_msg_confirm_import_apk));
		alertDialogBuilder.setPositiveButton(R.string.btn_yes,
		new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				// The import runs in its own activity, which closes itself when the scan ends.
				startImportApk();
			}
		});
		alertDialogBuilder.setNegativeButton(R.string.btn_no, null);

		alertDialogBuilder.create();

		alertDialogBuilder.show();
	}

	/**
	 * Handle the selected search path and save it to the preferences
	 * 
	 * @param requestCode ({@link #PREF_REQ_SEARCH_PATH_SYSTEM} or {@link #PREF_REQ_SEARCH_PATH_AW} )
	 * @param resultCode
	 * @param data intent data
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A cancelled picker leaves the current search path unchanged.
		if(resultCode == Activity.RESULT_OK)
		{
			if(data == null)
			{
				// A result without an intent also leaves the search path unchanged.
				return;
			}

			if(requestCode == PREF_REQ_SEARCH_PATH_SYSTEM)
			{
				Uri uri = data.getData();
				// The picked tree Uri is passed to RegPermUtil.systemFilePicker, and its result
				// becomes the search path.
				PrefHelper.setSearchPath(RegPermUtil.systemFilePicker(getActivity(), uri));
			}
			else if(requestCode == PREF_REQ_SEARCH_PATH_AW)
			{
				// get the result data
				Bundle bundle = data.getExtras();
				// The app's own selector returns the chosen path in the "RP" extra.
				PrefHelper.setSearchPath((String) bundle.get("RP"));
			}
		}
	}
}
