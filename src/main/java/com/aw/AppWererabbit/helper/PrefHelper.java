/*
 * Defines the stored keys, option codes and fallback values for the app's settings, and static
 * getters and setters that read and write them through DefaultPreferencesUtil. The class keeps no
 * state of its own, so every value lives in the preference store and a getter sees whatever the
 * matching setter last wrote under the same key. Most accessors are one call that passes a key
 * constant and, when reading, a fallback constant. Choice settings are stored either as ints (sort
 * orders, list filter) or as numeric strings, and some getters turn those strings into ints with
 * Integer.parseInt. The two URI setters branch on the platform API level and remove the key on
 * devices below 21.
 */
package com.aw.AppWererabbit.helper;

import android.net.Uri;
import android.os.Build;

import com.veldelix.util.DefaultPreferencesUtil;

import java.util.Set;

/**
 * A final class with only static members, used through its class name. The string value of each
 * PREF_ constant is the key actually stored. Renaming a Java constant is harmless, but changing
 * its string leaves values saved under the old key unread, and the getters then return their
 * fallback.
 */
public final class PrefHelper {
   /**
    * Public keys can be used by code outside this class. The private keys, such as the whitelist,
    * blacklist, URI and battery-optimization keys, can only be reached through this class's
    * accessors.
    */
   public static final String PREF_CLEAN_AFTER_STARTUP = "cleanAfterStartup";
   public static final String PREF_CLEAN_AFTER_STARTUP_TOAST = "cleanAfterStartupToast";
   public static final String PREF_CLEAN_AFTER_BOOT = "cleanAfterBoot";
   public static final String PREF_IGNORE_APPS_WITH_TINY_CACHE = "ignoreAppsWithTinyCache";
   public static final String PREF_NOTIFY_WHEN_LARGE_CACHE_FOUND = "notifyWhenLargeCacheFound";
   public static final String PREF_AUTO_CLEAN_INTERVAL = "autoCleanInterval";
   public static final String PREF_SD_CARD_LOCATION = "sdCardLocation";
   public static final String PREF_INITIAL_FOLDER = "initialFolder";
   public static final String PREF_SEARCH_SUBFOLDERS = "searchSubFolders";
   public static final String PREF_SEARCH_PATH = "searchPath";
   public static final String PREF_APK_ORGANIZER_TS = "apkOrganizerTs";
   public static final String PREF_APK_ORGANIZER_BACKUPS_COUNT = "apkOrganizerBackupsCount";
   public static final String PREF_MAX_VERSION_LIMIT = "maxVersionLimit";
   public static final String PREF_AUTO_PURGE = "autoPurge";
   public static final String PREF_PURGE_NOW = "purgeNow";
   public static final String PREF_AUTO_BACKUP_AUTO_BACKUP_CRITERIA = "autoBackupCriteria";
   public static final String PREF_AUTO_BACKUP_EDIT_AUTO_BACKUP_LIST = "editAutoBackupList";
   /**
    * Private, so this set is only read and written through getAutoBackupWhitelist and
    * setAutoBackupWhitelist; the blacklist key below follows the same rule.
    */
   private static final String PREF_AUTO_BACKUP_WHITELIST = "autoBackupWhitelist";
   private static final String PREF_AUTO_BACKUP_BLACKLIST = "autoBackupBlacklist";
   public static final String PREF_AUTO_BACKUP_SIZE_LIMIT = "autoBackupSizeLimit";
   public static final String PREF_AUTO_BACKUP_FOR_APP_INSTALLED_VIA = "autoBackupForAppInstalledVia";
   public static final String PREF_AUTO_BACKUP_NOTIFY = "autoBackupNotify";
   public static final String PREF_AUTO_BACKUP_NOTIFY_TONE = "autoBackupNotifyTone";
   public static final String PREF_AUTO_BACKUP_NOTIFY_VIBRATE = "autoBackupNotifyVibrate";
   private static final String PREF_EXCLUDED_LARGE_CACHE_PACKAGES = "excludedLargeCachePackages";
   public static final String PREF_BACKUP_DATA_FOLDER = "backupDataFolder";
   public static final String PREF_BACKUP_FOLDER = "backupFolder";
   public static final String PREF_CACHE_APP2SD_STATUS = "cacheApp2SdStatus";
   public static final String PREF_APP2SD_NOTIFY = "app2SdNotify";
   public static final String PREF_APP2SD_NOTIFY_TONE = "app2SdNotifyTone";
   public static final String PREF_APP2SD_NOTIFY_VIBRATE = "app2SdNotifyVibrate";
   public static final String PREF_FILTER_BACKED_UP_INCLUDE_SYSTEM = "backedUpIncludeSystem";
   public static final String PREF_FILTER_NO_BACKUP_INCLUDE_SYSTEM = "noBackupIncludeSystem";
   public static final String PREF_FILTER_NOT_BACKUP_INCLUDE_SYSTEM = "notBackupIncludeSystem";
   public static final String PREF_FILTER_FROZEN_INCLUDE_SYSTEM = "frozenIncludeSystem";
   public static final String PREF_FILTER_RUNNING_INCLUDE_SYSTEM = "runningIncludeSystem";
   public static final String PREF_FILTER_STOPPED_INCLUDE_SYSTEM = "stoppedIncludeSystem";
   public static final String PREF_FILTER_STOPPABLE_INCLUDE_SYSTEM = "stoppableIncludeSystem";
   public static final String PREF_MAX_BACKUP_HISTORY = "maxBackupHistory";
   public static final String PREF_BACKUP_NORMAL_APK = "backupNormalApk";
   public static final String PREF_BACKUP_PROTECTED_APK = "backupProtectedApk";
   public static final String PREF_BACKUP_SYSTEM_APK = "backupSystemApk";
   public static final String PREF_BACKUP_EXTERNAL_DATA = "backupExternalData";
   public static final String PREF_BACKUP_APP_CACHE = "backupAppCache";
   public static final String PREF_AFTER_APP_UNINSTALL = "afterAppUninstall";
   public static final String PREF_ROOT_ACCESS = "rootAccess";
   public static final String PREF_AFTER_APP_UNINSTALL_NOTIFY = "afterAppUninstallNotify";
   public static final String PREF_AFTER_APP_UNINSTALL_NOTIFY_TONE = "afterAppUninstallNotifyTone";
   public static final String PREF_AFTER_APP_UNINSTALL_NOTIFY_VIBRATE = "afterAppUninstallNotifyVibrate";
   /**
    * These keys are stored under short strings that do not spell out the constant names. When
    * tracing stored data, search by the string value as well as the constant name.
    */
   public static final String PREF_BUILD_BD_INSTALLED_APPS_PREF = "bbdiaf";
   public static final String PREF_BUILD_BD_STATUS_APP2SD_PREF = "bbdsapp2sdf";
   public static final String PREF_BUILD_BD_STATUS_IA_PREF = "bbdsiaf";
   public static final String PREF_BUILD_INSTALLS_HISTORY_ICON_CACHE = "bihic";
   public static final String PREF_LAST_CLEAN_CACHE_DATE = "lccd";
   public static final String PREF_LAST_CLEAN_ICON_CACHE_DATE = "lcicd";
   public static final String PREF_LAST_PERFORM_DAILY_TASKS_DATE = "lpdtd";
   public static final String PREF_LAST_REMOVE_EXPIRED_APK_MD5_PREF = "lreamf";
   public static final String PREF_ON_EXPORT_NAME_COLLISION = "onExportNameCollision";
   public static final String PREF_AUTO_APK_EXPORT_AUTO_APK_EXPORT_CRITERIA = "autoApkExportCriteria";
   public static final String PREF_AUTO_APK_EXPORT_EDIT_AUTO_APK_EXPORT_LIST = "editAutoApkExportList";
   private static final String PREF_AUTO_APK_EXPORT_WHITELIST = "autoApkExportWhitelist";
   private static final String PREF_AUTO_APK_EXPORT_BLACKLIST = "autoApkExportBlacklist";
   public static final String PREF_AUTO_APK_EXPORT_SIZE_LIMIT = "autoApkExportSizeLimit";
   public static final String PREF_AUTO_APK_EXPORT_FOR_APP_INSTALLED_VIA = "autoApkExportForAppInstalledVia";
   public static final String PREF_AUTO_APK_EXPORT_NOTIFY = "autoApkExportNotify";
   public static final String PREF_AUTO_APK_EXPORT_NOTIFY_TONE = "autoApkExportNotifyTone";
   public static final String PREF_AUTO_APK_EXPORT_NOTIFY_VIBRATE = "autoApkExportNotifyVibrate";
   /**
    * Seven name keys: four parts (apkName_1 to apkName_4) and three separators (apkNameSep_1 to
    * apkNameSep_3). Each has its own getter and setter below, and nothing in this class checks the
    * values written to them.
    */
   public static final String PREF_APK_NAME_FORMAT = "apkNameFormat";
   public static final String PREF_APK_NAME_1 = "apkName_1";
   public static final String PREF_APK_NAME_SEP_1 = "apkNameSep_1";
   public static final String PREF_APK_NAME_2 = "apkName_2";
   public static final String PREF_APK_NAME_SEP_2 = "apkNameSep_2";
   public static final String PREF_APK_NAME_3 = "apkName_3";
   public static final String PREF_APK_NAME_SEP_3 = "apkNameSep_3";
   public static final String PREF_APK_NAME_4 = "apkName_4";
   public static final String PREF_TIPS_QUICK_START_GUIDE_DONT_SHOW_AGAIN = "tipsQuickStartGuideDontShowAgain";
   private static final String PREF_IGNORE_BATTERY_OPTIMIZATION_DONT_SHOW_AGAIN = "ignoreBatteryOptimizationDontShowAgain";
   public static final String PREF_DEFAULT_APK_NAME_FORMAT = "defaultApkNameFormat";
   public static final String PREF_DISPLAY_THEME = "displayTheme";
   public static final String PREF_RELOAD_DB = "reloadDB";
   public static final String PREF_SHOW_RECENT_FOLDERS = "showRecentFolders";
   public static final String PREF_NUM_OF_RECENT_FOLDERS = "numOfRecentFolders";
   private static final String PREF_SD_CARD_LOCATION_URI = "sdCardLocationUri";
   public static final String PREF_APP_LIST_EXPORT_FOLDER = "appListExportFolder";
   public static final String PREF_APP_BASE_FOLDER = "appBaseFolder";
   private static final String PREF_APP_BASE_FOLDER_URI = "appBaseFolderUri";
   public static final String PREF_APP_LIST_REFRESH = "appListRefresh";
   public static final String PREF_DISPLAY_LANGUAGE = "displayLanguage";
   /**
    * Sort-order codes for one list. Each code group in this class restarts at 1, so the same int
    * means different orders in different groups: 3 is BASB_DATE_ASC here but SASB_NAME_ASC in the
    * search group. Store each code only under the key of its own group.
    */
   public static final int BASB_NAME_ASC = 1;
   public static final int BASB_NAME_DESC = 2;
   public static final int BASB_DATE_ASC = 3;
   public static final int BASB_DATE_DESC = 4;
   public static final int BASB_INSTALL_STATE_ASC = 5;
   public static final int BASB_INSTALL_STATE_DESC = 6;
   public static final int BASB_VERSION_COUNT_ASC = 7;
   public static final int BASB_VERSION_COUNT_DESC = 8;
   /**
    * Resolves to BASB_DATE_DESC, 4. The sort getters return the stored int unchanged with no range
    * check, so a value outside 1..8 written here reaches the caller as it is.
    */
   private static final int BACKED_UP_APPS_SORT_BY_DEFAULT = BASB_DATE_DESC;
   private static final String PREF_BACKUPED_APPS_SORT_BY = "backupedAppsSortBy";
   /**
    * Version-list sort codes 1..8; they share their ints with the BASB group above but are stored
    * under a different key.
    */
   public static final int BVSB_DATE_ASC = 1;
   public static final int BVSB_DATE_DESC = 2;
   public static final int BVSB_VERSION_NAME_ASC = 3;
   public static final int BVSB_VERSION_NAME_DESC = 4;
   public static final int BVSB_VERSION_CODE_ASC = 5;
   public static final int BVSB_VERSION_CODE_DESC = 6;
   public static final int BVSB_RETAIN_STATE_ASC = 7;
   public static final int BVSB_RETAIN_STATE_DESC = 8;
   /**
    * Resolves to BVSB_VERSION_CODE_DESC, 6, the fallback for getBackupedVersionsSortBy.
    */
   private static final int BACKED_UP_VERSIONS_SORT_BY_DEFAULT = BVSB_VERSION_CODE_DESC;
   private static final String PREF_BACKUPED_VERSIONS_SORT_BY = "backupedVersionsSortBy";
   /**
    * Search-list sort codes 1..8. Here 1 and 2 are package-name orders, whereas in most other
    * groups 1 and 2 are name orders.
    */
   public static final int SASB_PACKAGE_NAME_ASC = 1;
   public static final int SASB_PACKAGE_NAME_DESC = 2;
   public static final int SASB_NAME_ASC = 3;
   public static final int SASB_NAME_DESC = 4;
   public static final int SASB_DATE_ASC = 5;
   public static final int SASB_DATE_DESC = 6;
   public static final int SASB_SIZE_ASC = 7;
   public static final int SASB_SIZE_DESC = 8;
   private static final int SEARCH_APK_SORT_BY_DEFAULT = SASB_NAME_ASC;
   private static final String PREF_SEARCH_APK_SORT_BY = "searchApkSortBy";
   /**
    * This group has only four codes, 1..4, so values 5 and up that are valid in other groups have
    * no meaning under the rename key.
    */
   public static final int RASB_PACKAGE_NAME_ASC = 1;
   public static final int RASB_PACKAGE_NAME_DESC = 2;
   public static final int RASB_NAME_ASC = 3;
   public static final int RASB_NAME_DESC = 4;
   private static final int RENAME_APK_SORT_BY_DEFAULT = RASB_NAME_ASC;
   private static final String PREF_RENAME_APK_SORT_BY = "renameApkSortBy";
   /**
    * Exported-list sort codes 1..6, with a fallback of EASB_DATE_DESC, 4.
    */
   public static final int EASB_NAME_ASC = 1;
   public static final int EASB_NAME_DESC = 2;
   public static final int EASB_DATE_ASC = 3;
   public static final int EASB_DATE_DESC = 4;
   public static final int EASB_SIZE_ASC = 5;
   public static final int EASB_SIZE_DESC = 6;
   private static final int EXPORTED_APK_SORT_BY_DEFAULT = EASB_DATE_DESC;
   private static final String PREF_EXPORTED_APK_SORT_BY = "exportedApkSortBy";
   /**
    * Sort codes for the installed-apps list. The five groups that follow (system, user, on phone,
    * on SD card, phone only) use the same 1..6 layout, each under its own key.
    */
   public static final int IASB_NAME_ASC = 1;
   public static final int IASB_NAME_DESC = 2;
   public static final int IASB_DATE_ASC = 3;
   public static final int IASB_DATE_DESC = 4;
   public static final int IASB_SIZE_ASC = 5;
   public static final int IASB_SIZE_DESC = 6;
   private static final int INSTALLED_APPS_SORT_BY_DEFAULT = IASB_DATE_DESC;
   private static final String PREF_INSTALLED_APPS_SORT_BY = "installedAppsSortBy";
   /**
    * A single int filter code, 1..14. These are consecutive values, not bit flags, so combining
    * them with | yields a different code rather than both filters: 2 | 1 = 3, which is IAF_USER.
    */
   public static final int IAF_ALL = 1;
   public static final int IAF_SYSTEM = 2;
   public static final int IAF_USER = 3;
   public static final int IAF_APK_BACKED_UP = 4;
   public static final int IAF_APK_NOT_BACKED_UP = 5;
   public static final int IAF_NO_APK_BACKUP = 6;
   public static final int IAF_HAS_DATA_BACKUP = 7;
   public static final int IAF_FROZEN = 8;
   public static final int IAF_UPDATED = 9;
   public static final int IAF_RUNNING = 10;
   public static final int IAF_STOPPED = 11;
   public static final int IAF_STOPPABLE = 12;
   public static final int IAF_XPOSED_MODULE = 13;
   public static final int IAF_F_DROID = 14;
   /**
    * Resolves to IAF_ALL, 1, so the installed list is unfiltered until setInstalledAppsFilter
    * writes another code.
    */
   private static final int INSTALLED_APPS_FILTER_DEFAULT = IAF_ALL;
   private static final String PREF_INSTALLED_APPS_FILTER = "installedAppsFilter";
   public static final int IASSB_NAME_ASC = 1;
   public static final int IASSB_NAME_DESC = 2;
   public static final int IASSB_DATE_ASC = 3;
   public static final int IASSB_DATE_DESC = 4;
   public static final int IASSB_SIZE_ASC = 5;
   public static final int IASSB_SIZE_DESC = 6;
   /**
    * The only installed-apps sort fallback that is a name order (IASSB_NAME_ASC, 1). The other
    * five groups fall back to their DATE_DESC code, 4.
    */
   private static final int INSTALLED_APPS_SYSTEM_SORT_BY_DEFAULT = IASSB_NAME_ASC;
   private static final String PREF_INSTALLED_APPS_SYSTEM_SORT_BY = "installedAppsSystemSortBy";
   public static final int IAUSB_NAME_ASC = 1;
   public static final int IAUSB_NAME_DESC = 2;
   public static final int IAUSB_DATE_ASC = 3;
   public static final int IAUSB_DATE_DESC = 4;
   public static final int IAUSB_SIZE_ASC = 5;
   public static final int IAUSB_SIZE_DESC = 6;
   private static final int INSTALLED_APPS_USER_SORT_BY_DEFAULT = IAUSB_DATE_DESC;
   private static final String PREF_INSTALLED_APPS_USER_SORT_BY = "installedAppsUserSortBy";
   public static final int IAOPSB_NAME_ASC = 1;
   public static final int IAOPSB_NAME_DESC = 2;
   public static final int IAOPSB_DATE_ASC = 3;
   public static final int IAOPSB_DATE_DESC = 4;
   public static final int IAOPSB_SIZE_ASC = 5;
   public static final int IAOPSB_SIZE_DESC = 6;
   private static final int INSTALLED_APPS_ON_PHONE_SORT_BY_DEFAULT = IAOPSB_DATE_DESC;
   private static final String PREF_INSTALLED_APPS_ON_PHONE_SORT_BY = "installedAppsOnPhoneSortBy";
   public static final int IAOSCSB_NAME_ASC = 1;
   public static final int IAOSCSB_NAME_DESC = 2;
   public static final int IAOSCSB_DATE_ASC = 3;
   public static final int IAOSCSB_DATE_DESC = 4;
   public static final int IAOSCSB_SIZE_ASC = 5;
   public static final int IAOSCSB_SIZE_DESC = 6;
   private static final int INSTALLED_APPS_ON_SD_CARD_SORT_BY_DEFAULT = IAOSCSB_DATE_DESC;
   private static final String PREF_INSTALLED_APPS_ON_SD_CARD_SORT_BY = "installedAppsOnSdCardSortBy";
   public static final int IAPOSB_NAME_ASC = 1;
   public static final int IAPOSB_NAME_DESC = 2;
   public static final int IAPOSB_DATE_ASC = 3;
   public static final int IAPOSB_DATE_DESC = 4;
   public static final int IAPOSB_SIZE_ASC = 5;
   public static final int IAPOSB_SIZE_DESC = 6;
   private static final int INSTALLED_APPS_PHONE_ONLY_SORT_BY_DEFAULT = IAPOSB_DATE_DESC;
   private static final String PREF_INSTALLED_APPS_PHONE_ONLY_SORT_BY = "installedAppsPhoneOnlySortBy";
   /**
    * Cache sort codes 1..4. Every code in this group is a descending order, and there are no
    * ascending counterparts.
    */
   public static final int CSB_CACHE_DESC = 1;
   public static final int CSB_DATA_DESC = 2;
   public static final int CSB_CODE_DESC = 3;
   public static final int CSB_TOTAL_DESC = 4;
   private static final int CACHE_SORT_BY_DEFAULT = CSB_CACHE_DESC;
   private static final String PREF_CACHE_SORT_BY = "cacheSortBy";
   /**
    * Sort codes 1..4 for the backed-up data list, with name-ascending (1) as the fallback.
    */
   public static final int BUDSB_NAME_ASC = 1;
   public static final int BUDSB_NAME_DESC = 2;
   public static final int BUDSB_TIME_ASC = 3;
   public static final int BUDSB_TIME_DESC = 4;
   private static final int BACKED_UP_DATA_SORT_BY_DEFAULT = BUDSB_NAME_ASC;
   private static final String PREF_BACKED_UP_DATA_SORT_BY = "backedUpDataSortBy";
   public static final int BUDVSB_NAME_ASC = 1;
   public static final int BUDVSB_NAME_DESC = 2;
   public static final int BUDVSB_TIME_ASC = 3;
   public static final int BUDVSB_TIME_DESC = 4;
   /**
    * Resolves to BUDVSB_TIME_DESC, 4. The data-versions list therefore falls back to a time order,
    * whereas its parent list falls back to a name order.
    */
   private static final int BACKED_UP_DATA_VERSIONS_SORT_BY_DEFAULT = BUDVSB_TIME_DESC;
   private static final String PREF_BACKED_UP_DATA_VERSIONS_SORT_BY = "backedUpDataVersionsSortBy";
   /**
    * A two-state int flag read by getToUpdateIconPng; 1 and 2 are the only codes defined for it.
    */
   public static final int TUIP_DO_UPDATE_ICON_PNG = 1;
   public static final int TUIP_DONE_UPDATE_ICON_PNG = 2;
   private static final int TO_UPDATE_ICON_PNG_DEFAULT = TUIP_DO_UPDATE_ICON_PNG;
   private static final String PREF_TO_UPDATE_ICON_PNG = "toUpdateIconPng";
   public static final String AOTS_DEFAULT="1";
   public static final String PKTS_DEFAULT="1";
   /**
    * The fallback for getNumberOfVersionsToKeepIndex. The value is kept as an int, unlike the
    * numeric-string settings further down.
    */
   private static final int NUMBER_OF_VERSIONS_TO_KEEP_INDEX_DEFAULT=0;
   public static final String PREF_NUMBER_OF_VERSIONS_TO_KEEP_INDEX = "numberOfVersionsToKeepIndex";
   public static final String PREF_PREVIOUS_PRO_KEY_STATUS = "ppks";
   public static final String PREF_PRO_KEY_TS = "pkts";

   /**
    * Reads an int with 0 as the fallback. Nothing in this class limits the value to any list of
    * choices, so a caller that indexes with it must check the bounds itself.
    */
   public static int getNumberOfVersionsToKeepIndex() {
      return DefaultPreferencesUtil.getInt(PREF_NUMBER_OF_VERSIONS_TO_KEEP_INDEX, NUMBER_OF_VERSIONS_TO_KEEP_INDEX_DEFAULT);
   }

   public static void setNumberOfVersionsToKeepIndex(int numberOfVersionsToKeepIndex) {
      // Writes any int as given, including negative values.
      DefaultPreferencesUtil.putInt(PREF_NUMBER_OF_VERSIONS_TO_KEEP_INDEX, numberOfVersionsToKeepIndex);
   }

   // clean after startup
   public static boolean getCleanAfterStartup() {
      // The fallback is false, so this option stays off until another component writes true under
      // PREF_CLEAN_AFTER_STARTUP; this class has no setter for it.
      return DefaultPreferencesUtil.getBoolean(PREF_CLEAN_AFTER_STARTUP, false);
   }

   // toast after startup clean
   public static boolean getCleanAfterStartupToast() {
      return DefaultPreferencesUtil.getBoolean(PREF_CLEAN_AFTER_STARTUP_TOAST, false);
   }

   // clean after boot
   public static boolean getCleanAfterBoot() {
      return DefaultPreferencesUtil.getBoolean(PREF_CLEAN_AFTER_BOOT, false);
   }

   // returns true by default
   public static boolean getIgnoreAppsWithTinyCache() {
      return DefaultPreferencesUtil.getBoolean(PREF_IGNORE_APPS_WITH_TINY_CACHE, true);
   }

   /**
    * DISPLAY_THEME_DEFAULT and DT_LIGHT hold the same string "0", so an unset theme reads the same
    * as the light choice.
    */
   private static final String DISPLAY_THEME_DEFAULT = "0";
   public static final String DT_LIGHT = "0";
   public static final String DT_DARK = "1";

   // display theme
   public static void setDisplayTheme() {
      // Takes no argument and always writes DISPLAY_THEME_DEFAULT. After this call getDisplayTheme
      // returns "0", which equals DT_LIGHT.
      DefaultPreferencesUtil.putString(PREF_DISPLAY_THEME, DISPLAY_THEME_DEFAULT);
   }

   public static String getDisplayTheme() {
      // Returns a string code, so compare it to DT_LIGHT or DT_DARK with equals; == tests object
      // identity, not content.
      return DefaultPreferencesUtil.getString(PREF_DISPLAY_THEME, DISPLAY_THEME_DEFAULT);
   }

   // ******** apk organizer
   private static final String APK_NAME_1_DEFAULT = "";
   /**
    * All seven name defaults are empty strings. None of these matches any AN_ or ANS_ code, so a
    * caller must handle unset parts separately from the coded choices.
    */
   private static final String APK_NAME_SEP_1_DEFAULT = "";
   private static final String APK_NAME_2_DEFAULT = "";
   private static final String APK_NAME_SEP_2_DEFAULT = "";
   private static final String APK_NAME_3_DEFAULT = "";
   private static final String APK_NAME_SEP_3_DEFAULT = "";
   private static final String APK_NAME_4_DEFAULT = "";

   /**
    * Eight separator codes stored as strings. Codes 1..4 are the plain forms, and 5..8 are the _V
    * forms in the same order, so each _V code is the plain code plus 4: ANS_HYPHEN "3" pairs with
    * ANS_HYPHEN_V "7".
    */
   public static final String ANS_NOTHING = "1";
   public static final String ANS_SPACE = "2";
   public static final String ANS_HYPHEN = "3";
   public static final String ANS_UNDER_SCORE = "4";
   public static final String ANS_NOTHING_V = "5";
   public static final String ANS_SPACE_V = "6";
   public static final String ANS_HYPHEN_V = "7";
   public static final String ANS_UNDER_SCORE_V = "8";

   /**
    * Name-part codes "1".."5". AN_NOTHING and ANS_NOTHING are both "1" but belong to different
    * keys, so the meaning of a stored "1" depends on which key it came from.
    */
   public static final String AN_NOTHING = "1";
   public static final String AN_APP_NAME = "2";
   public static final String AN_PACKAGE_NAME = "3";
   public static final String AN_VERSION_NAME = "4";
   public static final String AN_VERSION_CODE = "5";

   /**
    * Returns the raw string stored for part 1, normally one of the AN_ codes; no conversion or
    * validation is done here.
    */
   public static String getApkName1() {
      return DefaultPreferencesUtil.getString(PREF_APK_NAME_1, APK_NAME_1_DEFAULT);
   }

   public static void setApkName1(String value) {
      // Stores the value unchanged, with no check that it is an AN_ code; the other part and
      // separator setters behave the same way.
      DefaultPreferencesUtil.putString(PREF_APK_NAME_1, value);
   }

   public static String getApkNameSep1() {
      return DefaultPreferencesUtil.getString(PREF_APK_NAME_SEP_1, APK_NAME_SEP_1_DEFAULT);
   }

   public static void setApkNameSep1(String value) {
      DefaultPreferencesUtil.putString(PREF_APK_NAME_SEP_1, value);
   }

   public static String getApkName2() {
      return DefaultPreferencesUtil.getString(PREF_APK_NAME_2, APK_NAME_2_DEFAULT);
   }

   public static void setApkName2(String value) {
      DefaultPreferencesUtil.putString(PREF_APK_NAME_2, value);
   }

   public static String getApkNameSep2() {
      return DefaultPreferencesUtil.getString(PREF_APK_NAME_SEP_2, APK_NAME_SEP_2_DEFAULT);
   }

   public static void setApkNameSep2(String value) {
      DefaultPreferencesUtil.putString(PREF_APK_NAME_SEP_2, value);
   }

   public static String getApkName3() {
      return DefaultPreferencesUtil.getString(PREF_APK_NAME_3, APK_NAME_3_DEFAULT);
   }

   public static void setApkName3(String value) {
      DefaultPreferencesUtil.putString(PREF_APK_NAME_3, value);
   }

   public static String getApkNameSep3() {
      return DefaultPreferencesUtil.getString(PREF_APK_NAME_SEP_3, APK_NAME_SEP_3_DEFAULT);
   }

   public static void setApkNameSep3(String value) {
      DefaultPreferencesUtil.putString(PREF_APK_NAME_SEP_3, value);
   }

   public static String getApkName4() {
      return DefaultPreferencesUtil.getString(PREF_APK_NAME_4, APK_NAME_4_DEFAULT);
   }

   public static void setApkName4(String value) {
      DefaultPreferencesUtil.putString(PREF_APK_NAME_4, value);
   }

   /**
    * Fallbacks for the IncludeSystem getters, and every one of them is false. By their use: A_FRIS
    * is for running, A_FSAIS for stopped, A_FBUIS for backed up, A_FNOTBIS for not-backup,
    * A_FNOBIS for no-backup, A_FFIS for frozen and A_FSIS for stoppable.
    */
   private static final boolean A_FRIS = false;
   private static final boolean A_FSAIS = false;
   private static final boolean A_FBUIS = false;
   private static final boolean A_FNOTBIS = false;
   private static final boolean A_FNOBIS = false;
   /**
    * The only true value in this run. It belongs to getBackupExternalData, not to the
    * IncludeSystem filters around it.
    */
   private static final boolean BACKUP_EXTERNAL_DATA_DEFAULT = true;
   private static final boolean A_FFIS = false;
   private static final boolean A_FSIS = false;

   // returns false by default
   public static boolean getRunningIncludeSystem() {
      return DefaultPreferencesUtil.getBoolean(PREF_FILTER_RUNNING_INCLUDE_SYSTEM, A_FRIS);
   }

   // returns false by default
   public static boolean getStoppedIncludeSystem() {
      return DefaultPreferencesUtil.getBoolean(PREF_FILTER_STOPPED_INCLUDE_SYSTEM, A_FSAIS);
   }

   // returns false by default
   public static boolean getBackedUpIncludeSystem() {
      return DefaultPreferencesUtil.getBoolean(PREF_FILTER_BACKED_UP_INCLUDE_SYSTEM, A_FBUIS);
   }

   // returns false by default
   public static boolean getNotBackupIncludeSystem() {
      return DefaultPreferencesUtil.getBoolean(PREF_FILTER_NOT_BACKUP_INCLUDE_SYSTEM, A_FNOTBIS);
   }

   // returns false by default
   public static boolean getNoBackupIncludeSystem() {
      return DefaultPreferencesUtil.getBoolean(PREF_FILTER_NO_BACKUP_INCLUDE_SYSTEM, A_FNOBIS);
   }

   // returns true by default
   public static boolean getBackupExternalData() {
      return DefaultPreferencesUtil.getBoolean(PREF_BACKUP_EXTERNAL_DATA, BACKUP_EXTERNAL_DATA_DEFAULT);
   }

   // returns TUIP_DO_UPDATE_ICON_PNG by default
   public static int getToUpdateIconPng() {
      // The fallback is 1 (TUIP_DO_UPDATE_ICON_PNG). Once setToUpdateIconPng writes 2, this keeps
      // returning 2 until another write.
      return DefaultPreferencesUtil.getInt(PREF_TO_UPDATE_ICON_PNG, TO_UPDATE_ICON_PNG_DEFAULT);
   }

   // set TO_UPDATE_ICON_PNG
   public static void setToUpdateIconPng(int toUpdateIconPng) {
      DefaultPreferencesUtil.putInt(PREF_TO_UPDATE_ICON_PNG, toUpdateIconPng);
   }

   // returns IAF_ALL by default
   public static int getInstalledAppsFilter() {
      // Returns one IAF_ code. Because only one int is stored, only one filter can be active at a
      // time.
      return DefaultPreferencesUtil.getInt(PREF_INSTALLED_APPS_FILTER, INSTALLED_APPS_FILTER_DEFAULT);
   }

   // set INSTALLED_APPS_FILTER
   public static void setInstalledAppsFilter(int installedAppsGroup) {
      // Accepts any int without checking it against the IAF_ range.
      DefaultPreferencesUtil.putInt(PREF_INSTALLED_APPS_FILTER, installedAppsGroup);
   }

   // returns IASB_DATE_DESC by default
   public static int getInstalledAppsSortBy() {
      // Each installed-apps sort getter in this run reads its own key and falls back to a code
      // from its own group, so changing one list's order leaves the others unchanged.
      return DefaultPreferencesUtil.getInt(PREF_INSTALLED_APPS_SORT_BY, INSTALLED_APPS_SORT_BY_DEFAULT);
   }

   // returns IASSB_NAME_ASC by default
   public static int getInstalledAppsSystemSortBy() {
      return DefaultPreferencesUtil.getInt(PREF_INSTALLED_APPS_SYSTEM_SORT_BY,
            INSTALLED_APPS_SYSTEM_SORT_BY_DEFAULT);
   }

   // returns IAUSB_DATE_DESC by default
   public static int getInstalledAppsUserSortBy() {
      return DefaultPreferencesUtil
            .getInt(PREF_INSTALLED_APPS_USER_SORT_BY, INSTALLED_APPS_USER_SORT_BY_DEFAULT);
   }

   // returns IAOPSB_DATE_DESC by default
   public static int getInstalledAppsOnPhoneSortBy() {
      return DefaultPreferencesUtil
            .getInt(PREF_INSTALLED_APPS_ON_PHONE_SORT_BY, INSTALLED_APPS_ON_PHONE_SORT_BY_DEFAULT);
   }

   // returns IAOSCSB_DATE_DESC by default
   public static int getInstalledAppsOnSdCardSortBy() {
      return DefaultPreferencesUtil
            .getInt(PREF_INSTALLED_APPS_ON_SD_CARD_SORT_BY, INSTALLED_APPS_ON_SD_CARD_SORT_BY_DEFAULT);
   }

   // returns IAPOSB_DATE_DESC by default
   public static int getInstalledAppsPhoneOnlySortBy() {
      return DefaultPreferencesUtil.getInt(PREF_INSTALLED_APPS_PHONE_ONLY_SORT_BY,
            INSTALLED_APPS_PHONE_ONLY_SORT_BY_DEFAULT);
   }

   // set INSTALLED_APPS_SORT_BY
   public static void setInstalledAppsSortBy(int installedAppsSortBy) {
      // Each setter in this run writes only its own key; callers should pass a code from the
      // matching group, because a value from another group is stored as it is.
      DefaultPreferencesUtil.putInt(PREF_INSTALLED_APPS_SORT_BY, installedAppsSortBy);
   }

   // set INSTALLED_APPS_SYSTEM_SORT_BY
   public static void setInstalledAppsSystemSortBy(int installedAppsSystemSortBy) {
      DefaultPreferencesUtil.putInt(PREF_INSTALLED_APPS_SYSTEM_SORT_BY, installedAppsSystemSortBy);
   }

   // set INSTALLED_APPS_USER_SORT_BY
   public static void setInstalledAppsUserSortBy(int installedAppsUserSortBy) {
      DefaultPreferencesUtil.putInt(PREF_INSTALLED_APPS_USER_SORT_BY, installedAppsUserSortBy);
   }

   // set INSTALLED_APPS_ON_PHONE_SORT_BY
   public static void setInstalledAppsOnPhoneSortBy(int installedAppsOnPhoneSortBy) {
      DefaultPreferencesUtil.putInt(PREF_INSTALLED_APPS_ON_PHONE_SORT_BY, installedAppsOnPhoneSortBy);
   }

   // set INSTALLED_APPS_ON_SD_CARD_SORT_BY
   public static void setInstalledAppsOnSdCardSortBy(int installedAppsOnSdCardSortBy) {
      DefaultPreferencesUtil.putInt(PREF_INSTALLED_APPS_ON_SD_CARD_SORT_BY, installedAppsOnSdCardSortBy);
   }

   // set INSTALLED_APPS_PHONE_ONLY_SORT_BY
   public static void setInstalledAppsPhoneOnlySortBy(int installedAppsPhoneOnlySortBy) {
      DefaultPreferencesUtil.putInt(PREF_INSTALLED_APPS_PHONE_ONLY_SORT_BY, installedAppsPhoneOnlySortBy);
   }

   // returns EASB_DATE_DESC by default
   public static int getExportedApkSortBy() {
      // Falls back to 4 (EASB_DATE_DESC), the same int that means date-descending in the BASB and
      // IASB groups but not in SASB.
      return DefaultPreferencesUtil.getInt(PREF_EXPORTED_APK_SORT_BY, EXPORTED_APK_SORT_BY_DEFAULT);
   }

   // set EXPORTED_APK_SORT_BY
   public static void setExportedApkSortBy(int exportedApkSortBy) {
      DefaultPreferencesUtil.putInt(PREF_EXPORTED_APK_SORT_BY, exportedApkSortBy);
   }

   // returns RASB_NAME_ASC by default
   public static int getRenameApkSortBy() {
      return DefaultPreferencesUtil.getInt(PREF_RENAME_APK_SORT_BY, RENAME_APK_SORT_BY_DEFAULT);
   }

   // set RENAME_APK_SORT_BY
   public static void setRenameApkSortBy(int backupedAppsSortBy) {
      // Writes only PREF_RENAME_APK_SORT_BY, whatever the parameter name says. Valid codes here
      // are 1..4.
      DefaultPreferencesUtil.putInt(PREF_RENAME_APK_SORT_BY, backupedAppsSortBy);
   }

   // returns SASB_NAME_ASC by default
   public static int getSearchApkSortBy() {
      return DefaultPreferencesUtil.getInt(PREF_SEARCH_APK_SORT_BY, SEARCH_APK_SORT_BY_DEFAULT);
   }

   // set SEARCH_APK_SORT_BY
   public static void setSearchApkSortBy(int searchApkSortBy) {
      DefaultPreferencesUtil.putInt(PREF_SEARCH_APK_SORT_BY, searchApkSortBy);
   }

   // returns CSB_CACHE_DESC by default
   public static int getCacheSortBy() {
      // Falls back to CSB_CACHE_DESC, 1.
      return DefaultPreferencesUtil.getInt(PREF_CACHE_SORT_BY, CACHE_SORT_BY_DEFAULT);
   }

   // set CACHE_SORT_BY
   public static void setCacheSortBy(int cacheDataSortBy) {
      DefaultPreferencesUtil.putInt(PREF_CACHE_SORT_BY, cacheDataSortBy);
   }

   // returns BASB_DATE_DESC by default
   public static int getBackedUpAppsSortBy() {
      // Reads the same key with the same fallback as getBackupedAppsSortBy below, so both always
      // return the same value.
      return DefaultPreferencesUtil.getInt(PREF_BACKUPED_APPS_SORT_BY, BACKED_UP_APPS_SORT_BY_DEFAULT);
   }

   public static int getBackupedAppsSortBy() {
      // A second spelling of getBackedUpAppsSortBy, with the same key and the same fallback of 4.
      return DefaultPreferencesUtil.getInt(PREF_BACKUPED_APPS_SORT_BY, BACKED_UP_APPS_SORT_BY_DEFAULT);
   }


   // set BACKED_UP_APPS_SORT_BY
   public static void setBackedUpAppsSortBy(int backupedAppsSortBy) {
      // Writes the same key as setBackupedAppsSortBy, so a value set through either spelling is
      // read back by both getters.
      DefaultPreferencesUtil.putInt(PREF_BACKUPED_APPS_SORT_BY, backupedAppsSortBy);
   }

   public static void setBackupedAppsSortBy(int backupedAppsSortBy) {
      // Same effect as setBackedUpAppsSortBy.
      DefaultPreferencesUtil.putInt(PREF_BACKUPED_APPS_SORT_BY, backupedAppsSortBy);
   }


   // returns BVSB_VERSION_CODE_DESC by default
   public static int getBackupedVersionsSortBy() {
      // Falls back to 6 (BVSB_VERSION_CODE_DESC).
      return DefaultPreferencesUtil.getInt(PREF_BACKUPED_VERSIONS_SORT_BY, BACKED_UP_VERSIONS_SORT_BY_DEFAULT);
   }

   // set BACKED_UP_VERSIONS_SORT_BY
   public static void setBackupedVersionsSortBy(int backupedVersionsSortBy) {
      DefaultPreferencesUtil.putInt(PREF_BACKUPED_VERSIONS_SORT_BY, backupedVersionsSortBy);
   }

   // *********Backup data
   private static final boolean BACKUP_NORMAL_APK_DEFAULT = true;
   /**
    * Together with BACKUP_NORMAL_APK_DEFAULT above, these fallbacks mean that only normal APKs are
    * included until the other options are written as true.
    */
   private static final boolean BACKUP_PROTECTED_APK_DEFAULT = false;
   private static final boolean BACKUP_SYSTEM_APK_DEFAULT = false;
   private static final boolean BACKUP_APP_CACHE_DEFAULT = false;

   // returns empty string by default
   public static String getAppBaseFolder() {
      // The fallback is a literal empty string rather than a named constant.
      return DefaultPreferencesUtil.getString(PREF_APP_BASE_FOLDER, "");
   }

   // set APP_BASE_FOLDER
   public static void setAppBaseFolder(String PREF_APP_BASE_FOLDER_) {
      // Stores the path string as given.
      DefaultPreferencesUtil.putString(PREF_APP_BASE_FOLDER, PREF_APP_BASE_FOLDER_);
   }


   /**
    * Returns the text form written by setAppBaseFolderUri, not a Uri object; a caller needing a
    * Uri must parse it.
    */
   public static String getAppBaseFolderUri() {
      return DefaultPreferencesUtil.getString(PREF_APP_BASE_FOLDER_URI, "");
   }

   public static void setAppBaseFolderUri(Uri uri) {
      // Build.VERSION.SDK_INT holds the platform API level, so the storing branch runs on API 21
      // and above.
      if (Build.VERSION.SDK_INT >= 21) {
         if (uri == null) {
            // A null uri is stored as an empty string, the same value the getter uses as its
            // fallback, so a cleared setting and a never-set one read the same.
            DefaultPreferencesUtil.putString(PREF_APP_BASE_FOLDER_URI, "");
         }
         else {
            // Stores Uri.toString(), the text form, so the getter returns text rather than the Uri
            // object.
            DefaultPreferencesUtil.putString(PREF_APP_BASE_FOLDER_URI, uri.toString());
         }
      } else {
         // Below API 21 the key is removed instead, and later calls to getAppBaseFolderUri return
         // their fallback.
         DefaultPreferencesUtil.remove(PREF_APP_BASE_FOLDER_URI);
      }
   }


   public static int getBackedUpDataSortBy() {
      // Falls back to 1 (BUDSB_NAME_ASC).
      return DefaultPreferencesUtil.getInt(PREF_BACKED_UP_DATA_SORT_BY, BACKED_UP_DATA_SORT_BY_DEFAULT);
   }

   // set BACKED_UP_DATA_SORT_BY
   public static void setBackedUpDataSortBy(int backedUpDataSortBy) {
      DefaultPreferencesUtil.putInt(PREF_BACKED_UP_DATA_SORT_BY, backedUpDataSortBy);
   }

   // returns BUDVSB_TIME_DESC by default
   public static int getBackedUpDataVersionsSortBy() {
      // Falls back to 4 (BUDVSB_TIME_DESC).
      return DefaultPreferencesUtil.getInt(PREF_BACKED_UP_DATA_VERSIONS_SORT_BY, BACKED_UP_DATA_VERSIONS_SORT_BY_DEFAULT);
   }

   // set BACKED_UP_DATA_VERSIONS_SORT_BY
   public static void setBackedUpDataVersionsSortBy(int backedUpDataVersionsSortBy) {
      DefaultPreferencesUtil.putInt(PREF_BACKED_UP_DATA_VERSIONS_SORT_BY, backedUpDataVersionsSortBy);
   }

   /**
    * Action codes "0".."3". AAU_DEFAULT and AAU_NO_ACTION are both "0", so an unset value reads as
    * no action.
    */
   public static final String AAU_DEFAULT = "0";
   public static final String AAU_NO_ACTION = "0";
   public static final String AAU_UNINSTALL_KEEP_1_VERSION = "1";
   public static final String AAU_UNINSTALL_DELETE_BACKUP_KEEP_LINK = "2";
   public static final String AAU_UNINSTALL_DELETE_ALL = "3";

   // returns AAU_NO_ACTION by default
   public static String getAfterAppUninstall() {
      // Returns the stored string code, so compare it with equals against the AAU_ constants.
      return DefaultPreferencesUtil.getString(PREF_AFTER_APP_UNINSTALL, AAU_DEFAULT);
   }

   // set AFTER_APP_UNINSTALL
   public static void setAfterAppUninstall(String afterAppUninstall) {
      DefaultPreferencesUtil.putString(PREF_AFTER_APP_UNINSTALL, afterAppUninstall);
   }

   // returns false by default
   public static boolean getRootAccess() {
      // The fallback is false; this class has no setter for this key.
      return DefaultPreferencesUtil.getBoolean(PREF_ROOT_ACCESS, false);
   }

   // returns false by default
   public static boolean getAfterAppUninstallNotify() {
      return DefaultPreferencesUtil.getBoolean(PREF_AFTER_APP_UNINSTALL_NOTIFY, false);
   }

   public static String getAfterAppUninstallNotifyTone() {
      return DefaultPreferencesUtil.getString(PREF_AFTER_APP_UNINSTALL_NOTIFY_TONE, "");
   }

   public static void setAfterAppUninstallNotifyTone(String afterAppUninstallNotifyTone) {
      DefaultPreferencesUtil.putString(PREF_AFTER_APP_UNINSTALL_NOTIFY_TONE, afterAppUninstallNotifyTone);
   }

   public static boolean getAfterAppUninstallNotifyVibrate() {
      return DefaultPreferencesUtil.getBoolean(PREF_AFTER_APP_UNINSTALL_NOTIFY_VIBRATE, false);
   }

   public static void setAfterAppUninstallNotifyVibrate(boolean afterAppUninstallNotifyVibrate) {
      // Stores the flag under its own key, separate from the auto-backup and app2sd vibrate flags.
      DefaultPreferencesUtil.putBoolean(PREF_AFTER_APP_UNINSTALL_NOTIFY_VIBRATE, afterAppUninstallNotifyVibrate);
   }

   // returns AAEAAEC_NO_AUTO_APK_EXPORT by default
   public static String getAutoApkExportCriteria() {
      // The export criteria codes differ from the backup criteria codes: "3" here is
      // AAEAAEC_IF_NOT_IN_BLACKLIST, but under the backup key "3" is ABABC_IF_IN_WHITELIST. Keep
      // the two sets apart.
      return DefaultPreferencesUtil.getString(PREF_AUTO_APK_EXPORT_AUTO_APK_EXPORT_CRITERIA, AAEAAEC_DEFAULT);
   }

   // set AUTO_APK_EXPORT_CRITERIA
   public static void setAutoApkExportCriteria(String autoApkExportCriteria) {
      DefaultPreferencesUtil.putString(PREF_AUTO_APK_EXPORT_AUTO_APK_EXPORT_CRITERIA, autoApkExportCriteria);
   }

   // returns null by default
   public static Set<String> getAutoApkExportWhitelist() {
      // The fallback is null, not an empty set, so callers must handle null before iterating.
      return DefaultPreferencesUtil.getStringSet(PREF_AUTO_APK_EXPORT_WHITELIST, null);
   }

   public static void setAutoApkExportWhitelist(Set<String> autoApkExportWhitelist) {
      // Stores the given set under the private whitelist key; the blacklist setter below uses its
      // own separate key.
      DefaultPreferencesUtil.putStringSet(PREF_AUTO_APK_EXPORT_WHITELIST, autoApkExportWhitelist);
   }

   // returns null by default
   public static Set<String> getAutoApkExportBlacklist() {
      return DefaultPreferencesUtil.getStringSet(PREF_AUTO_APK_EXPORT_BLACKLIST, null);
   }

   public static void setAutoApkExportBlacklist(Set<String> autoApkExportBlacklist) {
      DefaultPreferencesUtil.putStringSet(PREF_AUTO_APK_EXPORT_BLACKLIST, autoApkExportBlacklist);
   }

   public static String getAutoApkExportSizeLimit() {
      // Returns the limit as a string with a literal "0" fallback; any caller that needs a number
      // has to convert it.
      return DefaultPreferencesUtil.getString(PREF_AUTO_APK_EXPORT_SIZE_LIMIT, "0");
   }

   public static String getAutoApkExportForAppInstalledVia() {
      // The fallback constant is declared further down. That works because a static final
      // compile-time constant used inside a method body is resolved at compile time. Its value "0"
      // equals AAEFAIV_ALL_INSTALLATION.
      return DefaultPreferencesUtil
            .getString(PREF_AUTO_APK_EXPORT_FOR_APP_INSTALLED_VIA, AUTO_APK_EXPORT_FOR_APP_INSTALLED_VIA_DEFAULT);
   }

   // set AUTO_APK_EXPORT_FOR_APP_INSTALLED_VIA
   public static void setAutoApkExportForAppInstalledVia(String autoApkExportForAppInstalledVia) {
      DefaultPreferencesUtil.putString(PREF_AUTO_APK_EXPORT_FOR_APP_INSTALLED_VIA, autoApkExportForAppInstalledVia);
   }

   // returns true by default
   public static boolean getAutoApkExportNotify() {
      // The fallback is true, unlike the export tone and vibrate settings below, whose fallbacks
      // are an empty string and false.
      return DefaultPreferencesUtil.getBoolean(PREF_AUTO_APK_EXPORT_NOTIFY, true);
   }

   public static String getAutoApkExportNotifyTone() {
      return DefaultPreferencesUtil.getString(PREF_AUTO_APK_EXPORT_NOTIFY_TONE, "");
   }

   public static void setAutoApkExportNotifyTone(String autoApkExportNotifyTone) {
      DefaultPreferencesUtil.putString(PREF_AUTO_APK_EXPORT_NOTIFY_TONE, autoApkExportNotifyTone);
   }

   public static boolean getAutoApkExportNotifyVibrate() {
      return DefaultPreferencesUtil.getBoolean(PREF_AUTO_APK_EXPORT_NOTIFY_VIBRATE, false);
   }

   public static void setAutoApkExportNotifyVibrate(boolean autoApkExportNotifyVibrate) {
      DefaultPreferencesUtil.putBoolean(PREF_AUTO_APK_EXPORT_NOTIFY_VIBRATE, autoApkExportNotifyVibrate);
   }

   /**
    * OENC_DEFAULT and OENC_OVERWRITE_OLD_VERSION are both "0", so an unset collision setting reads
    * as overwrite.
    */
   public static final String OENC_DEFAULT = "0";
   public static final String OENC_OVERWRITE_OLD_VERSION = "0";
   public static final String OENC_RESOLVE_COLLISION = "1";
   public static final String OENC_NO_ACTION = "2";

   // get on export name collision
   public static String getOnExportNameCollision() {
      return DefaultPreferencesUtil.getString(PREF_ON_EXPORT_NAME_COLLISION, OENC_DEFAULT);
   }


   // set on export name collision
   public static void setOnExportNameCollision(String onExportNameCollision) {
      DefaultPreferencesUtil.putString(PREF_ON_EXPORT_NAME_COLLISION, onExportNameCollision);
   }

   // *******advanced

   // get initial folder
   public static String getInitialFolder() {
      // The fallback INITIAL_FOLDER_DEFAULT is "0", the same string as IF_LAST_FOLDER.
      return DefaultPreferencesUtil.getString(PREF_INITIAL_FOLDER, INITIAL_FOLDER_DEFAULT);
   }

   // show recent folders
   public static boolean getShowRecentFolders() {
      // The fallback is true; this class has no setter for it.
      return DefaultPreferencesUtil.getBoolean(PREF_SHOW_RECENT_FOLDERS, true);
   }


   // get number of recent folders
   public static int getNumOfRecentFolders() {
      // The count is stored as a string. It is parsed here, and any failure falls back to the int
      // 5.
      try {
         // With nothing stored, the fallback "5" parses to 5. A stored "12" gives 12, and a stored
         // "-3" parses without error to -3, which is not caught.
         return Integer.parseInt(DefaultPreferencesUtil.getString(PREF_NUM_OF_RECENT_FOLDERS, NUM_OF_RECENT_FOLDERS_DEFAULT));
      } catch (Exception e) {
         // Catches any exception from the read or the parse: a stored "abc" gives 5 here instead
         // of an error.
         return NUM_OF_RECENT_FOLDERS_5_I;
      }
   }


   // *****search apk
   public static String getSdCardLocationUri() {
      // Returns the text form written by setSdCardLocationUri, with SDCARD_LOCATION_URI_DEFAULT as
      // the fallback.
      return DefaultPreferencesUtil.getString(PREF_SD_CARD_LOCATION_URI, SDCARD_LOCATION_URI_DEFAULT);
   }

   /**
    * Follows the same three cases as setAppBaseFolderUri, but uses the named fallback constant. On
    * API 21 and above it writes the constant for null or Uri.toString() otherwise; below 21 it
    * removes the key.
    */
   public static void setSdCardLocationUri(Uri uri) {
      if (Build.VERSION.SDK_INT >= 21) {
         if (uri == null) {
            // Writes the same constant the getter falls back to, so null and never-set read alike.
            DefaultPreferencesUtil.putString(PREF_SD_CARD_LOCATION_URI, SDCARD_LOCATION_URI_DEFAULT);
         }
         else {
            DefaultPreferencesUtil.putString(PREF_SD_CARD_LOCATION_URI, uri.toString());
         }
      } else {
         // Removing the key means later reads get SDCARD_LOCATION_URI_DEFAULT.
         DefaultPreferencesUtil.remove(PREF_SD_CARD_LOCATION_URI);
      }
   }

   public static String getSdCardLocation() {
      // A plain path string, separate from the URI stored under PREF_SD_CARD_LOCATION_URI; the two
      // are written independently.
      return DefaultPreferencesUtil.getString(PREF_SD_CARD_LOCATION, SD_CARD_LOCATION_DEFAULT);
   }

   public static void setSdCardLocation(String sdCardLocation) {
      DefaultPreferencesUtil.putString(PREF_SD_CARD_LOCATION, sdCardLocation);
   }

   public static boolean getSearchSubfolders() {
      // The fallback SEARCH_SUBFOLDERS_DEFAULT is true.
      return DefaultPreferencesUtil.getBoolean(PREF_SEARCH_SUBFOLDERS, SEARCH_SUBFOLDERS_DEFAULT);
   }

   public static String getSearchPath() {
      return DefaultPreferencesUtil.getString(PREF_SEARCH_PATH, SEARCH_PATH_DEFAULT);
   }

   public static void setSearchPath(String searchPath) {
      DefaultPreferencesUtil.putString(PREF_SEARCH_PATH, searchPath);
   }

   public static boolean getFrozenIncludeSystem() {
      // Uses A_FFIS, which is false.
      return DefaultPreferencesUtil.getBoolean(PREF_FILTER_FROZEN_INCLUDE_SYSTEM, A_FFIS);
   }

   public static boolean getStoppableIncludeSystem() {
      return DefaultPreferencesUtil.getBoolean(PREF_FILTER_STOPPABLE_INCLUDE_SYSTEM, A_FSIS);
   }


   /**
    * String and int forms of the same value, 50. MAX_VERSION_LIMIT_DEFAULT also holds "50".
    */
   public static final String MVL_50 = "50";
   public static final int MVL_50_I = 50;
   private static final String MAX_VERSION_LIMIT_DEFAULT = "50";
   private static final boolean AUTO_PURGE_DEFAULT = false;

   public static int getMaxVersionLimit() {
      // Parses the stored string without a catch. With nothing stored it returns 50, but a
      // non-numeric stored value makes Integer.parseInt throw NumberFormatException to the caller,
      // unlike getNumOfRecentFolders.
      return Integer.parseInt(DefaultPreferencesUtil.getString(PREF_MAX_VERSION_LIMIT, MAX_VERSION_LIMIT_DEFAULT));
   }

   public static boolean getAutoPurge() {
      // The fallback is false, and this class has no setter for it.
      return DefaultPreferencesUtil.getBoolean(PREF_AUTO_PURGE, AUTO_PURGE_DEFAULT);
   }



   /**
    * Derived durations: a minute is 60 × 1000 = 60000 ms, an hour is 60 × 60000 = 3600000 ms, and
    * a day is 24 × 3600000 = 86400000 ms. The long suffix keeps the arithmetic out of int range
    * limits.
    */
   private static final long MILLISECONDS_PER_SECOND = 1000L;
   private static final long MILLISECONDS_PER_MINUTE = 60000L;
   public static final long MILLISECONDS_PER_HOUR = 3600000L;
   private static final long MILLISECONDS_PER_DAY = 86400000L;
   /**
    * A fixed-width pattern of eight digits (four-digit year, two-digit month, two-digit day).
    * Because of this order and width, comparing two formatted strings gives the same result as
    * comparing the dates.
    */
   public static final String DATE_FORMAT = "yyyyMMdd";

   /**
    * The string form stored under the key. ACI_DISABLED and ACI_DISABLED_I below are its string
    * and parsed int forms, both zero.
    */
   private static final String AUTO_CLEAN_INTERVAL_DEFAULT = "0";

   public static final String ACI_DISABLED = "0";

   public static final int ACI_DISABLED_I = 0;

   private static final String NOTIFY_WHEN_LARGE_CACHE_FOUND_DEFAULT = "0";

   private static final String NOTIFY_WHEN_LARGE_CACHE_FOUND_DISABLED = "0";

   public static final int NWLCF_DISABLED_I = 0;

   public static int getAutoCleanInterval() {
      // Parses the stored string. With nothing stored, "0" parses to 0, which equals
      // ACI_DISABLED_I. A non-numeric stored value throws NumberFormatException.
      return Integer.parseInt(DefaultPreferencesUtil.getString(PREF_AUTO_CLEAN_INTERVAL, AUTO_CLEAN_INTERVAL_DEFAULT));
   }

   public static int getNotifyWhenLargeCacheFound() {
      // Works like getAutoCleanInterval: the fallback "0" parses to 0, which equals
      // NWLCF_DISABLED_I, and a non-numeric value throws.
      return Integer.parseInt(DefaultPreferencesUtil.getString(PREF_NOTIFY_WHEN_LARGE_CACHE_FOUND,
            NOTIFY_WHEN_LARGE_CACHE_FOUND_DEFAULT));
   }


   public static void resetNotifyWhenLargeCacheFound() {
      // Writes "0", so the next getNotifyWhenLargeCacheFound returns 0, which is NWLCF_DISABLED_I.
      DefaultPreferencesUtil.putString(PREF_NOTIFY_WHEN_LARGE_CACHE_FOUND, NOTIFY_WHEN_LARGE_CACHE_FOUND_DISABLED);
   }


   public static void resetAutoCleanInterval() {
      // Writes ACI_DISABLED, so the next getAutoCleanInterval returns 0, which is ACI_DISABLED_I.
      DefaultPreferencesUtil.putString(PREF_AUTO_CLEAN_INTERVAL, ACI_DISABLED);
   }


   // *********initial folder
   private static final String INITIAL_FOLDER_DEFAULT = "0";
   /**
    * The other initial-folder code, "1". The default "0" and IF_LAST_FOLDER below share the value
    * "0".
    */
   private static final String INITIAL_FOLDER_INTERNAL_SD = "1";

   public static final String IF_LAST_FOLDER = "0";

   private static final String SEARCH_PATH_DEFAULT = "";
   private static final boolean SEARCH_SUBFOLDERS_DEFAULT = true;
   private static final String SD_CARD_LOCATION_DEFAULT = "";

   /**
    * The string fallback "5" and the int NUM_OF_RECENT_FOLDERS_5_I agree, so getNumOfRecentFolders
    * returns 5 both when nothing is stored and when parsing fails.
    */
   private static final String NUM_OF_RECENT_FOLDERS_DEFAULT = "5";

   private static final String SDCARD_LOCATION_URI_DEFAULT = "";

   private static final int NUM_OF_RECENT_FOLDERS_5_I = 5;

   private static final String NUM_OF_RECENT_FOLDERS_5 = "5";

   /**
    * MBH_DEFAULT, MAX_BACKUP_HISTORY_1 and MBH_1_I all stand for 1, kept as two strings and an
    * int.
    */
   public static final String MBH_DEFAULT = "1";
   private static final String MAX_BACKUP_HISTORY_1 = "1";
   public static final int MBH_1_I = 1;

   public static int getMaxBackupHistory() {
      // With nothing stored, "1" parses to 1, which is MBH_1_I. A non-numeric stored string throws
      // NumberFormatException.
      return Integer.parseInt(DefaultPreferencesUtil.getString(PREF_MAX_BACKUP_HISTORY, MBH_DEFAULT));
   }

   // set MAX_BACKUP_HISTORY
   public static void setMaxBackupHistory(String maxBackupHistory) {
      // Takes a string and stores it unchanged. It must be numeric, or the next
      // getMaxBackupHistory call throws.
      DefaultPreferencesUtil.putString(PREF_MAX_BACKUP_HISTORY, maxBackupHistory);
   }

   // returns true by default
   public static boolean getBackupNormalApk() {
      // The only backup-type getter whose fallback is true.
      return DefaultPreferencesUtil.getBoolean(PREF_BACKUP_NORMAL_APK, BACKUP_NORMAL_APK_DEFAULT);
   }

   // returns false by default
   public static boolean getBackupProtectedApk() {
      return DefaultPreferencesUtil.getBoolean(PREF_BACKUP_PROTECTED_APK, BACKUP_PROTECTED_APK_DEFAULT);
   }

   // set BACKUP_PROTECTED_APK
   public static void setBackupProtectedApk(boolean backupProtectedApk) {
      // The only backup-type setter in this class; the normal, system and cache options have
      // getters only.
      DefaultPreferencesUtil.putBoolean(PREF_BACKUP_PROTECTED_APK, backupProtectedApk);
   }

   // returns false by default
   public static boolean getBackupSystemApk() {
      return DefaultPreferencesUtil.getBoolean(PREF_BACKUP_SYSTEM_APK, BACKUP_SYSTEM_APK_DEFAULT);
   }

   // returns false by default
   public static boolean getBackupAppCache() {
      return DefaultPreferencesUtil.getBoolean(PREF_BACKUP_APP_CACHE, BACKUP_APP_CACHE_DEFAULT);
   }

   /**
    * Backup criteria codes "0".."5". ABABC_DEFAULT and ABABC_NO_AUTO_BACKUP are both "0", so auto
    * backup is off until a criteria code is written.
    */
   public static final String ABABC_DEFAULT = "0";
   public static final String ABABC_NO_AUTO_BACKUP = "0";
   public static final String ABABC_AFTER_EVERY_INSTALL = "1";
   public static final String ABABC_AFTER_EVERY_UPDATE_AND_WITH_PREVIOUS_BACKUPS = "2";
   public static final String ABABC_IF_IN_WHITELIST = "3";
   public static final String ABABC_IF_NOT_IN_BLACKLIST = "4";
   public static final String ABABC_IF_PREVIOUS_BACKUPS_EXIST = "5";
   /**
    * The install-source codes "0".."4" for backup and the AAEFAIV codes for export use the same
    * values in the same order, but each is stored under its own key.
    */
   private static final String AUTO_BACKUP_FOR_APP_INSTALLED_VIA_DEFAULT = "0";
   public static final String ABFAIV_ALL_INSTALLATION = "0";
   public static final String ABFAIV_FROM_PLAY_STORE = "1";
   public static final String ABFAIV_NOT_FROM_PLAY_STORE = "2";
   public static final String ABFAIV_BY_SIDELOAD = "3";
   public static final String ABFAIV_NOT_BY_SIDELOAD = "4";
   /**
    * Export criteria codes "0".."3". There are fewer of them than backup criteria, and the shared
    * values name different rules.
    */
   public static final String AAEAAEC_DEFAULT = "0";
   public static final String AAEAAEC_NO_AUTO_APK_EXPORT = "0";
   public static final String AAEAAEC_AFTER_EVERY_INSTALL = "1";
   public static final String AAEAAEC_IF_IN_WHITELIST = "2";
   public static final String AAEAAEC_IF_NOT_IN_BLACKLIST = "3";
   private static final String AUTO_APK_EXPORT_FOR_APP_INSTALLED_VIA_DEFAULT = "0";
   public static final String AAEFAIV_ALL_INSTALLATION = "0";
   public static final String AAEFAIV_FROM_PLAY_STORE = "1";
   public static final String AAEFAIV_NOT_FROM_PLAY_STORE = "2";
   public static final String AAEFAIV_BY_SIDELOAD = "3";
   public static final String AAEFAIV_NOT_BY_SIDELOAD = "4";


   // set AUTO_BACKUP_CRITERIA
   public static void setAutoBackupCriteria(String autoBackupCriteria) {
      // Stores any string; callers should pass an ABABC_ code.
      DefaultPreferencesUtil.putString(PREF_AUTO_BACKUP_AUTO_BACKUP_CRITERIA, autoBackupCriteria);
   }

   // returns ABABC_NO_AUTO_BACKUP by default
   public static String getAutoBackupCriteria() {
      // Falls back to "0" (ABABC_NO_AUTO_BACKUP), and the result should be compared with equals.
      return DefaultPreferencesUtil.getString(PREF_AUTO_BACKUP_AUTO_BACKUP_CRITERIA, ABABC_DEFAULT);
   }

   // returns null by default
   public static Set<String> getAutoBackupWhitelist() {
      // The fallback is null, so callers must check for null before using the set.
      return DefaultPreferencesUtil.getStringSet(PREF_AUTO_BACKUP_WHITELIST, null);
   }

   // set AUTO_BACKUP_WHITELIST
   public static void setAutoBackupWhitelist(Set<String> autoBackupWhitelist) {
      // Stores the given set under the private whitelist key.
      DefaultPreferencesUtil.putStringSet(PREF_AUTO_BACKUP_WHITELIST, autoBackupWhitelist);
   }

   // returns null by default
   public static Set<String> getAutoBackupBlacklist() {
      // The fallback is null, which is separate from an empty set that has been stored.
      return DefaultPreferencesUtil.getStringSet(PREF_AUTO_BACKUP_BLACKLIST, null);
   }

   // set AUTO_BACKUP_BLACKLIST
   public static void setAutoBackupBlacklist(Set<String> autoBackupBlacklist) {
      DefaultPreferencesUtil.putStringSet(PREF_AUTO_BACKUP_BLACKLIST, autoBackupBlacklist);
   }

   private static final String AUTO_BACKUP_SIZE_LIMIT_NO_LIMIT = "0";

   public static String getAutoBackupSizeLimit() {
      // Returns a string with "0" as the fallback; callers convert it to a number.
      return DefaultPreferencesUtil
            .getString(PREF_AUTO_BACKUP_SIZE_LIMIT, AUTO_BACKUP_SIZE_LIMIT_NO_LIMIT);
   }

   public static String getAutoBackupForAppInstalledVia() {
      // Falls back to "0", which equals ABFAIV_ALL_INSTALLATION.
      return DefaultPreferencesUtil
            .getString(PREF_AUTO_BACKUP_FOR_APP_INSTALLED_VIA, AUTO_BACKUP_FOR_APP_INSTALLED_VIA_DEFAULT);
   }

   // set AUTO_BACKUP_FOR_APP_INSTALLED_VIA
   public static void setAutoBackupForAppInstalledVia(String autoBackupForAppInstalledVia) {
      DefaultPreferencesUtil.putString(PREF_AUTO_BACKUP_FOR_APP_INSTALLED_VIA, autoBackupForAppInstalledVia);
   }

   private static final boolean AUTO_BACKUP_NOTIFY_DEFAULT = true;

   public static boolean getAutoBackupNotify() {
      // The fallback is true, matching getAutoApkExportNotify.
      return DefaultPreferencesUtil.getBoolean(PREF_AUTO_BACKUP_NOTIFY, AUTO_BACKUP_NOTIFY_DEFAULT);
   }

   public static String getAutoBackupNotifyTone() {
      return DefaultPreferencesUtil.getString(PREF_AUTO_BACKUP_NOTIFY_TONE, "");
   }

   // set AUTO_BACKUP_NOTIFY_TONE
   public static void setAutoBackupNotifyTone(String autoBackupNotifyTone) {
      DefaultPreferencesUtil.putString(PREF_AUTO_BACKUP_NOTIFY_TONE, autoBackupNotifyTone);
   }

   public static boolean getAutoBackupNotifyVibrate() {
      return DefaultPreferencesUtil.getBoolean(PREF_AUTO_BACKUP_NOTIFY_VIBRATE, false);
   }

   public static void setAutoBackupNotifyVibrate(boolean autoBackupNotifyVibrate) {
      DefaultPreferencesUtil.putBoolean(PREF_AUTO_BACKUP_NOTIFY_VIBRATE, autoBackupNotifyVibrate);
   }

   public static boolean getCacheApp2SdStatus() {
      // The fallback is false, and setCacheApp2SdStatus below writes the same key.
      return DefaultPreferencesUtil.getBoolean(PREF_CACHE_APP2SD_STATUS, false);
   }

   public static void setCacheApp2SdStatus(boolean cacheApp2SdStatus) {
      DefaultPreferencesUtil.putBoolean(PREF_CACHE_APP2SD_STATUS, cacheApp2SdStatus);
   }

   public static boolean getApp2SdNotify() {
      // The app2sd notify flag, tone and vibrate values each use a separate key, and all fall back
      // to off or empty.
      return DefaultPreferencesUtil.getBoolean(PREF_APP2SD_NOTIFY, false);
   }

   public static void setApp2SdNotify(boolean app2SdNotify) {
      DefaultPreferencesUtil.putBoolean(PREF_APP2SD_NOTIFY, app2SdNotify);
   }

   public static String getApp2SdNotifyTone() {
      return DefaultPreferencesUtil.getString(PREF_APP2SD_NOTIFY_TONE, "");
   }

   public static void setApp2SdNotifyTone(String app2SdNotifyTone) {
      DefaultPreferencesUtil.putString(PREF_APP2SD_NOTIFY_TONE, app2SdNotifyTone);
   }

   public static boolean getApp2SdNotifyVibrate() {
      return DefaultPreferencesUtil.getBoolean(PREF_APP2SD_NOTIFY_VIBRATE, false);
   }

   public static void setApp2SdNotifyVibrate(boolean app2SdNotifyVibrate) {
      DefaultPreferencesUtil.putBoolean(PREF_APP2SD_NOTIFY_VIBRATE, app2SdNotifyVibrate);
   }

   /**
    * Resolves to "1", the same value as ALR_ADD_TO_LIST_ONLY.
    */
   private static final String APP_LIST_REFRESH_DEFAULT = "1";

   public static final String ALR_ADD_THEN_SORT_LIST = "0";
   public static final String ALR_ADD_TO_LIST_ONLY = "1";


   // returns ALR_ADD_TO_LIST_ONLY by default
   public static String getAppListRefresh() {
      // Returns a string code, so compare it with equals to the ALR_ constants.
      return DefaultPreferencesUtil.getString(PREF_APP_LIST_REFRESH, APP_LIST_REFRESH_DEFAULT);
   }


   // get excluded large cache packages
   public static Set<String> getExcludedLargeCachePackages() {
      // The fallback is null, so callers must check for null before testing membership.
      return DefaultPreferencesUtil.getStringSet(PREF_EXCLUDED_LARGE_CACHE_PACKAGES, null);
   }

   // set excluded large cache packages
   public static void setExcludedLargeCachePackages(Set<String> excludedLargeCachePackages) {
      // Stores the given set under a private key that only this getter and setter use.
      DefaultPreferencesUtil.putStringSet(PREF_EXCLUDED_LARGE_CACHE_PACKAGES, excludedLargeCachePackages);
   }


   public static final String DL_SYSTEM = "";
   /**
    * The display language falls back to DL_SYSTEM.
    */
   private static final String DISPLAY_LANGUAGE_DEFAULT = DL_SYSTEM;


   /**
    * Stored as the one-letter strings "Y" or "N", with "Y" as the fallback.
    */
   public static final String RDB_YES = "Y";
   public static final String RDB_NO = "N";
   private static final String RELOAD_DB_DEFAULT = RDB_YES;


   public static String getReloadDB() {
      // Returns "Y" until setReloadDB stores another value.
      return DefaultPreferencesUtil.getString(PREF_RELOAD_DB, RELOAD_DB_DEFAULT);
   }

   // set RELOAD_DB
   public static void setReloadDB(String reloadDB) {
      // Stores any string; callers should pass RDB_YES or RDB_NO so the comparisons still match.
      DefaultPreferencesUtil.putString(PREF_RELOAD_DB, reloadDB);
   }

   // get display language
   public static String getDisplayLanguage() {
      // Returns DISPLAY_LANGUAGE_DEFAULT when nothing is stored; this class has no setter for the
      // language.
      return DefaultPreferencesUtil.getString(PREF_DISPLAY_LANGUAGE, DISPLAY_LANGUAGE_DEFAULT);
   }

   public static boolean getIgnoreBatteryOptimizationDontShowAgain() {
      // The key is private, so this getter and the setter below are the only way to reach it; the
      // fallback is false.
      return DefaultPreferencesUtil.getBoolean(PREF_IGNORE_BATTERY_OPTIMIZATION_DONT_SHOW_AGAIN, false);
   }

   public static void setIgnoreBatteryOptimizationDontShowAgain(boolean ignoreBatteryOptimizationDontShowAgain) {
      // Writes the flag that getIgnoreBatteryOptimizationDontShowAgain reads back.
      DefaultPreferencesUtil.putBoolean(PREF_IGNORE_BATTERY_OPTIMIZATION_DONT_SHOW_AGAIN, ignoreBatteryOptimizationDontShowAgain);
   }
}
