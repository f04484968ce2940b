/*
 * Background task that feeds each entry of MInstalledApps into MMoveApps and then sorts all three
 * lists. Progress is posted as events carrying the current and total counts, along with a periodic
 * list-updated event. Completion is announced with a final event on the main thread.
 */
package com.aw.AppWererabbit.activity.moveApps;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.aw.AppWererabbit.Events;
import com.aw.AppWererabbit.activity.installedApps.InstalledAppEntry;
import com.aw.AppWererabbit.activity.installedApps.MInstalledApps;

import java.lang.ref.WeakReference;
import java.util.Collection;

public class MoveAppsLoadingTask extends AsyncTask<Void, Integer, Void> {

    private static final String TAG = MoveAppsLoadingTask.class.getSimpleName();

    private WeakReference<Context> mContextRef;

    public MoveAppsLoadingTask(Context context) {
        mContextRef = new WeakReference<>(context);
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Void doInBackground(Void... voids) {
        final Context context = mContextRef.get();

        try {
            final Collection<InstalledAppEntry> values = MInstalledApps.getInstance().getAppValueCollection();
            int iter = values.size();
            int i = 0;

            for (final InstalledAppEntry entry : values) {
                i++;
                Log.i(TAG, i + "/" + iter + "  " + entry.getPackageName());
                publishProgress(i, iter);
                MMoveApps.getInstance().add(entry, false);

                // The check follows add, so a cancelled task keeps what it has added so far but
                // returns before sorting, and onPostExecute is not called.
                if (isCancelled()) return null;
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }

        MMoveApps.getInstance().sortOnDevice();
        MMoveApps.getInstance().sortOnSd();
        MMoveApps.getInstance().sortUnmovable();

        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        Events.postMoveAppsLoadingTaskOnProgressUpdate(values[0], values[1]);

        // values[0] % 50 == 1 holds for entries 1, 51, 101 and so on, so the list refreshes after
        // the first entry and then after every 50 more.
        if (values[0] % 50 == 1) {
            Events.postMoveAppsListUpdated();
        }
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        Events.postMoveAppsLoadingTaskOnPostExecute();
    }

    @Override
    protected void onCancelled() {

    }
}
