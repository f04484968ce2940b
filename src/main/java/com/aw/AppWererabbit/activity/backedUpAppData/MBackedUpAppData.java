/*
 * Holds one shared, in-memory list of backed-up data entries, plus the icon, label and package of
 * the app they belong to, and drives an AsyncTask that loads them. Entries are added one archive
 * file at a time, reading a properties file beside the archive when it exists, and list changes
 * can post an update event. Readers get copies of the list, but sorting rearranges the stored list
 * itself.
 */
package com.aw.AppWererabbit.activity.backedUpAppData;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.aw.AppWererabbit.App;
import com.aw.AppWererabbit.Events;
import com.aw.AppWererabbit.helper.BackupDataHelper;
import com.aw.AppWererabbit.helper.PropertiesHelper;
import com.aw.AppWererabbit.model.PropertiesObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MBackedUpAppData {

	private static MBackedUpAppData sInstance;
	private List<BackedUpAppDataEntry> mBackedUpAppDataList = new ArrayList<BackedUpAppDataEntry>();

	Drawable mIcon;
	String mAppName;
	String mPackageName;

	private BackedUpAppDataLoadingTask mLoadingTask;

	private MBackedUpAppData() {
	}

	/**
	 * Lazily creates the instance on the first call; later calls return the same object.
	 */
	public static MBackedUpAppData getInstance() {
		if (sInstance == null)
			sInstance = new MBackedUpAppData();
		return sInstance;
	}

	public synchronized void clear() {
		mBackedUpAppDataList.clear();
	}

	public synchronized int getListSize() {
		if (mBackedUpAppDataList == null)
			mBackedUpAppDataList = new ArrayList<BackedUpAppDataEntry>();

		return mBackedUpAppDataList.size();
	}

	public synchronized List<BackedUpAppDataEntry> getList() {
		if (mBackedUpAppDataList == null)
			mBackedUpAppDataList = new ArrayList<BackedUpAppDataEntry>();

		// Returns a copy so callers can iterate over it or change it without touching the stored
		// list.
		return new ArrayList<BackedUpAppDataEntry>(mBackedUpAppDataList);
	}

	public List<BackedUpAppDataEntry> getListSorted() {
		if (mBackedUpAppDataList == null)
			mBackedUpAppDataList = new ArrayList<BackedUpAppDataEntry>();

		// The sort rearranges the stored list itself, and only then is a copy handed back.
		BackedUpAppDataSorter.sort(mBackedUpAppDataList);
		return new ArrayList<BackedUpAppDataEntry>(mBackedUpAppDataList);
	}

	public void setList(List<BackedUpAppDataEntry> list) {
		// Stores the caller's list object itself, not a copy, so later changes the caller makes to
		// that list show up here.
		mBackedUpAppDataList = list;
		Events.postBackedUpAppDataListUpdated();
	}

	public synchronized void add(File backupFile, boolean sendEvent) {
		if (backupFile == null)
			return;

		if (backupFile.isDirectory())
			return;

		try {
			String internalArchiveName = backupFile.getName();

			String propertiesName = BackupDataHelper.getPropertiesName(internalArchiveName);

			// The properties file is looked for in the same directory as the archive, under the
			// name derived from the archive name.
			File propertiesFile = new File(backupFile.getParent(), propertiesName);
			if (propertiesFile.exists()) {
				BackedUpAppDataEntry entry = new BackedUpAppDataEntry();

				PropertiesObject po = PropertiesHelper.readProperties(propertiesName);
				entry.setPropertiesObject(po);
				entry.setPropertiesName(propertiesName);
				entry.setInternalArchiveName(internalArchiveName);
				mBackedUpAppDataList.add(entry);

				if (sendEvent)
					Events.postBackedUpAppDataListUpdated();
			} else {
				/* No properties file: add a placeholder entry */
				BackedUpAppDataEntry entry = new BackedUpAppDataEntry();

				PropertiesObject po = new PropertiesObject();
				// These placeholder values mark an archive with no metadata; the "?" version name
				// is sorted like any other text.
				po.appLabel = "?";
				po.appVersionName = "?";
				po.appVersionCode = 0;
				entry.setPropertiesObject(po);
				entry.setPropertiesName("");
				entry.setInternalArchiveName(internalArchiveName);
				mBackedUpAppDataList.add(entry);

				if (sendEvent)
					Events.postBackedUpAppDataListUpdated();
			}
		} catch (Exception e) {
			// Failures are printed and swallowed, so the caller gets no signal that the archive
			// was skipped.
			e.printStackTrace();
		}
	}

	public synchronized void remove(BackedUpAppDataEntry entry, boolean sendEvent) {
		if (entry == null)
			return;

		mBackedUpAppDataList.remove(entry);
		if (sendEvent)
			Events.postBackedUpAppDataListUpdated();
	}

	boolean isLoading() {
		// A task that is still pending, or one that has already finished, does not count as
		// loading.
		return mLoadingTask != null && mLoadingTask.getStatus() == AsyncTask.Status.RUNNING;
	}

	void startLoading() {
		// A task is created only when none is held, so calls made while a task exists, even a
		// finished one, start nothing new.
		if (mLoadingTask == null) {
			mLoadingTask = new BackedUpAppDataLoadingTask(App.getContext());
			mLoadingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	void cancelLoading() {
		if (isLoading() || hasFinishLoading()) {
			// Dropping the reference after cancel lets the next startLoading create a fresh task,
			// since an AsyncTask instance can run only once.
			mLoadingTask.cancel(false);
			mLoadingTask = null;
		}
	}

	private boolean hasFinishLoading() {
		return mLoadingTask != null && mLoadingTask.getStatus() == AsyncTask.Status.FINISHED;
	}
}
