/*
 * Wraps the screen's widgets: the constructor finds the progress bar, list and empty text and
 * attaches a new ToStorageAdapter. The fragment then calls its methods to switch between the list
 * and the empty text and to show or hide the progress bar.
 */
package com.aw.AppWererabbit.activity.sendToStorage;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aw.AppWererabbit.R;

public class VToStorage {

    private ProgressBar mProgressStatusView;
    ToStorageAdapter mAdapter;
    ListView mListView;
    private TextView mEmptyTextView;

    public VToStorage(Activity a, View mainView) {

        mProgressStatusView = (ProgressBar)mainView.findViewById(R.id.progress_status);

        // Setup listview
        final View listContainer = mainView.findViewById(R.id.list_container);
        mListView = (ListView)listContainer.findViewById(R.id.list);
        mEmptyTextView = (TextView)listContainer.findViewById(R.id.empty);
        mListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
        mAdapter = new ToStorageAdapter(a);
        mListView.setAdapter(mAdapter);
        mListView.setVisibility(View.VISIBLE);
        mEmptyTextView.setVisibility(View.GONE);
    }

    void setShowEmptyList() {
        // The empty text replaces the list only when the adapter holds no items.
        if (mAdapter.getCount() > 0) {
            mListView.setVisibility(View.VISIBLE);
            mEmptyTextView.setVisibility(View.GONE);
        } else {
            mListView.setVisibility(View.GONE);
            mEmptyTextView.setVisibility(View.VISIBLE);
        }
    }

    void showLoadingList() {
        mListView.setVisibility(View.VISIBLE);
        mEmptyTextView.setVisibility(View.GONE);
    }

    void updateProgressStatus(int progress, int max) {
        // Any max of 0 or less hides the bar; the fragment passes (-1, -1) to hide it.
        if (max > 0) {
            mProgressStatusView.setMax(max);
            mProgressStatusView.setProgress(progress);
            mProgressStatusView.setVisibility(View.VISIBLE);
        } else {
            mProgressStatusView.setVisibility(View.GONE);
        }
    }

    void updateToStorageStatus() {

    }
}
