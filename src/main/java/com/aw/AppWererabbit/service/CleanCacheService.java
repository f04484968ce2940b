/*
 * Runs cache cleaning in a background service whose job is picked by the "action" string extra of
 * the start intent. The startup, boot and low-storage actions share processCleanCache, which can
 * trim caches through root and then hands cleaning to an AppCacheManager; those runs stop only
 * after the manager reports back through the listener callbacks. The auto-clean action logs a
 * line, trims, deletes cache files and schedules its own stop. mAction is set in onStartCommand
 * and read again in onCleanCompleted.
 */
package com.aw.AppWererabbit.service;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.aw.AppWererabbit.Global;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.base.BaseService;
import com.aw.AppWererabbit.helper.AppCache.AppCacheInfoObject;
import com.aw.AppWererabbit.helper.AppCache.AppCacheManager;
import com.aw.AppWererabbit.helper.AppCacheHelper;
import com.aw.AppWererabbit.helper.PrefHelper;
import com.aw.AppWererabbit.helper.root.RootTrimCache;
import com.aw.AppWererabbit.receiver.ForegroundServiceNotificationHelper;
import com.aw.AppWererabbit.service.helper.WriteLogUtil;
import com.veldelix.util.android.ToastUtil;

import java.io.File;
import java.util.List;

public class CleanCacheService extends BaseService implements
        AppCacheManager.OnActionListener {
    private static final String TAG = "CleanCacheService";

    public static final String CC_INTENT_ACTION = "action";

    public static final String CC_INTENT_ACTION_CLEAN_CACHE_AFTER_STARTUP = "action-cleanCacheAfterStartup";

    public static final String CC_INTENT_ACTION_CLEAN_CACHE_AFTER_BOOT = "action-cleanCacheAfterBoot";

    public static final String CC_INTENT_ACTION_CLEAN_CACHE_ON_LOW = "action-cleanCacheOnLow";

    public static final String CC_INTENT_ACTION_AUTO_CLEAN_CACHE = "action-autoCleanCache";

    /**
     * Holds the action of the latest start request, so a newer start replaces the value that
     * onCleanCompleted later uses to decide on the toast.
     */
    private String mAction;


    public CleanCacheService() {

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.d(TAG, "startForeground notification");
            // On API 26 and later the service runs in the foreground, with a notification under id
            // 102, before it starts any work.
            startForeground(102,
                    ForegroundServiceNotificationHelper.buildForegroundNotification(this,
                            "FOREGROUND_SERVICE_STATUS",
                            R.drawable.ic_launcher,
                            TAG,
                            R.string.notify_msg_t_foreground_service_see_faq));
        }

        // A null intent or missing extras throws here and is caught, so mAction becomes "" and the
        // service only schedules its stop.
        try {
            mAction = intent.getExtras().getString(CC_INTENT_ACTION);
            if (mAction == null) {
                mAction = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            mAction = "";
        }

        if (mAction.equals(CC_INTENT_ACTION_CLEAN_CACHE_AFTER_STARTUP)) {
            processCleanCache();
        } else if (mAction.equals(CC_INTENT_ACTION_CLEAN_CACHE_AFTER_BOOT)) {
            processCleanCache();
        } else if (mAction.equals(CC_INTENT_ACTION_CLEAN_CACHE_ON_LOW)) {
            processCleanCache();
        } else if (mAction.equals(CC_INTENT_ACTION_AUTO_CLEAN_CACHE)) {
            processAutoCleanCache();
        } else {
            delayedStopSelf();
        }

        // START_STICKY lets the system recreate the service after it is killed; such a restart
        // delivers a null intent, which the block above handles.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        super.onDestroy();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true); // remove foreground service notification
        }
    }

    /**
     * Stops the service after a five second delay.
     */
    private void delayedStopSelf() {
        // The stop runs 5 × 1000 = 5000 ms after this call, on the looper of the calling thread.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                stopSelf();
            }
        }, 5 * 1000);
    }


    private void processAutoCleanCache() {
        writeLogLine(this, "Auto clean");

        // Root trimming is used only when the global root flag is set and the API level is 23 (M)
        // or higher; otherwise only the non-root deletion below runs.
        boolean useRootMode = (Global.sIsInRootAvailableMode
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);

        if (useRootMode) {
            RootTrimCache.trimCacheAll(CleanCacheService.this);
        }

        // Runs whether or not root trimming ran.
        AppCacheHelper.doDeleteApplicationCacheFilesQuiet(CleanCacheService.this);

        delayedStopSelf();
    }


    private void writeLogLine(Context context, String logMsg) {
        // The log lives in the app's internal files directory and is trimmed before each append.
        File logfile = new File(context.getFilesDir(), "AutoClearLog.txt");

        WriteLogUtil.trimLogSize(logfile);
        WriteLogUtil.writeLogLine(logfile, logMsg);
    }


    private void processCleanCache() {
        boolean useRootMode = (Global.sIsInRootAvailableMode
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);

        if (useRootMode) {
            RootTrimCache.trimCacheAll(CleanCacheService.this);
        }

        AppCacheManager appCacheManager = new AppCacheManager(getPackageManager());
        appCacheManager.setOnActionListener(CleanCacheService.this);
        // The result arrives later through the listener methods, so this method does not schedule
        // a stop itself.
        appCacheManager.cleanCache(0L);
    }

    @Override
    public void onScanStarted(int totalAppCount) {

    }

    @Override
    public void onScanProgressUpdated(int scanned, int total) {

    }

    @Override
    public void onCleanStarted() {

    }

    @Override
    public void onScanCompleted(List<AppCacheInfoObject> cachedApplications) {
        // Ending the scan also schedules the stop.
        delayedStopSelf();
    }

    @Override
    public void onCleanCompleted(long cleaned) {
        // The toast appears only for the after-startup action and only when the matching
        // preference is on.
        if (mAction.equals(CC_INTENT_ACTION_CLEAN_CACHE_AFTER_STARTUP)
                && PrefHelper.getCleanAfterStartupToast()) {
            ToastUtil.toast(this, R.string.cache_cleaned);
        }

        delayedStopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service is only ever started.
        return null;
    }

}
