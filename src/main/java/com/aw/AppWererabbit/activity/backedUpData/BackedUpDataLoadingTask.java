/*
 * Scans the backup data folder in the background, fills the shared MBackedUpData model and reports
 * progress as events. Each subdirectory gets its internal archive name from BackupDataHelper.
 * Directories whose name comes back empty are collected and deleted after the scan, and the rest
 * are added to the model. The model is sorted at the end, and onPostExecute posts the finish event
 * that the fragment uses for its final refresh.
 */
package com.aw.AppWererabbit.activity.backedUpData;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.aw.AppWererabbit.Events;
import com.aw.AppWererabbit.helper.AwFolderHelper;
import com.aw.AppWererabbit.helper.BackupDataHelper;
import com.aw.AppWererabbit.utils.io.FileUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashSet;

public class BackedUpDataLoadingTask extends AsyncTask<Void, Integer, Void> {
    private static final String TAG = BackedUpDataLoadingTask.class.getSimpleName();

    /**
     * Held weakly so a running task does not keep the context from being collected.
     */
    private WeakReference<Context> mContextRef;

    public BackedUpDataLoadingTask(Context context) {
        mContextRef = new WeakReference<>(context);
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Void doInBackground(Void... voids) {
        Context context = mContextRef.get();

        HashSet<File> deleteList = new HashSet<>();

        try {
            File file = null;
            File[] list = new File(AwFolderHelper.getBackupDataFolder()).listFiles();

            // last is the highest index, so with 10 entries progress is reported as 0/9 up to 9/9.
            // Entries that are not directories publish nothing, so the reported numbers can skip.
            int last = list.length - 1;
            for (int i = 0; i < list.length; i++) {
                file = list[i];
                if (file.isDirectory()) {
                    String fileName = file.getName();
                    String arc = new BackupDataHelper().getInternalArchiveName(fileName);
                    if ("".equals(arc)) {
                        Log.i(TAG, i + "/" + last + "  " + file.getAbsolutePath());
                        // Deletion waits until the loop ends, so nothing is removed from the
                        // folder while its listing is still being walked.
                        deleteList.add(file);
                        publishProgress(i, last);
                    }
                    else {
                        Log.i(TAG, i + "/" + last + "  " + file.getAbsolutePath());
                        publishProgress(i, last);
                        MBackedUpData.getInstance().add(file, false);
                        // Cancellation is checked only after an entry is added. Returning here
                        // also skips the deletions and the final sort.
                        if (isCancelled()) return null;
                    }
                }
            }
        } catch (Exception ex) { // NOTE: listFiles may return null
            ex.printStackTrace();
        }

        for (File delIt : deleteList) {
            FileUtil.deleteDirs(delIt);
        }

        MBackedUpData.getInstance().sort();

        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        Events.postBackedUpDataLoadingTaskOnProgressUpdate(values[0], values[1]);
        // Asks for a list refresh at progress 1, 51, 101 and so on, so partial results appear
        // about every 50 folders.
        if (values[0] % 50 == 1) Events.postBackedUpDataListUpdated();
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        Events.postBackedUpDataLoadingTaskOnPostExecute();
    }

    @Override
    protected void onCancelled() {
    }
}
