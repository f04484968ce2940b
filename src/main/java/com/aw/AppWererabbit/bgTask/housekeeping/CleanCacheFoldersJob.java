package com.aw.AppWererabbit.bgTask.housekeeping;

import com.aw.AppWererabbit.App;
import android.content.Context;
import android.text.TextUtils;

import com.aw.AppWererabbit.bgTask.job.Priority;
import com.aw.AppWererabbit.helper.AwFolderHelper;
import com.aw.AppWererabbit.helper.FileStorageHelper;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import java.io.File;

public class CleanCacheFoldersJob extends Job {

    public CleanCacheFoldersJob() {
        super(new Params(Priority.LOW).groupBy(CleanCacheFoldersJob.class.getName()));
    }

    @Override
    public void onAdded() {}

    @Override
    public void onRun() throws Throwable {
        Context context = App.getContext();
        if (context == null) {
            return;
        }
        executeTask(context);
    } // onRun

    @Override
    protected void onCancel() {}

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }

    /**
     *      private methods to do the job
     */
    private void executeTask(Context context) {

        String folder;

        folder = AwFolderHelper.getBaseCacheFolder();
        processCleanFolder(folder, 24);   // one day

        folder = AwFolderHelper.getSendApkFolder(context);
        processCleanFolder(folder, 24);   // one day

        folder = AwFolderHelper.getBackedUpDataIconCacheFolder(context);
        processCleanFolder(folder, 24 * 7);   // one day * 7 = one week

        folder = AwFolderHelper.getExternalCacheTmpFolder(context);
        processCleanFolder(folder, 24);   // one day

        folder = AwFolderHelper.getExternalCacheScratchFolder(context);
        processCleanFolder(folder, 24, true);   // one day

        folder = AwFolderHelper.getExternalCacheLogFolder(context);
        processCleanFolder(folder, 24, false);   // one day

    } // private void executeTask


    private void processCleanFolder(String folder, int hours) {

        if (TextUtils.isEmpty(folder)) {
            return;
        }

        File folderAsFile = new File(folder);

        if (!folderAsFile.exists()) {
            return;
        }

        FileStorageHelper.deleteFilesOlderThanNhours(hours, folderAsFile);
    } // processCleanFolder()

    private void processCleanFolder(String folder, int hours, boolean withSubfolders) {

        if (TextUtils.isEmpty(folder)) {
            return;
        }

        File folderAsFile = new File(folder);

        if (!folderAsFile.exists()) {
            return;
        }

        FileStorageHelper.deleteFilesOlderThanNhours(hours, folderAsFile, withSubfolders);
    } // processCleanFolder()


} // class CleanCacheFoldersJob
