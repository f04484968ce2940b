/*
 * Binds the backed-up apps screen's views to a BackedUpAppAdapter and updates the progress bar,
 * the empty-list text and the count line. The constructor seeds the adapter with a copy of the
 * model's current list. Other code, including VBackedUpAppSearchView through the package-visible
 * mAdapter field, drives the update methods as loading and searching proceed.
 */
package com.aw.AppWererabbit.activity.backedUpApp;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aw.AppWererabbit.App;
import com.aw.AppWererabbit.R;

import java.util.List;

public class VBackedUpApp {

    private static final String TAG = VBackedUpApp.class.getSimpleName();

    private ProgressBar mProgressStatusView;
    private TextView mEmptyTextView;
    private TextView mBackupsStatusView;
    /**
     * Package-visible so other classes in this package can reach the list and adapter directly.
     */
    ListView mListView;
    BackedUpAppAdapter mAdapter;

    public VBackedUpApp(Activity activity, View targetFrame) {

        mProgressStatusView = (ProgressBar) targetFrame.findViewById(R.id.progress_status);

        View mListContainer = targetFrame.findViewById(R.id.list_container);

        mListView = (ListView) mListContainer.findViewById(R.id.list);
        mEmptyTextView = (TextView) mListContainer.findViewById(R.id.empty);

        View mStatusBarContainer = targetFrame.findViewById(R.id.backups_status_container);
        mBackupsStatusView = (TextView) mStatusBarContainer.findViewById(R.id.backups_status);

        mListView.setChoiceMode(ListView.CHOICE_MODE_NONE);

        mAdapter = new BackedUpAppAdapter(activity);
        mListView.setAdapter(mAdapter);

        // getList returns a snapshot, so entries added later by the loading task reach the screen
        // only when new data is set on the adapter.
        mAdapter.setData(MBackedUpApp.getInstance().getList());

        mListView.setVisibility(View.VISIBLE);
        mEmptyTextView.setVisibility(View.GONE);
    }

    void setShowEmptyList() {
        // Decided by the adapter's count, which may be a search-filtered subset, so an empty
        // search result also shows the empty text.
        if (mAdapter.getCount() > 0) {
            mListView.setVisibility(View.VISIBLE);
            mEmptyTextView.setVisibility(View.GONE);
        } else {
            mListView.setVisibility(View.GONE);
            mEmptyTextView.setVisibility(View.VISIBLE);
        }
    }

    void updateProgressStatus(int progress, int max) {
        // max 0 or below hides the bar; since the loading task passes the last index as max, a
        // folder with a single entry never shows the bar.
        if (max > 0) {
            mProgressStatusView.setMax(max);
            mProgressStatusView.setProgress(progress);
            mProgressStatusView.setVisibility(View.VISIBLE);
        } else {
            mProgressStatusView.setVisibility(View.GONE);
        }
    }

    void updateBackupsStatus() {
        // The count is the adapter's, so while searching it shows the number of matches rather
        // than the total number of backups.
        String appFormattedStr = App.getContext().getString(R.string.backups_status,
                App.getContext().getResources().getString(R.string.status_backups),
                "" + mAdapter.getCount());

        mBackupsStatusView.setText(appFormattedStr);
    }

    private int getInstalledCount(List<BackedUpAppEntry> backedUpApps) {
        int x = 0;
        for (BackedUpAppEntry backedUpApp : backedUpApps) {
            // An entry counts when getApkState returns non-empty text for it.
            if (backedUpApp.getApkState(App.getContext()).length() > 0) x++;
        }
        return x;
    }
}
