package com.aw.AppWererabbit.activity.searchApk;

import android.app.Activity;
import android.content.res.TypedArray;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.helper.PrefHelper;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Locale;

/*
 * Crosslink class:
 * View: SearchApk
 * Model: MSearchApk
 */
@SuppressWarnings("unused")
public class VSearchApk {
	// Controls
	ListView                   mListView;
	private TextView mEmptyTextView;

	private TextView mScanPathView;
	private TextView mApkCountView;

	private ProgressBar        mProgressStatusView;

	FloatingActionButton mFab;

	// Backing data holder
	SearchApkAdapter           mAdapter;

	/**
	 * Binds the views of the search-apk screen and refills the adapter from the MSearchApk
	 * singleton, so results survive the view being recreated.
	 */
	public VSearchApk(Activity activity, final View view) {

		mFab = view.findViewById(R.id.fab);
		try {
			// If this fails, the exception is only printed and the button keeps its layout
			// drawable.
			TypedArray a = activity.obtainStyledAttributes(R.styleable.AppTheme);
			// theme attribute index of the fab drawable
			mFab.setImageDrawable(a.getDrawable(48));
		} catch (Exception e) {
			e.printStackTrace();
		}

		mProgressStatusView = view.findViewById(R.id.progress_status);

		View v2 = view.findViewById(R.id.list_container);
		mListView = v2.findViewById(R.id.list);
		mEmptyTextView = v2.findViewById(R.id.empty);

		View v3 = view.findViewById(R.id.search_status_container);
		mScanPathView = v3.findViewById(R.id.scan_path);
		mApkCountView = v3.findViewById(R.id.apk_count);

		mListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
		mAdapter = new SearchApkAdapter(activity);
		mListView.setAdapter(mAdapter);

		// restore list
		mAdapter.setData(MSearchApk.getInstance().getList());
		// The list is shown even when the restored data is empty; setShowEmptyList decides that
		// later.
		mListView.setVisibility(View.VISIBLE);
		mEmptyTextView.setVisibility(View.GONE);
	}

	/**
	 * Toggles between List view empty text
	 */
	void setShowEmptyList() {
		if(mAdapter.getCount() > 0) {
			// show list
			mListView.setVisibility(View.VISIBLE);

			// hide empty text
			mEmptyTextView.setVisibility(View.GONE);
		} else {
			// hide list
			mListView.setVisibility(View.GONE);

			// show empty text
			mEmptyTextView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows the progress status while a path is given, hides it otherwise
	 *
	 * @param path currently scanned path
	 * @param apkCount number of apks found so far
	 */
	void updateProgressStatus(final String path, final int apkCount) {
		// A null or empty path hides the progress bar and leaves the status text as it was.
		if(path != null && path.length() > 0) {
			updateSearchStatus(path, apkCount);
			mProgressStatusView.setVisibility(View.VISIBLE);
		} else {
			mProgressStatusView.setVisibility(View.GONE);
		}
	}

	/**
	 * Used by the progress status during scan and by the search view
	 *
	 * @param path path to display, empty for the stored search path
	 * @param apkCount apk count to display
	 */
	void updateSearchStatus(final String path, final int apkCount) {
		String lPath = path;
		int lApkCount = apkCount;

		// display last search path
		if(lPath == null || lPath.length() == 0) {
			lPath = PrefHelper.getSearchPath();
			lApkCount = mAdapter.getCount();
		}

		mScanPathView.setText(lPath);
		// Locale.ENGLISH keeps ASCII digits whatever the device locale is.
		mApkCountView.setText(String.format(Locale.ENGLISH, "%d", lApkCount));
	}

}
