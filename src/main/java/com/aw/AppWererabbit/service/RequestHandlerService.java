/*
 * Runs queued requests on a service worker: intents for an added or removed package keep the app's
 * database records in step, and refresh the backup label list when that screen is open.
 * General-action intents go to the large-cache helper or the notification helper. On Android 8 and
 * later, onStartCommand puts the service in the foreground before handing the start to the base
 * class, and onDestroy takes it out again. Both package handlers use the shared DatabaseHelper
 * instance. They call AppBackupLabelFragment.restartLoader only when both the activity and the
 * fragment report a live instance.
 */
package com.aw.AppWererabbit.service;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.activity.apkOrganizer.ApkOrganizerActivity;
import com.aw.AppWererabbit.activity.apkOrganizer.AppBackupLabelFragment;
import com.aw.AppWererabbit.activity.apkOrganizer.helper.AppJsonObjectDbHelper;
import com.aw.AppWererabbit.activity.largeCacheCleaner.helper.LargeCacheCleanerHelper;
import com.aw.AppWererabbit.base.BaseIntentService;
import com.aw.AppWererabbit.helper.AppJsonHelper;
import com.aw.AppWererabbit.helper.AwFolderHelper;
import com.aw.AppWererabbit.helper.TextStorageHelper;
import com.aw.AppWererabbit.model.AppJsonObject;
import com.aw.AppWererabbit.model.db.DatabaseHelper;
import com.aw.AppWererabbit.receiver.ForegroundServiceNotificationHelper;
import com.aw.AppWererabbit.service.helper.SendNotificationHelper;

/**
 * Helper service for all requests.
 */
public class RequestHandlerService extends BaseIntentService {
    private static final String TAG = RequestHandlerService.class.getSimpleName();

    /**
     * An {@link android.app.IntentService} subclass for handling asynchronous task requests in
     * a service on a separate handler thread.
     */
    public RequestHandlerService() {
        super("RequestHandlerService");
    }

    @Override
    public void onCreate() {
        Log.i(TAG, "onCreate");
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.d(TAG, "startForeground notification");
            // The foreground notification uses ID 104, while WakefulHandlerService uses 105, so
            // each service keeps its own notification.
            startForeground(104,
                    ForegroundServiceNotificationHelper.buildForegroundNotification(this,
                            "FOREGROUND_SERVICE_STATUS",
                            R.drawable.ic_notify,
                            TAG,
                            R.string.notify_msg_t_foreground_service_see_faq,
                            null));
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Log.i(TAG, "onStart");

        super.onStart(intent, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.i(TAG, "onHandleIntent");

        // A null intent is dropped before any extra is read.
        if (null == intent) return;

        String action = intent.getStringExtra("action");
        // A missing action becomes empty, so none of the branches below match it.
        if (null == action) action = "";

        // check for sticky intent
        if ("com.veldelix.aw.intent.action.PACKAGE".equals(action)) {
            String lType = intent.getStringExtra("type");
            String lPackageName = intent.getStringExtra("extraPackageName");
            // Only the types added and removed do anything; any other or missing type leaves the
            // package event unhandled, and the package name extra is passed on as given.
            if ("added".equals(lType)) {
                // package added
                processPackageAdded(lPackageName);
            } else if ("removed".equals(lType)) {
                // package removed
                processPackageRemoved(lPackageName);
            }
        }

        // check for large cache found intent
        if ("com.aw.AppWererabbit.intent.action.GENERAL".equals(action) &&
                "acton-largeCacheFound".equals(intent.getStringExtra("type"))) {
            // Returning here matters because a large-cache intent also carries the GENERAL action;
            // without it the notification helper below would handle the same intent too.
            new LargeCacheCleanerHelper().handleIntent(this, intent);
            return;
        }

        // check for notification
        if ("com.aw.AppWererabbit.intent.action.GENERAL".equals(action)) {
            // Every remaining GENERAL intent goes to the notification helper, whatever its type.
            new SendNotificationHelper().handleIntent(this, intent);
        }
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");

        super.onDestroy();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Removes the notification shown by startForeground in onStartCommand.
            stopForeground(true);
        }
    }

    /**
     * Process package added.
     *
     * @param pPackageName Package name
     */
    private void processPackageAdded(String pPackageName) {
        Log.i(TAG, "processPackageAdded");

        // init db
        DatabaseHelper database = DatabaseHelper.initOrSingleton(this);

        // get app json object
        AppJsonObject jsonObject = new AppJsonObject();

        String lPkg = AwFolderHelper.getPkgFolder(pPackageName);
        try {
            // The record comes from app.json in the package's folder. If that text is empty, or
            // reading or parsing it throws, the same defaults are used in both places: the package
            // name doubles as the label, the timestamp is now, and onlyStore is false. The
            // database is then updated with whichever record resulted.
            String jsonString = TextStorageHelper.readFileFromStorage(lPkg, "app.json");
            if (TextUtils.isEmpty(jsonString)) {
                // set defaults
                jsonObject.setParamPackageName(pPackageName);
                jsonObject.setParamAppLabel(pPackageName);
                jsonObject.setParamTimestamp(System.currentTimeMillis());
                jsonObject.setParamOnlyStore(false);
            } else {
                jsonObject = AppJsonHelper.jsonStrToObj(jsonString);
            }
        } catch (Exception e) {
            // set defaults
            jsonObject.setParamPackageName(pPackageName);
            jsonObject.setParamAppLabel(pPackageName);
            jsonObject.setParamTimestamp(System.currentTimeMillis());
            jsonObject.setParamOnlyStore(false);
        }

        // update appLabel in db
        AppJsonObjectDbHelper.updateDbAppJsonObject(jsonObject, database);

        // check if app user interface is active
        if ((ApkOrganizerActivity.getInstance() != null) &&
                (AppBackupLabelFragment.getInstance() != null)) {
            // update label fragment
            AppBackupLabelFragment.restartLoader();
        }
    }

    /**
     * Process package removed.
     *
     * @param pPackageName Package name
     */
    private void processPackageRemoved(String pPackageName) {
        Log.i(TAG, "processPackageRemoved");

        // init db
        DatabaseHelper database = DatabaseHelper.initOrSingleton(this);

        // remove package name
        boolean r1 = database.appBackupLabelDao.deleteByPackageName(pPackageName);
        // Both deletes run before the test below, so the backup delete is never skipped by
        // short-circuiting. The label list reloads only if at least one delete reports a change.
        boolean r2 = database.appBackupDao.deleteByKey(pPackageName);

        // check for update
        if (r1 || r2) {
            // check if app user interface is active
            if ((ApkOrganizerActivity.getInstance() != null) &&
                    (AppBackupLabelFragment.getInstance() != null)) {
                // update label fragment
                AppBackupLabelFragment.restartLoader();
            }
        }
    }
}
