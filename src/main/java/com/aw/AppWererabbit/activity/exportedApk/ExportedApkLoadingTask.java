/*
 * Scans the export folder on a background thread and adds one MExportedApk entry for each .apk
 * file it finds. It then sorts that list by the saved preference and hands a copy to
 * JobLaunchHelper. Progress goes out through Events as (file index, last index) pairs on the UI
 * thread, and completion is signalled the same way from onPostExecute. MExportedApk.startLoading
 * creates and runs the task, which adds to the list but never clears it.
 */
package com.aw.AppWererabbit.activity.exportedApk;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.aw.AppWererabbit.Events;
import com.aw.AppWererabbit.helper.AwFolderHelper;
import com.aw.AppWererabbit.helper.JobLaunchHelper;

import java.io.File;
import java.lang.ref.WeakReference;

public class ExportedApkLoadingTask extends AsyncTask<Void, Integer, Void> {
    private static final String TAG = ExportedApkLoadingTask.class.getSimpleName();

    /**
     * A weak reference, so a pending task does not keep the context alive.
     */
    private WeakReference<Context> mContextRef;

    public ExportedApkLoadingTask(Context context) {
        mContextRef = new WeakReference<>(context);
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Void doInBackground(Void... params) {

        Context context = mContextRef.get();
        try {

            File folder = new File(AwFolderHelper.getExportApkFolder());
            if (!folder.exists()) {
                // Returning here skips the sort and the JobLaunchHelper step below, and so does
                // the cancel check in the loop; an exception instead falls through to them.
                return null;
            }
            // Entries hold only the file name (see MExportedApk.add), so the folder path is kept
            // in this shared static.
            ExportedApkEntry.sFolderPath = folder.getAbsolutePath();

            File[] files = folder.listFiles();

            int fileSize = files.length;
            // Progress counts every listed file, directories and non-apk files included: with 5
            // files, an apk at index 2 reports 2 of 4, and with a single file the max is 0, which
            // VExportedApk takes as a cue to hide the bar.
            int progressEnd = fileSize - 1;

            // Loop through all the files
            for (int i = 0; i < files.length; i++) {
                File file = files[i];

                if (file.isDirectory()) {
                    continue;
                }

                String fname = file.getName().toLowerCase();
                if (!fname.endsWith(".apk")) {
                    continue;
                }

                Log.i(TAG, i + "/" + progressEnd + "  " + file.getAbsolutePath());

                int progress = i;
                publishProgress(progress, progressEnd);


                MExportedApk.getInstance().add(file);

                if (isCancelled()) return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        MExportedApk.getInstance().sort();

        JobLaunchHelper.populateExportedApkInfo(MExportedApk.getInstance().getList());

        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        Events.postExportedApkLoadingTaskOnProgressUpdate(values[0], values[1]);
    }

    @Override
    protected void onCancelled() {
    }

    @Override
    protected void onPostExecute(Void result) {
        Events.postExportedApkLoadingTaskOnPostExecute();
    }
}
