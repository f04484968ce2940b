/*
 * Builds the in-memory list of backups on a worker thread by walking the backup folder and
 * registering each subfolder with the shared MBackedUpApp list. Progress goes out as events, and a
 * list-updated event fires every 50 folders so the screen can redraw while loading continues.
 * Cancellation is checked after each folder is added, so a cancelled task stops before the next
 * entry. A final event fires only when the task finishes without being cancelled.
 */
package com.aw.AppWererabbit.activity.backedUpApp;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.aw.AppWererabbit.Events;
import com.aw.AppWererabbit.helper.AwFolderHelper;

import java.io.File;
import java.lang.ref.WeakReference;

public class BackedUpAppLoadingTask extends AsyncTask<Void, Integer, Void> {

    private static final String TAG = BackedUpAppLoadingTask.class.getSimpleName();

    /**
     * Held weakly so a task that outlives its screen does not keep that context alive; the loop
     * below does not use it.
     */
    private WeakReference<Context> mContextRef;

    public BackedUpAppLoadingTask(Context context) {
        this.mContextRef = new WeakReference<>(context);
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Void doInBackground(Void... params) {
        Context context = mContextRef.get();
        try {

            // If the folder cannot be listed, listFiles returns null and the next line throws,
            // which the catch below prints before the task returns normally.
            File[] allFiles = new File(AwFolderHelper.getBackupFolder()).listFiles();
            // max is the last index, not the count: with 10 entries progress runs 0..9 against max
            // 9, so a folder with one entry reports max 0.
            int max = allFiles.length - 1;
            int n = allFiles.length;

            for (int i = 0; i < n; i++) {
                File file = allFiles[i];
                // Plain files are skipped without any progress report, so reported indexes can
                // jump.
                if (!file.isDirectory()) {
                    continue;
                }

                Log.i(TAG, i + "/" + max + "  " + file.getAbsolutePath());

                publishProgress(i, max);
                // Passes false so the model posts no event per folder; onProgressUpdate below
                // throttles redraws instead.
                MBackedUpApp.getInstance().add(file, false);

                if (isCancelled()) return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        Events.postBackedUpAppLoadingTaskOnProgressUpdate(progress[0], progress[1]);
        // Fires on indexes 1, 51, 101 and so on, so the list redraws once per 50 folders instead
        // of once per folder.
        if (progress[0] % 50 == 1)
            Events.postBackedUpAppListUpdated();
    }

    @Override
    protected void onPostExecute(Void result) {
        Events.postBackedUpAppLoadingTaskOnPostExecute();
    }

    @Override
    protected void onCancelled() {
    }
}
