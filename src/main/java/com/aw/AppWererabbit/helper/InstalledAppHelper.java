package com.aw.AppWererabbit.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.aw.AppWererabbit.R;
import com.veldelix.util.android.ToastUtil;

/**
 * Opens the system pages of an installed app.
 */
public final class InstalledAppHelper {

    private InstalledAppHelper() {
    }

    public static void showInstalledAppDetails(Context context, String packageName) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + packageName));
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startApplication(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            ToastUtil.toast(context, R.string.cannot_launch_app);
            return;
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtil.toast(context, R.string.cannot_launch_app);
        }
    }

    public static void triggerUninstallApp(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
