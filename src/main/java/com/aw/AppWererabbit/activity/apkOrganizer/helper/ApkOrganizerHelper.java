/*
 * Static entry points for the APK organizer's reaction to package changes. One sets the database
 * reload flag, after cancelling any DbReloader that is still running. Two others forward "added"
 * or "removed" events for a package to RequestHandlerService, as an intent whose extras carry an
 * action, a type and the package name.
 */
package com.aw.AppWererabbit.activity.apkOrganizer.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.aw.AppWererabbit.activity.apkOrganizer.bgTask.DbReloader;
import com.aw.AppWererabbit.helper.PrefHelper;
import com.aw.AppWererabbit.service.RequestHandlerService;

public final class ApkOrganizerHelper {
    public static void setReloadDb() {
        // A reload that is already running is cancelled before the flag is set, so the flag is
        // never set while a reload is in progress.
        if (DbReloader.isRunning()) {
            DbReloader.cancelReload();
        }

        PrefHelper.setReloadDB("Y");
    }

    public static void packageAdded(final Context ctx, final String packageName) {
        // Null or empty package names return at once, so no service is started for them.
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        // delegate to RequestHandlerService
        final Bundle extras = new Bundle();
        final Intent serviceIntent = new Intent(ctx, RequestHandlerService.class);
        // The bundle holds three keys: "action", "type" (here "added", "removed" in
        // packageRemoved) and "extraPackageName".
        extras.putString("action", "com.veldelix.aw.intent.action.PACKAGE");
        extras.putString("type", "added");
        extras.putString("extraPackageName", packageName);
        serviceIntent.putExtras(extras);

        // Below Android O a plain startService is used. From O on, startForegroundService is
        // called, because the platform restricts background service starts there and expects the
        // started service to call startForeground soon after.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            ctx.startService(serviceIntent);
        } else {
            ctx.startForegroundService(serviceIntent);
        }
    }

    public static void packageRemoved(final Context ctx, final String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        // delegate to RequestHandlerService
        final Bundle extras = new Bundle();
        final Intent serviceIntent = new Intent(ctx, RequestHandlerService.class);
        extras.putString("action", "com.veldelix.aw.intent.action.PACKAGE");
        extras.putString("type", "removed");
        extras.putString("extraPackageName", packageName);
        serviceIntent.putExtras(extras);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            ctx.startService(serviceIntent);
        } else {
            ctx.startForegroundService(serviceIntent);
        }
    }
}
