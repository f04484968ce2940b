package com.aw.AppWererabbit.activity.backedUpData;

import android.os.AsyncTask;
import android.util.Log;

import com.aw.AppWererabbit.App;
import com.aw.AppWererabbit.Events;
import com.aw.AppWererabbit.helper.BackupDataHelper;
import com.aw.AppWererabbit.helper.PropertiesHelper;
import com.aw.AppWererabbit.model.PropertiesObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Data model for backed up data
 */
public class MBackedUpData {

    private static final String TAG = MBackedUpData.class.getSimpleName();

    /** Singleton instance */
    private static MBackedUpData sInstance;

    /** List of backed up data */
    private List<BackedUpDataEntry> mBackedUpDataList = new ArrayList<>();

    /** True if the list has been changed, false else */
    private boolean mListUpdated;

    /**
     * Only one loading task is kept. startLoading does nothing while this is non-null, so
     * cancelLoading must clear it before a new load can start.
     */
    private BackedUpDataLoadingTask mLoadingTask;

    private MBackedUpData() {

    }

    /**
     * Returns the instance of this class
     *
     * @return the Instance of this class
     */
    public static MBackedUpData getInstance() {
        if (sInstance == null) {
            sInstance = new MBackedUpData();
        }
        return sInstance;
    }

    /**
     * Returns true if the backed up list has been updated, false else
     *
     * @return true if the backed up list has been updated, false else
     */
    public boolean listUpdated() {
        // Only the remove methods set this flag; add and setList leave it unchanged.
        return mListUpdated;
    }

    /**
     * Reset mListUpdated to false
     */
    public void resetListUpdated() {
        mListUpdated = false;
    }

    /**
     * Clears this model
     */
    public synchronized void clear() {
        mBackedUpDataList.clear();
    }

    /**
     * Returns the size of the backed up list
     *
     * @return the size of the backed up list
     */
    public synchronized int getListSize() {
        // Recreates the list if it is null, so an empty model reports size 0.
        if (mBackedUpDataList == null) {
            mBackedUpDataList = new ArrayList<>();
        }

        return mBackedUpDataList.size();
    }

    /**
     * Returns the backed up list
     *
     * @return the backed up list
     */
    public synchronized List<BackedUpDataEntry> getList() {
        if (mBackedUpDataList == null) {
            mBackedUpDataList = new ArrayList<>();
        }

        // Returns a copy, so callers can iterate or change it without touching the model's list.
        return new ArrayList<>(mBackedUpDataList);
    }

    /**
     * Sorts the backed up list
     */
    public void sort() {
        if (mBackedUpDataList == null) {
            mBackedUpDataList = new ArrayList<>();
        }

        // Sorts the model's own list in place, so later getList copies come back in sorted order.
        BackedUpDataSorter.sort(mBackedUpDataList);
    }

    /**
     * Sets the backed up data list
     *
     * @param list the backed up data list
     */
    public void setList(final List<BackedUpDataEntry> list) {
        // A new list replaces the old one, so later changes to the passed list do not reach the
        // model. The event always fires here; add and remove let the caller choose.
        mBackedUpDataList = new ArrayList<>();

        for (BackedUpDataEntry entry : list) {
            mBackedUpDataList.add(entry);
        }

        Events.postBackedUpDataListUpdated();
    }

    /**
     * Adds a new backed up data entry, if not already exists
     *
     * @param archive file or folder
     * @param fireEvent true or false
     */
    public synchronized void add(final File archive, boolean fireEvent) {
        // Only existing directories are accepted. Null and plain files are ignored without an
        // event.
        if(archive == null) {
            return;
        }

        if(!archive.isDirectory()) {
            return;
        }

        final String folderName = archive.getName();
        // The properties file name is derived from the internal archive name and looked up inside
        // the archive folder.
        final String archiveName = new BackupDataHelper().getInternalArchiveName(folderName);
        Log.d(TAG, "internalArchiveName=" + archiveName);
        final String propertiesName = BackupDataHelper.getPropertiesName(archiveName);
        final File propertiesFile = new File(archive.getAbsolutePath(), propertiesName);

        // internal properties data
        if (propertiesFile.exists()) {
            final String packageNameFromArchiveName = BackupDataHelper.getPackageName(propertiesName);

            // Duplicate check by package name: an already listed package is skipped and no event
            // fires.
            if (!contains(packageNameFromArchiveName)) {
                final PropertiesObject properties = PropertiesHelper.readProperties(propertiesName);

                // If the properties cannot be read, nothing is added.
                if (properties != null) {
                    final BackedUpDataEntry entry = new BackedUpDataEntry();
                    entry.setPackageName(properties.appPackageName);
                    entry.setAppName(properties.appLabel);
                    entry.setPropertiesName(propertiesName);
                    mBackedUpDataList.add(entry);

                    if(fireEvent) {
                        Events.postBackedUpDataListUpdated();
                    }
                }
            }

        // no internal properties data
        } else {

            if (!contains(folderName)) {
                Log.d(TAG, "packageName=" + folderName);

                final BackedUpDataEntry entry = new BackedUpDataEntry();
                entry.setPackageName(folderName);
                entry.setAppName("?");
                entry.setInternalArchiveName(archiveName);
                entry.setIconPropertiesName(null);
                mBackedUpDataList.add(entry);

                if(fireEvent) {
                    Events.postBackedUpDataListUpdated();
                }
            }
        }
    }

    /**
     * Removes the given backed up data entry
     *
     * @param entry the BackedUpDataEntry to remove
     * @param fireEvent true or false
     */
    public synchronized void remove(final BackedUpDataEntry entry, boolean fireEvent) {
        if(entry == null) {
            return;
        }

        // The flag is set only when an entry was actually removed. The event still fires whenever
        // fireEvent is true.
        if(mBackedUpDataList.remove(entry)) {
            mListUpdated = true;
        }

        if(fireEvent) {
            Events.postBackedUpDataListUpdated();
        }
    }

    /**
     * Removes the given package name backed up data
     *
     * @param packageName the given package name
     * @param fireEvent true or false
     */
    public synchronized void remove(final String packageName, boolean fireEvent) {
        if(packageName == null) {
            return;
        }

        // Only the first entry with this package name is removed.
        for (final Iterator<BackedUpDataEntry> iterator = mBackedUpDataList.iterator();
             iterator.hasNext();) {
            final BackedUpDataEntry entry = iterator.next();

            if (packageName.equals(entry.getPackageName())) {
                iterator.remove();
                mListUpdated = true;
                break;
            }
        }

        if(fireEvent) {
            Events.postBackedUpDataListUpdated();
        }
    }

    /**
     * Returns true if the given package name exists in the backed up data list, false else
     *
     * @param packageName the given package name
     * @return true if the given package name exists in the backed up data list, false else
     */
    private boolean contains(final String packageName) {
        // A null package name never matches. Called from synchronized add, so the list is read
        // under the model's lock.
        if(packageName == null) {
            return false;
        }

        for (BackedUpDataEntry entry : mBackedUpDataList) {
            if (packageName.equals(entry.getPackageName())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns true if the backed up data loading task is running, false else
     *
     * @return true if the backed up data loading task is running, false else
     */
    boolean isLoading() {

        // Only RUNNING counts. A task that is still pending reports false.
        return mLoadingTask != null && mLoadingTask.getStatus() == AsyncTask.Status.RUNNING;
    }

    /**
     * Starts loading the backed up data asynchronously
     */
    void startLoading() {

        // A finished task also blocks a new start until cancelLoading clears it.
        if (mLoadingTask != null) {
            return;
        }

        mLoadingTask = new BackedUpDataLoadingTask(App.getContext());
        mLoadingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Cancels loading of the backed up data
     */
    void cancelLoading() {

        // Only a running or finished task is cancelled and cleared; a pending one stays.
        // cancel(false) lets the running background work end on its own, but onCancelled is
        // delivered instead of onPostExecute.
        if (!(isLoading() || hasFinishLoading())) {
            return;
        }

        mLoadingTask.cancel(false);
        mLoadingTask = null;
    }

    /**
     * Returns true if the loading of the backed up data has finished, false else
     *
     * @return true if the loading of the backed up data has finished, false else
     */
    private boolean hasFinishLoading() {

        return mLoadingTask != null && mLoadingTask.getStatus() == AsyncTask.Status.FINISHED;
    }

}
