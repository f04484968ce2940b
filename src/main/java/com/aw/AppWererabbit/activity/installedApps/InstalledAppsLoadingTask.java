/*
 * Loads the installed-apps list into the MInstalledApps singleton on a background thread. When the
 * preference key "bbdiaf" holds an empty string, it rebuilds from the package manager: it marks
 * every database row deleted, updates one row per package, adds each app, and then stores
 * TmpHashUtil's hash under that key. Otherwise it reads only the rows whose install state is 1
 * back from the database cursor. Both paths then sort the list and pass a copy to JobLaunchHelper.
 * Progress goes out through Events, and a rebuild also sends a notification with false at its
 * start and with true when the task finishes or is cancelled.
 */
package com.aw.AppWererabbit.activity.installedApps;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.aw.AppWererabbit.Events;
import com.aw.AppWererabbit.activity.installedApps.helper.InstalledAppDbHelper;
import com.aw.AppWererabbit.activity.installedApps.helper.InstalledAppsReloadNotificationHelper;
import com.aw.AppWererabbit.helper.JobLaunchHelper;
import com.aw.AppWererabbit.model.db.DatabaseHelper;
import com.aw.AppWererabbit.model.db.schema.InstalledApp;
import com.aw.AppWererabbit.util.TmpHashUtil;
import com.veldelix.util.DefaultPreferencesUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class InstalledAppsLoadingTask extends AsyncTask<Void, Integer, Void> {
  private static final String TAG = InstalledAppsLoadingTask.class.getSimpleName();
  /**
   * Held weakly so a queued task does not keep the context alive; if it has been collected,
   * doInBackground returns early.
   */
  private WeakReference<Context> mContextRef;
  /**
   * Set only on the rebuild path; it decides whether onCancelled and onPostExecute send the
   * closing notification.
   */
  private boolean mIsReload;

  public InstalledAppsLoadingTask(Context context) {
    mContextRef = new WeakReference<>(context);
    this.mIsReload = false;
  }

  protected void onPreExecute() {
  }

  protected Void doInBackground(Void... params) {
    // The singleton is emptied before the context check, so a task whose context is gone leaves an
    // empty list behind.
    MInstalledApps.getInstance().clear();
    Context context = mContextRef.get();
    if (context == null) {
      return null;
    }
    // no stored hash yet: rebuild the app table from the package manager
    if (DefaultPreferencesUtil.getString("bbdiaf", "").equals("")) {
      mIsReload = true;
      InstalledAppsReloadNotificationHelper.sendNotification(false);
      buildAppList(context);
      // The hash is written only after buildAppList returns, so a rebuild that dies partway leaves
      // the key empty and the next run rebuilds again.
      DefaultPreferencesUtil.putString("bbdiaf", TmpHashUtil.getHash());
    } else {
      int count;
      try {
        DatabaseHelper db = DatabaseHelper.initOrSingleton(context);

        Cursor cursor = db.installedAppDao.getAppsByInstallStateCursor(1);
        // The count comes from a separate query and serves only as the progress denominator.
        count = db.installedAppDao.getCountByInstallState(1);
        int i = 0;

        while (cursor.moveToNext()) {
          i++;
          Log.i(TAG, i + "/" + count + "  " + cursor.getString(1));
          publishProgress(i, count);

          // Columns 1 to 10 feed the constructor by position and column 0 is skipped, so this
          // order must match the DAO query's column order.
          InstalledApp installedApp = new InstalledApp(cursor.getString(1),
            cursor.getString(2),
            cursor.getInt(3),
            cursor.getString(4),
            cursor.getLong(5),
            cursor.getInt(6),
            cursor.getInt(7),
            cursor.getInt(8),
            cursor.getLong(9),
            cursor.getInt(10));
          // false keeps each row in insertion order and posts no list-updated event per row.
          MInstalledApps.getInstance().add(installedApp, false);

          // Cancellation is polled once per row; returning here skips the sort and the
          // JobLaunchHelper call.
          if (isCancelled()) {
            return null;
          }
        }

        cursor.close();

      } catch (Exception e) {
        // Any database or cursor failure is only printed, and the task goes on to sort whatever
        // rows were already added.
        e.printStackTrace();
      }
    }

    MInstalledApps.getInstance().sort();

    JobLaunchHelper.populateInstalledAppInfo(MInstalledApps.getInstance().getList());

    return null;
  }

  protected void onProgressUpdate(Integer... values) {
    // values[0] is the current position and values[1] the total, as passed to publishProgress.
    Events.postInstalledAppsLoadingTaskOnProgressUpdate(values[0], values[1]);
  }

  protected void onCancelled() {
    if (mIsReload) {
      InstalledAppsReloadNotificationHelper.sendNotification(true);
    }
  }

  protected void onPostExecute(Void aVoid) {
    Events.postInstalledAppsLoadingTaskOnPostExecute();
    if (mIsReload) {
      InstalledAppsReloadNotificationHelper.sendNotification(true);
    }
  }

  /**
   * Every stored row is marked deleted first, then each package is written back through
   * updateInstalledApp and added to the singleton.
   */
  private void buildAppList(Context context) {
    // Reports 1/100 before the package-manager query, which can take a while.
    publishProgress(1, 100);
    DatabaseHelper db = DatabaseHelper.initOrSingleton(context);
    InstalledAppDbHelper.markDeleteAll(db);

    List<ApplicationInfo> list;
    List<ApplicationInfo> applications
      = context.getPackageManager().getInstalledApplications(0);
    if (applications == null) {
      list = new ArrayList<>();
    } else {
      list = applications;
    }

    // Progress runs from 0 to size-1: with 50 apps the reports go 0/49 up to 49/49.
    int maxPos = list.size() - 1;

    for (int i = 0; i < list.size(); i++) {
      // Null or nameless entries still report progress so the counter keeps pace with the loop
      // index.
      if (list.get(i) == null || TextUtils.isEmpty(list.get(i).packageName)) {
        publishProgress(i, maxPos);
        continue;
      } else {
        Log.i(TAG, "Building " + i + "/" + maxPos + "  " + list.get(i).packageName);
        publishProgress(i, maxPos);
      }

      InstalledAppDbHelper.updateInstalledApp(context, list.get(i).packageName);

      MInstalledApps.getInstance().add(list.get(i), false);
    }
  }
}
