/*
 * Loads every backup record from the database on a background thread into the shared MAppBackup
 * instance, sorts it, and then posts an event on the main thread. A cancel request is checked
 * after each record; once it is seen, the loop returns before sorting, and AsyncTask then runs
 * onCancelled instead of onPostExecute, so no event is posted.
 */
package com.aw.AppWererabbit.activity.apkOrganizer;

import android.content.Context;
import android.os.AsyncTask;

import com.aw.AppWererabbit.Events;
import com.aw.AppWererabbit.model.db.DatabaseHelper;
import com.aw.AppWererabbit.model.db.schema.AppBackup;

import java.lang.ref.WeakReference;
import java.util.List;

public class AppBackupLoadingTask extends AsyncTask<Void, Integer, Void> {
  /**
   * Weak, so a running task does not keep the context alive.
   */
  private WeakReference<Context> mContextRef;

  public AppBackupLoadingTask(final Context context) {
    mContextRef = new WeakReference<Context>(context);
  }

  @Override
  protected void onPreExecute() {
  }

  @Override
  protected Void doInBackground(final Void... params) {
    final Context context = mContextRef.get();

    try {
      final List<AppBackup> appBackupList = DatabaseHelper.initOrSingleton(context).appBackupDao
          .getAppBackupList();
      for (AppBackup appBackup: appBackupList) {
        MAppBackup.getInstance().add(appBackup);
        if (isCancelled()) {
          return null;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    MAppBackup.getInstance().sort();

    return null;
  }

  @Override
  protected void onProgressUpdate(final Integer... values) {
  }

  @Override
  protected void onPostExecute(final Void result) {
    Events.postAppBackupLoadingTaskOnPostExecute();
  }

  @Override
  protected void onCancelled() {
  }
}
