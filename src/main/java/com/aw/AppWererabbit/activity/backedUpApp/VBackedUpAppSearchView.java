/*
 * Adds a search field to the backed-up apps menu and sends the typed text to the parent view's
 * adapter as a filter. A separate SearchView is built and swapped into the search menu item by
 * setSearchActionView. The menu item's original action view is kept so that closing the search can
 * restore it. Opening the search switches the adapter into search mode, typing updates the filter
 * and the count line, and closing leaves search mode.
 */
package com.aw.AppWererabbit.activity.backedUpApp;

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

class VBackedUpAppSearchView {
    private static final String TAG = VBackedUpAppSearchView.class.getSimpleName();

    private View mSearchViewIconifyView;
    private MenuItem mMenuItemSearch;
    private SearchView mSearchView;

    public VBackedUpAppSearchView(final Activity activity, Menu menu, final VBackedUpApp parent) {

        mMenuItemSearch = menu.findItem(R.id.menu_search);
        // Saved before any swap, so onClose can put the menu item back the way the menu defined
        // it.
        mSearchViewIconifyView = mMenuItemSearch.getActionView();

        mSearchView = new SearchView(activity);
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning true marks the submit as handled, so the SearchView does not start a
                // separate search; filtering already happens while typing.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {

                // Each keystroke refilters, and the status line is refreshed so its count matches
                // the filtered list.
                parent.mAdapter.setSearchPattern(s);
                parent.updateBackupsStatus();

                return true;
            }
        });
        mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {

            @Override
            public boolean onClose() {

                mMenuItemSearch.setActionView(mSearchViewIconifyView);

                parent.mAdapter.setInSearchMode(false);
                // Notifying after leaving search mode makes the list redraw with all entries
                // again.
                parent.mAdapter.notifyDataSetChanged();

                return true;
            }
        });
        mSearchView.setOnSearchClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Guard keeps repeated clicks on the search icon from redrawing the list again.
                if (parent.mAdapter.isInSearchMode()) return;

                parent.mAdapter.setInSearchMode(true);
                parent.mAdapter.notifyDataSetChanged();
            }
        });
        mSearchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    try {
                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Closes the soft keyboard when the query field loses focus; a missing
                        // service or window token raises an exception that is caught and ignored.
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    } catch (NullPointerException e) {
                    }
                }
            }
        });

        // Every TextView inside the SearchView, including the query field, is made white, for
        // example to stand out against a dark action bar.
        List<TextView> textViews = MiscUtil.findChildrenByClass(mSearchView, TextView.class);
        for (TextView textView : textViews) {
            textView.setTextColor(Color.WHITE);
        }
    }

    void setSearchActionView() {
        mMenuItemSearch.setActionView(mSearchView);
        // Clears any earlier query without submitting it, so each search session starts
        // unfiltered.
        mSearchView.setQuery("", false);
        // Expands the field at once instead of showing only the icon, and both focus requests put
        // the cursor in the field ready for typing.
        mSearchView.setIconified(false);
        mSearchView.requestFocus();
        mSearchView.requestFocusFromTouch();
    }
}
