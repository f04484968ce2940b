package com.aw.AppWererabbit.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

/**
 * An IntentService that holds a partial wake lock while it works (the CommonsWare cwac-wakeful
 * pattern). A sender calls {@link #acquireStaticLock(Context)} before starting the service;
 * the lock is released once {@link #doWakefulWork(Intent)} is done.
 */
public abstract class WakefulIntentService extends IntentService {
    private static final String TAG = WakefulIntentService.class.getSimpleName();
    private static final String LOCK_NAME = "AppWererabbit:WakefulIntentService";

    private static PowerManager.WakeLock sLockStatic = null;

    protected abstract void doWakefulWork(Intent intent);

    public static void acquireStaticLock(Context context) {
        getLock(context).acquire();
    }

    private static synchronized PowerManager.WakeLock getLock(Context context) {
        if (sLockStatic == null) {
            PowerManager mgr = (PowerManager) context.getApplicationContext()
                    .getSystemService(Context.POWER_SERVICE);
            sLockStatic = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, LOCK_NAME);
            sLockStatic.setReferenceCounted(true);
        }
        return sLockStatic;
    }

    public WakefulIntentService(String name) {
        super(name);
        setIntentRedelivery(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PowerManager.WakeLock lock = getLock(this);
        if (!lock.isHeld() || (flags & START_FLAG_REDELIVERY) != 0) {
            lock.acquire();
        }
        super.onStartCommand(intent, flags, startId);
        return START_REDELIVER_INTENT;
    }

    @Override
    protected final void onHandleIntent(Intent intent) {
        try {
            doWakefulWork(intent);
        } finally {
            PowerManager.WakeLock lock = getLock(this);
            if (lock.isHeld()) {
                try {
                    lock.release();
                } catch (Exception e) {
                    Log.e(TAG, "Exception when releasing wakelock", e);
                }
            }
        }
    }
}
