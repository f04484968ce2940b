/*
 * Holds the process-wide list of backed-up apps and the background task that fills it. add turns
 * one backup folder into an entry, reading the folder's app.json or, if that is empty or
 * unreadable, falling back to the folder name. Readers get copies of the list, so they can iterate
 * while loading keeps adding entries. startLoading and cancelLoading manage one
 * BackedUpAppLoadingTask at a time, and loading reports through Events rather than returning data.
 */
package com.aw.AppWererabbit.activity.backedUpApp;

import android.os.AsyncTask;

import com.aw.AppWererabbit.App;
import com.aw.AppWererabbit.Events;
import com.aw.AppWererabbit.helper.AppJsonHelper;
import com.aw.AppWererabbit.model.AppJsonObject;
import com.aw.AppWererabbit.utils.io.TxtFileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MBackedUpApp {

    private static final String TAG = MBackedUpApp.class.getSimpleName();

    /**
     * Non-null from startLoading until cancelLoading clears it, so it also acts as the has-started
     * flag.
     */
    private BackedUpAppLoadingTask mLoadingTask;

    private static MBackedUpApp sInstance;

    private List<BackedUpAppEntry> mBackedUpAppList = new ArrayList<>();

    private MBackedUpApp() {
    }

    public static MBackedUpApp getInstance() {

        if (sInstance == null)
            sInstance = new MBackedUpApp();

        return sInstance;
    }

    public synchronized void clear() {
        mBackedUpAppList.clear();
    }

    public synchronized int getListSize() {
        if (this.mBackedUpAppList == null)
            this.mBackedUpAppList = new ArrayList<>();

        return this.mBackedUpAppList.size();
    }

    public synchronized List<BackedUpAppEntry> getList() {
        if (this.mBackedUpAppList == null)
            this.mBackedUpAppList = new ArrayList<>();

        // Returns a copy, so callers can iterate while the loading thread keeps adding.
        return new ArrayList<>(this.mBackedUpAppList);
    }

    public List<BackedUpAppEntry> getListSorted() {
        if (this.mBackedUpAppList == null)
            this.mBackedUpAppList = new ArrayList<>();

        // Sorts the shared list itself, so later getList calls also see this order.
        BackedUpAppSorter.sort(this.mBackedUpAppList);

        return new ArrayList<>(this.mBackedUpAppList);
    }

    public void setList(final List<BackedUpAppEntry> value) {

        // The given list becomes the backing list without copying, so later changes by the caller
        // show through here.
        this.mBackedUpAppList = value;

        Events.postBackedUpAppListUpdated();
    }

    public synchronized void add(File appDir, boolean notifyUpdated) {

        if (appDir == null) return;
        if (!appDir.isDirectory()) return;

        AppJsonObject appJsonObj = new AppJsonObject();

        BackedUpAppEntry backedUpApp = new BackedUpAppEntry();
        backedUpApp.setBackupFolder(appDir.getAbsolutePath());

        try {
            String jsonStr = TxtFileUtil.readStringFromFile(new File(appDir, "app.json"));

            // An empty app.json is treated like a missing one: the folder name stands in for both
            // package name and label, and the current time becomes the backup timestamp.
            if ("".equalsIgnoreCase(jsonStr)) {
                appJsonObj.setParamPackageName(appDir.getName());
                appJsonObj.setParamAppLabel(appDir.getName());
                appJsonObj.setParamTimestamp(System.currentTimeMillis());
                appJsonObj.setParamOnlyStore(false);
            } else
                appJsonObj = AppJsonHelper.jsonStrToObj(jsonStr);
        } catch (Exception e) {
            appJsonObj.setParamPackageName(appDir.getName());
            appJsonObj.setParamAppLabel(appDir.getName());
            appJsonObj.setParamTimestamp(System.currentTimeMillis());
            appJsonObj.setParamOnlyStore(false);
        }

        backedUpApp.setPackageName(appJsonObj.getParamPackageName());
        backedUpApp.setAppName(appJsonObj.getParamAppLabel());
        backedUpApp.setBackupTimestamp(appJsonObj.getParamTimestamp());
        backedUpApp.setIsProtectedApp(appJsonObj.getParamOnlyStore());

        backedUpApp.setChecked(false);
        // -1 marks the version count as not yet known.
        backedUpApp.setVersionCount(-1);
        backedUpApp.setApkStateFlag(null);

        this.mBackedUpAppList.add(backedUpApp);

        if (notifyUpdated) {
            Events.postBackedUpAppListUpdated();
        }
    }

    public synchronized void remove(BackedUpAppEntry backedUpAppEntry, boolean notifyUpdated) {

        if (backedUpAppEntry == null) return;

        // Removal uses the entry's equals, so this depends on how BackedUpAppEntry defines it.
        this.mBackedUpAppList.remove(backedUpAppEntry);

        if (notifyUpdated) {
            Events.postBackedUpAppListUpdated();
        }
    }

    boolean isLoading() {
        return mLoadingTask != null && mLoadingTask.getStatus() == AsyncTask.Status.RUNNING;
    }

    private boolean hasFinishLoading() {
        return mLoadingTask != null && mLoadingTask.getStatus() == AsyncTask.Status.FINISHED;
    }

    void startLoading() {
        // Does nothing while any task is held, running or finished; call cancelLoading first to
        // allow a reload.
        if (mLoadingTask == null) {
            mLoadingTask = new BackedUpAppLoadingTask(App.getContext());
            mLoadingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    void cancelLoading() {
        // A finished task is also released here, which is what lets startLoading run again; a task
        // that is still pending is left alone.
        if (isLoading() || hasFinishLoading()) {
            mLoadingTask.cancel(false);
            mLoadingTask = null;
        }
    }
}
