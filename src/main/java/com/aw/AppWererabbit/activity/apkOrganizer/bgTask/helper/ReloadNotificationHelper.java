/*
 * Packs a notification request into a Bundle and hands it to RequestHandlerService through
 * startService. In-progress and completed calls share id 202 and request code 0. The completion
 * flag chooses the title, the text, the notification flags and whether a ringtone plays.
 * statusText is used only while in progress.
 */
package com.aw.AppWererabbit.activity.apkOrganizer.bgTask.helper;

import android.content.Intent;
import android.os.Bundle;

import com.aw.AppWererabbit.App;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.service.RequestHandlerService;

public class ReloadNotificationHelper {
  /**
   * Private, so the class is used only through its static method.
   */
  private ReloadNotificationHelper() {
    super();
  }

  public static void sendNotification(boolean completionFlag, String statusText) {
    Bundle              args = new Bundle();
    Intent              i = new Intent(App.getContext(), RequestHandlerService.class);
    args.putString (        "action",           "com.aw.AppWererabbit.intent.action.GENERAL");
    args.putString (        "type",             "acton-sendDefaultNotification");
    args.putInt    (        "requestCode",      0);
    args.putInt    (        "id",               202);
    args.putLong   (        "when",             -1L);
    args.putBoolean(        "showWhen",         false);
    // Completed: a fixed title with the APK organizer screen name as text, flags 0, and a
    // ringtone.
    if (completionFlag) {
      args.putString (      "notifyTitle",      App.getContext().getString(R.string.notify_msg_t_reload_completed_title));
      args.putString (      "notifyText",       App.getContext().getString(R.string.activity_screen_t_apk_organizer));
      args.putInt    (      "notificationFlags", 0);
      args.putBoolean(      "withRingtone",     true);
    } else {
      // In progress: the caller's statusText becomes the text, flags 32, and no ringtone.
      args.putString (      "notifyTitle",      App.getContext().getString(R.string.notify_msg_t_reload_in_progress_title));
      args.putString (      "notifyText",       statusText);
      args.putInt    (      "notificationFlags", 32);
      args.putBoolean(      "withRingtone",     false);
    }
    args.putString  (       "notifyTicker",     "");
    args.putBoolean (       "autoCancel",       true);
    args.putBoolean (       "withVibrate",      false);
    i.putExtras(args);
    App.getContext().startService(i);
  }
}
