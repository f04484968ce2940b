/*
 * Handles an intent whose extras name a package under "B_PN". When that name equals this app's own
 * package, it refreshes the app's row in the installed-app database and its in-memory list entry,
 * then re-arms both cache-cleaner alarms. Missing extras or an empty name end the call, and any
 * other package name leaves everything untouched.
 */
package com.aw.AppWererabbit.service.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.aw.AppWererabbit.Constant;
import com.aw.AppWererabbit.activity.cacheCleaner.helper.AutoCacheCleanerAlarmHelper;
import com.aw.AppWererabbit.activity.installedApps.MInstalledApps;
import com.aw.AppWererabbit.activity.installedApps.helper.InstalledAppDbHelper;
import com.aw.AppWererabbit.activity.largeCacheCleaner.helper.LargeCacheCleanerAlarmHelper;

public final class PackageReplacedHelper {

    public void handleIntent(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null) return;

        String packageName = bundle.getString("B_PN", "");
        bundle.getBoolean("B_RP", false);

        // A missing "B_PN" key also lands here, because it defaults to "".
        if (TextUtils.isEmpty(packageName)) return;

        if (Constant.APP_PACKAGE_NAME.equals(packageName)) {
            InstalledAppDbHelper.updateInstalledApp(context, packageName);
            MInstalledApps.getInstance().add(packageName, true);

            AutoCacheCleanerAlarmHelper.resetAlarm();
            LargeCacheCleanerAlarmHelper.resetAlarm();
        }

    }
}
