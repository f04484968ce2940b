/*
 * Binds the exported apk screen's list, empty text, progress bar and status line to the loaded
 * data. The constructor fills ExportedApkAdapter with a copy of MExportedApk's list, so later
 * changes show only once the adapter is given data again. The other methods let callers toggle the
 * empty view, mirror loading progress and rewrite the status count. VExportedApkSearchView reaches
 * into mAdapter directly to drive search.
 */
package com.aw.AppWererabbit.activity.exportedApk;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aw.AppWererabbit.App;
import com.aw.AppWererabbit.R;

/**
 * This class is responsible for the view part of the exported apk.
 */

public class VExportedApk {
    /**
     * Package-private so VExportedApkSearchView can reach the adapter.
     */
    ListView mListView;
    ExportedApkAdapter mAdapter;

    private ProgressBar mProgressStatusView;
    private TextView mExportedStatusView;
    private TextView mEmptyTextView;

    public VExportedApk(Activity activity, View view) {

        mProgressStatusView = (ProgressBar) view.findViewById(R.id.progress_status);

        //find listContainer
        View listContainer = view.findViewById(R.id.list_container);
        mListView = (ListView) listContainer.findViewById(R.id.list);
        mEmptyTextView = (TextView) listContainer.findViewById(R.id.empty);

        //find exportStatusContainer
        View exportStatusContainer = (View) view.findViewById(R.id.export_status_container);
        mExportedStatusView = (TextView) exportStatusContainer.findViewById(R.id.exported_status);

        mListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
        mAdapter = new ExportedApkAdapter(activity);
        mListView.setAdapter(mAdapter);
        mAdapter.setData(MExportedApk.getInstance().getList());

        mListView.setVisibility(View.VISIBLE);
        // Starts by showing the list even when it is empty; setShowEmptyList switches to the empty
        // text once it is called.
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

    void updateProgressStatus(int progressValue, int progressMax) {
        // A max of 0 or less hides the bar; the loading task reports a max of 0 when the folder
        // holds a single file.
        if (progressMax > 0) {
            mProgressStatusView.setMax(progressMax);
            mProgressStatusView.setProgress(progressValue);
            mProgressStatusView.setVisibility(View.VISIBLE);
        } else {
            mProgressStatusView.setVisibility(View.GONE);
        }
    }

    void updateExportedStatus() {
        // Uses whatever count the adapter reports at call time, which is why the search view calls
        // this after each pattern change.
        String msg = App.getContext().getString(R.string.exported_status
                , App.getContext().getResources().getString(R.string.status_exported)
                , "" + mAdapter.getCount()
        );
        mExportedStatusView.setText(msg);
    }
}
