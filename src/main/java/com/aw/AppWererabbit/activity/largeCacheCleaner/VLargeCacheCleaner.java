/*
 * Binds the large-cache screen's views. It looks up the list, the empty text, the progress bar and
 * the status text in the given content view, and fills the adapter once with a copy of the model's
 * list. After that it switches visibility, shows progress and rewrites the status line on demand.
 * Visibility follows the adapter's count, while the status line also reads the model's total cache
 * size.
 */
package com.aw.AppWererabbit.activity.largeCacheCleaner;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aw.AppWererabbit.App;
import com.aw.AppWererabbit.R;
import com.veldelix.util.BytesConvertUtil;

public class VLargeCacheCleaner {

	/**
	 * Shown instead of the list when the list is empty.
	 */
	private TextView mEmptyTextView;

	private TextView mLargeCacheCleanerStatusView;
	private ProgressBar mProgressStatusView;

	ListView mListView;

	LargeCacheCleanerAdapter mAdapter;

	public VLargeCacheCleaner(final Activity activity, View contentView) {
		mProgressStatusView = (ProgressBar) contentView
				.findViewById(R.id.progress_status);

		// The list and its empty text are looked up inside list_container, not in the whole
		// content view.
		View v = contentView.findViewById(R.id.list_container);
		mListView = (ListView) v.findViewById(R.id.list);
		mEmptyTextView = (TextView) v.findViewById(R.id.empty);

		mLargeCacheCleanerStatusView = (TextView) contentView.findViewById(
				R.id.cache_cleaner_status_container).findViewById(
				R.id.cache_cleaner_status);

		mListView.setChoiceMode(ListView.CHOICE_MODE_NONE);

		mAdapter = new LargeCacheCleanerAdapter(activity);
		mListView.setAdapter(mAdapter);
		// The adapter receives a copy from getList, so later changes to the model appear only
		// after the adapter is given new data.
		mAdapter.setData(MLargeCacheCleaner.getInstance().getList());

		// The list starts visible and the empty text hidden whatever the count; setShowEmptyList
		// then applies the real state.
		mListView.setVisibility(View.VISIBLE);
		mEmptyTextView.setVisibility(View.GONE);
	}

	/**
	 * Display the list and the empty message, depending of the list size.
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
	 * Show loading list.
	 */
	void showLoadingList() {
		mListView.setVisibility(View.VISIBLE);
		mEmptyTextView.setVisibility(View.GONE);
	}

	/**
	 * Shows the progress as progress bar; hides it when the max is not
	 * positive.
	 * 
	 * @param fg_progress_value
	 * @param fg_progress_value_max
	 */
	void updateProgressStatus(int fg_progress_value,
			int fg_progress_value_max) {
		// A max of 0 or less hides the bar; max and progress are applied only when the bar is
		// shown.
		if (fg_progress_value_max > 0) {
			mProgressStatusView.setMax(fg_progress_value_max);
			mProgressStatusView.setProgress(fg_progress_value);
			mProgressStatusView.setVisibility(View.VISIBLE);
		} else {
			mProgressStatusView.setVisibility(View.GONE);
		}
	}

	/**
	 * Materializes the status bar text.
	 */
	void updateLargeCacheCleanerStatus() {
		// The count comes from the adapter and the byte total from the model, both read at call
		// time, so this belongs after both have been updated.
		String statusStr = App.getContext().getString(
				R.string.large_cache_cleaner_status,
				App.getContext().getResources().getString(R.string.label_cache),
				"" + mAdapter.getCount(),
				BytesConvertUtil.toString(MLargeCacheCleaner.getInstance()
						.getTotalCacheSize()));

		mLargeCacheCleanerStatusView.setText(statusStr);
	}
}
