package com.aw.AppWererabbit.activity.uninstalledApps;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aw.AppWererabbit.App;
import com.aw.AppWererabbit.R;

import java.util.List;

public class VUninstalledApps {

    ListView mListView;

    private TextView mEmptyTextView;
    private TextView mUninstalledStatusView;
    private ProgressBar mProgressStatusView;

    UninstalledAppsAdapter mAdapter;


    public VUninstalledApps (final Activity activity, View containerView) {

        mProgressStatusView = containerView.findViewById(R.id.progress_status);

        View listContainer = containerView.findViewById(R.id.list_container);

        mListView = listContainer.findViewById(R.id.list);

        mEmptyTextView = listContainer.findViewById(R.id.empty);

        View statusContainerView = containerView.findViewById(R.id.uninstalled_status_container);
        mUninstalledStatusView = statusContainerView.findViewById(R.id.uninstalled_status);

        mAdapter = new UninstalledAppsAdapter(activity);
        mListView.setAdapter(mAdapter);

        MUninstalledApps dbListHint = MUninstalledApps.getInstance();

        List<UninstalledAppsData> list = dbListHint.getList();

        mAdapter.setData(list);
        mListView.setVisibility(View.VISIBLE);
        mEmptyTextView.setVisibility(View.GONE);
    } // constructor

    void setShowEmptyList () {

        if (mAdapter.getCount() > 0) {
            mListView.setVisibility(View.VISIBLE);
            mEmptyTextView.setVisibility(View.GONE);
        }
        else {
            mListView.setVisibility(View.GONE);
            mEmptyTextView.setVisibility(View.VISIBLE);
        }
    } // setShowEmptyList

    void updateProgressStatus (int actualProgress, int maxProgress) {

        if (maxProgress > 0) {
            mProgressStatusView.setMax(maxProgress);
            mProgressStatusView.setProgress(actualProgress);
            mProgressStatusView.setVisibility(View.VISIBLE);
        } else {
            mProgressStatusView.setVisibility(View.GONE);
        }

    } // updateProgressStatus

    void updateUninstalledStatus () {

        String uninstallStatusText1 = App.getContext().getResources().getString(R.string.status_uninstalled);

        String totalUninstalled = App.getContext().getResources().getString(R.string.uninstalled_status, uninstallStatusText1, "" + mAdapter.getCount());

        mUninstalledStatusView.setText(totalUninstalled);

    } // updateUninstalledStatus


} // class VUninstalledApps
