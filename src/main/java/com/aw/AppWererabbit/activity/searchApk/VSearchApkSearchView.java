/*
 * Swaps the search menu item between its collapsed action view and a SearchView created here, and
 * forwards typed text to the parent's list adapter as a filter. setSearchActionView installs and
 * focuses the SearchView; closing it puts the stored collapsed view back and leaves search mode.
 * Each change to the query text updates the adapter's pattern and the status line shown by
 * VSearchApk.
 */
package com.aw.AppWererabbit.activity.searchApk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.SearchView;
import android.widget.TextView;

import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.util.MiscUtil;

import java.util.Iterator;
import java.util.List;

class VSearchApkSearchView {
	private MenuItem mMenuItemSearch;
	/**
	 * Kept so that onClose can reinstate the original action view.
	 */
	private View     mSearchViewIconifyView;
	private SearchView mSearchView;

	public VSearchApkSearchView(final Activity activity, final Menu menu, final VSearchApk parent) {
		// prepare expanded view
		mMenuItemSearch = menu.findItem(R.id.menu_search);

		// keep the collapsed action view
		mSearchViewIconifyView = mMenuItemSearch.getActionView();

		// created expanded view
		mSearchView = new SearchView(activity);

		mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				// Submit is consumed with no extra work, since filtering already happens on every
				// text change.
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				// filter the list and refresh the status line
				parent.mAdapter.setSearchPattern(newText);
				// An empty path makes updateSearchStatus show the stored search path and the
				// adapter's current count in place of the zero passed here.
				parent.updateSearchStatus("", 0);
				return true;
			}
		});
		mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
			@Override
			public boolean onClose() {
				// restore the collapsed action view instead of iconifying
				mMenuItemSearch.setActionView(mSearchViewIconifyView);
				parent.mAdapter.setInSearchMode(false);
				parent.mAdapter.notifyDataSetChanged();
				// Returning true replaces the SearchView's own close handling of clearing the text
				// and iconifying.
				return true;
			}
		});
		mSearchView.setOnSearchClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {    // search icon clicked
				// The guard skips a redundant refresh when search mode is already on.
				if(parent.mAdapter.isInSearchMode() == false) {
					parent.mAdapter.setInSearchMode(true);
					parent.mAdapter.notifyDataSetChanged();
				}
			}
		});
		mSearchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus) {
					try {
						InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					}
					catch(NullPointerException e) {
						// view is already detached from activity
					}
				}
			}
		});

		// set the text color of all text views in the search view to white
		List<TextView> textViewList = MiscUtil.findChildrenByClass(mSearchView, TextView.class);
		Iterator<TextView> textViewListIterator = textViewList.iterator();

		while(textViewListIterator.hasNext()) {
			TextView textView = textViewListIterator.next();
			textView.setTextColor(Color.WHITE);
		}
	}

	void setSearchActionView() {
		mMenuItemSearch.setActionView(mSearchView);
		// Clears any previous query without submitting it, then expands and focuses the view so
		// typing can start at once.
		mSearchView.setQuery("", false);
		mSearchView.setIconified(false);
		mSearchView.requestFocus();
		mSearchView.requestFocusFromTouch();
	}

}
