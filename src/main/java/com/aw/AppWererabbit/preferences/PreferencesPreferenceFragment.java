/*
 * Builds the settings menu from a preference resource and attaches a click listener, each given
 * this fragment, to all thirteen sub-screens it looks up by key. On every resume it checks that
 * the base folder is writable and then works on a .nomedia file there, deleting it when present
 * and creating it when absent, with an error dialog whenever the folder or that file step fails.
 * Each resume ends by showing the base folder path as the summary of the base-folder entry.
 */
package com.aw.AppWererabbit.preferences;

import core.AppPreferences;
import core.FileUtils;

import util.StorageUtils;
import dialog.ErrorDialog;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import java.io.File;
import java.io.IOException;

public class PreferencesPreferenceFragment extends PreferenceFragment {
	/**
	 * Kept as a field because onResume rewrites its summary; the other screens are only wired once
	 * in onCreate.
	 */
	private PreferenceScreen appBaseFolderScreen;
	private PreferenceScreen basicSettingsScreen;
	private PreferenceScreen advancedSettingsScreen;
	private PreferenceScreen appearanceSettingsScreen;
	private PreferenceScreen backupApkSettingsScreen;
	private PreferenceScreen backupDataSettingsScreen;
	private PreferenceScreen apkExportSettingsScreen;
	private PreferenceScreen moveAppsSettingsScreen;
	private PreferenceScreen cacheCleanerSettingsScreen;
	private PreferenceScreen importExportScreen;
	private PreferenceScreen supportScreen;
	private PreferenceScreen aboutScreen;
	private PreferenceScreen activateProKeyScreen;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run first: every findPreference below looks its key up in the hierarchy this
		// resource creates, and a key absent from it yields null, which would throw on the
		// listener call.
		addPreferencesFromResource(2130968588);

		appBaseFolderScreen = (PreferenceScreen) findPreference("appBaseFolder");
		appBaseFolderScreen.setOnPreferenceClickListener(new AppBaseFolderClickListener(this));

		basicSettingsScreen = (PreferenceScreen) findPreference("basicSettings");
		basicSettingsScreen.setOnPreferenceClickListener(new BasicSettingsClickListener(this));

		advancedSettingsScreen = (PreferenceScreen) findPreference("advancedSettings");
		advancedSettingsScreen.setOnPreferenceClickListener(new AdvancedSettingsClickListener(this));

		appearanceSettingsScreen = (PreferenceScreen) findPreference("appearanceSettings");
		appearanceSettingsScreen.setOnPreferenceClickListener(new AppearanceSettingsClickListener(this));

		backupApkSettingsScreen = (PreferenceScreen) findPreference("backupApkSettings");
		backupApkSettingsScreen.setOnPreferenceClickListener(new BackupApkSettingsClickListener(this));

		backupDataSettingsScreen = (PreferenceScreen) findPreference("backupDataSettings");
		backupDataSettingsScreen.setOnPreferenceClickListener(new BackupDataSettingsClickListener(this));

		apkExportSettingsScreen = (PreferenceScreen) findPreference("apkExportSettings");
		apkExportSettingsScreen.setOnPreferenceClickListener(new ApkExportSettingsClickListener(this));

		moveAppsSettingsScreen = (PreferenceScreen) findPreference("moveAppsSettings");
		moveAppsSettingsScreen.setOnPreferenceClickListener(new MoveAppsSettingsClickListener(this));

		cacheCleanerSettingsScreen = (PreferenceScreen) findPreference("cacheCleanerSettings");
		cacheCleanerSettingsScreen.setOnPreferenceClickListener(new CacheCleanerSettingsClickListener(this));

		importExportScreen = (PreferenceScreen) findPreference("importExport");
		importExportScreen.setOnPreferenceClickListener(new ImportExportClickListener(this));

		supportScreen = (PreferenceScreen) findPreference("support");
		supportScreen.setOnPreferenceClickListener(new SupportClickListener(this));

		aboutScreen = (PreferenceScreen) findPreference("about");
		aboutScreen.setOnPreferenceClickListener(new AboutClickListener(this));

		activateProKeyScreen = (PreferenceScreen) findPreference("activateProKey");
		activateProKeyScreen.setOnPreferenceClickListener(new ActivateProKeyClickListener(this));
	}

	@Override
	public void onResume() {
		super.onResume();

		// If wrong write permissions for <BaseDir> show error
		if ( ! StorageUtils.isWritable(AppPreferences.getBaseFolder(getActivity()))) {
			new ErrorDialog().show(getActivity());
		} else {
			// Write/remove .nomedia
			File nomediaFile = new File(AppPreferences.getBaseFolder(getActivity()), ".nomedia");

			// An existing .nomedia is removed and a missing one is created, so consecutive resumes
			// alternate between these two branches.
			if (nomediaFile.exists()) {
				if ( ! FileUtils.deleteFile(nomediaFile)) {
					new ErrorDialog().show(getActivity());
				}
			} else {
				boolean fileCreated = false;

				// An IOException leaves fileCreated false, so it ends in the same error dialog as
				// a createNewFile that returns false because the file appeared in the meantime.
				try {
					fileCreated = nomediaFile.createNewFile();
				} catch (IOException ignore) {

				}

				if ( ! fileCreated) {
					new ErrorDialog().show(getActivity());
				}
			}
		}

		// Runs on every resume, error paths included; since onActivityResult runs before onResume,
		// a folder just picked in PreferencesActivity shows up here.
		appBaseFolderScreen.setSummary(AppPreferences.getBaseFolder(getActivity()));
	}
}
