/*
 * Runs as a thread that probes for root through ShellUtil and, only when root is found, for
 * BusyBox, storing both results in Global's static flags. Each flag is reset to false before its
 * probe, so a later run overwrites earlier results. A missing BusyBox below API 23 is reported
 * with a toast posted to the UI thread of the Activity given to setActivity. That Activity has to
 * be set before the thread runs for the toast to show.
 */
package com.aw.AppWererabbit.helper.root;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.aw.AppWererabbit.Global;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.helper.shell.ShellUtil;
import com.veldelix.util.android.ToastUtil;

public class CheckRootHelper extends Thread {

    /**
     * Static, so it is shared by every instance and outlives any single run.
     */
    private static Activity sActivity;
    private static CharSequence sMsg;

    public static void setActivity(Activity activity) {
        sActivity = activity;
    }

    @Override
    public void run() {
        checkRoot();
        if (Global.sIsInRootAvailableMode) { /** BusyBox is only checked when root is available */
            checkBusyBox();
        }
    }

    private static void checkRoot() {
        Global.sIsInRootAvailableMode = false;

        if (ShellUtil.isRootAvailable()) {
            Global.sIsInRootAvailableMode = true;
        }
    }

    private static void checkRootGiven() {
    }

    private static void checkBusyBox() {
        Global.sIsBusyBoxAvailable = false;

        if (ShellUtil.isBusyboxAvailable()) {
            Global.sIsBusyBoxAvailable = true;
        } else {
            /** missing BusyBox is only reported below Android 6.0 */
            if (Build.VERSION.SDK_INT < 23) {
                // Without an Activity there is no UI thread to post to, so the report is skipped.
                if (sActivity == null)
                    return;
                showToast(sActivity.getString(R.string.busybox_not_found));
            }
        }
    }

    private static void showToast(CharSequence msg) {
        // The text is kept in a static field that the runnable reads only when it runs, so a
        // second call before then replaces the message shown.
        sMsg = msg;

        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (sActivity != null) {
                    ToastUtil.toast(sActivity, sMsg, 1);
                }
            }
        };
        if (sActivity == null) return;
        sActivity.runOnUiThread(runnable);
    }


}
