/*
 * Wraps the SD-card tab's layout: a list bound to an OnSdAdapter filled from the shared MMoveApps
 * on-SD list, plus an empty-state text, a progress bar and a filter status line. The owner must
 * call setShowEmptyList, updateProgressStatus and updateFilterStatus after changing adapter data,
 * since nothing here runs them on its own.
 */
package com.aw.AppWererabbit.activity.moveApps;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aw.AppWererabbit.App;
import com.aw.AppWererabbit.R;

public class VOnSd {
	/**
	 * Package-private, so the owning code and VOnSdSearchView reach the list and adapter directly.
	 */
	ListView mListView;
	OnSdAdapter mAdapter;
	private TextView mEmptyTextView;
	private ProgressBar mProgressStatusView;
	private TextView mFilterStatusView;

	public VOnSd(Activity activity, View layout) {
		mProgressStatusView = (ProgressBar) layout.findViewById(R.id.progress_status);

		// The list and its empty text are looked up inside the list container, and the status text
		// inside its own container.
		View v = layout.findViewById(R.id.list_container);
		mListView = (ListView) v.findViewById(R.id.list);
		mEmptyTextView = (TextView) v.findViewById(R.id.empty);

		v = layout.findViewById(R.id.filter_status_container);
		mFilterStatusView = (TextView) v.findViewById(R.id.filter_status);

		mListView.setTextFilterEnabled(true);
		mListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
		mAdapter = new OnSdAdapter(activity);
		mListView.setAdapter(mAdapter);
		mAdapter.setData(MMoveApps.getInstance().getOnSdList());
		// Starts with the list shown and the empty text hidden whatever the count;
		// setShowEmptyList corrects this once called.
		mListView.setVisibility(View.VISIBLE);
		mEmptyTextView.setVisibility(View.GONE);
	}

	void setShowEmptyList() {
		if (mAdapter.getCount() > 0) {
			mListView.setVisibility(View.VISIBLE);
			mEmptyTextView.setVisibility(View.GONE);
		} else {
			mListView.setVisibility(View.GONE);
			mEmptyTextView.setVisibility(View.VISIBLE);
		}
	}

	void updateProgressStatus(int progress, int max) {
		// A max of zero or less hides the bar, so (-1, -1) clears it, while (3, 10) shows 3 of 10.
		if (max > 0) {
			mProgressStatusView.setMax(max);
			mProgressStatusView.setProgress(progress);
			mProgressStatusView.setVisibility(View.VISIBLE);
		} else {
			mProgressStatusView.setVisibility(View.GONE);
		}
	}

	void updateFilterStatus() {
		// Fills the filter_status resource with the SD-card tab label and the adapter's count as
		// text; 7 rows gives "7".
		String filterStatus = App.getContext().getString(R.string.filter_status, App.getContext().getString(R.string.tab_on_sd_card), "" + mAdapter.getCount());
		mFilterStatusView.setText(filterStatus);
	}
}
