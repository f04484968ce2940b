/*
 * Wraps the import-app-list layout. It finds the progress bar, list, empty text and footer path
 * view, and attaches an ImportAppListAdapter filled from MImportAppList. Its methods switch
 * between the list and the empty view, show or hide progress, and put the export folder in the
 * footer.
 */
package com.aw.AppWererabbit.activity.appList;

import android.app.Activity;
import android.content.res.TypedArray;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.helper.AwFolderHelper;

public class VImportAppList {

    private ProgressBar mProgressStatusView;
    ImportAppListAdapter mAdapter;
    ListView mListView;
    private TextView mEmptyTextView;
    private TextView mExportPathView;
    private TypedArray mTa;

    public VImportAppList(Activity activity, View view) {
        mProgressStatusView = (ProgressBar) view.findViewById(R.id.progress_status);
        View listContainer = view.findViewById(R.id.list_container);
        mListView = (ListView) listContainer.findViewById(R.id.list);
        mEmptyTextView = (TextView) listContainer.findViewById(R.id.empty);
        View footerView = view.findViewById(R.id.import_app_list_status_container);
        mExportPathView = (TextView) footerView.findViewById(R.id.export_path);

        mListView.setChoiceMode(ListView.CHOICE_MODE_NONE);

        mAdapter = new ImportAppListAdapter(activity);
        mListView.setAdapter(mAdapter);
        // The adapter starts from the model's current copy, and the list stays visible even if
        // that copy is empty until setShowEmptyList is called.
        mAdapter.setData(MImportAppList.getInstance().getList());
        mListView.setVisibility(View.VISIBLE);
        mEmptyTextView.setVisibility(View.GONE);

        mTa = activity.obtainStyledAttributes(R.styleable.AppTheme);
    }

    void setShowEmptyList() {
        // Swaps the list and the empty text based on the adapter's count; zero rows shows the
        // empty text.
        if (mAdapter.getCount() > 0) {
            mListView.setVisibility(View.VISIBLE);
            mEmptyTextView.setVisibility(View.GONE);
        } else {
            mListView.setVisibility(View.GONE);
            mEmptyTextView.setVisibility(View.VISIBLE);
        }
    }

    void updateProgressStatus(int progress, int total) {
        // A total of zero or less hides the bar, which is how callers pass -1, -1 to end progress.
        // For example, 40 and 100 show a bar at 40 of 100.
        if (total > 0) {
            mProgressStatusView.setMax(total);
            mProgressStatusView.setProgress(progress);
            mProgressStatusView.setVisibility(View.VISIBLE);
        } else {
            mProgressStatusView.setVisibility(View.GONE);
        }
    }

    void updateImportAppListStatus() {
        // The footer shows the folder path returned by AwFolderHelper.
        mExportPathView.setText(AwFolderHelper.getExportAppListFolder());
    }

}
