/*
 * Binds the backup list screen. It finds the list, empty-text and status views under the root
 * view, then attaches an AppBackupAdapter filled with a copy of the MAppBackup entries. Later it
 * switches between the list and the empty text and writes the adapter's item count into the status
 * line. The list view and adapter are package-visible so the search view can filter through them.
 */
package com.aw.AppWererabbit.activity.apkOrganizer;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aw.AppWererabbit.App;
import com.aw.AppWererabbit.R;

public class VAppBackup {

    private ProgressBar mProgressStatusView;
    ListView mListView;
    private TextView mEmptyTextView;
    private TextView mBackupsStatusView;
    AppBackupAdapter mAdapter;

    public VAppBackup(Activity activity, View rootView) {
        View listContainerView = rootView.findViewById(R.id.list_container);
        mListView = (ListView) listContainerView.findViewById(R.id.list);
        mEmptyTextView = (TextView) listContainerView.findViewById(R.id.empty);
        mBackupsStatusView = (TextView) rootView.findViewById(R.id.backups_status_container)
                .findViewById(R.id.backups_status);

        mAdapter = new AppBackupAdapter(activity);
        mListView.setAdapter(mAdapter);
        mAdapter.setData(MAppBackup.getInstance().getList());
        // The list starts visible and the empty text hidden whatever the count; setShowEmptyList
        // sets the right state when it is called.
        mListView.setVisibility(View.VISIBLE);
        mEmptyTextView.setVisibility(View.GONE);
    }

    /**
     * Empty body, so progress values passed here have no effect.
     */
    void updateProgressStatus(int progress, int max) {}

    void setShowEmptyList() {
        if (mAdapter.getCount() > 0) {
            mListView.setVisibility(View.VISIBLE);
            mEmptyTextView.setVisibility(View.GONE);
        } else {
            mListView.setVisibility(View.GONE);
            mEmptyTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Example: with 12 adapter items, the localized backups label and the string "12" are
     * formatted into backups_status_ao and shown in the status view.
     */
    void updateBackupsStatus() {
        String backups = App.getContext().getResources().getString(R.string.status_backups);
        String listString = "" + mAdapter.getCount();
        String idleStatus = App.getContext().getString(R.string.backups_status_ao, backups, listString);
        mBackupsStatusView.setText(idleStatus);
    }

}
