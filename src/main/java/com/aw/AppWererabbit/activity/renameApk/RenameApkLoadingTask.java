package com.aw.AppWererabbit.activity.renameApk;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.aw.AppWererabbit.Events;
import com.aw.AppWererabbit.helper.PrefHelper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class RenameApkLoadingTask extends AsyncTask<Void, String, Void> {

  private static final String TAG = RenameApkLoadingTask.class.getSimpleName();

  private WeakReference<Context> mContextRef;

  private boolean mSearchSubfoldersFlag;
  private int mCount;
  private String mAppBaseFolder;

  public RenameApkLoadingTask(Context context) {
    mContextRef = new WeakReference<>(context);
  }

  @Override
  protected Void doInBackground(Void... params) {
    try {
      mCount = 0;
      // ends with a slash, so a folder merely starting with the same name is not skipped
      mAppBaseFolder = PrefHelper.getAppBaseFolder() + File.separator;
      mSearchSubfoldersFlag = PrefHelper.getSearchSubfolders();

      File searchPathFile = new File(PrefHelper.getSearchPath());
      if (!searchPathFile.exists()) {
        return null;
      }
      searchApk(searchPathFile);
    } catch (Exception e) {
      e.printStackTrace();
    }

    MRenameApk.getInstance().sort();
    return null;
  }

  private void searchApk(File folder) {
    final List<File> subFolderList = new ArrayList<>();

    File[] files = folder.listFiles();
    if (files == null) {
      // Folder can't be read
      return;
    }

    for (File file : files) {
      if ((file.getAbsolutePath() + File.separator).startsWith(mAppBaseFolder)) {
        // Skip the app base folder
        continue;
      }

      if (file.isDirectory()) {
        if (mSearchSubfoldersFlag && !file.getName().startsWith(".")) {
          // Only non-hidden folders
          subFolderList.add(file);
        }
      } else if (file.getName().toLowerCase().endsWith(".apk")) {
        mCount++;
        Log.i(TAG, mCount + " - " + file.getAbsolutePath());
        publishProgress(file.getAbsolutePath());
        MRenameApk.getInstance().add(file);
      }
    }

    for (File subFolder : subFolderList) {
      if (isCancelled()) {
        return;
      }
      publishProgress(subFolder.getAbsolutePath());
      searchApk(subFolder);
    }
  }

  @Override
  protected void onProgressUpdate(String... path) {
    Events.postRenameApkLoadingTaskOnProgressUpdate(path[0], mCount);
  }

  @Override
  protected void onCancelled() {
    Events.postRenameApkLoadingTaskOnPostExecute(true);
  }

  @Override
  protected void onPostExecute(Void result) {
    Events.postRenameApkLoadingTaskOnPostExecute(false);
  }
}
