/*
 * Builds the SearchView that replaces the menu's search item while searching and wires it to the
 * parent VInstalledApps. Each change of the query text goes to the adapter's search pattern and
 * refreshes the filter status. Opening the view turns on the adapter's search mode, and closing it
 * restores the item's original action view and turns search mode off. setSearchActionView is what
 * swaps the search view into the menu item.
 */
package com.aw.AppWererabbit.activity.installedApps;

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

class VInstalledAppsSearchView {
	
	private MenuItem mMenuItemSearch;
	private View mSearchViewIconifyView;
	private SearchView mSearchView;

	public VInstalledAppsSearchView(final Activity activity, Menu menu,
			final VInstalledApps parent) {

		mMenuItemSearch = menu.findItem(R.id.menu_search);
		// The item's original action view is kept so onClose can put the magnifier back.
		mSearchViewIconifyView = mMenuItemSearch.getActionView();

		mSearchView = new SearchView(activity);

		mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			public boolean onQueryTextChange(String newText) {
				parent.mAdapter.setSearchPattern(newText);
				parent.updateFilterStatus();
				return true;
			}

			// Submitting is consumed without extra work because the search already follows every
			// keystroke in onQueryTextChange.
			public boolean onQueryTextSubmit(String query) {
				// from keyboard "Enter" key pressed
				return true;
			}
		});

		mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {

			@Override
			public boolean onClose() {
				// Back to "magnify glass" icon
				mMenuItemSearch.setActionView(mSearchViewIconifyView);

				// Leave search mode.
				parent.mAdapter.setInSearchMode(false);
				parent.mAdapter.notifyDataSetChanged();

				return true;
			}
		});

		mSearchView.setOnSearchClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The guard avoids a second notify when the adapter is already in search mode.
				if (!parent.mAdapter.isInSearchMode()) {
					// In search mode.
					parent.mAdapter.setInSearchMode(true);
					parent.mAdapter.notifyDataSetChanged();
				}
			}
		});

		mSearchView
				.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						// The keyboard is hidden when the query field loses focus, and a
						// NullPointerException from that call is ignored.
						if (!hasFocus) {
							InputMethodManager mgr = (InputMethodManager) activity
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							try {
								mgr.hideSoftInputFromWindow(
										v.getApplicationWindowToken(), 0);
							} catch (NullPointerException e) {

							}
						}
					}
				});

		// Every TextView found inside the search view gets white text.
		List<TextView> list = MiscUtil.findChildrenByClass(mSearchView,
				TextView.class);
		Iterator<TextView> it = list.iterator();
		TextView tv;
		while (it.hasNext()) {
			tv = (TextView) it.next();
			tv.setTextColor(Color.WHITE);
		}
	}

	void setSearchActionView() {
		mMenuItemSearch.setActionView(mSearchView);
		// Clears the query without submitting it, then expands the view and asks for focus.
		mSearchView.setQuery("", false);
		mSearchView.setIconified(false);
		mSearchView.requestFocus();
		mSearchView.requestFocusFromTouch();
	}
}
