/*
 * Holds one shared instance with the backed-up APK entries of a single package, plus that
 * package's app name, package name and icon, which other classes in the package set directly.
 * add() builds an entry from a file's metadata and its APK version info, and add(), remove() and
 * setList() can post the list-updated event. getList() hands out a copy, while sort() reorders the
 * held list in place. startLoading(), isLoading() and cancelLoading() track a single
 * BackedUpApkLoadingTask run on AsyncTask's thread pool.
 */
package com.aw.AppWererabbit.activity.backedUpApk;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.aw.AppWererabbit.App;
import com.aw.AppWererabbit.Events;
import com.aw.AppWererabbit.helper.AwHelper;
import com.veldelix.util.PackageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MBackedUpApk {

    private static MBackedUpApk sInstance;

    private BackedUpApkLoadingTask mLoadingTask;

    String mAppName;
    String mPackageName;
    Drawable mIcon;

    //BackedUpApkEntry backup version in current packageName
    private List<BackedUpApkEntry> mBackedUpApkList = new ArrayList<>();

    private MBackedUpApk(){
    }

    public static MBackedUpApk getInstance() {
        if (sInstance == null) {
            sInstance = new MBackedUpApk();
        }
        return sInstance;
    }

    public synchronized void clear(){
        mBackedUpApkList.clear();
    }

    public synchronized int getListSize(){
        // setList() can store null, so this getter and the ones below replace null with an empty
        // list before using it.
        if (mBackedUpApkList == null){
            mBackedUpApkList = new ArrayList<>();
        }
        return mBackedUpApkList.size();
    }

    /**
     * get List
     * @return reference to a COPY of list
     */
    public synchronized List<BackedUpApkEntry> getList(){
        if (mBackedUpApkList == null){
            mBackedUpApkList = new ArrayList<>();
        }
        // The copy is shallow: callers may reorder it freely, but the BackedUpApkEntry objects are
        // shared, so changes made to an entry show up here too.
        return new ArrayList<>(mBackedUpApkList);
    }

    public void sort() {
        if (mBackedUpApkList == null){
            mBackedUpApkList = new ArrayList<>();
        }
        BackedUpApkSorter.sort(mBackedUpApkList);
    }

    public void unsetApkStateFlag() {
        // The loop walks a copy, yet the flag is cleared on the shared entries, because the copy
        // holds the same objects.
        for (BackedUpApkEntry versionInfo :getList()){
            versionInfo.setApkStateFlag(null);
        }
    }

    public void setList(List<BackedUpApkEntry> list) {
        // Keeps the caller's list object itself, so later add(), remove() and sort() change that
        // same list. The event is posted on every call here, while add() and remove() post it only
        // when asked.
        mBackedUpApkList = list;
        Events.postBackedUpApkListUpdated();
    }

    public synchronized void add(File file,boolean isPostEvent){
        if (file == null){
            return;
        }
        if (file.isDirectory()){
            return;
        }

        BackedUpApkEntry backedUpApkEntry = new BackedUpApkEntry();
        try {
            //filename
            backedUpApkEntry.setFilename(file.getName());
            //apk folder
            backedUpApkEntry.setApkFolder(file.getParent());
            //backup time/date
            backedUpApkEntry.setBackupTimestamp(file.lastModified());
            //file size
            backedUpApkEntry.setApkSize(file.length());

            // get APK file info
            AwHelper.ApkFileInfo apkInfo = AwHelper.getApkFileInfo(
                    App.getContext(), backedUpApkEntry.getFullFilename());

            // A valid APK takes its name and code from the APK info. An invalid one with no
            // version name shows "?" and takes its code from the filename. Any other invalid one
            // keeps the info's name and code. Only the two invalid cases get a state flag, from
            // whether mPackageName is installed at that code, so mPackageName has to be set before
            // add() is called.
            if (apkInfo.isValid){
                backedUpApkEntry.setAppVersionName(apkInfo.versionName);
                backedUpApkEntry.setAppVersionCode(""+apkInfo.versionCode);
            }
            else if (apkInfo.versionName == null){
                //non-valid APKs ---> for *.apk (version name null and version code _)
                backedUpApkEntry.setAppVersionName("?");
                backedUpApkEntry.setAppVersionCode(AwHelper.getBackupVersionCode(file.getName()));

                //check if it's installed, else can't confirm archived versions.
                backedUpApkEntry.setApkStateFlag(
                        PackageUtil.isInstalled(App.getContext(), mPackageName, backedUpApkEntry.getAppVersionCode()));

            }else{
                //non-valid APK whose version name and code are both known
                backedUpApkEntry.setAppVersionName(apkInfo.versionName);
                backedUpApkEntry.setAppVersionCode(""+apkInfo.versionCode);

                //check if it's installed, else can't confirm archived versions.
                backedUpApkEntry.setApkStateFlag(
                        PackageUtil.isInstalled(App.getContext(), mPackageName, ""+apkInfo.versionCode));
            }

            // Reached only if nothing above threw; on an exception the trace is printed and the
            // file is skipped without an event.
            mBackedUpApkList.add(backedUpApkEntry);

            if (isPostEvent){
                Events.postBackedUpApkListUpdated();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void remove(BackedUpApkEntry entry,boolean isPostEvent){
        if (entry == null){
            return;
        }
        mBackedUpApkList.remove(entry);
        if (isPostEvent){
            Events.postBackedUpApkListUpdated();
        }
    }

    boolean isLoading(){
        // A task that is still PENDING or already FINISHED counts as not loading.
        return mLoadingTask != null && (mLoadingTask.getStatus() == AsyncTask.Status.RUNNING);
    }

    void startLoading(){
        // Allows one task at a time: while a task object is held, further calls do nothing until
        // cancelLoading() clears it.
        if (mLoadingTask == null){
            mLoadingTask = new BackedUpApkLoadingTask(App.getContext());
            mLoadingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    void cancelLoading(){
        // Drops a running or finished task so the next startLoading() builds a new one.
        // cancel(false) lets running work end by itself instead of interrupting it. A PENDING task
        // is left in place.
        if (isLoading() ||  hasFinishLoading()) {
            mLoadingTask.cancel(false);
            mLoadingTask = null;
        }
    }

    private boolean hasFinishLoading() {
        return mLoadingTask != null && mLoadingTask.getStatus() == AsyncTask.Status.FINISHED;
    }

}
