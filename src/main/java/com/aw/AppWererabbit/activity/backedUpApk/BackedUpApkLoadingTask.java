/*
 * Lists the app's backup folder in the background and adds each plain file to the shared
 * MBackedUpApk model. It then sorts the model and posts a completion event on the main thread.
 * Each file also publishes its folder index and the last index as progress, which onProgressUpdate
 * forwards to the event bus.
 */
package com.aw.AppWererabbit.activity.backedUpApk;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.aw.AppWererabbit.Events;
import com.aw.AppWererabbit.helper.AwFolderHelper;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * AsyncTask class to load the list of backed up versions of an app
 */
public class BackedUpApkLoadingTask extends AsyncTask<Void, Integer, Void> {
    private static final String TAG = BackedUpApkLoadingTask.class.getSimpleName();
    private WeakReference<Context> mContextRef;

    public BackedUpApkLoadingTask(Context context) {
        mContextRef = new WeakReference<>(context);
    }

    @Override
    protected void onPreExecute() {
    }

    protected Void doInBackground(Void... noParams) {
        Context context = mContextRef.get();

        try {
            File apkFolder = new File(AwFolderHelper.getApkFolder(MBackedUpApk.getInstance().mPackageName));

            // listFiles returns null for a missing folder. files.length then throws, the catch
            // below absorbs it, and the sort still runs.
            File[] files = apkFolder.listFiles();
            // With 5 entries, max is 4 and progress runs from 0 to 4; an empty folder gives -1 and
            // publishes nothing. Directories are skipped but still counted, so their indices are
            // never published.
            int max = files.length - 1;
            int counter = 0;

            for (File f : files) {
                if (!f.isDirectory()) {
                    Log.i(TAG, counter + "/" + max + "  " + f.getAbsolutePath());
                    publishProgress(counter, max);

                    // add apk to the list one by one
                    MBackedUpApk.getInstance().add(f, false);

                    // After cancellation the task returns without sorting. AsyncTask then calls
                    // onCancelled instead of onPostExecute, so no completion event is posted.
                    if (isCancelled())
                        return null;
                }
                // progress follows the index in the folder listing
                counter++;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // sort
        MBackedUpApk.getInstance().sort();
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        Events.postBackedUpApkLoadingTaskOnProgressUpdate(progress[0], progress[1]);
    }

    @Override
    protected void onPostExecute(Void param) {
        Events.postBackedUpApkLoadingTaskOnPostExecute();
    }

    @Override
    protected void onCancelled() {
    }
}
