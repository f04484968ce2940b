/*
 * Scans the export app list folder on a background thread, adds each subfolder to the shared
 * MImportAppList singleton, then sorts that list. Progress for each subfolder is posted through
 * Events as an index and the last index. Completion is posted on the UI thread from onPostExecute,
 * so listeners should read the sorted list only after that event.
 */
package com.aw.AppWererabbit.activity.appList;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.aw.AppWererabbit.Events;
import com.aw.AppWererabbit.helper.AwFolderHelper;

import java.io.File;
import java.lang.ref.WeakReference;

public class ImportAppListLoadingTask extends AsyncTask<Void, Integer, Void> {
    private static final String TAG = ImportAppListLoadingTask.class.getSimpleName();

    private WeakReference<Context> mContextRef;

    public ImportAppListLoadingTask(Context context) {
        mContextRef = new WeakReference<>(context);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        Context context = mContextRef.get();

        try {
            File dir = new File(AwFolderHelper.getExportAppListFolder());
            File[] list = dir.listFiles();

            // max is the last index, so with 5 entries progress runs from 0/4 toward 4/4. Entries
            // that are not directories get no progress update.
            int max = list.length - 1;
            for (int i = 0; i < list.length; i++) {
                File entry = list[i];
                if (entry.isDirectory()) {
                    Log.i(TAG, i + "/" + max + "  " + entry.getAbsolutePath());
                    publishProgress(i, max);

                    MImportAppList.getInstance().add(entry, false);
                    // Cancelling returns before sort(). AsyncTask then calls onCancelled instead
                    // of onPostExecute, so no completion event is posted.
                    if (isCancelled()) {
                        return null;
                    }
                }
            }
        } catch (Exception e) {
            // If the folder cannot be listed, listFiles returns null and the resulting exception
            // lands here; sort still runs on whatever was added.
            e.printStackTrace();
        }
        MImportAppList.getInstance().sort();

        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        Events.postImportAppListLoadingTaskOnProgressUpdate(values[0], values[1]);
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected void onPostExecute(Void result) {
        Events.postImportAppListLoadingTaskOnPostExecute();
    }

    @Override
    protected void onCancelled() {
    }
}
