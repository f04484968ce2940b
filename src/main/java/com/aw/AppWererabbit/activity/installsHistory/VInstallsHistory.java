/*
 * Wraps the inflated history layout: a sticky-header list with its adapter, an empty-state text
 * and a progress bar. The fragment drives these views through three calls: setData on the adapter,
 * setShowEmptyList and updateProgressStatus.
 */
package com.aw.AppWererabbit.activity.installsHistory;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aw.AppWererabbit.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class VInstallsHistory {
    StickyListHeadersListView mListView;
    InstallsHistoryAdapter mAdapter;

    private TextView mEmptyTextView;
    private ProgressBar mProgressStatusView;

    public VInstallsHistory(Activity activity, View v){
        mProgressStatusView = v.findViewById(R.id.progress_status);

        View listViewContainer = v.findViewById(R.id.list_container);
        mListView = listViewContainer.findViewById(R.id.list);
        mEmptyTextView = listViewContainer.findViewById(R.id.empty);

        mAdapter = new InstallsHistoryAdapter(activity);
        mListView.setAdapter(mAdapter);
        // Starts with a copy of whatever the shared model already holds, which is what a retained
        // or restored screen shows.
        mAdapter.setData(MInstallsHistory.getInstance().getList());

        // The list is shown by default even if empty; setShowEmptyList decides later.
        mListView.setVisibility(View.VISIBLE);
        mEmptyTextView.setVisibility(View.GONE);
    }

    void setShowEmptyList(){
        if(mAdapter.getCount() > 0){
            mListView.setVisibility(View.VISIBLE);
            mEmptyTextView.setVisibility(View.GONE);
        }else{
            mListView.setVisibility(View.GONE);
            mEmptyTextView.setVisibility(View.VISIBLE);
        }
    }

    void updateProgressStatus(int current, int total) {
        // A total of 0 or less hides the bar, which is how callers pass -1, -1. With (3, 50) the
        // bar shows 3 of 50.
        if (total > 0) {
            mProgressStatusView.setMax(total);
            mProgressStatusView.setProgress(current);
            mProgressStatusView.setVisibility(View.VISIBLE);
        } else {
            mProgressStatusView.setVisibility(View.GONE);
        }
    }
}
