package com.aw.AppWererabbit.activity.backedUpData;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aw.AppWererabbit.App;
import com.aw.AppWererabbit.R;

import java.util.List;

/**
 * View of the backed up data list
 */
public class VBackedUpData {

    /** Main list view (List of backed up data) */
    ListView mListView;

    /** Empty TextView */
    private TextView mEmptyTextView;

    /** Progress status */
    private ProgressBar mProgressStatusView;

    /** Backups status view */
    private TextView mBackupsStatusView;

    /** ListView adapter */
    BackedUpDataAdapter mAdapter;

    /**
     * Constructor
     *
     * @param activity the activity
     * @param mainView the main view
     */
    public VBackedUpData(Activity activity, View mainView) {

        // Progress status view
        mProgressStatusView = (ProgressBar) mainView.findViewById(R.id.progress_status);

        // List container view
        View listContainerView = mainView.findViewById(R.id.list_container);

        // List view
        mListView = (ListView) listContainerView.findViewById(R.id.list);

        // Empty text view
        mEmptyTextView = (TextView) listContainerView.findViewById(R.id.empty);

        // Backups status view
        View viewBackupsContainer = mainView.findViewById(R.id.backups_status_container);
        // Found inside its own container, like the list and empty views.
        mBackupsStatusView = (TextView) viewBackupsContainer.findViewById(R.id.backups_status);

        // List view
        mListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
        mAdapter = new BackedUpDataAdapter(activity);
        mListView.setAdapter(mAdapter);
        // The adapter starts with a copy of the model list, so later model changes do not reach it
        // through this copy.
        mAdapter.setData(MBackedUpData.getInstance().getList());

        // The list is shown until setShowEmptyList decides from the adapter count.
        mListView.setVisibility(View.VISIBLE);
        mEmptyTextView.setVisibility(View.GONE);
    }

    /**
     * Shows/hides the list view and empty text view
     */
    void setShowEmptyList() {
        // Uses the adapter's count, not the model's list size.
        if (mAdapter.getCount() > 0) {
            mListView.setVisibility(View.VISIBLE);
            mEmptyTextView.setVisibility(View.GONE);
        } else {
            mListView.setVisibility(View.GONE);
            mEmptyTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Updates the progress status
     *
     * @param progress the progress
     * @param max the max
     */
    void updateProgressStatus(final int progress, final int max) {
        // A max of 0 or below hides the bar. For example, max 10 and progress 4 shows the bar 40%
        // full.
        if (max > 0) {
            mProgressStatusView.setMax(max);
            mProgressStatusView.setProgress(progress);
            mProgressStatusView.setVisibility(View.VISIBLE);
        } else {
            mProgressStatusView.setVisibility(View.GONE);
        }
    }

    /**
     * Updates/sets the status TextView
     */
    void updateBackupsStatus() {
        // The count comes from the adapter, so it follows what the list currently holds.
        final String value = App.getContext().getString(R.string.backup_data_status,
                App.getContext().getResources().getString(R.string.status_backups),
                "" + mAdapter.getCount());
        mBackupsStatusView.setText(value);
    }

    /**
     * Amount of installed apps in the given list; always 0
     *
     * @param list the list
     * @return 0
     */
    private int getInstalledCount(final List<BackedUpDataEntry> list) {
        return 0;
    }

}
