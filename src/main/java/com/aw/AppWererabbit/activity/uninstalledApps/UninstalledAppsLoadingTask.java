package com.aw.AppWererabbit.activity.uninstalledApps;

import android.content.Context;
import android.os.AsyncTask;

import com.aw.AppWererabbit.Events;
import com.aw.AppWererabbit.model.db.DatabaseHelper;
import com.aw.AppWererabbit.model.db.schema.InstalledApp;
import com.veldelix.util.PackageUtil;

import java.lang.ref.WeakReference;
import java.util.List;

public class UninstalledAppsLoadingTask extends AsyncTask<Void, Integer, Void> {

    private WeakReference<Context> mContextRef;

    public UninstalledAppsLoadingTask(Context context) {
        mContextRef = new WeakReference<>(context);
    }

    @Override
    protected Void doInBackground(Void... params) {
        final Context context = mContextRef.get();
        if (context == null) {
            return null;
        }

        try {
            final DatabaseHelper db = DatabaseHelper.initOrSingleton(context);
            List<InstalledApp> apps = db.installedAppDao.getAppsByInstallStateList(InstalledApp.FLAG_UNINSTALLED);
            int total = apps.size();
            int progress = 0;

            for (InstalledApp app : apps) {
                progress++;
                publishProgress(progress, total);

                // a row can lag behind a re-install
                if (PackageUtil.isInstalled(context, app.packageName)) {
                    continue;
                }

                UninstalledAppsData item = new UninstalledAppsData();
                item.setPackageName(app.packageName);
                item.setAppName(app.appName);
                item.setVersionCode(app.versionCode);
                item.setVersionName(app.versionName);
                item.setTimeStamp(app.timeStamp);
                item.setApkSize(app.apkSize);
                MUninstalledApps.getInstance().add(item);

                if (isCancelled()) {
                    return null;
                }
            }
            MUninstalledApps.getInstance().sort();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        Events.postUninstalledAppsLoadingTaskOnProgressUpdate(progress[0], progress[1]);
    }

    @Override
    protected void onPostExecute(Void result) {
        Events.postUninstalledAppsLoadingTaskOnPostExecute();
    }

}
