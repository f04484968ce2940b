/*
 * Binds the views of the backed-up app data screen: a list with an empty-state label, a progress
 * bar, and a header showing the app's icon, name, package and backup count. The constructor looks
 * up the views and fills the adapter from a copy of the shared model list. The update methods then
 * reflect progress, emptiness and header details.
 */
package com.aw.AppWererabbit.activity.backedUpAppData;

import android.app.Activity;
import android.content.res.TypedArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.helper.PrefHelper;

public class VBackedUpAppData {

	private Activity mActivity;

	private TextView mEmptyTextView;
	ListView mListView;
	private ProgressBar mProgressStatusView;

	private ImageView mIconView;
	private TextView mAppNameView;
	private TextView mPackageNameView;
	private TextView mBackupsCountView;

	BackedUpAppDataAdapter mAdapter;
	private TypedArray mTa;

	public VBackedUpAppData(Activity activity, View parent) {
		mActivity = activity;

		/* Status progress */
		mProgressStatusView = (ProgressBar) parent.findViewById(R.id.progress_status);

		View listContainer = parent.findViewById(R.id.list_container);
		mListView = (ListView) listContainer.findViewById(R.id.list);
		mEmptyTextView = (TextView) listContainer.findViewById(R.id.empty);

		View backupsStatusContainer = parent.findViewById(R.id.backups_status_container);

		mIconView = (ImageView) backupsStatusContainer.findViewById(R.id.icon);
		mAppNameView = (TextView) backupsStatusContainer.findViewById(R.id.app_name);
		mPackageNameView = (TextView) backupsStatusContainer.findViewById(R.id.package_name);
		mBackupsCountView = (TextView) backupsStatusContainer.findViewById(R.id.backups_count);

		/* Initialize list view */
		mListView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
		mAdapter = new BackedUpAppDataAdapter(mActivity);
		mListView.setAdapter(mAdapter);
		// The adapter is seeded here, once, with a copy of the model's current list.
		mAdapter.setData(MBackedUpAppData.getInstance().getList());
		mListView.setVisibility(View.VISIBLE);
		mEmptyTextView.setVisibility(View.GONE);

		/* Obtain theme attributes */
		mTa = mActivity.obtainStyledAttributes(R.styleable.AppTheme);
	}

	void setShowEmptyList() {
		// Chooses between the list and the empty label by the adapter's count, not the model's, so
		// it reflects what was last given to the adapter.
		if (mAdapter.getCount() > 0) {
			mListView.setVisibility(View.VISIBLE);
			mEmptyTextView.setVisibility(View.GONE);
		} else {
			mListView.setVisibility(View.GONE);
			mEmptyTextView.setVisibility(View.VISIBLE);
		}
	}

	void updateProgressStatus(int progress, int max) {
		// A max of zero or less hides the bar, for example a call with (0, 0); otherwise the bar
		// shows progress out of max.
		if (max > 0) {
			mProgressStatusView.setMax(max);
			mProgressStatusView.setProgress(progress);
			mProgressStatusView.setVisibility(View.VISIBLE);
		} else {
			mProgressStatusView.setVisibility(View.GONE);
		}
	}

	void updateBackupsStatus() {
		mIconView.setImageDrawable(MBackedUpAppData.getInstance().mIcon);
		mAppNameView.setText(MBackedUpAppData.getInstance().mAppName);
		mAppNameView.setTextColor(mTa.getColor(52, 0));
		mPackageNameView.setText(MBackedUpAppData.getInstance().mPackageName);

		// Both numbers are turned into strings before formatting; for example, 3 backups with a
		// limit of 5 fill the message's two arguments with "3" and "5".
		String mesCount = mActivity.getString(R.string.maximum_history, mAdapter.getCount() + "", PrefHelper.getMaxBackupHistory() + "");
		mBackupsCountView.setText(mesCount);
	}
}
