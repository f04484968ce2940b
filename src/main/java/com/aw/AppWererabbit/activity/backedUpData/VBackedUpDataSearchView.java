/*
 * Builds a toolbar SearchView and connects it to the adapter of the parent VBackedUpData. Typing
 * sets the adapter's search pattern and refreshes the status count. Opening the search switches
 * the adapter into search mode, and closing it switches back and restores the menu item's original
 * action view. The constructor must run before setSearchActionView, which swaps the search view
 * into the menu item, clears any old query, expands it and gives it focus.
 */
package com.aw.AppWererabbit.activity.backedUpData;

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

/**
 * Search view (toolbar)
 */
class VBackedUpDataSearchView {

    /** Search item of the toolbar */
    private MenuItem mMenuItemSearch;

    /** The SearchView */
    private SearchView mSearchView;

    /** View to set to MenuItem when SearchView is closed */
    private View mSearchViewIconifyView;

    /**
     * Constructor
     *
     * @param activity the activity
     * @param menu the menu
     * @param parent parent view
     */
    public VBackedUpDataSearchView(final Activity activity, final Menu menu,
                                   final VBackedUpData parent) {
        mMenuItemSearch = menu.findItem(R.id.menu_search);
        // The menu item's own action view is kept here so that onClose can put it back after
        // searching.
        mSearchViewIconifyView = mMenuItemSearch.getActionView();
        mSearchView = new SearchView(activity);

        mSearchView.setOnQueryTextListener(
                new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextChange(final String newText) {
                        // filter the list
                        parent.mAdapter.setSearchPattern(newText);
                        // The status text is built from mAdapter.getCount(), so it is refreshed
                        // after every change of the pattern.
                        parent.updateBackupsStatus();
                        return true;
                    }

                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        // Submit needs no work because filtering already happens on each text
                        // change; returning true consumes the event.
                        return true;
                    }
                });

        // Search: close listener
        mSearchView.setOnCloseListener(
                new SearchView.OnCloseListener() {
                    @Override
                    public boolean onClose() {
                        mMenuItemSearch.setActionView(mSearchViewIconifyView);
                        parent.mAdapter.setInSearchMode(false);
                        parent.mAdapter.notifyDataSetChanged();

                        // Returning true tells SearchView that the close was handled, so its
                        // default close behaviour is skipped.
                        return true;
                    }
                });

        // Search: click listener
        mSearchView.setOnSearchClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        // only reset list if it is not in search mode!
                        if (!parent.mAdapter.isInSearchMode()) {
                            parent.mAdapter.setInSearchMode(true);
                            // The list is notified so that it redraws under the new search mode.
                            parent.mAdapter.notifyDataSetChanged();
                        }
                    }
                });

        // hide the soft keyboard when the query loses focus
        mSearchView.setOnQueryTextFocusChangeListener(
            new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        return;
                    } else {
                        // getSystemService may return null, which would throw on the next call;
                        // that case is caught and ignored.
                        try {
                            InputMethodManager imm =
                                    (InputMethodManager) activity.getSystemService(
                                            Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),
                                    InputMethodManager.RESULT_UNCHANGED_SHOWN);
                        } catch (NullPointerException e) {
                            // ignore
                        }

                    }
                }

            });

        // set search text color to white
        final List<TextView> textViews = MiscUtil.findChildrenByClass(mSearchView, TextView.class);

        // Each TextView that MiscUtil.findChildrenByClass returns from inside the SearchView gets
        // white text.
        for (TextView currentTextView : textViews) {
            currentTextView.setTextColor(Color.WHITE);
        }
    }


    /**
     * Sets the search view as the action view of the menu item
     */
    void setSearchActionView() {
        mMenuItemSearch.setActionView(mSearchView);
        mSearchView.setQuery("", false);
        // Not iconified means the search view shows expanded with its text field rather than as an
        // icon.
        mSearchView.setIconified(false);
        mSearchView.requestFocus();
        // This also takes focus while the device is in touch mode, where requestFocus alone may
        // not.
        mSearchView.requestFocusFromTouch();
    }

}
