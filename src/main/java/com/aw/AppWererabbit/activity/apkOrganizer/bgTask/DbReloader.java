/*
 * Rebuilds the backups database on a worker thread while a non-cancellable horizontal progress
 * dialog and keep-screen-on cover the activity. The worker reports through a Handler: a message
 * with nonzero arg1 sets the total, what == -1 marks the end, and any other message advances the
 * bar and notification. Static flags allow one reload at a time and let other code request
 * cancellation. A cancelled run is recorded so the database gets reloaded again. When done, it
 * refreshes the label fragment or opens the apk organizer screen.
 */
package com.aw.AppWererabbit.activity.apkOrganizer.bgTask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.aw.AppWererabbit.MainActivity;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.activity.apkOrganizer.ApkOrganizerActivity;
import com.aw.AppWererabbit.activity.apkOrganizer.AppBackupLabelFragment;
import com.aw.AppWererabbit.activity.apkOrganizer.bgTask.helper.DbReloaderHelper;
import com.aw.AppWererabbit.activity.apkOrganizer.bgTask.helper.ReloadNotificationHelper;
import com.aw.AppWererabbit.helper.PrefHelper;
import com.aw.AppWererabbit.model.db.DatabaseHelper;
import com.veldelix.util.ScreenUtil;

/**
 * Handler to rebuild the database
 *
 */
public class DbReloader {

    /**
     * Set in reload and cleared only when the completion message is handled, so a reload requested
     * in between returns at once.
     */
    private static boolean sIsRunning = false;

    /**
     * Reset at the start of each reload and read at completion to choose the reload preference
     * value.
     */
    private static boolean sIsCancelled = false;

    private final Activity mActivity;

    private ProgressDialog mProgressDialog;

    private int mProgressCount;
    private int mMaxCount;

    private boolean mRefreshView = false;

    public DbReloader(Activity activity, boolean refreshView) {
        mActivity = activity;
        mRefreshView = refreshView;
    }

    /* Getter/Setter */
    public static boolean isRunning() {
        return sIsRunning;
    }

    public static boolean isCancelled() {
        return sIsCancelled;
    }

    public static void cancelReload() {
        sIsCancelled = true;
    }

    /* Methods */
    public void reload() {
        if (sIsRunning) {
            return;
        }
        sIsRunning = true;
        sIsCancelled = false;

        mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setTitle(mActivity.getText(R.string.building_backups_list));
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

        ScreenUtil.setKeepScreenOn(mActivity, true);

        Thread thread = new Thread() {

            @Override public void run() {
                DatabaseHelper dbHelper = DatabaseHelper.initOrSingleton(mActivity);
                // The handler is passed along so the helper's progress messages reach the thread
                // that created this object, where the dialog can be updated.
                DbReloaderHelper.reloadDb(mActivity, dbHelper, handler);
                // Signal completion
                handler.sendEmptyMessage(-1);
            }
        };
        thread.start();
    }

    private final Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            // A total message is recognised by arg1 before what is checked, so completion must
            // arrive with arg1 zero, as sendEmptyMessage does.
            if (msg.arg1 != 0) {
                mProgressDialog.setMax(msg.arg1);
                mMaxCount = msg.arg1;
                mProgressCount = 0;

            } else if (msg.what == -1) {
                // Reload finished; if it was cancelled, flag the database for another reload
                if (isCancelled()) {
                    PrefHelper.setReloadDB("Y");
                } else {
                    PrefHelper.setReloadDB("N");
                }

                // Cleared before the UI work below, so an exception there cannot leave later
                // reloads blocked.
                sIsRunning = false;
                try {
                    ScreenUtil.setKeepScreenOn(mActivity, false);
                    // dismiss can throw IllegalArgumentException once the dialog's window is gone;
                    // it is ignored so the refresh still runs.
                    mProgressDialog.dismiss();
                } catch (IllegalArgumentException e) {}

                // Refresh GUI
                try {
                    // With refreshView set, only the label fragment reloads. Otherwise, while the
                    // main activity exists, the organizer screen is started if it is not open, or
                    // its fragment is refreshed if it is.
                    if (mRefreshView) {
                        if (AppBackupLabelFragment.getInstance() != null) {
                            AppBackupLabelFragment.restartLoader();
                        }
                    } else if (MainActivity.getInstance() != null) {
                        if (ApkOrganizerActivity.getInstance() == null) {
                            Intent apkOrganizerIntent = new Intent(mActivity, ApkOrganizerActivity.class);
                            apkOrganizerIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            MainActivity.getInstance().startActivity(apkOrganizerIntent);
                        } else {
                            if (AppBackupLabelFragment.getInstance() != null) {
                                AppBackupLabelFragment.restartLoader();
                            }
                        }
                    }
                } catch (Exception e) {}

                // Final notification, sent with true and empty text after the per-item count
                // notifications.
                ReloadNotificationHelper.sendNotification(true, "");

            } else {
                mProgressDialog.incrementProgressBy(1);
                mProgressCount++;
                // Example: with a total of 50, the first item only moves the bar; from the second
                // item on, the notification reads "2/50", "3/50" and so on.
                if (mProgressCount > 1) {
                    ReloadNotificationHelper.sendNotification(false, mProgressCount + "/" + mMaxCount);
                }
            }
       }
    };

}
