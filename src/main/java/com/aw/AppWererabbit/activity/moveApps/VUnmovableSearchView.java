/*
 * Adds a search field for the unmovable list to the action bar. The constructor creates a
 * SearchView but leaves it detached, remembering the menu item's original action view.
 * setSearchActionView later swaps the SearchView in and opens it. While it is open, each text
 * change goes to the parent's adapter as a search pattern and refreshes the filter status. Closing
 * restores the saved action view and leaves search mode.
 */
package com.aw.AppWererabbit.activity.moveApps;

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

class VUnmovableSearchView {
  private SearchView mSearchView;

  /**
   * The original action view of the search menu item, restored when the SearchView is closed.
   */
  private View mSearchViewIconifyView;

  /**
   * The menu item that was clicked to show the SearchView.
   */
  private MenuItem mMenuItemSearch;


  public VUnmovableSearchView(final Activity activity, Menu menu, final VUnmovable parent) {

    mMenuItemSearch = menu.findItem(R.id.menu_search);
    // Saved so the close listener can put the menu item back as it was.
    mSearchViewIconifyView = mMenuItemSearch.getActionView();
    mSearchView = new SearchView(activity);

    mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
      // called each time the text in the SearchView changes.
      @Override
      public boolean onQueryTextChange(String searchText) {
        // Filtering runs on every keystroke; the submit handler below only consumes the event.
        parent.mAdapter.setSearchPattern(searchText);
        parent.updateFilterStatus();
        return true;
      }

      @Override
      public boolean onQueryTextSubmit(String search) {
        return true;
      }
    });

    mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
      @Override
      public boolean onClose() {
        mMenuItemSearch.setActionView(mSearchViewIconifyView);
        parent.mAdapter.setInSearchMode(false);
        // Display all Items
        parent.mAdapter.notifyDataSetChanged();
        return true;
      }
    });

    mSearchView.setOnSearchClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The guard keeps repeated clicks from refreshing the list again once search mode is
        // already on.
        if (!parent.mAdapter.isInSearchMode()) {
          // Clicked on the magnifying glass
          parent.mAdapter.setInSearchMode(true);
          parent.mAdapter.notifyDataSetChanged();
        }
      }
    });

    mSearchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus hides the soft keyboard; a NullPointerException from the lookup is ignored.
        if (!hasFocus) {
          // dismiss keyboard
          try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
          }catch (NullPointerException ignore) { }
        }
      }
    });


    // Make the text of the SearchView white
    for (TextView textView : MiscUtil.findChildrenByClass(mSearchView, TextView.class)) {
      textView.setTextColor(Color.WHITE);
    }

  }

  void setSearchActionView() {
    mMenuItemSearch.setActionView(mSearchView);
    // The query is emptied with submit set to false, then the view is expanded and given focus so
    // typing can start at once.
    mSearchView.setQuery("", false);
    mSearchView.setIconified(false);
    mSearchView.requestFocus();
    mSearchView.requestFocusFromTouch();
  }

}
