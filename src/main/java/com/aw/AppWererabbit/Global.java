/*
 * Process-wide holder of static mode flags, action modes and shared collections. getInstance
 * lazily creates one instance under synchronization, and that instance carries license-check
 * fields.
 */
package com.aw.AppWererabbit;

import android.view.ActionMode;

import com.aw.AppWererabbit.preferences.editAutoBackupList.EditAutoBackupListEntry;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Global {

	private static Global sInstance;

	public static synchronized Global getInstance() {
		if (sInstance == null) {
			sInstance = new Global();
		}

		return sInstance;
	}

	public static boolean sIsBusyBoxAvailable = false;
	public static boolean sIsInRootAvailableMode = false;
	public static boolean sIsInFilterMode = false;

	public static boolean sProMode = true;
	public static boolean sLimitedMode = Constant.LIMITED_MODE;

	/** Dialogicon size */
	public static int sDialogIconSize = 0;

	/** Actionmode */
	public static ActionMode sInstalledAppsActionMode;
	public static ActionMode sBackedUpDataActionMode;

	/** license expiry time in ms */
	public static long sExpiryMs = 0;

	/** expiry dt1 */
	public static long sExpDtMs1 = 1403546075211L;
	public static long sExpDtMs2 = 123456789L;

	/** new pro key timestamps detected */
	public boolean mPkI = false, mPkFrPs = false;

	/** is new pro key ts expired */
	public static boolean sIsNewProKeyTs = false;

	/** last check license time */
	public long mLastCheckLicenseTime = -1L;

	// Apps2SdCard
	private static final Set<String> sApp2SdPackageNames = new HashSet<String>();

	// EditAutobackupList
	private static List<EditAutoBackupListEntry> sEditAutoBackupListList;

	// ---------------- Set/Get METHODS

	public static Set<String> getApp2SdPackages() {
		return sApp2SdPackageNames;
	}

	public static void addApp2SdPackage(String packageName) {
		// Null and empty names are ignored, and the set keeps duplicates out.
		if (packageName != null && packageName.length() != 0) {
			sApp2SdPackageNames.add(packageName);
		}
	}

	/**
	 * Returns false if the name was absent or if remove threw.
	 */
	public static boolean removeApp2SdPackage(String packageName) {
		try {
			return sApp2SdPackageNames.remove(packageName);
		} catch (Exception e) {
			return false;
		}
	}

	// AutoBackupList related

	public static int getEditAutoBackupListListSize() {
		try {
			// Returns 0 while no list has been set, because the null dereference is caught.
			return sEditAutoBackupListList.size();
		} catch (Exception e) {
			return 0;
		}
	}

	public static List<EditAutoBackupListEntry> getEditAutoBackupListList() {
		// Returns the shared reference itself, so changes made through it are seen by every
		// caller.
		return sEditAutoBackupListList;
	}

	public static void setEditAutoBackupListList(
			List<EditAutoBackupListEntry> sEditAutoBackupListList) {
		// Stores the given reference without copying it.
		Global.sEditAutoBackupListList = sEditAutoBackupListList;
	}

	private Global() {
	}

}
