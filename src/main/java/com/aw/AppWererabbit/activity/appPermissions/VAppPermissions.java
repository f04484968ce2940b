/*
 * Binds the permissions screen's widgets and fills them from the MAppPermissions singleton: the
 * list through AppPermissionsAdapter, a progress bar for loading, and a header with icon, name,
 * version and a count summary. The adapter gets a copy of the model list in the constructor, so
 * the list shows later model changes only after the adapter is given new data. The two status
 * methods re-read the model each time they are called.
 */
package com.aw.AppWererabbit.activity.appPermissions;

import android.app.Activity;
import android.content.res.TypedArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aw.AppWererabbit.App;
import com.aw.AppWererabbit.R;

/**
 * Permissions view of an application.
 */
public class VAppPermissions  {

    ListView mListView;
    AppPermissionsAdapter mAdapter;
    private TextView mEmptyTextView;
    private ProgressBar mProgressStatusView;
    private ImageView mIconView;
    private TextView mAppNameView;
    private TextView mVersionNameView;
    private TextView mPermissionsCountView;

    private TypedArray mTa;

    /**
     * Constructor.
     */
    public VAppPermissions(Activity activity, View rootView) {

        mProgressStatusView = rootView.findViewById(R.id.progress_status);
        View listContainer = rootView.findViewById(R.id.list_container);
        mListView = listContainer.findViewById(R.id.list);
        mEmptyTextView = listContainer.findViewById(R.id.empty);
        View permissionStatusContainer = rootView.findViewById(R.id.permissions_status_container);
        mIconView = permissionStatusContainer.findViewById(R.id.icon);
        mAppNameView = permissionStatusContainer.findViewById(R.id.app_name);
        mVersionNameView = permissionStatusContainer.findViewById(R.id.version_name);
        mPermissionsCountView = permissionStatusContainer.findViewById(R.id.permissions_count);

        // No row keeps a checked state.
        mListView.setChoiceMode( ListView.CHOICE_MODE_NONE );
        mAdapter = new AppPermissionsAdapter(activity);
        mListView.setAdapter(mAdapter);
        mAdapter.setData(MAppPermissions.getInstance().getList());

        // The list starts visible and the empty label hidden whatever the initial count;
        // setShowEmptyList sets the real state once it is called.
        mListView.setVisibility(View.VISIBLE);
        mEmptyTextView.setVisibility(View.GONE);
        // Theme attributes are read once here and kept for the name color in
        // updatePermissionsStatus.
        mTa = activity.obtainStyledAttributes(R.styleable.AppTheme);

    }

    /**
     * Show label 'empty list' if list is empty.
     */
    void setShowEmptyList() {
        // Decides by the adapter's count, not the model's, so it follows whatever data was last
        // set on the adapter.
        if (mAdapter.getCount() > 0) {
            // Set empty list view.
            mListView.setVisibility(View.VISIBLE);
            mEmptyTextView.setVisibility(View.GONE);
        } else {
            // Set empty list view.
            mListView.setVisibility(View.GONE);
            mEmptyTextView.setVisibility(View.VISIBLE);
        }
    }

    void updateProgressStatus(int finishedItems, int totalItems) {
        // A total of zero or less hides the bar; for example 3 finished of 10 sets max 10 and
        // progress 3.
        if (totalItems > 0) {
            // Update progressbar
            mProgressStatusView.setMax(totalItems);
            mProgressStatusView.setProgress(finishedItems);
            mProgressStatusView.setVisibility(View.VISIBLE);
        } else {
            // Hide progressbar
            mProgressStatusView.setVisibility(View.GONE);
        }
    }

    void updatePermissionsStatus() {
        mIconView.setImageDrawable(MAppPermissions.getInstance().mIcon);
        mAppNameView.setText(MAppPermissions.getInstance().mAppName);
        mAppNameView.setTextColor(mTa.getColor(52, 0));
        mVersionNameView.setText(MAppPermissions.getInstance().mVersionName);
        // The total comes from the adapter's count while the per-level numbers come from the model
        // counters, so both match only if the adapter holds the latest list; each number is turned
        // into a String before formatting.
        final String status = App.getContext().getString(R.string.app_permissions_count_status,
                ""+mAdapter.getCount(),
                ""+MAppPermissions.getInstance().mNormal,
                ""+MAppPermissions.getInstance().mDangerous,
                ""+MAppPermissions.getInstance().mSignature,
                ""+MAppPermissions.getInstance().mSignatureOrSystem,
                ""+MAppPermissions.getInstance().mUnknown);
        mPermissionsCountView.setText(status);
    }

}
