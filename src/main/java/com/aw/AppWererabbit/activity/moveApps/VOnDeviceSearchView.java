/*
 * Puts a SearchView into the menu's search item for the on-device list and drives the parent
 * VOnDevice adapter's search mode and pattern from it. setSearchActionView swaps the SearchView in
 * and expands it. Each text change updates the pattern and the filter status line. Tapping the
 * search icon turns search mode on, and closing restores the item's original action view and turns
 * search mode off. Losing focus hides the soft keyboard.
 */
package com.aw.AppWererabbit.activity.moveApps;

import android.app.Activity;
import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.SearchView;
import android.widget.TextView;

import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.util.MiscUtil;

class VOnDeviceSearchView {
	private SearchView mSearchView;
	private MenuItem mMenuItemSearch;
	/**
	 * The menu item's original action view, kept so closing the search can put it back.
	 */
	private View mSearchViewIconifyView;

	public VOnDeviceSearchView(final Activity activity, Menu menu, final VOnDevice parent) {
		mMenuItemSearch = menu.findItem(R.id.menu_search);
		mSearchViewIconifyView = mMenuItemSearch.getActionView();

		// Create the SearchView
		mSearchView = new SearchView(activity);
		mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			public boolean onQueryTextChange(String newText) {
				// The pattern is applied before the status refresh so the shown count follows the
				// new text.
				parent.mAdapter.setSearchPattern(newText);
				parent.updateFilterStatus();
				return true;
			}

			public boolean onQueryTextSubmit(String query) {
				// Submit is consumed with no further action; filtering already follows every text
				// change.
				return true;
			}
		});
		mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
			@Override
			public boolean onClose() {
				// Restores the item's original action view before search mode is switched off.
				mMenuItemSearch.setActionView(mSearchViewIconifyView);
				// Turn off search filter
				parent.mAdapter.setInSearchMode(false);
				parent.mAdapter.notifyDataSetChanged();
				return true;
			}
		});
		mSearchView.setOnSearchClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Turn on search filter
				if (!parent.mAdapter.isInSearchMode()) {
					// The guard skips a redundant refresh when search mode is already on.
					parent.mAdapter.setInSearchMode(true);
					parent.mAdapter.notifyDataSetChanged();
				}
			}
		});

		// Hide soft keyboard
		mSearchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View view, boolean hasFocus) {
				if (!hasFocus) {
					// A NullPointerException from the service lookup or the hide call is caught
					// and ignored.
					try {
						InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
						inputManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
					} catch (NullPointerException e) {
						// Ignore
					}
				}
			}
		});

		// Set text color of the search text views to white
		for (TextView textView : MiscUtil.findChildrenByClass(mSearchView, TextView.class)) {
			textView.setTextColor(0xFFFFFFFF);
		}
	}

	void setSearchActionView() {
		mMenuItemSearch.setActionView(mSearchView);
		// Clears text left from an earlier search without submitting it.
		mSearchView.setQuery("", false);
		// Force the view open in its expanded state and issue focus request
		mSearchView.setIconified(false);
		mSearchView.requestFocus();
		mSearchView.requestFocusFromTouch();
	}
}
