/*
 * Binds the cache cleaner screen's widgets to the shared model: a list backed by an adapter, an
 * empty-state text, a progress bar and a status line. The owner calls the package-level methods to
 * switch between the list and the empty text, report loading progress and refresh the summary
 * after data changes.
 */
package com.aw.AppWererabbit.activity.cacheCleaner;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.aw.AppWererabbit.App;
import com.aw.AppWererabbit.R;
import com.veldelix.util.BytesConvertUtil;

public class VCacheCleaner {

    private ProgressBar mProgressStatusView;
    private TextView mEmptyTextView;
    private TextView mCacheCleanerStatusView;

    ListView mListView;
    CacheCleanerAdapter mAdapter;

    public VCacheCleaner(@NonNull final Activity activity, @NonNull final View view) {
        mProgressStatusView = view.findViewById(R.id.progress_status);

        final View listContainer = view.findViewById(R.id.list_container);
        mListView = listContainer.findViewById(R.id.list);
        mEmptyTextView = listContainer.findViewById(R.id.empty);

        final View cacheCleanerStatusView = view.findViewById(R.id.cache_cleaner_status_container);
        mCacheCleanerStatusView = cacheCleanerStatusView.findViewById(R.id.cache_cleaner_status);

        mListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
        
        mAdapter = new CacheCleanerAdapter(activity);
        mListView.setAdapter(mAdapter);
        // The adapter gets a copy of the model list taken at this moment, not the model's own
        // list.
        mAdapter.setData(MCacheCleaner.getInstance().getList());

        // Do what one need to do as per model data
        mListView.setVisibility(View.VISIBLE);
        mEmptyTextView.setVisibility(View.GONE);
    }

    void setShowEmptyList() {
        // Uses the adapter's count, not the model's, so the empty text matches what the list
        // actually holds.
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

    void updateProgressStatus(final int progress, final int max) {
        if (max > 0) {
            // A max of zero or less hides the bar; for example, progress 3 with max 10 shows a bar
            // three-tenths full.
            mProgressStatusView.setMax(max);
            mProgressStatusView.setProgress(progress);
            mProgressStatusView.setVisibility(View.VISIBLE);
        } else {
            mProgressStatusView.setVisibility(View.GONE);
        }
    }

    void updateCacheCleanerStatus() {
        // Fills three arguments into the status string: the cache label, the adapter's row count
        // as text, and the model's total cache size converted by BytesConvertUtil.
        final String statusText = App.getContext().getString(R.string.cache_cleaner_status,
                App.getContext().getResources().getString(R.string.label_cache),
                "" + mAdapter.getCount(),
                BytesConvertUtil.toString(MCacheCleaner.getInstance().getTotalCacheSize()));
        mCacheCleanerStatusView.setText(statusText);
    }


}
