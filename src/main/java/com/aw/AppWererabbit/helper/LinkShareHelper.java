package com.aw.AppWererabbit.helper;

import android.content.Context;
import android.content.Intent;

import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.activity.installedApps.InstalledAppEntry;

/**
 * Shares the Play store link of an installed app.
 */
public final class LinkShareHelper {

    private static final String PLAY_STORE_URL = "https://play.google.com/store/apps/details?id=";

    private LinkShareHelper() {
    }

    public static void shareAppLink(Context context, InstalledAppEntry entry) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, entry.getAppLabel());
        intent.putExtra(Intent.EXTRA_TEXT, entry.getAppLabel() + " " + PLAY_STORE_URL + entry.getPackageName());
        try {
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.menu_share)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
