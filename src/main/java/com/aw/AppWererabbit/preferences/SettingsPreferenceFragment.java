/*
 * Builds the top-level settings list from R.xml.settings. It tints each entry's title and wires
 * clicks that open one settings activity per section. The app base folder entry is the only one
 * launched for a result. On API 21 and up it opens the system document-tree picker, and below that
 * it opens FileSelectorActivity, each under its own request code. onActivityResult hands a
 * successful pick to processAppBaseFolder, which saves the new path and URI and resets stored
 * backup state. onResume creates a .nomedia file in a writable base folder and refreshes that
 * entry's summary.
 */
package com.aw.AppWererabbit.preferences;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceScreen;

import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.activity.apkOrganizer.helper.ApkOrganizerHelper;
import com.aw.AppWererabbit.activity.installedApps.MInstalledApps;
import com.aw.AppWererabbit.base.BasePreferenceFragment;
import com.aw.AppWererabbit.helper.BackupDataStatusInstalledAppsPrefHelper;
import com.aw.AppWererabbit.helper.PrefHelper;
import com.aw.AppWererabbit.tool.FileSelectorActivity;
import com.veldelix.util.DefaultPreferencesUtil;
import com.veldelix.util.FileStatusUtil;
import com.veldelix.util.android.ToastUtil;

import java.io.File;
import java.io.IOException;

public class SettingsPreferenceFragment extends BasePreferenceFragment
{
	/**
	 * Each key must equal a preference key in R.xml.settings. If it does not, findPreference
	 * returns null and the tint and listener calls that follow in onCreate throw.
	 */
	private static final String	PREF_BASIC_SETTINGS			= "basicSettings";
	private static final String	PREF_ADVANCED_SETTINGS		= "advancedSettings";
	private static final String	PREF_APPEARANCE_SETTINGS	= "appearanceSettings";
	private static final String	PREF_BACKUP_APK_SETTINGS	= "backupApkSettings";
	private static final String	PREF_BACKUP_DATA_SETTINGS	= "backupDataSettings";
	private static final String	PREF_APK_EXPORT_SETTINGS	= "apkExportSettings";
	private static final String	PREF_MOVE_APPS_SETTINGS		= "moveAppsSettings";
	private static final String	PREF_CACHE_CLEANER_SETTINGS	= "cacheCleanerSettings";
	private static final String	PREF_SEND_TO_STORAGE_SETTINGS	= "sendToStorageSettings";

	private static final String	PREF_IMPORT_EXPORT			= "importExport";
	private static final String	PREF_SUPPORT				= "support";
	private static final String	PREF_ABOUT					= "about";

	/**
	 * Kept as a field because onResume rewrites its summary every time the screen comes back, not
	 * just once in onCreate.
	 */
	private PreferenceScreen	mAppBaseFolderView;
	private PreferenceScreen	mBasicSettingsView;
	private PreferenceScreen	mAdvancedSettingsView;
	private PreferenceScreen	mAppearanceSettingsView;
	private PreferenceScreen	mBackupApkSettingsView;
	private PreferenceScreen	mBackupDataSettingsView;
	private PreferenceScreen	mApkExportSettingsView;
	private PreferenceScreen	mMoveAppsSettingsView;
	private PreferenceScreen	mCacheCleanerSettingsView;
	private PreferenceScreen	mSendToStorageSettingsView;

	private PreferenceScreen	mImportExportView;
	private PreferenceScreen	mSupportView;
	private PreferenceScreen	mAboutView;

	/**
	 * The two codes tell onActivityResult and processAppBaseFolder which picker answered, so they
	 * must stay distinct. The system picker's answer is a tree URI, while FileSelectorActivity's
	 * answer carries the path in an "RP" extra.
	 */
	public static final int		PREF_REQ_APP_BASE_FOLDER_SYSTEM	= 1;
	public static final int		PREF_REQ_APP_BASE_FOLDER_AW	= 2;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must run before any findPreference call, since the lookups below only find entries
		// inflated from this resource.
		addPreferencesFromResource(R.xml.settings);

		mAppBaseFolderView = (PreferenceScreen) findPreference("appBaseFolder");
		PrefUtil.setTitlePrimaryColor(mAppBaseFolderView);
		mAppBaseFolderView.setOnPreferenceClickListener(new OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference pref)
			{
				// Returning true tells the framework the click was handled; false leaves it to
				// default handling.
				if (pref.getKey().equals("appBaseFolder"))
				{
					// ACTION_OPEN_DOCUMENT_TREE only exists from API 21, so older devices fall
					// back to the in-app selector.
					if (Build.VERSION.SDK_INT >= 21/*Build.VERSION_CODES.LOLLIPOP*/)
					{
						Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
						try
						{
							startActivityForResult(intent, PREF_REQ_APP_BASE_FOLDER_SYSTEM);
						}
						catch (ActivityNotFoundException e)
						{
							e.printStackTrace();

							ToastUtil.toast(getActivity(), R.string.cant_find_activity);
						}
					}
					else
					{
						// The selector's answer comes back under PREF_REQ_APP_BASE_FOLDER_AW, and
						// processAppBaseFolder reads the chosen path from its "RP" extra rather
						// than from the URI.
						Intent intent = new Intent(getActivity(), FileSelectorActivity.class);
						intent.putExtra("M", 2);
						intent.putExtra("ID", PrefHelper.getAppBaseFolder());
						startActivityForResult(intent, PREF_REQ_APP_BASE_FOLDER_AW);
					}
					return true;
				}
				return false;
			}
		});

		// The remaining section entries all follow one pattern: look up by key, tint the title,
		// and on click open the section's own activity with plain startActivity, expecting no
		// result.
		mBasicSettingsView = (PreferenceScreen) findPreference(PREF_BASIC_SETTINGS);
		PrefUtil.setTitlePrimaryColor(mBasicSettingsView);
		mBasicSettingsView.setOnPreferenceClickListener(new OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference pref)
			{
				if (pref.getKey().equals(PREF_BASIC_SETTINGS))
				{
					Intent intent = new Intent(getActivity(), BasicSettingsActivity.class);
					startActivity(intent);
					return true;
				}
				return false;
			}
		});
		mAdvancedSettingsView = (PreferenceScreen) findPreference(PREF_ADVANCED_SETTINGS);
		PrefUtil.setTitlePrimaryColor(mAdvancedSettingsView);
		mAdvancedSettingsView.setOnPreferenceClickListener(new OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference pref)
			{
				if (pref.getKey().equals(PREF_ADVANCED_SETTINGS))
				{
					Intent intent = new Intent(getActivity(), AdvancedSettingsActivity.class);
					startActivity(intent);
					return true;
				}
				return false;
			}
		});
		mAppearanceSettingsView = (PreferenceScreen) findPreference(PREF_APPEARANCE_SETTINGS);
		PrefUtil.setTitlePrimaryColor(mAppearanceSettingsView);
		mAppearanceSettingsView.setOnPreferenceClickListener(new OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference pref)
			{
				if (pref.getKey().equals(PREF_APPEARANCE_SETTINGS))
				{
					Intent intent = new Intent(getActivity(), AppearanceSettingsActivity.class);
					startActivity(intent);
					return true;
				}
				return false;
			}
		});

		mBackupApkSettingsView = (PreferenceScreen) findPreference(PREF_BACKUP_APK_SETTINGS);
		PrefUtil.setTitlePrimaryColor(mBackupApkSettingsView);
		mBackupApkSettingsView.setOnPreferenceClickListener(new OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference pref)
			{
				if (pref.getKey().equals(PREF_BACKUP_APK_SETTINGS))
				{
					Intent intent = new Intent(getActivity(), BackupApkSettingsActivity.class);
					startActivity(intent);
					return true;
				}
				return false;
			}
		});

		mBackupDataSettingsView = (PreferenceScreen) findPreference(PREF_BACKUP_DATA_SETTINGS);
		PrefUtil.setTitlePrimaryColor(mBackupDataSettingsView);
		mBackupDataSettingsView.setOnPreferenceClickListener(new OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference pref)
			{
				if (pref.getKey().equals(PREF_BACKUP_DATA_SETTINGS))
				{
					Intent intent = new Intent(getActivity(), BackupDataSettingsActivity.class);
					startActivity(intent);
					return true;
				}
				return false;
			}
		});

		mApkExportSettingsView = (PreferenceScreen) findPreference(PREF_APK_EXPORT_SETTINGS);
		PrefUtil.setTitlePrimaryColor(mApkExportSettingsView);
		mApkExportSettingsView.setOnPreferenceClickListener(new OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference pref)
			{
				if (pref.getKey().equals(PREF_APK_EXPORT_SETTINGS))
				{
					Intent intent = new Intent(getActivity(), ApkExportSettingsActivity.class);
					startActivity(intent);
					return true;
				}
				return false;
			}
		});

		mMoveAppsSettingsView = (PreferenceScreen) findPreference(PREF_MOVE_APPS_SETTINGS);
		PrefUtil.setTitlePrimaryColor(mMoveAppsSettingsView);
		mMoveAppsSettingsView.setOnPreferenceClickListener(new OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference pref)
			{
				if (pref.getKey().equals(PREF_MOVE_APPS_SETTINGS))
				{
					Intent intent = new Intent(getActivity(), MoveAppsSettingsActivity.class);
					startActivity(intent);
					return true;
				}
				return false;
			}
		});

		mCacheCleanerSettingsView = (PreferenceScreen) findPreference(PREF_CACHE_CLEANER_SETTINGS);
		PrefUtil.setTitlePrimaryColor(mCacheCleanerSettingsView);
		mCacheCleanerSettingsView.setOnPreferenceClickListener(new OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference pref)
			{
				if (pref.getKey().equals(PREF_CACHE_CLEANER_SETTINGS))
				{
					Intent intent = new Intent(getActivity(), CacheCleanerSettingsActivity.class);
					startActivity(intent);
					return true;
				}
				return false;
			}
		});

		mSendToStorageSettingsView = (PreferenceScreen) findPreference(PREF_SEND_TO_STORAGE_SETTINGS);
		PrefUtil.setTitlePrimaryColor(mSendToStorageSettingsView);
		mSendToStorageSettingsView.setOnPreferenceClickListener(new OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference pref)
			{
				if (pref.getKey().equals(PREF_SEND_TO_STORAGE_SETTINGS))
				{
					Intent intent = new Intent(getActivity(), SendToStorageSettingsActivity.class);
					startActivity(intent);
					return true;
				}
				return false;
			}
		});

		mSupportView = (PreferenceScreen) findPreference(PREF_SUPPORT);
		PrefUtil.setTitlePrimaryColor(mSupportView);
		mSupportView.setOnPreferenceClickListener(new OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference pref)
			{
				if (pref.getKey().equals(PREF_SUPPORT))
				{
					Intent intent = new Intent(getActivity(), SupportSettingsActivity.class);
					startActivity(intent);
					return true;
				}
				return false;
			}
		});

		mAboutView = (PreferenceScreen) findPreference(PREF_ABOUT);
		PrefUtil.setTitlePrimaryColor(mAboutView);
		mAboutView.setOnPreferenceClickListener(new OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference pref)
			{
				if (pref.getKey().equals(PREF_ABOUT))
				{
					Intent intent = new Intent(getActivity(), AboutSettingsActivity.class);
					startActivity(intent);
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Android delivers onActivityResult before onResume, so after a folder pick the summary set at
	 * the end already shows the newly saved path.
	 */
	@Override
	public void onResume()
	{
		super.onResume();

		// create .nomedia file
		if (FileStatusUtil.isWritable(PrefHelper.getAppBaseFolder()))
		{
			File file = new File(PrefHelper.getAppBaseFolder(), ".nomedia");

			if (!file.exists())
			{
				try
				{
					// An IOException is ignored. The file then stays missing, and the exists check
					// lets the next onResume try again.
					file.createNewFile();
				}
				catch (IOException e)
				{
				}
			}
		}

		mAppBaseFolderView.setSummary(PrefHelper.getAppBaseFolder());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
        // A cancelled picker gives RESULT_CANCELED, so the stored folder and all cached state stay
        // untouched.
        if(resultCode == Activity.RESULT_OK)
		{
            if(requestCode == PREF_REQ_APP_BASE_FOLDER_SYSTEM || requestCode == PREF_REQ_APP_BASE_FOLDER_AW)
			{
                // A result with no Intent carries neither a URI nor the "RP" extra, so it is
                // dropped instead of being processed.
                if(data == null)
				{
                    return ;
                }
				processAppBaseFolder(requestCode, data);
			}
		}
	}

	/**
	 * Turns a picker result into the new base folder. For the system picker,
	 * RegPermUtil.systemFilePicker converts the returned URI to the path string; for the in-app
	 * selector, the string is the "RP" extra. It then saves the path and URI and resets state tied
	 * to the old folder. For example, switching from "/a" to "/b" also flags the APK organizer
	 * database for reload, while re-picking "/a" skips only that step.
	 */
	private void processAppBaseFolder(int requestCode, Intent data)
	{
		Uri uri = data.getData();
		String str;

		if(requestCode == PREF_REQ_APP_BASE_FOLDER_SYSTEM)
		{
			str = RegPermUtil.systemFilePicker(getActivity(), uri);
		}
		else
		{
			str = (String) data.getExtras().get("RP");
		}

		// Must compare before setAppBaseFolder below overwrites the old value; after that the two
		// strings would always match.
		if (!PrefHelper.getAppBaseFolder().equals(str))
		{
			ApkOrganizerHelper.setReloadDb();
		}

		// These resets run even when the folder did not change. They clear the stored backup-data
		// status, remove the "bbdsiaf" default preference, set the icon-png update flag to 1 and
		// unset every installed app's APK backup status, so these values are rebuilt for the
		// current folder.
		PrefHelper.setAppBaseFolder(str);
		PrefHelper.setAppBaseFolderUri(uri);
		PrefHelper.setToUpdateIconPng(1);
		BackupDataStatusInstalledAppsPrefHelper.clear();
		DefaultPreferencesUtil.remove("bbdsiaf");
		MInstalledApps.getInstance().unsetAllApkBackupStatus();
	}
}
