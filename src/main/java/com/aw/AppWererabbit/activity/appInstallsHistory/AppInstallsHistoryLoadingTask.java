package com.aw.AppWererabbit.activity.appInstallsHistory;

import android.content.Context;
import android.os.AsyncTask;

import com.aw.AppWererabbit.Events;
import com.aw.AppWererabbit.activity.installsHistory.InstallsHistoryEntry;
import com.aw.AppWererabbit.model.db.DatabaseHelper;
import com.aw.AppWererabbit.model.db.schema.InstallsHistory;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Reads the installs history rows of one package, newest first.
 */
public class AppInstallsHistoryLoadingTask extends AsyncTask<Void, Integer, Void> {

    private WeakReference<Context> mContextRef;
    private String mPackageName;

    public AppInstallsHistoryLoadingTask(Context context, String packageName) {
        mContextRef = new WeakReference<>(context);
        mPackageName = packageName;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            final DatabaseHelper db = DatabaseHelper.initOrSingleton(mContextRef.get());
            List<InstallsHistory> rows = db.installsHistoryDao.getAppInstallsList(mPackageName);
            final int total = rows.size();
            int progress = 0;

            for (InstallsHistory row : rows) {
                progress++;
                publishProgress(progress, total);

                InstallsHistoryEntry item = new InstallsHistoryEntry();
                item.setPackageName(row.packageName);
                item.setAppName(row.appName);
                item.setVersionCode(row.versionCode);
                item.setVersionName(row.versionName);
                item.setTimeStamp(row.timeStamp);
                item.setMode(row.mode);
                item.setInstaller(row.installer);
                item.setInstallerName(row.installerName);
                MAppInstallsHistory.getInstance().add(item);

                if (isCancelled()) {
                    return null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        Events.postAppInstallsHistoryLoadingTaskOnProgressUpdate(values[0], values[1]);
    }

    @Override
    protected void onPostExecute(Void result) {
        Events.postAppInstallsHistoryLoadingTaskOnPostExecute();
    }
}
