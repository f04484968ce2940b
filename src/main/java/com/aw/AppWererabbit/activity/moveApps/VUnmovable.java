/*
 * Binds the unmovable-apps screen. The constructor looks up the progress bar, list, empty text and
 * filter status views inside the given root view. It then attaches an UnmovableAdapter loaded with
 * the unmovable list held by the MMoveApps singleton. Callers refresh parts of the screen through
 * the three package-private methods, and VUnmovableSearchView reaches mAdapter directly to drive
 * searching.
 */
package com.aw.AppWererabbit.activity.moveApps;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aw.AppWererabbit.App;
import com.aw.AppWererabbit.R;

public class VUnmovable {

  /**
   * Package-private so the search view can push patterns and search mode into it.
   */
  UnmovableAdapter mAdapter;
  ListView mListView;
  private ProgressBar mProgressStatusView;
  private TextView mFilterStatusView;
  /** Shown when the list is empty */
  private TextView mEmptyTextView;

  public VUnmovable(Activity activity, View rootView) {
    mProgressStatusView = rootView.findViewById(R.id.progress_status);

    View listContainer = rootView.findViewById(R.id.list_container);
    mListView = listContainer.findViewById(R.id.list);
    mEmptyTextView = listContainer.findViewById(R.id.empty);

    View filterStatusContainer = rootView.findViewById(R.id.filter_status_container);
    mFilterStatusView = filterStatusContainer.findViewById(R.id.filter_status);

    mListView.setTextFilterEnabled(true);
    mListView.setChoiceMode(ListView.CHOICE_MODE_NONE);

    mAdapter = new UnmovableAdapter(activity);
    mListView.setAdapter(mAdapter);
    mAdapter.setData(MMoveApps.getInstance().getUnmovableList());

    // The list starts visible even when it has no rows; setShowEmptyList must be called to switch
    // to the empty text.
    mListView.setVisibility(View.VISIBLE);
    mEmptyTextView.setVisibility(View.GONE);

  }

  void setShowEmptyList() {
    // The empty text view should only be shown if the list is empty.
    if (mAdapter.getCount() > 0) {
      mListView.setVisibility(View.VISIBLE);
      mEmptyTextView.setVisibility(View.GONE);
    } else {
      mListView.setVisibility(View.GONE);
      mEmptyTextView.setVisibility(View.VISIBLE);
    }
  }

  /**
   * A max of zero or less hides the bar; otherwise pos 3 with max 10 shows the bar filled to three
   * tenths.
   */
  void updateProgressStatus(int pos, int max) {
    if (max > 0) {
      mProgressStatusView.setMax(max);
      mProgressStatusView.setProgress(pos);
      mProgressStatusView.setVisibility(View.VISIBLE);
    } else {
      mProgressStatusView.setVisibility(View.GONE);
    }
  }

  /**
   * Fills the filter_status format with the unmovable tab label and the adapter's current count as
   * text, so it reflects whatever rows the search has left shown.
   */
  void updateFilterStatus() {
    String filterStatus = App.getContext()
        .getString(R.string.filter_status, App.getContext().getString(R.string.tab_unmovable) , "" + mAdapter.getCount());
    mFilterStatusView.setText(filterStatus);
  }

}
