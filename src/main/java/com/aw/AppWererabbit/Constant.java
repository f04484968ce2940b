/*
 * Holds constants shared across the app: file and folder names for backups, caches, exports and
 * logs, keys written into backup properties files, and alarm, notification and channel
 * identifiers.
 */
package com.aw.AppWererabbit;

@SuppressWarnings("unused")
public abstract class Constant {
	public static final String LOG_TAG = "AppWererabbit";

	public static String APP_NAME = "AppWererabbit";
	public static String APP_PACKAGE_NAME = "com.aw.AppWererabbit";

	public static final String AW_INTENT_ACTION = "action";

	public static final String AUTO_CLEAR_LOG = "AutoClearLog.txt";
	public static final String DEBUG_LOG_FILE_NAME = "debug.txt";
	public static final String EXPORT_HEADER = "Created by AppWererabbit on ";
	public static final String FILENAME_REPLACE_CHAR = "_";

	public static final String AW_XDA_FORUM_LINK = "http://forum.xda-developers.com/showthread.php?t=2196069";

	public static final String EXPORT_VERSION = "version=1";
	public static final String EXPORT_VERSION_LAYOUT_HEADING1 = "PackageName";
	public static final String EXPORT_VERSION_LAYOUT_HEADING2 = "AppName";

	public static final String RESERVED_CHAR_UNIX = "/";
	/**
	 * The nine characters include '/', the one Unix reserved character above.
	 */
	public static final String RESERVED_CHAR_VFAT = "\"*/:<>?\\|";

	// Data backup
	public static final String BASE_FOLDER = "AppWererabbit";
	public static final String BASE_CACHE_FOLDER = ".cache";
	public static final String ICON_CACHE_FOLDER = "icon_cache";
	public static final String CACHE_SCRATCH_FOLDER = "scratch";
	public static final String CACHE_TMP_FOLDER = "tmp";
	public static final String SEND_APK_FOLDER = ".send_apk";
	public static final String IMPORT_APK_LOG = "import_apk.txt";
	public static final String EXPORT_APP_LIST_FOLDER = "export_app_list";
	public static final String EXPORT_APK_FOLDER = "export_apk";
	public static final String APP_LIST_FOLDER_PREFIX = "latest_";
	public static final String APP_LIST_CSV_FILENAME = "app_list.csv";
	public static final String APP_LIST_FOLDER_TIMESTAMP_FORMAT = "yyyy-MM-dd_HH-mm-ss";
	public static final String DATA_BACKUP_FOLDER = "backup_data";
	public static final String DATA_BACKUP_APK_EXT = ".apk";
	/**
	 * Equals 4, the length of ".apk", so suffix lengths need not be counted at each use.
	 */
	public static final int DATA_BACKUP_APK_EXT_LEN = Constant.DATA_BACKUP_APK_EXT
			.length();
	/**
	 * Gives ".tar.gz", so the length below is 7.
	 */
	public static final String DATA_BACKUP_ARCHIVE_EXT = ".tar" + ".gz";
	public static final int DATA_BACKUP_ARCHIVE_EXT_LEN = Constant.DATA_BACKUP_ARCHIVE_EXT
			.length();
	public static final String DATA_BACKUP_PROPERTIES_EXT = ".properties";
	/**
	 * Equals 11, the length of ".properties".
	 */
	public static final int DATA_BACKUP_PROPERTIES_EXT_LEN = Constant.DATA_BACKUP_PROPERTIES_EXT
			.length();
	/**
	 * Gives ".external." with dots on both sides, unlike the bare infix below.
	 */
	public static final String DATA_BACKUP_EXTERNAL_DATA_PREFIX = "."
			+ "external" + ".";
	public static final String DATA_BACKUP_EXTERNAL_DATA_INFIX = "external";
	/**
	 * Produces 15-character stamps of 8 date digits, a dash and 6 time digits. The fake stamp
	 * below has the same shape, so it parses with this pattern.
	 */
	public static final String DATA_BACKUP_TIMESTAMP_FORMAT = "yyyyMMdd-HHmmss";
	public static final String DATA_BACKUP_TIMESTAMP_FAKE = "19000101-235959";
	public static final String DATA_BACKUP_TIMESTAMP_FORMAT_DISPLAY = "yyyy-MM-dd HH:mm:ss";
	public static final String DATA_BACKUP_SEPERATOR = "_";
	public static final int DATA_BACKUP_MINIMUM_HISTORY = 1;
	public static final String DATA_BACKUP_NO_PROPERTIES_FILE_APP_LABEL = "?";
	public static final String DATA_BACKUP_NO_PROPERTIES_FILE_APP_VERSION_NAME = "?";
	public static final int DATA_BACKUP_NO_PROPERTIES_FILE_APP_VERSION_CODE = 0;
	public static final String BACKUP_FOLDER = "backup";
	public static final String BACKUP_REV_FOLDER = "rev";
	// Data backup properties keys
	public static final String DB_PROP_APP_LABEL = "app.label=";
	public static final String DB_PROP_APP_PACKAGE_NAME = "app.packageName=";
	public static final String DB_PROP_APP_VERSION_CODE = "app.versionCode=";
	public static final String DB_PROP_APP_VERSION_NAME = "app.versionName=";
	public static final String DB_PROP_APP_HAS_EXTERNAL_DATA = "app.hasExternalData=";
	public static final String DB_PROP_APP_ICON = "app.icon=";
	public static final String DB_PROP_APP_IS_SYSTEM = "app.isSystem=";
	public static final String DB_PROP_PERSONAL_NOTE = "personal.note=";
	public static final String DB_PROP_APP_MD5 = "app.md5=";
	public static final String DB_PROP_SYS_BUILD_FINGERPRINT = "sys.buildFingerprint=";
	public static final String DB_PROP_SYS_BUILD_ID = "sys.buildId=";
	public static final String DB_PROP_SYS_BUILD_MODEL = "sys.buildModel=";
	public static final String DB_PROP_SYS_BUILD_SERIAL = "sys.buildSerial=";
	public static final String DB_PROP_SYS_BUILD_TIME = "sys.buildTime=";
	public static final String DB_PROP_SYS_BUILD_VERSION_RELEASE = "sys.buildVersionRelease=";
	public static final String DB_PROP_SYS_BUILD_VERSION_SDK = "sys.buildVersionSdk=";
	// Data backup - icon
	public static final String BACKUP_ICON_FILENAME = "icon";
	public static final String BACKUP_ICON_NAME = "icon";
	public static final String BACKUP_JSON_FILENAME = "app.json";
	
	public static final String LOG_FOLDER = "log";

	public static final String DEFAULT_SYSTEM_NOTIFICATION_SOUND = "content://settings/system/notification_sound";

	/**
	 * The values differ, so the pending intents of the two alarms stay apart.
	 */
	public interface ALARM_REQUEST_CODE {
		int AUTO_CLEAR_CACHE = 0;
		int LARGE_CACHE_FOUND = 1;
	}

	/**
	 * All ids are distinct: 101 to 105 for services, and 201 to 209 for the others. Posting again
	 * with an id already in use replaces the notification shown under it.
	 */
	public interface NOTIFICATION_ID {
		int CLEAN_CACHE_SERVICE = 102;
		int REQUEST_HANDLER_SERVICE = 104;
		int WAKEFUL_HANDLER_SERVICE = 105;

		int PACKAGE_UPDATED_SERVICE = 103;

		int IMPLICIT_BROADCAST_RECEIVER_SERVICE = 101;
		int AW_RELOAD = 201;
		int AO_RELOAD = 202;
		int INSTALL = 203;
		int UNINSTALL = 204;
		int APK_BACKUP = 205;
		int APK_EXPORT = 206;
		int DATA_BACKUP = 207;
		int DATA_RESTORE = 208;
		int LARGE_CACHE_CLEANER = 209;
	}

	// Notification channels
	public interface NOTIFICATION_CHANNEL_ID {
		/**
		 * App registers both channels on Android 8 and later.
		 */
		String FOREGROUND_SERVICE_STATUS = "FOREGROUND_SERVICE_STATUS";
		String UNCATEGORIZED = "UNCATEGORIZED_LOW";
	}
	public interface NOTIFICATION_CHANNEL_NAME {
		/**
		 * These are string resource ids, not text, and are resolved against a Context when the
		 * channel is created.
		 */
		int FOREGROUND_SERVICE_STATUS = R.string.channel_name_foreground_service_status;
		int UNCATEGORIZED = R.string.channel_name_uncategorized;
	}
	public interface NOTIFICATION_CHANNEL_DESC {
		int FOREGROUND_SERVICE_STATUS = R.string.channel_name_foreground_service_status;
		int UNCATEGORIZED = R.string.channel_name_uncategorized;
	}

	// One week
	public static final int ICON_CACHE_FILE_RETENTION_HOURS = 24 * 7;

	/**
	 * APK_EXT is declared below, but the qualified name is allowed here. Since both are
	 * compile-time constants, the value is "tmp-aw42.apk".
	 */
	public static final String TMP_APK_NAME = "tmp-aw42" + Constant.APK_EXT;
	public static final String APK_EXT = ".apk";
	/**
	 * Equals 4.
	 */
	public static final int APK_EXT_LEN = Constant.APK_EXT.length();

	/**
	 * Holds each VFAT reserved character except '/', so creating a file with this name can show
	 * whether a file system accepts those characters.
	 */
	public static final String RESERVED_CHAR_TEST_FILENAME = "rc_\"*:<>?\\|_rc";

	public static final boolean PRO_MODE = false;
	public static final boolean LIMITED_MODE = false; // should be false by default

	public static String MALLC_PLUGIN = "com.mallc";
}
