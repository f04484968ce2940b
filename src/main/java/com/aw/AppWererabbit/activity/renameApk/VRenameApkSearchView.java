/*
 * Runs the search box in the rename-APK menu by swapping the menu item's original action view for
 * a SearchView built in code. setSearchActionView puts the SearchView in place, clears and expands
 * it and gives it focus. Closing it puts the original view back and turns off the adapter's search
 * mode. Typing passes each new query to the parent's adapter and refreshes the status line through
 * VRenameApk.
 */
package com.aw.AppWererabbit.activity.renameApk;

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

import java.util.List;

/*package*/class VRenameApkSearchView {
	private MenuItem mMenuItemSearch;
	private View mSearchViewIconifyView;
	private SearchView mSearchView;

	public VRenameApkSearchView(final Activity activity, final Menu menu, final VRenameApk parent) {

		mMenuItemSearch = menu.findItem(R.id.menu_search);

		// Kept so onClose can put the original action view back.
		mSearchViewIconifyView = mMenuItemSearch.getActionView();

		mSearchView = new SearchView(activity);

		mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String query) {
				// Returning true consumes the submit; filtering already happens on each text
				// change.
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				parent.mAdapter.setSearchPattern(newText);
				// The empty path makes updateRenameStatus show the stored search path and the
				// adapter's current count.
				parent.updateRenameStatus("", 0);
				return true;
			}
		});

		mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
			@Override
			public boolean onClose() {
				mMenuItemSearch.setActionView(mSearchViewIconifyView);
				parent.mAdapter.setInSearchMode(false);
				parent.mAdapter.notifyDataSetChanged();
				return true;
			}
		});

		mSearchView.setOnSearchClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The check skips a redundant refresh when search mode is already on.
				if (!parent.mAdapter.isInSearchMode()) {
					parent.mAdapter.setInSearchMode(true);
					parent.mAdapter.notifyDataSetChanged();
				}
			}
		});

		mSearchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					// Hiding the keyboard may throw a NullPointerException; it is ignored
					try {
						InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					} catch (NullPointerException npe) {
						/**
						 * ignore
						 */
					}

				}
			}
		});

		// Every TextView found inside the SearchView gets white text.
		List<TextView> searchTextViews = MiscUtil.findChildrenByClass(mSearchView, TextView.class);
		for (TextView tv : searchTextViews) {
			tv.setTextColor(Color.WHITE);
		}
	}

	void setSearchActionView() {

		mMenuItemSearch.setActionView(mSearchView);

		// false sets the empty query without submitting it; setIconified(false) expands the view
		// so it can take focus.
		mSearchView.setQuery("", false);
		mSearchView.setIconified(false);
		mSearchView.requestFocus();
		mSearchView.requestFocusFromTouch();

	}

}
