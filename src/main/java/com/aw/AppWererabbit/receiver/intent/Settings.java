/*
 * Defines the action name, "type" key, type values and extra keys that make up the settings
 * intent. Each public extra constant is an alias of a private "extra…" literal, so callers use the
 * public names while the string values live in one place. Each type value is declared directly
 * above the extra or extras that carry its data.
 */
package com.aw.AppWererabbit.receiver.intent;

/**
 * Constants of the settings intent.
 * Intent Action Name: "com.veldelix.aw.intent.action.SETTINGS"
 * Parameters:
 *          - type - action type
 *
 * Action types:
 *          - displayTheme - display theme
 *          - apkNameFormat - APK name format
 *          - baseFolder - base folder
 *          - versionLimit - version limit
 */
public abstract class Settings {

    // ===========================================================
    // Constants
    // ===========================================================

    // S = Settings
    private static final String AW_S_TYPE = "type";

    // Se = Settings Extra
    private static final String AW_SE_DISPLAY_THEME = "extraDisplayTheme";

    /**
     * The numbering interleaves parts and separators: part 1, separator 1, part 2, separator 2,
     * part 3, separator 3, part 4. That gives four name parts and three separators in all.
     */
    private static final String AW_SE_APK_NAME_FORMAT_APK_NAME_1 = "extraApkName_1";
    private static final String AW_SE_APK_NAME_FORMAT_APK_NAME_SEP_1 = "extraApkNameSep_1";
    private static final String AW_SE_APK_NAME_FORMAT_APK_NAME_2 = "extraApkName_2";
    private static final String AW_SE_APK_NAME_FORMAT_APK_NAME_SEP_2 = "extraApkNameSep_2";
    private static final String AW_SE_APK_NAME_FORMAT_APK_NAME_3 = "extraApkName_3";
    private static final String AW_SE_APK_NAME_FORMAT_APK_NAME_SEP_3 = "extraApkNameSep_3";
    private static final String AW_SE_APK_NAME_FORMAT_APK_NAME_4 = "extraApkName_4";

    private static final String AW_SE_BASE_FOLDER = "extraBaseFolder";

    private static final String AW_SE_VERSION_LIMIT = "extraVersionLimit";

    // Settings Intent Settings
    // Action
    public static final String AW_INTENT_ACTION_SETTINGS = "com.veldelix.aw.intent.action.SETTINGS";

    /**
     * Has the same "type" literal as the PackageChange and GeneralRequest type keys, so only the
     * intent action tells these requests apart.
     */
    public static final String AW_INTENT_ACTION_SETTINGS_TYPE = AW_S_TYPE;
    /* Values: */
    public static final String AW_INTENT_ACTION_SETTINGS_TYPE_VALUE_DISPLAY_THEME = "displayTheme";
    /**
     * Marker attribute for value {@link #AW_INTENT_ACTION_SETTINGS_TYPE_VALUE_DISPLAY_THEME}
     */
    public static final String AW_INTENT_ACTION_SETTINGS_EXTRA_DISPLAY_THEME = AW_SE_DISPLAY_THEME;

    /**
     * This type value uses seven extras, unlike the others, which each use one.
     */
    public static final String AW_INTENT_ACTION_SETTINGS_TYPE_VALUE_APK_NAME_FORMAT = "apkNameFormat";
    /**
     * Marker attributes for value {@link #AW_INTENT_ACTION_SETTINGS_TYPE_VALUE_APK_NAME_FORMAT}
     */
    public static final String AW_INTENT_ACTION_SETTINGS_EXTRA_APK_NAME_FORMAT_APK_NAME_1 = AW_SE_APK_NAME_FORMAT_APK_NAME_1;
    /**
     * The public aliases keep the same interleaved order as the private keys, so a sender filling
     * them in sequence builds the name part by part.
     */
    public static final String AW_INTENT_ACTION_SETTINGS_EXTRA_APK_NAME_FORMAT_APK_NAME_SEP_1 = AW_SE_APK_NAME_FORMAT_APK_NAME_SEP_1;
    public static final String AW_INTENT_ACTION_SETTINGS_EXTRA_APK_NAME_FORMAT_APK_NAME_2 = AW_SE_APK_NAME_FORMAT_APK_NAME_2;
    public static final String AW_INTENT_ACTION_SETTINGS_EXTRA_APK_NAME_FORMAT_APK_NAME_SEP_2 = AW_SE_APK_NAME_FORMAT_APK_NAME_SEP_2;
    public static final String AW_INTENT_ACTION_SETTINGS_EXTRA_APK_NAME_FORMAT_APK_NAME_3 = AW_SE_APK_NAME_FORMAT_APK_NAME_3;
    public static final String AW_INTENT_ACTION_SETTINGS_EXTRA_APK_NAME_FORMAT_APK_NAME_SEP_3 = AW_SE_APK_NAME_FORMAT_APK_NAME_SEP_3;
    public static final String AW_INTENT_ACTION_SETTINGS_EXTRA_APK_NAME_FORMAT_APK_NAME_4 = AW_SE_APK_NAME_FORMAT_APK_NAME_4;

    /**
     * A single extra carries the base folder value.
     */
    public static final String AW_INTENT_ACTION_SETTINGS_TYPE_VALUE_BASE_FOLDER = "baseFolder";
    /**
     * Marker attribute for value {@link #AW_INTENT_ACTION_SETTINGS_TYPE_VALUE_BASE_FOLDER}.
     */
    public static final String AW_INTENT_ACTION_SETTINGS_EXTRA_BASE_FOLDER = AW_SE_BASE_FOLDER;

    /**
     * A single extra carries the version limit.
     */
    public static final String AW_INTENT_ACTION_SETTINGS_TYPE_VALUE_VERSION_LIMIT = "versionLimit";
    /**
     * Marker attribute for value {@link #AW_INTENT_ACTION_SETTINGS_TYPE_VALUE_VERSION_LIMIT}
     */
    public static final String AW_INTENT_ACTION_SETTINGS_EXTRA_VERSION_LIMIT = AW_SE_VERSION_LIMIT;


}
