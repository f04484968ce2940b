/*
 * Holds, as one process-wide instance, the permission list of the application shown by the
 * permissions screen, together with its name, version, icon and per-protection-level counters.
 * Entries are built one at a time by add from PackageManager data, or replaced all at once by
 * setList, and a change can post Events.postAppPermissionsListUpdated so views refresh. Readers
 * get copies through getList, so a snapshot does not change while loading continues. A background
 * AppPermissionsLoadingTask is started and stopped through startLoading and cancelLoading, and
 * isLoading reports whether it is running.
 */
package com.aw.AppWererabbit.activity.appPermissions;

import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.aw.AppWererabbit.App;
import com.aw.AppWererabbit.Events;
import com.aw.AppWererabbit.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Model for ActivityAppPermissions.
 */
public class MAppPermissions {

    /**
     * Created lazily on the first getInstance call and kept for the life of the process; clear
     * empties it without replacing it.
     */
    static private MAppPermissions sInstance;

    String  mPackageName;
    String  mAppName;
    String  mVersionName;
    Drawable mIcon;

    private List<AppPermissionsEntry> mAppPermissionsList = new ArrayList<>();

    /**
     * Loading in separate thread.
     */
    private AppPermissionsLoadingTask mLoadingTask;

    /**
     * Per-protection-level counts shown in the status line; clear resets all five to zero, and add
     * and remove do not change them.
     */
    int mNormal = 0;
    int mDangerous = 0;
    int mSignature = 0;
    int mSignatureOrSystem = 0;
    int mUnknown = 0;

    private MAppPermissions() {
        // Nothing
    }

    static public MAppPermissions getInstance() {
        if (sInstance == null) {
            sInstance = new MAppPermissions();
        }
        return sInstance;
    }

    public synchronized void clear() {
        mAppPermissionsList.clear();
        mNormal = 0;
        mDangerous = 0;
        mSignature = 0;
        mSignatureOrSystem = 0;
        mUnknown = 0;
    }

    public synchronized int getListSize() {
        if (mAppPermissionsList == null) {
            mAppPermissionsList = new ArrayList<>();
        }
        return mAppPermissionsList.size();
    }

    public synchronized List<AppPermissionsEntry> getList() {
        if (mAppPermissionsList == null) {
            mAppPermissionsList = new ArrayList<>();
        }
        // Returns a copy, so callers can iterate or keep it while add and remove change the held
        // list; a copy taken earlier does not show later entries.
        return new ArrayList<>(mAppPermissionsList);
    }

    public void sort() {
        if (mAppPermissionsList == null) {
            mAppPermissionsList = new ArrayList<>();
        }
        // Sorts the held list in place, so copies obtained earlier from getList keep their old
        // order.
        AppPermissionsSorter.sort(mAppPermissionsList);
    }

    public void setList(List<AppPermissionsEntry> appPermissionsList) {
        // Stores the given list itself rather than a copy, so later add and remove calls change
        // the caller's list too.
        mAppPermissionsList = appPermissionsList;
        Events.postAppPermissionsListUpdated();
    }

    /**
     * Add permission.
     */
    public synchronized void add(String permission, PackageManager pm, boolean update) {
        // A null name is ignored, and no event is posted even when update is true.
        if (permission == null) {
            return;
        }
        final AppPermissionsEntry appPermissionsEntry = new AppPermissionsEntry();
        try {
            PermissionInfo permissionInfo = pm.getPermissionInfo(permission, PackageManager.GET_META_DATA);
            final CharSequence pLabel = permissionInfo.loadLabel(pm);
            final CharSequence pDesc = permissionInfo.loadDescription(pm);

            appPermissionsEntry.setPermissionName(permission);
            // Falls back to the raw permission name when no label can be loaded.
            appPermissionsEntry.setPermissionLabel(pLabel == null ? permissionInfo.name : pLabel.toString());
            appPermissionsEntry.setPermissionDesc(pDesc == null
                    ? App.getContext().getString(R.string.label_no_detailed_description) : pDesc.toString());
            appPermissionsEntry.setProtectionLevel(permissionInfo.protectionLevel);
            appPermissionsEntry.setIsUnknown(false);
            mAppPermissionsList.add(appPermissionsEntry);
            // Don't update statistic here!
        } catch (PackageManager.NameNotFoundException e) {
            // A permission this device does not know is still listed rather than dropped, with its
            // own name as label, marked unknown and given normal protection level.
            e.printStackTrace();
            appPermissionsEntry.setPermissionName(permission);
            appPermissionsEntry.setPermissionLabel(permission);
            appPermissionsEntry.setPermissionDesc(App.getContext().getString(R.string.label_unknown_or_outdated_permission) );
            appPermissionsEntry.setProtectionLevel(PermissionInfo.PROTECTION_NORMAL);
            appPermissionsEntry.setIsUnknown(true);
            mAppPermissionsList.add(appPermissionsEntry);
            // Don't update statistic here!
        }
        // With update false no event is posted, so a caller adding many entries can post once at
        // the end.
        if (update) {
            Events.postAppPermissionsListUpdated();
        }
    }

    /**
     * Remove permission.
     */
    public synchronized void remove(AppPermissionsEntry appPermissionsEntry, boolean update) {
        if (appPermissionsEntry == null) {
            return;
        }
        // Uses List.remove(Object), so only the first entry equal to the given one is dropped.
        mAppPermissionsList.remove(appPermissionsEntry);
        // Don't update statistic here!
        if (update) {
            Events.postAppPermissionsListUpdated();
        }
    }

    boolean isLoading() {
        // Only a task in RUNNING state counts; a pending or finished task gives false.
        return mLoadingTask != null && mLoadingTask.getStatus() == AsyncTask.Status.RUNNING;
    }

    void startLoading() {
        // Does nothing while a task object is held, including a finished one, so a new load needs
        // cancelLoading first to clear the field.
        if (mLoadingTask == null) {
            mLoadingTask = new AppPermissionsLoadingTask (App.getContext());
            mLoadingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    void cancelLoading() {
        // Only a running or finished task is cancelled and dropped; cancel(false) lets a
        // background step in progress complete instead of interrupting its thread.
        if (isLoading() || hasFinishLoading()) {
            // Stop task.
            mLoadingTask.cancel(false);
            mLoadingTask = null;
        }
    }

    private boolean hasFinishLoading() {
        return mLoadingTask != null && mLoadingTask.getStatus() == AsyncTask.Status.FINISHED;
    }

}
