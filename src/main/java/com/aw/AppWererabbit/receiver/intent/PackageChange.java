package com.aw.AppWererabbit.receiver.intent;

/**
 * Constants of the package change intent.
 */
public abstract class PackageChange {

    // ===========================================================
    // Constants
    // ===========================================================

    // P = Parameters
    private static final String AW_P_TYPE = "type";
    // PE = Parameters Extra
    private static final String AW_PE_PACKAGE_NAME = "extraPackageName";

    // Intent Parameters
    // Action
    public static final String AW_INTENT_ACTION_PACKAGE = "com.veldelix.aw.intent.action.PACKAGE";
    // Parameters
    public static final String AW_INTENT_ACTION_PACKAGE_TYPE = AW_P_TYPE;
    /* Values: */
    public static final String AW_INTENT_ACTION_PACKAGE_TYPE_VALUE_ADDED = "added";
    /**
     * "type" takes one of these two values. The package name travels in the extra below.
     */
    public static final String AW_INTENT_ACTION_PACKAGE_TYPE_VALUE_REMOVED = "removed";
    // Extra data:
    public static final String AW_INTENT_ACTION_PACKAGE_EXTRA_PACKAGE_NAME = AW_PE_PACKAGE_NAME;

}
