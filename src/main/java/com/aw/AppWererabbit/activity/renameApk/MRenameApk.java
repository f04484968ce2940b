/*
 * Holds the shared list of APK entries for the rename screen, created lazily as a singleton.
 * Entries arrive either in bulk through setList, which posts a list-updated event, or one at a
 * time through add, which reads the APK's summary. A RenameApkLoadingTask run on the AsyncTask
 * thread pool does the loading. startLoading, isLoading and cancelLoading manage that single task.
 */
package com.aw.AppWererabbit.activity.renameApk;

import android.os.AsyncTask;

import com.aw.AppWererabbit.App;
import com.aw.AppWererabbit.Events;
import com.veldelix.util.ApkUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MRenameApk {

  private static MRenameApk sInstance;

  private List<RenameApkEntry> mRenameApkList = new ArrayList<>();
  private RenameApkLoadingTask mLoadingTask;

  private MRenameApk() {
  }

  public static MRenameApk getInstance() {
    if (sInstance == null) {
      sInstance = new MRenameApk();
    }
    return sInstance;
  }

  public synchronized void clear() {
    mRenameApkList.clear();
  }

  public synchronized int getListSize() {
    // The list may be null after setList(null), so it is recreated empty before use; getList and
    // sort do the same.
    if (mRenameApkList == null) {
      mRenameApkList = new ArrayList<>();
    }
    return mRenameApkList.size();
  }

  /**
   * Returns a copy of the list.
   */
  public synchronized List<RenameApkEntry> getList() {
    if (mRenameApkList == null) {
      mRenameApkList = new ArrayList<>();
    }

    return new ArrayList<>(mRenameApkList);
  }

  /** Sort the original list. */
  public void sort() {
    if (mRenameApkList == null) {
      mRenameApkList = new ArrayList<>();
    }
    RenameApkSorter.sort(mRenameApkList);
  }

  /**
   * Replaces the list and notifies that it was updated.
   */
  public void setList(List<RenameApkEntry> list) {
    mRenameApkList = list;
    Events.postRenameApkListUpdated(false);
  }

  public synchronized void add(File apkFile) {
    if (apkFile == null) {
      return;
    }

    // Let's get info for this new Apk
    ApkUtil.ApkInfo apkInfo = new ApkUtil.ApkInfo();
    apkInfo.apkName = apkFile.getName();
    apkInfo.folderPath = apkFile.getParent();
    // The summary is looked up from the file's name and parent folder, and the entry is kept only
    // if a package name was found.
    apkInfo = ApkUtil.getApkInfoSummary(App.getContext(), apkInfo);

    RenameApkEntry entry = new RenameApkEntry();
    entry.setApkInfo(apkInfo);
    if (apkInfo.packageName != null) {
      mRenameApkList.add(entry);
    }
  }

  public synchronized void remove(RenameApkEntry entry, boolean runUpdate) {
    if (entry == null) {
      return;
    }

    mRenameApkList.remove(entry);

    // Passing false skips the list-updated event, leaving the caller to post it.
    if (runUpdate) {
      Events.postRenameApkListUpdated(false);
    }
  }


  boolean isLoading() {
    return mLoadingTask != null && mLoadingTask.getStatus() == AsyncTask.Status.RUNNING;
  }

  void startLoading() {
    // Only one task is created; a finished task stays in place until cancelLoading clears it, so
    // calling again does nothing until then.
    if (mLoadingTask == null) {
      mLoadingTask = new RenameApkLoadingTask(App.getContext());
      mLoadingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
  }

  void cancelLoading() {
    if (isLoading() || hasFinishLoading()) {
      // Cancelling with false does not interrupt a running task; dropping the reference lets the
      // next startLoading create a new one.
      mLoadingTask.cancel(false);
      mLoadingTask = null;
    }
  }

  private boolean hasFinishLoading() {
    return mLoadingTask != null && mLoadingTask.getStatus() == AsyncTask.Status.FINISHED;
  }

}
