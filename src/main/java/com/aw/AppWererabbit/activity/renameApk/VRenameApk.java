/*
 * Holds the views of the rename-APK screen: the floating action button, a progress bar, the entry
 * list with its empty-text view and a status area with the scan path and APK count. The
 * constructor looks them up under primaryControl and binds a RenameApkAdapter to the list held by
 * the MRenameApk singleton. The other methods switch between list and empty text, show or hide
 * progress and write the status text. mListView, mAdapter and mFab are package-visible so other
 * classes in this package can reach them.
 */
package com.aw.AppWererabbit.activity.renameApk;

import android.app.Activity;
import android.content.res.TypedArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.helper.PrefHelper;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Locale;

public class VRenameApk {

	private TextView mScanPathView;
	private TextView mApkCountView;
	private ProgressBar mProgressStatusView;

	ListView mListView;
	private TextView mEmptyTextView;
	RenameApkAdapter mAdapter;

	FloatingActionButton mFab;

	public VRenameApk(final Activity activity, final View primaryControl) {

		mFab = (FloatingActionButton) primaryControl.findViewById(R.id.fab);

		// Any failure while loading the themed icon is only logged, and the button keeps whatever
		// image it already had.
		try {
			TypedArray ta = activity.obtainStyledAttributes(R.styleable.AppTheme);

			mFab.setImageDrawable(ta.getDrawable(48));

		} catch (Exception e) {
			e.printStackTrace();
		}

		mProgressStatusView = (ProgressBar) primaryControl.findViewById(R.id.progress_status);

		View savedLayout = primaryControl.findViewById(R.id.list_container);
		mListView = (ListView) savedLayout.findViewById(R.id.list);
		mEmptyTextView = (TextView) savedLayout.findViewById(R.id.empty);

		{
			View statusLayout = primaryControl.findViewById(R.id.rename_status_container);

			mScanPathView = (TextView) statusLayout.findViewById(R.id.scan_path);
			mApkCountView = (TextView) statusLayout.findViewById(R.id.apk_count);
		}

		mListView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
		mAdapter = new RenameApkAdapter(activity);

		mListView.setAdapter(mAdapter);
		// The list starts visible even when empty; setShowEmptyList has to be called to switch to
		// the empty text.
		mAdapter.setData(MRenameApk.getInstance().getList());
		mListView.setVisibility(View.VISIBLE);
		mEmptyTextView.setVisibility(View.GONE);

	}

	void setShowEmptyList() {
		int count = mAdapter.getCount();
		if (count > 0) {
			mListView.setVisibility(View.VISIBLE);
			mEmptyTextView.setVisibility(View.GONE);
		} else {
			mListView.setVisibility(View.GONE);
			mEmptyTextView.setVisibility(View.VISIBLE);
		}
	}

	void updateProgressStatus(String path, int apkCount) {
		// A non-empty path updates the status and shows the bar; otherwise the bar is hidden and
		// the status text is left alone.
		if (path != null && path.length() > 0) {
			updateRenameStatus(path, apkCount);
			mProgressStatusView.setVisibility(View.VISIBLE);
		} else {
			mProgressStatusView.setVisibility(View.GONE);
		}
	}

	void updateRenameStatus(String path, int apkCount) {

		// An empty or null path falls back to the stored search path and the adapter's current
		// count; VRenameApkSearchView relies on this by passing "" and 0.
		if (path == null || path.length() == 0) {
			path = PrefHelper.getSearchPath();
			apkCount = mAdapter.getCount();
		}

		mScanPathView.setText(path);
		// Locale.ENGLISH keeps the count in ASCII digits whatever the device locale.
		mApkCountView.setText(String.format(Locale.ENGLISH, "%d", apkCount));
	}

}
