package com.aw.AppWererabbit.service;

import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.aw.AppWererabbit.base.BaseAccessibilityService;

import java.util.List;

/**
 * Drives the Settings UI through a fixed series of clicks tracked in mNextAction. Each step runs
 * only on a window-state change whose class is the screen that step expects.
 */
public class ClearCacheAccessibilityService extends BaseAccessibilityService {

    private static final String TAG = ClearCacheAccessibilityService.class.getSimpleName();

    /**
     * Set in onServiceConnected and cleared in onDestroy, so getInstant returns null whenever the
     * service is not connected.
     */
    private static ClearCacheAccessibilityService sInstance;

    private Handler mTimeoutHandler;

    public static boolean mIsEnabled;

    /**
     * DO_NOTHING is the idle state. A new run can start only from it.
     */
    public static NextAction mNextAction = NextAction.DO_NOTHING;

    /**
     * Time of the last step, used by wrongScreenShown to tell a slow screen from a stalled run.
     */
    private long mLastActionTimestamp = 0;



    public ClearCacheAccessibilityService() {
        // The no-argument Handler binds to the constructing thread's looper, the main thread for a
        // service, so timeouts run on the same thread as the events.
        mTimeoutHandler = new Handler();
    }

    public static ClearCacheAccessibilityService getInstant() {
        return sInstance;
    }

    public static boolean isEnabled() {
        return mIsEnabled;
    }

    /**
     * The AccessibilityService will perform the following steps:
     * 1. Click the Storage button on the App Info screen
     * 2. Click the Clear Cache button on the Storage screen
     * 3. Click the Back button on the Storage screen
     */
    public void performClearCache() {
        Log.i(TAG, "performClearCache");

        // A call made while a run is in progress is dropped, not queued.
        if (mNextAction == NextAction.DO_NOTHING) {
            mNextAction = NextAction.PRESS_STORAGE;
            notifyThereIsStillMovement(); //setup the timeout
        } else {
            Log.w(TAG, "Attempted to clear cache, but was still busy (nextAction was " + mNextAction + ")");
        }
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        Log.i(TAG, "onAccessibilityEvent");

        // Before JELLY_BEAN_MR2 every event is dropped, so a run started there ends only through
        // the 4000 ms timeout.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return;
        }

        //ignore events other than WINDOW_STATE_CHANGED
        if (event.getEventType() != AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            return;
        }

        CharSequence className = event.getClassName();
        Log.d(TAG, "className = " + className);
        Log.d(TAG, "nextAction = " + mNextAction);

        // An event for any other screen leaves the step unchanged, except in PRESS_BACK, which
        // acts on any window change.
        switch (mNextAction) {
            case PRESS_STORAGE:
                if (className.equals("com.android.settings.applications.InstalledAppDetailsTop")) {
                    AccessibilityNodeInfo rootNode = getRootInActiveWindow();
                    if (pressStorageNode(rootNode)) {
                        Log.d(TAG, "storage clicked");
                        mNextAction = NextAction.PRESS_CLEAR_CACHE;
                        notifyThereIsStillMovement(); //setup the timeout
                    } else {
                        Log.w(TAG, "clickable storage node not found");
                        // No storage entry means this app details screen cannot be used. Go back
                        // and end the run.
                        wrongScreenShown();
                        clickBack();
                        Log.d(TAG, "storage - clicked back");
                        mNextAction = NextAction.DO_NOTHING;
                    }
                } else {
                    Log.w(TAG, "awaited InstalledAppDetailsTop to be the next screen but it was " + className);
                    wrongScreenShown();
                }
                break;
            case PRESS_CLEAR_CACHE:
                if (className.equals("com.android.settings.SubSettings")) {
                    AccessibilityNodeInfo rootNode = getRootInActiveWindow();
                    if (pressClearCacheButtonNode(rootNode)) {
                        Log.d(TAG, "clear cache clicked");
                    } else {
                        Log.w(TAG, "clickable clear cache node not found");
                    }

                    // Back is pressed whether or not the button was found, so the run always moves
                    // on to PRESS_BACK and leaves the storage screen.
                    clickBack();
                    Log.d(TAG, "clear cache - clicked back");
                    mNextAction = NextAction.PRESS_BACK;
                    notifyThereIsStillMovement(); //setup the timeout
                } else {
                    Log.w(TAG, "awaited SubSettings to be the next screen but it was " + className);
                    wrongScreenShown();
                }
                break;
            case PRESS_BACK:
                // The second back press leaves the app details screen and ends the run.
                clickBack();
                Log.d(TAG, "clicked back");
                mNextAction = NextAction.DO_NOTHING;
                break;
            default:
                break;
        }
    }

    private boolean pressStorageNode(AccessibilityNodeInfo rootNode) {
        Log.d(TAG, "pressStorageNode");
        if (rootNode == null) {
            return false;
        }
        // The English title is tried first. The Settings label for the device language is the
        // fallback.
        List<AccessibilityNodeInfo> lStorage = findViewByIdText(rootNode, "android:id/title", "Storage");
        if (lStorage.isEmpty()) {
            String storageTitleName = getStorageTitleName();
            Log.d(TAG, "StorageTitleName: " + storageTitleName);
            lStorage = findViewByIdText(rootNode, "android:id/title", storageTitleName);
        }
        return clickAll(lStorage);
    }

    private boolean pressClearCacheButtonNode(AccessibilityNodeInfo rootNode) {
        Log.d(TAG, "pressClearCacheButtonNode");
        if (rootNode == null) {
            return false;
        }

        //first try to find the button by hard-coded name
        List<AccessibilityNodeInfo> lClearCache = rootNode.findAccessibilityNodeInfosByText("CLEAR CACHE");

        //try to find by system language
        if (lClearCache.isEmpty()) {
            String clearCacheButtonName = getClearCacheButtonName();
            Log.d(TAG, "ClearCacheButtonName: " + clearCacheButtonName);
            if (clearCacheButtonName == null) {
                return false;
            }
            lClearCache = rootNode.findAccessibilityNodeInfosByText(clearCacheButtonName);

            // or last try UPPER case
            if (lClearCache.isEmpty()) {
                Log.d(TAG, "ClearCacheButtonName: " + clearCacheButtonName.toUpperCase());
                lClearCache = rootNode.findAccessibilityNodeInfosByText(clearCacheButtonName.toUpperCase());
            }
        }
        return clickAll(lClearCache);
    }

    /**
     * Read from the Settings package's own resources so the text matches the device language.
     * Returns null if the package or the string is absent.
     */
    private String getStorageTitleName() {
        Resources res;
        String titleName = null;
        try {
            res = getApplicationContext().getPackageManager().getResourcesForApplication("com.android.settings");
            int resId = res.getIdentifier("storage_settings", "string", "com.android.settings");

            if (resId > 0) {
                titleName = res.getString(resId);
            }
            else {
                Log.e(TAG, "Label for the storage title in settings could not be found");
            }
        }
        catch (PackageManager.NameNotFoundException nnfe) {
            Log.e(TAG, "Settings activity's resources not found");
        }

        return titleName;
    }

    /**
     * Same lookup as getStorageTitleName, for the clear cache button. Returns null on failure.
     */
    private String getClearCacheButtonName() {
        Resources res;
        String clearCacheButtonName = null;
        try {
            res = getApplicationContext().getPackageManager().getResourcesForApplication("com.android.settings");
            int resId = res.getIdentifier("clear_cache_btn_text", "string", "com.android.settings");

            if (resId > 0) {
                clearCacheButtonName = res.getString(resId);
            }
            else {
                Log.e(TAG, "Label for the clear cache button in settings could not be found");
            }
        }
        catch (PackageManager.NameNotFoundException nnfe) {
            Log.e(TAG, "Settings activity's resources not found");
        }

        return clearCacheButtonName;
    }

    /**
     * Every time there is movement perceived by this AccessibilityService, the timeout timer will be restarted.
     * This is to ensure the timeout will not be hit when multiple AccessibilityService events occur in series
     */
    private void notifyThereIsStillMovement() {
        // Removing every pending callback first keeps at most one timeout queued. Each step
        // restarts the 4000 ms window.
        mTimeoutHandler.removeCallbacksAndMessages(null);
        mTimeoutHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                Log.w(TAG, "Timeout");
                stopAnyCurrentClearCache();
            }
        }, 4000);
        mLastActionTimestamp = System.currentTimeMillis();
    }

    /**
     * If the wrong screen turns up the there are two possible situations:
     * 1. The correct screen has not yet turned up. This should only happen when the UI takes a long time to set up
     * 2. things went wrong and the correct screen is never going to come
     *
     * To prevent 'undefined behaviour' the safer choice is to abort.
     */
    private void wrongScreenShown() {
        Log.i(TAG, "wrongScreenShown");

        // This call does not restart the 4000 ms timeout, which normally ends a stalled run before
        // this 8000 ms limit is reached.
        if (System.currentTimeMillis() - mLastActionTimestamp > 8000) {
            //Not yet in the correct class, but it has been a while
            Log.e(TAG, "An unexpected screen turned up and the last action was more than 8 seconds ago. " +
                    "Something went wrong. Aborted not to destroy anything");
            stopAnyCurrentClearCache();
        }
    }

    /**
     * Resets the current operation to be the initial situation
     */
    private void stopAnyCurrentClearCache() {
        Log.i(TAG, "stopAnyCurrentClearCache");
        mNextAction = NextAction.DO_NOTHING;
        mTimeoutHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onInterrupt() {
        Log.i(TAG, "onInterrupt");
    }

    @Override
    protected void onServiceConnected() {
        Log.i(TAG, "onServiceConnected");

        sInstance = this;
        mIsEnabled = true;
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");

        sInstance = null;

        mIsEnabled = false;

        // Removes the pending timeout so it does not run after the service is gone.
        stopAnyCurrentClearCache();
    }

    /**
     * Enum is used for the current action.
     */
    private enum NextAction {
        PRESS_STORAGE,
        PRESS_CLEAR_CACHE,
        PRESS_BACK,
        DO_NOTHING
    }
}
