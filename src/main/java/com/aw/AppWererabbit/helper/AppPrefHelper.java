/*
 * Stores this app's own launch, disclaimer, version and install-time state as typed values in the
 * default shared preferences through DefaultPreferencesUtil. Each key has a getter, a setter and a
 * default. checkAppInstallTime compares the stored install time with the package's last update
 * time. setAppVersion compares the stored version name with the installed one, moves the old
 * values into the previous-version keys and runs one-off cleanup chosen by the previous version
 * code. acceptDisclaimer resets the two cache cleaner alarms, and setAppVersion does the same when
 * the disclaimer was already accepted.
 */
package com.aw.AppWererabbit.helper;

import android.content.Context;

import com.aw.AppWererabbit.Constant;
import com.aw.AppWererabbit.activity.apkOrganizer.helper.ApkOrganizerHelper;
import com.aw.AppWererabbit.activity.appDetails.helper.ApkChecksumHelper;
import com.aw.AppWererabbit.activity.cacheCleaner.helper.AutoCacheCleanerAlarmHelper;
import com.aw.AppWererabbit.activity.installedApps.helper.InstalledAppDbHelper;
import com.aw.AppWererabbit.activity.largeCacheCleaner.helper.LargeCacheCleanerAlarmHelper;
import com.veldelix.util.DefaultPreferencesUtil;
import com.veldelix.util.PackageUtil;
import com.veldelix.util.StorageFolderUtil;

import java.io.File;

public final class AppPrefHelper {
    
    /**
     * The getters and setters below share these keys, so renaming one loses any value already
     * saved under the old key.
     */
    private static final String PREF_LAUNCH_COUNT = "launchCount";
    private static final String PREF_FIRST_LAUNCH = "firstLaunch";
    private static final String PREF_ACCEPTED_DISCLAIMER = "acceptedDisclaimer";
    private static final String PREF_PREV_APP_VERSION_CODE = "prevAppVersionCode";
    private static final String PREF_PREV_APP_VERSION_NAME = "prevAppVersionName";
    private static final String PREF_APP_VERSION_CODE = "appVersionCode";
    private static final String PREF_APP_VERSION_NAME = "appVersionName";
    private static final String PREF_APP_INSTALL_TIME = "appInstallTime";
    
    /**
     * These are returned when a key has never been written; for example, getIsFirstLaunch reports
     * true and getIsDisclaimerAccepted reports false on a fresh install.
     */
    private static final long AIT_DEFAULT = 0;
    private static final boolean FL_DEFAULT = true;
    private static final boolean AD_DEFAULT = false;
    private static final int PAVC_DEFAULT = 0;
    private static final String PAVN_DEFAULT = "";
    private static final int AVC_DEFAULT = 0;
    private static final String AVN_DEFAULT = "";
    
    public static long getLaunchCount () {
        // This reads with a default of 1, so before anything is stored the count reads as one.
        return DefaultPreferencesUtil.getLong(PREF_LAUNCH_COUNT, 1);
    }
    
    public static void setLaunchCount (long value) {
        DefaultPreferencesUtil.putLong(PREF_LAUNCH_COUNT, value);
    }
    
    public static void incLaunchCount () {
        // Here the default is 0, so the first call stores 1 and each later call adds one; the read
        // and the write are separate calls, not a single atomic update.
        Long lc = DefaultPreferencesUtil.getLong(PREF_LAUNCH_COUNT, Long.valueOf(0));
        DefaultPreferencesUtil.putLong(
                PREF_LAUNCH_COUNT,
                lc + Long.valueOf(1)
        );
    }
    
    public static boolean getIsFirstLaunch () {
        return DefaultPreferencesUtil.getBoolean(PREF_FIRST_LAUNCH, FL_DEFAULT);
    }
    
    public static void setIsFirstLaunch (boolean value) {
        DefaultPreferencesUtil.putBoolean(PREF_FIRST_LAUNCH, value);
    }
    
    public static boolean getIsDisclaimerAccepted () {
        return DefaultPreferencesUtil.getBoolean(PREF_ACCEPTED_DISCLAIMER, AD_DEFAULT);
    }
    
    public static void setIsDisclaimerAccepted (boolean value) {
        DefaultPreferencesUtil.putBoolean(PREF_ACCEPTED_DISCLAIMER, value);
    }
    
    public static int getPrevAppVersionCode () {
        return DefaultPreferencesUtil.getInt(PREF_PREV_APP_VERSION_CODE, PAVC_DEFAULT);
    }
    
    public static void setPrevAppVersionCode (int value) {
        DefaultPreferencesUtil.putInt(PREF_PREV_APP_VERSION_CODE, value);
    }
    
    public static String getPrevAppVersionName () {
        return DefaultPreferencesUtil.getString(PREF_PREV_APP_VERSION_NAME, PAVN_DEFAULT);
    }
    
    public static void setPrevAppVersionName (String value) {
        DefaultPreferencesUtil.putString(PREF_PREV_APP_VERSION_NAME, value);
    }
    
    public static int getAppVersionCode () {
        return DefaultPreferencesUtil.getInt(PREF_APP_VERSION_CODE, AVC_DEFAULT);
    }
    
    public static void setAppVersionCode (int value) {
        DefaultPreferencesUtil.putInt(PREF_APP_VERSION_CODE, value);
    }
    
    public static String getAppVersionName () {
        return DefaultPreferencesUtil.getString(PREF_APP_VERSION_NAME, AVN_DEFAULT);
    }
    
    public static void setAppVersionName (String value) {
        DefaultPreferencesUtil.putString(PREF_APP_VERSION_NAME, value);
    }
    
    // app install time
    public static long getAppInstallTime () {
        return DefaultPreferencesUtil.getLong(PREF_APP_INSTALL_TIME, AIT_DEFAULT);
    }
    
    public static void setAppInstallTime (long value) {
        DefaultPreferencesUtil.putLong(PREF_APP_INSTALL_TIME, value);
    }
    
    
    /**
     * Note:
     * assume if install time differs, it is updated
     */
    public static void checkAppInstallTime (Context context) {
        // Any mismatch counts as an update, including the first run when the stored value is still
        // 0. The new time is stored before the checksum is removed, so a later call with the same
        // time skips the removal.
        if (getAppInstallTime() != PackageUtil.getLastUpdateTime(context)) {
            setAppInstallTime(PackageUtil.getLastUpdateTime(context));
            
            //	delete apk checksum file
            ApkChecksumHelper.removeChecksum(context, PackageUtil.getAppPackageName(context));
        }
    }
    
    
    public static void setAppVersion (Context context) {
        // This runs only when the stored version name differs from the installed one, so a new
        // version code with an unchanged name does nothing here.
        if (!(getAppVersionName().equals(PackageUtil.getAppVersionName(context)))) {
            // The current values are copied into the previous-version keys before they are
            // overwritten; reversing these steps would leave both pairs holding the new version.
            setPrevAppVersionCode(getAppVersionCode());
            setPrevAppVersionName(getAppVersionName());
            
            setAppVersionCode(PackageUtil.getAppVersionCode(context));
            setAppVersionName(PackageUtil.getAppVersionName(context));
            
            // With the disclaimer already accepted, only the alarms are rescheduled; otherwise
            // both flags are written back to their fresh-install values.
            if (getIsDisclaimerAccepted()) {
                // disclaimer is already accepted, reset alarms
                resetAlarm();
                
            } else {
                // disclaimer is not yet accepted
                setIsDisclaimerAccepted (false);
                setIsFirstLaunch(true);
            }
            
            //	delete apk checksum file
            ApkChecksumHelper.removeChecksum(context, PackageUtil.getAppPackageName(context));
            
            //	delete bihic
            DefaultPreferencesUtil.remove("bihic");
            // These keys are removed on every version change, whatever the previous version was.
            DefaultPreferencesUtil.remove("lpdtd");
            
            // This is read after setPrevAppVersionCode, so it holds the code stored before this
            // update. The checks are independent, not else-if: a previous code of 600206 runs the
            // 600206, 600300 and 600301 branches but not the 600100 one, and only exactly 600208
            // removes the export-notify key.
            int pavc = getPrevAppVersionCode();
            if (pavc <= 600100) {
                DefaultPreferencesUtil.remove("cacheApp2SdStatus");
                DefaultPreferencesUtil.remove("bbdsapp2sdf");
                
                //	schedule apk organizer db reload
                ApkOrganizerHelper.setReloadDb();
            }
            if (pavc <= 600206) {
                DefaultPreferencesUtil.remove("bbdiaf");
            }
            if (pavc == 600208) {
                DefaultPreferencesUtil.remove("autoApkExportNotify");
            }
            if (pavc <= 600300) {
                deletePrefsFile(context);
            }
            if (pavc <= 600301) {
                DefaultPreferencesUtil.remove("tipsQuickStartGuideDontShowAgain");
            }
            
            //	update self app db
            InstalledAppDbHelper.updateInstalledApp(context, Constant.APP_PACKAGE_NAME);
            
            // Every version change clears the battery optimization don't-show-again choice.
            PrefHelper.setIgnoreBatteryOptimizationDontShowAgain(false);
        }
    }
    
    
    public static void acceptDisclaimer() {
        // Marks the disclaimer accepted and first launch done, then schedules the cleaner alarms,
        // the same reset setAppVersion performs for installs that had already accepted.
        setIsDisclaimerAccepted(true);
        setIsFirstLaunch(false);
        resetAlarm();
    }
    
    
    private static void resetAlarm() {
        AutoCacheCleanerAlarmHelper.resetAlarm();
        LargeCacheCleanerAlarmHelper.resetAlarm();
    }
    
    
    /**
     * The two XML files are deleted straight from the shared preferences folder, not through
     * preference calls, and delete results are ignored, so an absent file is simply passed over.
     */
    private static void deletePrefsFile(Context context) {
        String prefsFolder = StorageFolderUtil.getAppSharedPrefsFolder(context, Constant.APP_PACKAGE_NAME);
        
        new File(prefsFolder, "app2SdLPrefs.xml").delete();
        new File(prefsFolder, "app2SdMPrefs.xml").delete();
    }
}
