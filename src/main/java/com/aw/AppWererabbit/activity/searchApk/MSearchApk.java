/*
 * Holds the process-wide list of found APK entries behind a lazily created singleton, and owns the
 * background task that fills it. add reads a summary of each APK file and keeps only those whose
 * package name could be read. setList, and remove when asked, post a list-updated event so screens
 * refresh. startLoading does nothing while a task object is stored, and cancelLoading drops that
 * object so a later start builds a new task. clear, getListSize, getList, add and remove
 * synchronize on the instance; sort and setList do not.
 */
package com.aw.AppWererabbit.activity.searchApk;

import android.os.AsyncTask;

import com.aw.AppWererabbit.App;
import com.aw.AppWererabbit.Events;
import com.veldelix.util.ApkUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MSearchApk
{
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static MSearchApk sInstance;
    private List<SearchApkEntry> mSearchApkList = new ArrayList<SearchApkEntry>();
    private SearchApkLoadingTask mLoadingTask;

    private MSearchApk()
    {
        // Singleton
    }

    public static MSearchApk getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new MSearchApk();
        }

        return sInstance;
    }

    public synchronized void clear()
    {
        mSearchApkList.clear();
    }

    public synchronized int getListSize()
    {
        if (mSearchApkList == null)
        {
            mSearchApkList = new ArrayList<SearchApkEntry>();
        }

        return mSearchApkList.size();
    }

    public synchronized List<SearchApkEntry> getList()
    {
        if (mSearchApkList == null)
        {
            mSearchApkList = new ArrayList<SearchApkEntry>();
        }

        // Returns a copy, so callers can iterate or change it without touching the stored list.
        return new ArrayList<SearchApkEntry>(mSearchApkList);
    }

    public void sort()
    {
        if (mSearchApkList == null)
        {
            mSearchApkList = new ArrayList<SearchApkEntry>();
        }

        SearchApkSorter.sort(mSearchApkList);
    }

    public void setList(List<SearchApkEntry> searchApkList)
    {
        // The given list is kept by reference, so later changes by the caller show up here.
        mSearchApkList = searchApkList;

        // Notify the data set change
        Events.postSearchApkListUpdated(false);
    }

    public synchronized void add(File apkFile)
    {
        if (apkFile == null)
        {
            return;
        }

        ApkUtil.ApkInfo apkFileInfo = new ApkUtil.ApkInfo();
        apkFileInfo.apkName = apkFile.getName();
        apkFileInfo.folderPath = apkFile.getParent();
        // Only the file name and folder are set beforehand; the summary reader fills in the
        // package data.
        apkFileInfo = ApkUtil.getApkInfoSummary(App.getContext(), apkFileInfo);

        SearchApkEntry entry = new SearchApkEntry();
        entry.setApkInfo(apkFileInfo);

        // Files whose package name is still null after reading are dropped without notice.
        if (apkFileInfo.packageName != null)
        {
            mSearchApkList.add(entry);
        }
    }

    public synchronized void remove(SearchApkEntry entry, boolean isNotifyChange)
    {
        if (entry == null)
        {
            return;
        }

        mSearchApkList.remove(entry);

        if (isNotifyChange)
        {
            // Notify the data set change
            Events.postSearchApkListUpdated(false);
        }
    }

    boolean isLoading()
    {
        // True only while the task runs; a finished task counts as not loading.
        if ((mLoadingTask != null) && (mLoadingTask.getStatus() == AsyncTask.Status.RUNNING))
        {
            return true;
        }

        return false;
    }

    void startLoading()
    {
        // A finished task stays stored, so calling this after it completes does not reload;
        // cancelLoading must run first.
        if (mLoadingTask == null)
        {
            mLoadingTask = new SearchApkLoadingTask(App.getContext());
            mLoadingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
    }

    void cancelLoading()
    {
        if (isLoading() || hasFinishLoading())
        {
            // cancel(false) lets a running background step finish rather than interrupting it.
            // Clearing the field lets startLoading create a fresh task.
            mLoadingTask.cancel(false);
            mLoadingTask = null;
        }
    }

    private boolean hasFinishLoading()
    {
        if ((mLoadingTask != null) && (mLoadingTask.getStatus() == AsyncTask.Status.FINISHED))
        {
            return true;
        }

        return false;
    }
}
