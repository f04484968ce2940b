/*
 * Holds the action name, "type" key, type values and send-notification extra keys for the app's
 * general intent. The class is abstract and has only constants, so it serves as a namespace and is
 * never instantiated.
 */
package com.aw.AppWererabbit.receiver.intent;

public abstract class GeneralRequest {

    private static final String AW_G_TYPE = "type";

    // Action
    public static final String AW_INTENT_ACTION_GENERAL = "com.aw.AppWererabbit.intent.action.GENERAL";
    // Parameters
    public static final String AW_INTENT_ACTION_GENERAL_TYPE = "type";

    // Values:
    public static final String AW_INTENT_ACTION_GENERAL_TYPE_VALUE_SEND_DEFAULT_NOTIFICATION = "acton-sendDefaultNotification";
    /**
     * Same literal that WakefulReceiver matches in its "action" extra to trigger cache clearing,
     * so the two must change together.
     */
    public static final String AW_INTENT_ACTION_GENERAL_TYPE_VALUE_LARGE_CACHE_FOUND = "acton-largeCacheFound";

    // Send Notification parameters
    public static final String AW_INTENT_ACTION_GENERAL_SN_ID = "id";
    /**
     * Kept separate from the "id" key, so a request can name the notification and its
     * pending-intent request code independently.
     */
    public static final String AW_INTENT_ACTION_GENERAL_SN_PI_REQUEST_CODE = "requestCode";
    public static final String AW_INTENT_ACTION_GENERAL_SN_NOTIFY_SHOW_WHEN = "showWhen";
    public static final String AW_INTENT_ACTION_GENERAL_SN_NOTIFY_WHEN = "when";
    public static final String AW_INTENT_ACTION_GENERAL_SN_NOTIFY_TICKER = "notifyTicker";
    public static final String AW_INTENT_ACTION_GENERAL_SN_NOTIFY_TITLE = "notifyTitle";
    public static final String AW_INTENT_ACTION_GENERAL_SN_NOTIFY_TEXT = "notifyText";
    public static final String AW_INTENT_ACTION_GENERAL_SN_NOTIFY_AUTO_CANCEL = "autoCancel";
    public static final String AW_INTENT_ACTION_GENERAL_SN_NOTIFY_NOTIFICATION_FLAGS = "notificationFlags";
    /**
     * Each feature key here is paired by name with a key for its value: withRingtone with
     * ringtone, and withPriority with priority.
     */
    public static final String AW_INTENT_ACTION_GENERAL_SN_NOTIFY_WITH_RINGTONE = "withRingtone";
    public static final String AW_INTENT_ACTION_GENERAL_SN_NOTIFY_RINGTONE = "ringtone";
    public static final String AW_INTENT_ACTION_GENERAL_SN_NOTIFY_WITH_VIBRATE = "withVibrate";
    public static final String AW_INTENT_ACTION_GENERAL_SN_NOTIFY_WITH_PRIORITY = "withPriority";
    public static final String AW_INTENT_ACTION_GENERAL_SN_NOTIFY_PRIORITY = "priority";

}
