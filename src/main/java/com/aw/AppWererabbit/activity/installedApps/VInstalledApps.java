/*
 * Binds the installed-apps screen's views from a root layout and keeps them in step with an
 * InstalledAppsAdapter that starts with the MInstalledApps singleton's list. Other classes call
 * its package-private methods to switch between the list and the empty text, drive the progress
 * bar, refresh the filter status line and redraw the storage bar. The list and adapter fields are
 * package-visible because VInstalledAppsSearchView works on the adapter directly.
 */
package com.aw.AppWererabbit.activity.installedApps;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aw.AppWererabbit.App;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.helper.PrefHelper;
import com.aw.AppWererabbit.ui.LinearColorBar;
import com.veldelix.util.BytesConvertUtil;
import com.veldelix.util.StorageUtil;

import java.io.File;

public class VInstalledApps {

	/**
	 * Package-visible so VInstalledAppsSearchView can reach parent.mAdapter to set the search
	 * pattern and search mode.
	 */
	ListView mListView;
	InstalledAppsAdapter mAdapter;
	
	private ProgressBar mProgressStatusView;
	private TextView mEmptyTextView;
	private LinearColorBar mColorBarView;
	private TextView mUsedStorageTextView;
	private TextView mFreeStorageTextView;
	private TextView mFilterStatusView;

	public VInstalledApps(Activity activity, View rootView) {
		mProgressStatusView = (ProgressBar) rootView
				.findViewById(R.id.progress_status);

		// The list and empty text are looked up inside list_container, so their ids are resolved
		// under that container.
		mListView = (ListView) rootView.findViewById(R.id.list_container)
				.findViewById(R.id.list);
		mEmptyTextView = (TextView) rootView.findViewById(R.id.list_container)
				.findViewById(R.id.empty);

		mColorBarView = (LinearColorBar) rootView
				.findViewById(R.id.storage_status_container)
				.findViewById(R.id.storage_color_bar);
		// The used and free labels are found as children of the color bar view itself, not of the
		// root.
		mUsedStorageTextView = (TextView) mColorBarView
				.findViewById(R.id.usedStorageText);
		mFreeStorageTextView = (TextView) mColorBarView
				.findViewById(R.id.freeStorageText);

		mFilterStatusView = (TextView) rootView
				.findViewById(R.id.filter_status_container).findViewById(
						R.id.filter_status);

		mListView.setTextFilterEnabled(true);
		mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		mAdapter = new InstalledAppsAdapter(activity);
		mListView.setAdapter(mAdapter);
		// The adapter starts with whatever the shared MInstalledApps list holds at construction
		// time.
		mAdapter.setData(MInstalledApps.getInstance().getList());

		// The list is shown at start whatever its count; setShowEmptyList makes the later choice.
		mListView.setVisibility(View.VISIBLE);
		mEmptyTextView.setVisibility(View.GONE);
	}
	
	/**
	 * The empty text is shown only when the adapter count is zero; any other count shows the list.
	 */
	void setShowEmptyList() {
		if (mAdapter.getCount() > 0) {
			mListView.setVisibility(View.VISIBLE);
			mEmptyTextView.setVisibility(View.GONE);
		} else {
			mListView.setVisibility(View.GONE);
			mEmptyTextView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Forces the list visible and hides the empty text whatever the adapter count, unlike
	 * setShowEmptyList.
	 */
	void showLoadingList() {

		mListView.setVisibility(View.VISIBLE);
		mEmptyTextView.setVisibility(View.GONE);
	}

	/**
	 * A max of zero or less hides the bar; for example (3, 10) shows it at 3 of 10.
	 */
	void updateProgressStatus(int current, int max) {
		if (max > 0) {
			mProgressStatusView.setMax(max);
			mProgressStatusView.setProgress(current);
			mProgressStatusView.setVisibility(View.VISIBLE);
		} else {
			mProgressStatusView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Uses the adapter's current count, so when it is called after setSearchPattern the line
	 * reports how many entries remain after the search.
	 */
	void updateFilterStatus() {
		String filterName = InstalledAppsFilter.getCurrentFilterName();
		String statusText = App.getContext().getString(
				R.string.filter_status, filterName,
				"" + (mAdapter.getCount()));
		mFilterStatusView.setText(statusText);
	}
	
	void updateStorageUsage() {
		long total = 0;
		long free = 0;
		long used = 0;

		// Measures the volume that holds the configured base folder when that folder exists,
		// otherwise the default data storage.
		String baseFolder = PrefHelper.getAppBaseFolder();
		File baseFolderFile = new File(baseFolder);
		if (baseFolderFile.exists()) {
			total = StorageUtil.getTotalDataStorage(baseFolderFile);
			free = StorageUtil.getFreeDataStorage(baseFolderFile);
		} else {
			total = StorageUtil.getTotalDataStorage();
			free = StorageUtil.getFreeDataStorage();
		}

		used = total - free;

		// With a total of zero or less nothing is updated, which avoids dividing by zero, and the
		// labels keep their earlier text.
		if (total > 0) {
			float total0=0;
			float free0=0;
			float used0=0;
			
			total0=(float)total;
			free0=(float)free;
			used0=(float)used;
			// Example: total 100 and free 40 give used 60, so the bar gets 0.6 for used and 0.4
			// for free.
			mColorBarView.setRatios((used0-used0) / total0, used0 / total0, free0 / total0);

			// Each label is the formatted byte size followed by a space and the localized used or
			// free word.
			String usedStr = BytesConvertUtil.toString(used);
			usedStr += " "
					+ App.getContext().getString(R.string.status_storage_used);
			mUsedStorageTextView.setText(usedStr);
			mUsedStorageTextView.setTextColor(Color.WHITE);

			String freeStr = BytesConvertUtil.toString(free);
			freeStr += " "
					+ App.getContext().getString(R.string.status_storage_free);
			mFreeStorageTextView.setText(freeStr);
			mFreeStorageTextView.setTextColor(Color.WHITE);
		}
	}
}
