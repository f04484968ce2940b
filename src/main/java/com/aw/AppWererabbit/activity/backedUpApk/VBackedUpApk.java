/*
 * Binds the views of an already inflated backed-up-versions layout: a progress bar, the version
 * list with an empty-text fallback, and a header with the app's icon, name, package and version
 * count. Content comes from the MBackedUpApk instance, the list through BackedUpApkAdapter and the
 * header straight from its fields.
 */
package com.aw.AppWererabbit.activity.backedUpApk;

import android.app.Activity;
import android.content.res.TypedArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aw.AppWererabbit.R;

public class VBackedUpApk {

    private ProgressBar mProgressStatusView;

    private TextView mEmptyTextView;
    private ImageView mIconView;
    private TextView mAppNameView;
    private TextView mPackageNameView;
    private TextView mVersionCountView;

    ListView mListView;
    BackedUpApkAdapter mAdapter;

    private TypedArray mTa;

    public VBackedUpApk(Activity activity,View inflatedView){

        mProgressStatusView = inflatedView.findViewById(R.id.progress_status);

        View listContainer = inflatedView.findViewById(R.id.list_container);
        mListView = listContainer.findViewById(R.id.list);
        mEmptyTextView = (TextView)listContainer.findViewById(R.id.empty);

        View statusContainer = inflatedView.findViewById(R.id.backups_status_container);
        mIconView = (ImageView)statusContainer.findViewById(R.id.icon);
        mAppNameView = (TextView)statusContainer.findViewById(R.id.app_name);
        mPackageNameView = (TextView)statusContainer.findViewById(R.id.package_name);
        mVersionCountView = (TextView)statusContainer.findViewById(R.id.version_count);

        mListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
        // Create an empty adapter we will use to display the loaded data.
        mAdapter = new BackedUpApkAdapter(activity);
        mListView.setAdapter(mAdapter);

        // The adapter receives a copy of the held list taken at this point.
        mAdapter.setData(MBackedUpApk.getInstance().getList());

        // The list starts out shown even when it is empty; setShowEmptyList() corrects this from
        // the adapter's count.
        mListView.setVisibility(View.VISIBLE);
        mEmptyTextView.setVisibility(View.GONE);

        // These theme attributes are kept for updateBackupsStatus(), which reads the app-name
        // colour from them.
        mTa = activity.obtainStyledAttributes(R.styleable.AppTheme);
 }

    void setShowEmptyList(){
        if (mAdapter.getCount()>0) {
            mListView.setVisibility(View.VISIBLE);
            mEmptyTextView.setVisibility(View.GONE);
        } else{
            mListView.setVisibility(View.GONE);
            mEmptyTextView.setVisibility(View.VISIBLE);
        }
    }

    void updateProgressStatus(int progress,int max){
        // A max of zero or less hides the bar. For example, (3, 10) shows 3 of 10, while (0, 0)
        // hides it.
        if (max > 0) {
            mProgressStatusView.setMax(max);
            mProgressStatusView.setProgress(progress);
            mProgressStatusView.setVisibility(View.VISIBLE);
        } else {
            mProgressStatusView.setVisibility(View.GONE);
        }

    }

    void updateBackupsStatus(){
        mIconView.setImageDrawable(MBackedUpApk.getInstance().mIcon);
        mAppNameView.setText(MBackedUpApk.getInstance().mAppName);
        // The colour comes from the theme attributes read in the constructor, with 0 as the
        // fallback when that attribute is absent.
        mAppNameView.setTextColor(mTa.getColor(52, 0));
        mPackageNameView.setText(MBackedUpApk.getInstance().mPackageName);

        // The count is taken from the adapter, so it matches what the list shows rather than the
        // held list.
        String versionCount = mAdapter.getCount()+"";
        mVersionCountView.setText(versionCount);
    }
}
