/*
 * Reads app_list.csv from the model's export folder in the background and adds one entry per data
 * row to MInstallApps. It then sorts the model and announces completion through Events. Progress
 * and completion are posted from AsyncTask's main-thread callbacks.
 */
package com.aw.AppWererabbit.activity.appList;

import android.content.Context;
import android.os.AsyncTask;

import au.com.bytecode.opencsv.CSVReader;

import com.aw.AppWererabbit.Events;

import java.io.File;
import java.io.FileReader;
import java.lang.ref.WeakReference;

public class InstallAppsLoadingTask extends AsyncTask<Void, Integer, Void> {
    /**
     * A weak reference, so the task does not by itself keep the context alive.
     */
    private WeakReference<Context> mContextRef;

    public InstallAppsLoadingTask(Context context) {
        mContextRef = new WeakReference<Context>(context);
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Void doInBackground(Void... params) {
        Context context = mContextRef.get();

        try {
            // Any failure to open or read the file is printed, and reading ends with the rows
            // added so far.
            String fullFilename = MInstallApps.getInstance().mExportFolder + File.separator + "app_list.csv";
            CSVReader reader = new CSVReader(new FileReader(fullFilename));
            String[] nextLine;
            boolean seenHeader = false;
            // Rows before a header whose first column is "PackageName" (any case) are treated as
            // preamble. Each row after the header gives the package name from column 0 and the app
            // name from column 1. The header row itself is not added, because the flag is set only
            // after the branch.
            while ((nextLine = reader.readNext()) != null) {
                if (seenHeader) {
                    // Progress is a random value from 1 to 99 out of 100, not the row position.
                    int progress = (int)(Math.random() * 99) + 1;
                    publishProgress(progress, 100);

                    InstallAppsEntry entry = new InstallAppsEntry();
                    entry.setPackageName(nextLine[0]);
                    entry.setAppName(nextLine[1]);
                    MInstallApps.getInstance().add(entry, false);

                    // Cancellation is checked after each row. Returning early skips the sort, and
                    // AsyncTask then calls onCancelled instead of onPostExecute, so no completion
                    // event is posted.
                    if (isCancelled()) {
                        return null;
                    }
                } else {
                    // read version information
                    try {
                        String tag = "version=1".substring(0, 8);
                        if (nextLine[0].startsWith(tag)) {
                            Integer.parseInt(nextLine[0].substring(8, nextLine[0].length()));
                        }
                    } catch (Exception e) {
                        // ignore
                    }
                }
                if ("PackageName".equalsIgnoreCase(nextLine[0])) {
                    seenHeader = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sorting runs here, off the main thread, so the list is already ordered when
        // onPostExecute posts its event.
        MInstallApps.getInstance().sort();
        // nothing to output

        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        Events.postInstallAppsLoadingTaskOnProgressUpdate(progress[0], progress[1]);
    }

    @Override
    protected void onCancelled() {
    }

    @Override
    protected void onPostExecute(Void result) {
        Events.postInstallAppsLoadingTaskOnPostExecute();
    }

}
