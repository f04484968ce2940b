/*
 * Keeps a process-wide store of installed apps with two views: every valid entry by package, and a
 * filtered map and list used for display. Each add overload builds an InstalledAppEntry and passes
 * it to addEntry. addEntry replaces any earlier entry for the package, copies it into MMoveApps
 * when that store already has entries, and puts it in the filtered view only if
 * InstalledAppsFilter lets it through. Changes post list-updated events through Events. The class
 * also owns the single InstalledAppsLoadingTask: startLoading creates it once, and cancelLoading
 * drops it so a later start creates a fresh one.
 */
package com.aw.AppWererabbit.activity.installedApps;

import android.content.pm.ApplicationInfo;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.aw.AppWererabbit.App;
import com.aw.AppWererabbit.Events;
import com.aw.AppWererabbit.activity.moveApps.MMoveApps;
import com.aw.AppWererabbit.model.db.schema.InstalledApp;
import com.aw.AppWererabbit.util.MiscUtil;
import com.veldelix.util.android.ToastUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class MInstalledApps {
  /**
   * Every valid entry by package, unfiltered.
   */
  private final HashMap<String, InstalledAppEntry> mAppMap = new HashMap<>();
  /**
   * Filtered entries by package, kept in step with mInstalledAppsList so removal by package name
   * finds the exact object.
   */
  private final HashMap<String, InstalledAppEntry> mInstalledAppsMap = new HashMap<>();
  /**
   * Filtered display list; its order comes from insertion or sort(), and filterList() replaces the
   * reference outright.
   */
  private List<InstalledAppEntry> mInstalledAppsList = new ArrayList<>();
  /**
   * Created lazily on the first getInstance call.
   */
  private static MInstalledApps sInstance;

  private InstalledAppsLoadingTask mLoadingTask;

  /**
   * Set by selectAll adds and by remove, and cleared only by resetListUpdated.
   */
  private boolean mListUpdated;
  private boolean mFilterUpdated;

  public static MInstalledApps getInstance() {
    if (sInstance == null) {
      sInstance = new MInstalledApps();
    }
    return sInstance;
  }

  private MInstalledApps() {
  }

  public synchronized void clear() {
    mAppMap.clear();
    clearInstalledAppsList();
  }

  public int getCount() {
    return mAppMap.size();
  }

  public Collection<InstalledAppEntry> getAppValueCollection() {
    // A HashMap values view is backed by the map, so it reflects later adds and removals.
    return mAppMap.values();
  }

  public boolean listUpdated() {
    return mListUpdated;
  }

  public void resetListUpdated() {
    mListUpdated = false;
  }

  public boolean getFilterUpdated() {
    return mFilterUpdated;
  }

  public void setFilterUpdated(boolean filterChanged) {
    mFilterUpdated = filterChanged;
  }

  /**
   * Empties only the filtered view; mAppMap keeps every entry so a later filterList can rebuild
   * from it.
   */
  public void clearInstalledAppsList() {
    mInstalledAppsMap.clear();
    mInstalledAppsList.clear();
  }

  /**
   * @return size of the filtered list
   */
  public synchronized int getListSize() {
    if (mInstalledAppsList == null) {
      mInstalledAppsList = new ArrayList<>();
    }
    return mInstalledAppsList.size();
  }

  /**
   * @return the filtered app list without changing flag status
   */
  public synchronized List<InstalledAppEntry> getList() {
    if (mInstalledAppsList == null) {
      mInstalledAppsList = new ArrayList<>();
    }
    // Returns a copy, so callers can iterate while the loader keeps adding.
    return new ArrayList<>(mInstalledAppsList);
  }

  /**
   * sort list using sort options
   */
  public void sort() {
    if (mInstalledAppsList == null) {
      mInstalledAppsList = new ArrayList<>();
    }
    // This method is not synchronized itself; InstalledAppsSorter.sort synchronizes on the sorter
    // class.
    InstalledAppsSorter.sort(mInstalledAppsList);
  }

  /**
   * replaces the list with apps filtered from the main app list
   */
  public void filterList() {
    mInstalledAppsList = InstalledAppsFilter.getFilteredList();
  }

  public void unsetStatus(String packageName) {
    InstalledAppEntry app = mAppMap.get(packageName);
    if (app != null) {
      app.unsetAll();
    }
  }

  public void unsetAllApkBackupStatus() {
    for (InstalledAppEntry app : mAppMap.values()) {
      app.unsetApkBackupStatus();
    }
  }

  /**
   * gets an entry from the installed apps map
   *
   * @param packageName - package name of app being looked for
   * @return entry
   */
  public InstalledAppEntry getEntry(String packageName) {
    // Only filtered entries are found: an app held in mAppMap but filtered out returns null.
    if (TextUtils.isEmpty(packageName)) return null;
    if (mInstalledAppsMap.containsKey(packageName)) {
      return mInstalledAppsMap.get(packageName);
    } else {
      return null;
    }
  }

  /**
   * adds an entry by package name
   *
   * @param packageName - package name of app being looked for
   * @param selectAll   - put the app at the top of the list and post an update
   */
  public boolean add(String packageName, boolean selectAll) {
    // An empty name is reported with a toast and a false result instead of an exception.
    if (TextUtils.isEmpty(packageName)) {
      ToastUtil.toastFromService(App.getContext(),
        "add: package name is null or empty", Toast.LENGTH_SHORT);
      return false;
    }

    // When app info is not yet available, the entry is rebuilt up to 6 more times at 500 ms
    // intervals, blocking the calling thread for up to about 3 seconds (7 attempts in all).
    InstalledAppEntry appEntry = new InstalledAppEntry(App.getContext(), packageName);

    int counter = 0;
    while (appEntry.getAppInfo() == null && counter < 6) {
      MiscUtil.threadSleep(500L);
      appEntry = new InstalledAppEntry(App.getContext(), packageName);
      counter++;
    }
    if (appEntry.getAppInfo() == null) {
      ToastUtil.toastFromService(App.getContext(),
        "add: appInfo is null", Toast.LENGTH_SHORT);
      return false;
    }

    addEntry(appEntry, selectAll);

    return true;
  }

  /**
   * converts ApplicationInfo into InstalledAppEntry and adds it
   *
   * @param appInfo   - app info
   * @param selectAll - put the app at the top of the list and post an update
   */
  public synchronized void add(ApplicationInfo appInfo, boolean selectAll) {
    // Null or nameless info is skipped silently.
    if (appInfo == null || TextUtils.isEmpty(appInfo.packageName)) {
      return;
    }
    InstalledAppEntry entry = new InstalledAppEntry(App.getContext(), appInfo);

    addEntry(entry, selectAll);
  }

  public synchronized void add(InstalledApp installedApp, boolean selectAll) {
    // The InstalledApp itself must be non-null; only its package name is checked.
    if (TextUtils.isEmpty(installedApp.packageName)) {
      return;
    }
    InstalledAppEntry entry = new InstalledAppEntry(installedApp);

    addEntry(entry, selectAll);
  }

  /**
   * @param appEntry  - app entry
   * @param selectAll - put the app at the top of the list and post an update
   */
  private void addEntry(InstalledAppEntry appEntry, boolean selectAll) {
    // An invalid entry is dropped and leaves any earlier entry for the package untouched.
    if (false == appEntry.isValid()) return;

    String packageName = appEntry.getPackageName();

    if (mAppMap.containsKey(appEntry.getPackageName())) {
      mAppMap.remove(packageName);
    }
    mAppMap.put(appEntry.getPackageName(), appEntry);

    // Copied into the move-apps store only when that store already holds entries.
    if (MMoveApps.getInstance().getCount() > 0) {
      MMoveApps.getInstance().add(appEntry, selectAll);
    }

    // The old filtered entry is removed by identity before the new one goes in, so a package never
    // appears twice in the list.
    if (mInstalledAppsMap.containsKey(packageName)) {
      mInstalledAppsList.remove(mInstalledAppsMap.get(packageName));
      mInstalledAppsMap.remove(packageName);
    }

    appEntry.getApkBackupStatus();

    // Only entries that pass the current filter enter the filtered map and list.
    if (true == InstalledAppsFilter.filteredThrough(appEntry)) {
      mInstalledAppsMap.put(appEntry.getPackageName(), appEntry);
      if (selectAll == true) {
        // selectAll builds a new list with this entry at index 0, ahead of the existing ones.
        List<InstalledAppEntry> ar = new ArrayList<>(mInstalledAppsList.size());
        ar.add(appEntry);
        ar.addAll(mInstalledAppsList);
        mInstalledAppsList = ar;
      } else {
        mInstalledAppsList.add(appEntry);
      }
    }

    // Bulk loading passes false, so no event is posted per app; only a selectAll add raises the
    // event and the flag.
    if (selectAll == true) {
      Events.postInstalledAppsListUpdated(true);
      mListUpdated = true;
    }

    // Posted for every valid add, whether or not the entry passed the filter.
    Events.postMoveAppsListUpdated();
  }

  /**
   * removes an entry by package name
   *
   * @param packageName - package name
   */
  public synchronized void remove(String packageName) {
    // Events are posted even when the package was not stored. The list removal uses the filtered
    // entry when there is one, otherwise the entry taken from mAppMap.
    if (packageName == null) {
      return;
    }

    InstalledAppEntry appEntry = null;
    if (mAppMap.containsKey(packageName)) {

      appEntry = mAppMap.remove(packageName);
      if (MMoveApps.getInstance().getCount() > 0) {
        MMoveApps.getInstance().remove(appEntry);
      }
    }

    if (mInstalledAppsMap.containsKey(packageName)) {
      appEntry = mInstalledAppsMap.remove(packageName);
    }

    if (appEntry != null) {
      mInstalledAppsList.remove(appEntry);
    }

    Events.postInstalledAppsListUpdated(true);
    Events.postMoveAppsListUpdated();
    mListUpdated = true;
  }

  boolean isLoading() {
    // Only RUNNING counts; a task that is still PENDING reports false.
    return mLoadingTask != null
      && mLoadingTask.getStatus() == AsyncTask.Status.RUNNING;
  }

  void startLoading() {
    // Starts only when no task is referenced, so a FINISHED task still held here blocks a new load
    // until cancelLoading clears it.
    if (mLoadingTask == null) {
      mLoadingTask = new InstalledAppsLoadingTask(App.getContext());
      mLoadingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }
  }

  void cancelLoading() {
    if (isLoading() || hasFinishLoading()) {
      // cancel(false) does not interrupt the thread; the loader stops at its next isCancelled
      // check in the row loop.
      mLoadingTask.cancel(false);
      mLoadingTask = null;
    }
  }

  private boolean hasFinishLoading() {
    return mLoadingTask != null && mLoadingTask.getStatus() == AsyncTask.Status.FINISHED;
  }
}
