/*
 * Runs cache clearing when a start command's extras name one of four actions, then stops itself
 * after a delay. The startup, boot and low-storage actions go through processClearCache, which
 * hands the work to an AppCacheManager and waits for its callbacks on this class before stopping.
 * The auto action instead deletes cache files directly and schedules the stop at once. mAction
 * holds the last action read in onStartCommand, and onCleanCompleted reads it again to decide on
 * the toast. On Android 8.0 and later the service enters the foreground before doing any work.
 */
package com.aw.AppWererabbit.service;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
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

public class ClearCacheService extends BaseService implements AppCacheManager.OnActionListener {

    private static final String TAG = ClearCacheService.class.getSimpleName();

    public static final String CC_INTENT_ACTION_AUTO_CLEAR_CACHE = "action-autoClearCache";
    public static final String CC_INTENT_ACTION_CLEAR_CACHE_AFTER_STARTUP = "action-clearCacheAfterStartup";
    public static final String CC_INTENT_ACTION_CLEAR_CACHE_AFTER_BOOT = "action-clearCacheAfterBoot";
    public static final String CC_INTENT_ACTION_CLEAR_CACHE_ON_LOW = "action-clearCacheOnLow";
    /**
     * Bundle key under which the caller puts one of the four action values above.
     */
    public static final String CC_INTENT_ACTION = "action";

    /**
     * Last action received; it is replaced on every start command and is never null after
     * onStartCommand, because a missing value becomes an empty string.
     */
    private String mAction;

    
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O//android 8.0
        ) {
            Log.d(TAG, "startForeground notification");
            // Notification id 102 is distinct from ids 101 and 103, which the other services here
            // use.
            startForeground(102,
                    ForegroundServiceNotificationHelper.buildForegroundNotification(this,
                            "FOREGROUND_SERVICE_STATUS",
                            R.drawable.ic_notify,
                            TAG,
                            R.string.notify_msg_t_foreground_service_see_faq,
                            null)
            );
        }

        //BEGIN get action from bundle
        try {
            // A null intent or missing extras throws here, and the catch below turns that into an
            // empty action.
            Bundle b = intent.getExtras();

            mAction = b.getString(CC_INTENT_ACTION);
            if (mAction == null) {
                mAction = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            mAction = "";
        }
        //END get action from bundle

        if (mAction.equals(CC_INTENT_ACTION_CLEAR_CACHE_AFTER_STARTUP)) {
            processClearCache();

        } else if (mAction.equals(CC_INTENT_ACTION_CLEAR_CACHE_AFTER_BOOT)) {
            processClearCache();

        } else  if (mAction.equals(CC_INTENT_ACTION_CLEAR_CACHE_ON_LOW)) {
            processClearCache();

        } else if (mAction.equals(CC_INTENT_ACTION_AUTO_CLEAR_CACHE)) {
            processAutoClearCache();

        } else {
            // An empty or unknown action has no work, so the service only shuts down after the
            // usual delay.
            delayedStopSelf();
        }

        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");

        super.onDestroy();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
        }
    }


    @Override
    public void onScanStarted(int total) {

    }

    @Override
    public void onScanProgressUpdated(int current, int total) {

    }

    @Override
    public void onScanCompleted(List<AppCacheInfoObject> apps) {
        // A completed scan also ends the service.
        delayedStopSelf();
    }



    @Override
    public void onCleanStarted() {

    }

    @Override
    public void onCleanCompleted(long cacheSize) {
        // Only the after-startup action may show a toast, and only when the preference allows it;
        // boot and low-storage cleans finish silently.
        if (mAction.equals(CC_INTENT_ACTION_CLEAR_CACHE_AFTER_STARTUP)
                &&
                PrefHelper.getCleanAfterStartupToast()) {
            ToastUtil.toast(ClearCacheService.this, R.string.cache_cleaned);
        }
        delayedStopSelf();
    }

    private void delayedStopSelf() {
        // stopSelf runs 5000 ms later on the looper of the thread that creates this Handler.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                stopSelf();
            }
        }, 5000);
    }

    private void processClearCache() {
        // The root trim is used only when root mode is on and the device runs Android 6.0 or
        // later; the AppCacheManager clean below runs in either case.
        final boolean isRooted = Global.sIsInRootAvailableMode
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        if (isRooted) {
            RootTrimCache.trimCacheAll(this);
        }

        AppCacheManager appCacheManager = new AppCacheManager(getPackageManager());
        appCacheManager.setOnActionListener(this);
        appCacheManager.clearCache(0L);
    }

    private void processAutoClearCache() {
        writeLogLine(this, "Auto clean");

        final boolean isRooted = Global.sIsInRootAvailableMode
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;

        if (isRooted) {
            RootTrimCache.trimCacheAll(this);
        }

        // No listener is involved here, unlike in processClearCache, so the stop is scheduled
        // right after this call returns.
        AppCacheHelper.doDeleteApplicationCacheFilesQuiet(this);

        delayedStopSelf();
    }

    private void writeLogLine(Context context, String logStr) {
        // The log lives in the app's private files directory and is trimmed before each append.
        File fLog = new File(context.getFilesDir(), "AutoClearLog.txt");
        WriteLogUtil.trimLogSize(fLog);
        WriteLogUtil.writeLogLine(fLog, logStr);
    }
}
