/*
 * Wraps the install-apps layout. It finds the progress bar, list, empty text and footer status
 * view, and attaches an InstallAppsAdapter filled from MInstallApps. Its methods switch between
 * the list and the empty view, show or hide progress, and show how many listed apps are installed.
 */
package com.aw.AppWererabbit.activity.appList;

import android.app.Activity;
import android.content.res.TypedArray;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aw.AppWererabbit.App;
import com.aw.AppWererabbit.R;

public class VInstallApps {

    private ProgressBar mProgressStatusView;
    InstallAppsAdapter mAdapter;
    ListView mListView;
    private TextView mEmptyTextView;
    private TextView mInstallAppsStatusView;
    private TypedArray mTa;

    public VInstallApps(Activity activity, View view) {
        mProgressStatusView = (ProgressBar) view.findViewById(R.id.progress_status);
        View listContainer = view.findViewById(R.id.list_container);
        mListView = (ListView) listContainer.findViewById(R.id.list);
        mEmptyTextView = (TextView) listContainer.findViewById(R.id.empty);
        View footerView = view.findViewById(R.id.install_apps_status_container);
        mInstallAppsStatusView = (TextView) footerView.findViewById(R.id.install_apps_status);

        mListView.setChoiceMode(ListView.CHOICE_MODE_NONE);

        mAdapter = new InstallAppsAdapter(activity);
        mListView.setAdapter(mAdapter);
        // The adapter starts from the model's current copy. The list stays visible until
        // setShowEmptyList checks the count.
        mAdapter.setData(MInstallApps.getInstance().getList());
        mListView.setVisibility(View.VISIBLE);
        mEmptyTextView.setVisibility(View.GONE);

        mTa = activity.obtainStyledAttributes(R.styleable.AppTheme);
    }

    void setShowEmptyList() {
        // Zero adapter rows hides the list and shows the empty text.
        if (mAdapter.getCount() > 0) {
            mListView.setVisibility(View.VISIBLE);
            mEmptyTextView.setVisibility(View.GONE);
        } else {
            mListView.setVisibility(View.GONE);
            mEmptyTextView.setVisibility(View.VISIBLE);
        }
    }

    void updateProgressStatus(int progress, int total) {
        // A total of zero or less hides the bar, so the fragment passes -1, -1 when loading ends.
        // For example, progress 57 with total 100 shows the bar at 57 of 100.
        if (total > 0) {
            mProgressStatusView.setMax(total);
            mProgressStatusView.setProgress(progress);
            mProgressStatusView.setVisibility(View.VISIBLE);
        } else {
            mProgressStatusView.setVisibility(View.GONE);
        }
    }

    void updateInstallAppsStatus() {
        // Counts adapter rows in state 2 and fills the status string with the installed label,
        // that count and the adapter's total. For example, 3 installed of 10 rows passes "3" and
        // "10". It reads the adapter, not the model, so the figures match whatever setData last
        // received.
        int size = 0;
        for (InstallAppsEntry entry: mAdapter.getList()) {
            // apk state 2: installed
            if (entry.getApkState() == 2) {
                size++;
            }
        }
        String content = App.getContext().getString(R.string.install_apps_status, App.getContext().getString(R.string.status_installed), "" + size, "" + mAdapter.getCount());
        mInstallAppsStatusView.setText(content);
    }

}
