/*
 * Reads the installs history table on a background thread and turns each row into an
 * InstallsHistoryEntry, appended to the shared MInstallsHistory list. Each row publishes progress,
 * and the task posts completion through Events on the main thread, where the fragment picks up the
 * list. The context is held weakly and used only to open the database.
 */
package com.aw.AppWererabbit.activity.installsHistory;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.aw.AppWererabbit.Events;
import com.aw.AppWererabbit.model.db.DatabaseHelper;
import com.aw.AppWererabbit.model.db.schema.InstallsHistory;

import java.lang.ref.WeakReference;
import java.util.Iterator;

public class InstallsHistoryLoadingTask extends AsyncTask<Void, Integer, Void> {
    private final static String TAG = InstallsHistoryLoadingTask.class.getSimpleName();

    private WeakReference<Context>      mContextRef;

    public InstallsHistoryLoadingTask(Context context){
        mContextRef = new WeakReference<>(context);
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Void doInBackground(Void... params) {
        final DatabaseHelper db = DatabaseHelper.initOrSingleton(mContextRef.get());
        InstallsHistory entry;
        int progress = 0;

        // The total comes from a separate count query, so it is only the progress bar's maximum
        // and does not bound the loop.
        int total = db.installsHistoryDao.getCount();

        try {
            Iterator<InstallsHistory> it = db.installsHistoryDao.getAppsInstallsList().iterator();
            while(it.hasNext()){
                entry = it.next();
                progress++;

                // Counts from 1, so the third of 50 rows reports 3/50.
                Log.i(TAG, "" + progress + "/" + total + "  " + entry.timeStamp + "  " + entry.packageName);

                publishProgress(progress, total);

                InstallsHistoryEntry item = new InstallsHistoryEntry();

                item.setPackageName(entry.packageName);
                item.setAppName(entry.appName);
                item.setVersionCode(entry.versionCode);
                item.setVersionName(entry.versionName);
                item.setTimeStamp(entry.timeStamp);
                item.setMode(entry.mode);
                item.setInstaller(entry.installer);
                item.setInstallerName(entry.installerName);
                MInstallsHistory.getInstance().add(item);

                // Checked after the add, so a cancelled task still appends the row it was working
                // on before stopping.
                if(isCancelled()){
                    return null;
                }
            }
        }catch(Exception e){
            // The error is printed and the method returns normally, so onPostExecute still posts
            // completion with whatever rows were added.
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        Events.postInstallsHistoryLoadingTaskOnProgressUpdate(progress[0], progress[1]);
    }

    @Override
    protected void onPostExecute(Void result) {
        // AsyncTask skips this after a cancel and calls onCancelled instead, so a cancelled load
        // posts no completion event.
        Events.postInstallsHistoryLoadingTaskOnPostExecute();
    }

    @Override
    protected void onCancelled() {
    }

}
