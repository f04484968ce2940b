package com.aw.AppWererabbit.activity.searchApk.bgTask;

import com.aw.AppWererabbit.App;
import android.content.Context;

import com.aw.AppWererabbit.activity.searchApk.SearchApkEntry;
import com.aw.AppWererabbit.bgTask.job.Priority;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import java.util.List;

public class LazySearchApkJob extends Job {
    private List<SearchApkEntry> searchApkList;

    public LazySearchApkJob(List<SearchApkEntry> list) {
        super(new Params(Priority.MID).groupBy(LazySearchApkJob.class.getName()));
        searchApkList = list;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws Throwable {
        Context context = App.getContext();
        if (context == null) {
            return;
        }
        executeTask(searchApkList);
    }

    /**
     * loads the file size and file timestamp of each entry in the background
     */
    private void executeTask(List<SearchApkEntry> list) {
        try {
            for (SearchApkEntry item : list) {
                item.getFileSizeFmt();
                item.getFileTimestampFmt();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }

}
