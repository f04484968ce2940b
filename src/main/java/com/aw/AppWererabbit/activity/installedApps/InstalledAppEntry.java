/*
 * Wraps one installed package with details read lazily from the package manager and the APK file,
 * then cached. Entries come from an ApplicationInfo, from a package name, or from a stored
 * InstalledApp row. The first two fill label, version and paths at once through getApkInfo; the
 * third leaves the ApplicationInfo to be fetched on first use. Most getters compute a value only
 * while its field holds a marker (null, 0 or -1) and then keep it, so unsetAll, unsetIsFrozen,
 * unsetApkBackupStatus and clearApp2SdInfo are how callers force a fresh reading. Equality and
 * hashing use only the package name.
 */
package com.aw.AppWererabbit.activity.installedApps;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.aw.AppWererabbit.App;
import com.aw.AppWererabbit.helper.AwApkHelper;
import com.aw.AppWererabbit.model.db.schema.InstalledApp;
import com.aw.AppWererabbit.util.App2SdUtil;
import com.aw.AppWererabbit.util.PackageInfoUtil;
import com.veldelix.util.BytesConvertUtil;
import com.veldelix.util.PackageUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class InstalledAppEntry  {
	private static final String TAG = InstalledAppEntry.class.getSimpleName();
	private static final SimpleDateFormat ISO_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

	private ApplicationInfo mAppInfo;
	private String mPackageName;
	private String mAppLabel;
	private int mVersionCode;
	private String mVersionName;
	private String mSourceDir;
	private String mPublicSourceDir;
	private long mApkSize;
	private String mApkSizeFmt;
	private long mInstallTimestamp;
	private String mInstallDateFmt;
	private Boolean mIsProtected;
	private Boolean mIsFrozen;
	private Boolean mIsSystem;
	private Boolean mMovableWarning;
	private Boolean mIsMovable;
	/**
	 * -1 marks the location as not yet known; isMovable and getPkgStoredLocation set it to 1 or 0.
	 */
	private int mPkgStoredLocation = -1;

	// Backup / restore
	private String mOpStatus;
	private boolean mShowOpStatus = false;
	/**
	 * -1 marks the status as not yet computed; getApkBackupStatus fills it.
	 */
	private int mApkBackupStatus = -1;
	
	public InstalledAppEntry (Context context, ApplicationInfo ai) {
		super();
		
		mAppInfo = ai;
		mPackageName = mAppInfo.packageName;
		getApkInfo(context);
	}

	/**
	 * If the package is not found, mAppInfo stays null and getApkInfo's own catch absorbs the
	 * failure. Label, version and paths then stay unset until the getters fall back to the package
	 * name or "?".
	 */
	public InstalledAppEntry (Context context, String packageName) {
		super();

		mPackageName = packageName;
		try {
			mAppInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		getApkInfo(context);
	}

	/**
	 * Integer flags in the row map 1 to true. mAppInfo and the paths stay null until getAppInfo
	 * and the path getters load them, and mIsFrozen is left unset.
	 */
	public InstalledAppEntry (InstalledApp ia) {
		super();
		mPackageName         = ia.packageName;
		mAppLabel            = ia.appName;
		mVersionCode         = ia.versionCode;
		mVersionName         = ia.versionName;
		mApkSize             = ia.apkSize;
		mIsSystem            = ia.isSystem == 1;
		mIsProtected         = ia.isProtected == 1;
		mIsMovable           = ia.isMovable == 1;
		mInstallTimestamp    = ia.timeStamp;
	}

	/**
	 * Swaps in a new ApplicationInfo and drops the size, date, frozen and system caches so they
	 * are re-read against it. Movable, protected and backup values are kept.
	 */
	public void setAppInfo (Context context, ApplicationInfo ai) {
		mAppInfo = ai;

		mPackageName      = mAppInfo.packageName;
		mSourceDir        = mAppInfo.sourceDir;
		mPublicSourceDir  = mAppInfo.publicSourceDir;
		mApkSize          = 0;
		mApkSizeFmt       = null;
		mInstallTimestamp = 0;
		mInstallDateFmt   = null;
		mIsFrozen         = null;
		mIsSystem         = null;

		getApkInfo(context);
	}

	/**
	 * Version data comes from getPackageInfo and the paths from mAppInfo, so mAppInfo must already
	 * be set. The label starts as the package name and is replaced by the loaded label only while
	 * the source APK exists on disk. A null version name is stored as the text "null". Any failure
	 * is printed and leaves the fields filled so far.
	 */
	private void getApkInfo(Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi  = pm.getPackageInfo(mPackageName, 0);

			mAppLabel         = mPackageName;
			mVersionCode      = pi.versionCode;
			mVersionName      = pi.versionName != null ? pi.versionName : "null";
			mSourceDir        = mAppInfo.sourceDir;
			mPublicSourceDir  = mAppInfo.publicSourceDir;

			File src = new File(mSourceDir);
			if (src.exists()) {
				CharSequence label = mAppInfo.loadLabel(pm);
				mAppLabel = (label != null) ? label.toString() : mPackageName;
			} else {
				mAppLabel         = mPackageName;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Discards the ApplicationInfo and refetches it through getAppInfo with the application
	 * context. It then clears the path, size, date, frozen and system caches and reloads label,
	 * version and paths. The path getters call this when reading from the current ApplicationInfo
	 * throws.
	 */
	private void resetAppInfo () {
		Log.d(TAG, "resetAppInfo");
		mAppInfo = null;
		mAppInfo = getAppInfo();

		mSourceDir        = null;
		mPublicSourceDir  = null;
		mApkSize          = 0;
		mApkSizeFmt       = null;
		mInstallTimestamp = 0;
		mInstallDateFmt   = null;
		mIsFrozen         = null;
		mIsSystem         = null;

		getApkInfo(App.getContext());
	}

	/**
	 * The ApplicationInfo is fetched on the first call and kept. If the package cannot be found,
	 * this returns null and tries again on the next call.
	 */
	public ApplicationInfo getAppInfo() {
		if (mAppInfo == null) {
			try {
				mAppInfo = App.getContext().getPackageManager().getApplicationInfo(mPackageName, 0);
			} catch (PackageManager.NameNotFoundException e) {
				Log.d(TAG, "getAppInfo() packageName: " + mPackageName);
				e.printStackTrace();
			}
		}
		return mAppInfo;
	}

	public Drawable getIcon () {
		try {
			PackageManager pm = App.getContext().getPackageManager();
			return getAppInfo().loadIcon(pm);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public boolean isValid() {
		return true;
	}

	public String getPackageName() {
		return mPackageName;
	}

	public String getAppLabel() {
		if (mAppLabel == null) {
			mAppLabel = mPackageName;
		}
		return mAppLabel;
	}

	public int getVersionCode() {
		return mVersionCode;
	}

	public String getVersionName() {
		if (mVersionName == null) {
			mVersionName = "?";
		}
		return mVersionName;
	}

	public String getSourceDir() {
		// If the read throws, for example because getAppInfo returned null, resetAppInfo reloads
		// everything. That reload may already refill mSourceDir, and the direct read below is only
		// the fallback.
		if (mSourceDir == null) {
			try {
				mSourceDir = getAppInfo().sourceDir;
			} catch (Exception e) {
				e.printStackTrace();
				resetAppInfo();
				if (mSourceDir == null && getAppInfo() != null) {
					mSourceDir = getAppInfo().sourceDir;
				}
			}
		}
		return mSourceDir;
	}

	public String getPublicSourceDir() {
		if (mPublicSourceDir == null) {
			try {
				mPublicSourceDir = getAppInfo().publicSourceDir;
			} catch (Exception e) {
				e.printStackTrace();
				resetAppInfo();
				if (mPublicSourceDir == null && getAppInfo() != null) {
					mPublicSourceDir = getAppInfo().publicSourceDir;
				}
			}
		}
		return mPublicSourceDir;
	}

	public long getApkSize() {
		// A size of 0 or less counts as unknown. A missing file, for which File.length gives 0, is
		// therefore measured again on each call, and a null path throws inside the try and also
		// leaves 0.
		if (mApkSize <= 0) {
			mApkSize = 0;
			try {
				File f = new File(getPublicSourceDir());
				mApkSize = f.length();
			} catch (Exception e) {
			}
		}
		return mApkSize;
	}

	public String getApkSizeFmt() {
		if (mApkSizeFmt == null) {
			if (getApkSize() < 0) {
				return "";
			}
			mApkSizeFmt = BytesConvertUtil.humanReadableByteCount(getApkSize());
		}
		return mApkSizeFmt;
	}

	public String getInstallDateFmt() {
		if (mInstallDateFmt == null) {
			// When no timestamp can be read, this formats time 0, giving the epoch date in the
			// default time zone.
			mInstallDateFmt = ISO_DATE_FORMAT.format(new Date(getInstallTimestamp()));
		}
		return mInstallDateFmt;
	}

	public long getInstallTimestamp() {
		// The source APK's last-modified time stands in for the install time. File.lastModified
		// gives 0 when the file is missing, so the lookup is retried on later calls.
		if (mInstallTimestamp <= 0) {
			mInstallTimestamp = 0;
			try {
				File f = new File(getSourceDir());
				mInstallTimestamp = f.lastModified();
			} catch (Exception e) {
			}
		}
		return mInstallTimestamp;
	}

	public boolean isProtected() {
		if (mIsProtected == null) {
			// The path fields are read directly rather than through the getters, so when the paths
			// are not yet loaded this answers false and caches it.
			if (mSourceDir == null || mPublicSourceDir == null) {
				mIsProtected = false;
			} else {
				try {
					File f = new File(mSourceDir);
					if (f.canRead()) {
						mIsProtected = false;
					} else {
						mIsProtected = true;
					}
				} catch (Exception e) {
					// Could be SecurityException
					if (mSourceDir.equals(mPublicSourceDir)) {
						mIsProtected = false;
					} else {
						mIsProtected = true;
					}
				}
			}
		}
		return mIsProtected;
	}

	public boolean isFrozen() {
		if (mIsFrozen == null) {
			mIsFrozen = PackageUtil.isFrozen(App.getContext(), mPackageName);
		}
		return mIsFrozen;
	}

	private boolean isFrozen_TODEL() {
		if (mIsFrozen == null) {
			try {
				mIsFrozen = !getAppInfo().enabled;
			} catch (Exception e) {
				e.printStackTrace();
				resetAppInfo();
				if (getAppInfo() != null) {
					mIsFrozen = !getAppInfo().enabled;
				} else {
					mIsFrozen = true;
				}
			}
		}
		return mIsFrozen;
	}

	public boolean isSystem() {
		if (mIsSystem == null) {
			// Only a result of exactly 1 marks the entry as system; every other value gives false.
			if (PackageUtil.getIsUpdatedSystem(App.getContext(), mPackageName) != 1) {
				mIsSystem = false;
			} else {
				mIsSystem = true;
			}
		}
		return mIsSystem;
	}

	private boolean isSystem_TODEL() {
		if (mIsSystem == null) {
			try {
				mIsSystem = getIsSystem();
			} catch (Exception e) {
				e.printStackTrace();
				resetAppInfo();
				if (getAppInfo() != null) {
					mIsSystem = getIsSystem();
				} else {
					mIsSystem = false;
				}
			}
		}
		return mIsSystem;
	}

	private boolean getIsSystem() {
		// Is it a system app?
		if ((getAppInfo().flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
			// No
			mIsSystem = false;
		} else {
			// Is it an updated system app?
			if ((getAppInfo().flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
				// Yes, not counted as system
				mIsSystem = false;
			} else {
				// No, a plain system app
				mIsSystem = true;
			}
		}
		return mIsSystem;
	}

	/**
	 * Checks run in a fixed order and cache true at the first match: the boot-completed
	 * permission, a live wallpaper feature with non-zero flags, a widget, then the device admin,
	 * input method and sync adapter actions. False is cached only when none match.
	 */
	public boolean movableWarning() {
		if (mMovableWarning == null) {
			String[] names = PackageInfoUtil.getAppRequestedPermissions(App.getContext(), mPackageName);
			for (String name : names) {
				if ("android.permission.RECEIVE_BOOT_COMPLETED".equals(name)) {
					mMovableWarning = true;
					return mMovableWarning;
				}
			}

			FeatureInfo[] fi = PackageInfoUtil.getAppRequireFeatures(App.getContext(), mPackageName);
			for (FeatureInfo i : fi) {
				if ("android.software.live_wallpaper".equals(i.name)) {
					if (i.flags != 0) {
						// It's a live wallpaper
						mMovableWarning = true;
						return mMovableWarning;
					}
				}
			}
			if (PackageUtil.hasWidget(App.getContext(), mPackageName)) {
				mMovableWarning = true;
				return mMovableWarning;
			}
			if (PackageUtil.hasIntentAction(App.getContext(), mPackageName, "android.app.action.DEVICE_ADMIN_ENABLED")) {
				mMovableWarning = true;
				return mMovableWarning;
			}
			if (PackageUtil.hasIntentAction(App.getContext(), mPackageName, "android.view.InputMethod")) {
				mMovableWarning = true;
				return mMovableWarning;
			}
			if (PackageUtil.hasIntentAction(App.getContext(), mPackageName, "android.content.SyncAdapter")) {
				mMovableWarning = true;
				return mMovableWarning;
			}
			mMovableWarning = false;
		}
		return mMovableWarning;
	}


	/**
	 * This shares state with getPkgStoredLocation. For a system app each sets mIsMovable to false
	 * and mPkgStoredLocation to 1, so whichever runs first fills the other's cache as well.
	 */
	public boolean isMovable() {
		if (mIsMovable == null) {
			if (isSystem()) {
				// System app cannot be moved to SD card
				mIsMovable = false;
				mPkgStoredLocation = 1;
			} else {
				if (App2SdUtil.isMovable(App.getContext(), mPackageName)) {
					mIsMovable = true;
				} else {
					mIsMovable = false;
				}
			}
		}
		return mIsMovable;
	}
	
	public int getPkgStoredLocation() {
		if (mPkgStoredLocation == -1) {
			if (isSystem()) {
				// System app cannot be moved to SD card
				mIsMovable = false;
				mPkgStoredLocation = 1;
			} else {
				// 1: on SD card, 0: internal
				if (PackageUtil.isInstalledOnSdCard(App.getContext(), mPackageName)) {
					mPkgStoredLocation = 1;
				} else {
					mPkgStoredLocation = 0;
				}
			}
		}
		return mPkgStoredLocation;
	}
	
	
	/**
	 * Drops the size, date, frozen, system, app-to-SD and backup caches and hides the op status.
	 * Label, version, paths, protection and movable-warning values are kept as they are.
	 */
	public void unsetAll() {
		mApkSize          = 0;
		mApkSizeFmt       = null;
		mInstallTimestamp = 0;
		mInstallDateFmt   = null;
		mIsFrozen         = null;
		mIsSystem         = null;

		clearApp2SdInfo();

		mShowOpStatus = false;
		mApkBackupStatus = -1;
	}

	public void unsetIsFrozen() {
		mIsFrozen         = null;
	}

	public String getOpStatus() {
		return mOpStatus;
	}

	public void setOpStatus(String status) {
		mOpStatus = status;
	}

	public boolean showOpStatus() {
		return mShowOpStatus;
	}

	public void setShowOpStatus(boolean show) {
		mShowOpStatus = show;
	}

	public int getApkBackupStatus() {
		if (mApkBackupStatus == -1) {
			// A protected entry gets status 1 without consulting AwApkHelper. Otherwise the status
			// depends on both the package name and the version code.
			if (isProtected()) {
				mApkBackupStatus = 1;
			} else {
				mApkBackupStatus = AwApkHelper.getBackupStatus(getPackageName(), getVersionCode());
			}
		}
		return mApkBackupStatus;
	}

	public void unsetApkBackupStatus() {
		mApkBackupStatus = -1;
	}

	public void clearApp2SdInfo() {
		mIsMovable = null;
		mPkgStoredLocation = -1;
	}

	@Override
	public String toString() {
		return mPackageName;
	}

	@Override
	public boolean equals(Object o) {
		// Entries with the same package name are equal whatever their version or other fields, and
		// two null names also match. hashCode follows the same rule.
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		InstalledAppEntry that = (InstalledAppEntry) o;

		return !(mPackageName != null ? !mPackageName.equals(that.mPackageName) : that.mPackageName != null);

	}

	@Override
	public int hashCode() {
		return mPackageName != null ? mPackageName.hashCode() : 0;
	}
}
