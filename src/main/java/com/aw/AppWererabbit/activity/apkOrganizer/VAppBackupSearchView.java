/*
 * Builds a search field for the backup list's menu item and wires it to the parent view's adapter.
 * Typing sets the adapter's search pattern and refreshes the status count. Tapping the search icon
 * turns on search mode, and closing turns it off and puts back the menu item's original action
 * view. setSearchActionView swaps the field into the menu item and focuses it. Losing focus hides
 * the soft keyboard, and every text view inside the field is coloured white.
 */
package com.aw.AppWererabbit.activity.apkOrganizer;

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

class VAppBackupSearchView {

    private SearchView mSearchView;
    private MenuItem mMenuItemSearch;
    private View mSearchViewIconifyView;

    public VAppBackupSearchView(final Activity activity, Menu menu, final VAppBackup parent) {
        mMenuItemSearch = menu.findItem(R.id.menu_search);
        // Saves the menu item's original action view so onClose can restore it after the search
        // field has replaced it.
        mSearchViewIconifyView = mMenuItemSearch.getActionView();

        mSearchView = new SearchView(activity);
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override public boolean onQueryTextSubmit(String query) {
                // Submitting only consumes the event, because filtering already follows every text
                // change.
                return true;
            }

            @Override public boolean onQueryTextChange(String newText) {
                parent.mAdapter.setSearchPattern(newText);
                parent.updateBackupsStatus();
                return true;
            }

        });
        mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {

            @Override public boolean onClose() {
                mMenuItemSearch.setActionView(mSearchViewIconifyView);
                parent.mAdapter.setInSearchMode(false);
                parent.mAdapter.notifyDataSetChanged();
                return true;
            }
        });
        mSearchView.setOnSearchClickListener(new View.OnClickListener() {

            @Override public void onClick(View v) {
                // The guard skips a data-set refresh when search mode is already on.
                if (!parent.mAdapter.isInSearchMode()) {
                    parent.mAdapter.setInSearchMode(true);
                    parent.mAdapter.notifyDataSetChanged();
                }
            }
        });

        // Hide the soft keyboard when the search field loses focus.
        mSearchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {

            @Override public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    try {
                        InputMethodManager imm = (InputMethodManager) activity
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        // A missing input method service or window token throws
                        // NullPointerException here; it is ignored so the focus change still
                        // completes.
                        imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
                    } catch (NullPointerException npe) {}
                }

            }
        });

        // Make the search view text white
        List<TextView> searchFields = MiscUtil.findChildrenByClass(mSearchView, TextView.class);
        for (TextView searchField : searchFields) {
            searchField.setTextColor(Color.WHITE);
        }

    }

    void setSearchActionView() {
        mMenuItemSearch.setActionView(mSearchView);
        // Clears any earlier query without submitting and expands the field before asking for
        // focus, so each search opens empty and ready for typing.
        mSearchView.setQuery("", false);
        mSearchView.setIconified(false);
        mSearchView.requestFocus();
        mSearchView.requestFocusFromTouch();
    }
}
