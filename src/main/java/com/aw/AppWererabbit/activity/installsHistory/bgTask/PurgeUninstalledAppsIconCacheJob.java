package com.aw.AppWererabbit.activity.installsHistory.bgTask;

import com.aw.AppWererabbit.App;
import android.content.Context;

import com.aw.AppWererabbit.bgTask.job.Priority;
import com.aw.AppWererabbit.helper.AwFolderHelper;
import com.aw.AppWererabbit.model.db.DatabaseHelper;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;
import com.veldelix.util.FileStatusUtil;
import com.veldelix.util.PackageUtil;

import java.io.File;

/**
 * Purge cached icons of system apps and of apps that are neither installed nor recorded in db
 */
public class PurgeUninstalledAppsIconCacheJob extends Job {

    public PurgeUninstalledAppsIconCacheJob() {
        super(new Params(Priority.LOW).groupBy(PurgeUninstalledAppsIconCacheJob.class.getName()));
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws Throwable {

        Context context = App.getContext();
        if (context == null) return;

        executeTask(context);
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }

    private void executeTask(Context context) {

        //get the path of installed app icon cache
        String targetFolderPath = AwFolderHelper.getAppInstallIconCacheFolder(context);

        // No cache folder means there is nothing to purge.
        if (!FileStatusUtil.isExists(targetFolderPath)) return;

        //loop the folder and delete those whose info are not available from installed apps and also in db
        purgeCachedIcon(context, targetFolderPath);
    }


    private void purgeCachedIcon(Context context, String targetFolderPath) {

        DatabaseHelper dbHelper = DatabaseHelper.initOrSingleton(context);

        //open installedApp icon cache folder
        File folder = new File(targetFolderPath);
        File[] listOfFiles;

        if (folder.exists()) {
            listOfFiles = folder.listFiles();
        } else {
            return;
        }

        // listFiles returns null when the path is not a readable directory.
        if(listOfFiles == null) return;

        for (File iconFile : listOfFiles) {
            // Subfolders are left untouched.
            if (iconFile.isFile()) {
                // icon file is named after the package
                String packageName = iconFile.getName();

                // 1st case, it's a system app
                boolean isSystemApp = PackageUtil.isSystem(context, packageName);
                // System app icons are removed even while the app is installed.
                if (isSystemApp) {
                    // The delete result is ignored; a file that fails to delete is tried again on
                    // the next run.
                    iconFile.delete();
                    continue;
                }

                //2nd case, it's not an existing user app installed
                boolean isThere = PackageUtil.isInstalled(context, packageName);
                // Icons of installed user apps are kept.
                if (!isThere) {

                    //3nd case, if it's not also in InstallHistory db and InstalledApp db
                    if (dbHelper.installsHistoryDao.getCount(packageName) == 0
                            && dbHelper.installedAppDao.getCount(packageName) == 0) {
                        iconFile.delete();
                    }

                }
            }
        }
    }
}
