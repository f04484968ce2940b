/*
 * Builds the screen that lists apps with large caches and lets the user pick which ones to clean.
 * The shared MLargeCacheCleaner model holds the entries; this fragment starts and cancels its
 * loading, and rebuilds the adapter from it whenever the loading task reports progress or
 * completion, or the list changes. The check boxes on the entries act as the selection. The clean
 * action reads them, passes the chosen package names to a batch activity through that activity's
 * static field, and then starts it. A long press opens an actions dialog whose choice comes back
 * as an event that opens app details, excludes a package or includes it again.
 */
package com.aw.AppWererabbit.activity.largeCacheCleaner;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.aw.AppWererabbit.Events;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.activity.cacheCleaner.BatchClearCacheActivity;
import com.aw.AppWererabbit.base.BaseFragment;
import com.aw.AppWererabbit.bgTask.base.SimpleBackgroundTask;
import com.aw.AppWererabbit.dialog.NothingSelected;
import com.aw.AppWererabbit.dialog.SimpleDisclaimer;
import com.aw.AppWererabbit.helper.BitmapCache.MemoryCache;
import com.aw.AppWererabbit.helper.InstalledAppHelper;
import com.aw.AppWererabbit.helper.PrefHelper;
import com.aw.AppWererabbit.util.EllipsisUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class LargeCacheCleanerFragment extends BaseFragment
{
  /**
   * Most recent live instance. getInstance creates one lazily, onCreate replaces it with the
   * instance the framework actually created, and onDestroy resets it to null.
   */
  private static LargeCacheCleanerFragment sInstance;

  MLargeCacheCleaner   mData;
  /**
   * True from onCreate until the first onActivityCreated starts loading. Because the instance is
   * retained, onCreate does not run again after a configuration change, so loading is not
   * restarted.
   */
  private boolean      mLoadPending;
  VLargeCacheCleaner   mMainView;

  private LargeCacheCleanerEntry             mSelectedApp = null;

  public static LargeCacheCleanerFragment getInstance()
  {
    if (sInstance == null)
      sInstance = new LargeCacheCleanerFragment();

    return sInstance;
  }

  /* *******************************************************************************************************************
   * Fragment stuff
   ********************************************************************************************************************/

  //region
  @Override public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    // Points the static accessor at this instance even if getInstance had already built a
    // different one.
    sInstance = this;

    mData = MLargeCacheCleaner.getInstance();
    // Stops any load still running from an earlier screen and empties the model, so the list
    // starts out empty.
    mData.cancelLoading();
    mData.clear();
    mLoadPending = true;

    // Keeps the fragment, and with it mData and mLoadPending, across activity recreation.
    setRetainInstance(true);
    setHasOptionsMenu(true);
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflater.inflate(R.layout.large_cache_cleaner_v_main, container, false);
    mMainView = new VLargeCacheCleaner(getActivity(), view);

    return view;
  }

  @Override public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);

    // The disclaimer is shown every time the host activity is created, not only on the first load.
    new SimpleDisclaimer(getActivity()).show();

    if (mLoadPending)
    {
      mLoadPending = false;
      mData.startLoading();
    }

    mMainView.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      @Override public void onItemClick(AdapterView<?> adapter, View view, int position, long id)
      {
        // Taps are ignored while loading, because the adapter's list may still be replaced.
        // Otherwise the tap flips the entry's checked flag, and that flag is what the clean action
        // reads.
        if (mData.isLoading()) return;

        mSelectedApp = (LargeCacheCleanerEntry)mMainView.mAdapter.getItem(position);
        mSelectedApp.setChecked(!mSelectedApp.isChecked());
        mMainView.mAdapter.notifyDataSetChanged();
      }
    });

    mMainView.mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
    {
      @Override public boolean onItemLongClick(AdapterView<?> adapter, View view, int position, long id)
      {
        // Returns true even while loading, so the long press is consumed and no ordinary click
        // follows it.
        if (mData.isLoading()) return true;

        LargeCacheCleanerActionsLongDialog.ParmHolder p = new LargeCacheCleanerActionsLongDialog.ParmHolder();
        p.entry = (LargeCacheCleanerEntry)mMainView.mAdapter.getItem(position);
        p.position = position;

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        DialogFragment dialog = LargeCacheCleanerActionsLongDialog.newInstance(p);
        // The dialog reports its choice through a ProcessLargeCacheCleanerActionsLongEvent that
        // carries this ParmHolder, and onEventMainThread handles it.
        dialog.setTargetFragment(LargeCacheCleanerFragment.this, 0);
        dialog.show(ft, LargeCacheCleanerActionsLongDialog.TAG);

        return true;
      }
    });
  }

  @Override public void onStart()
  {
    super.onStart();
  }

  @Override public void onResume()
  {
    super.onResume();

    // BatchClearCacheActivity sets this static flag after it has cleared caches. It is reset here
    // first so that each request triggers only one reload.
    if (BatchClearCacheActivity.sForceReload)
    {
      BatchClearCacheActivity.sForceReload = false;

      mData.cancelLoading();
      mData.clear();

      // Points the adapter at the now-empty list before the new load starts, so stale rows are not
      // shown while it runs.
      mMainView.mAdapter.setData(mData.getList());
      mMainView.updateLargeCacheCleanerStatus();

      mData.startLoading();
      mMainView.showLoadingList();
    }

    if (mData.isLoading() == false)
    {
      // Passing -1, -1 hides the progress indicator, the same values the post-execute handler
      // uses.
      mMainView.updateProgressStatus(-1, -1);

      // Re-syncs the adapter when the model changed while the fragment was paused, for example
      // when loading finished in the background. A size mismatch and the model's updated flag are
      // each enough on their own.
      if(mData.getListSize() != mMainView.mAdapter.getCount())
        mMainView.mAdapter.setData(mData.getList());

      if (mData.listUpdated())
      {
        mData.resetListUpdated();
        mMainView.mAdapter.setData(mData.getList());
      }

      mMainView.setShowEmptyList();
    }

    mMainView.updateLargeCacheCleanerStatus();
    mMainView.mAdapter.notifyDataSetChanged();
  }

  @Override public void onPause()
  {
    super.onPause();

    // Drops the cached bitmaps whenever the screen leaves the foreground.
    MemoryCache.getInstance().clear();
  }

  @Override public void onDestroy()
  {
    super.onDestroy();

    sInstance = null;
    // Cancels the load and clears the shared model, so nothing from this screen survives into the
    // next one.
    mData.cancelLoading();
    mData.clear();
  }
  //endregion

  /* *******************************************************************************************************************
   * Menu
   ********************************************************************************************************************/

  //region
  @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
  {
    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(R.menu.large_cache_cleaner_menu, menu);
  }

  @Override public void onPrepareOptionsMenu(Menu menu)
  {
    super.onPrepareOptionsMenu(menu);

    MenuItem menuItem;
    menuItem = menu.findItem(R.id.menu_select_ellipsis);
    menuItem.setTitle(EllipsisUtil.getString(getActivity(), R.string.menu_select));
  }

  @Override public boolean onOptionsItemSelected(MenuItem item)
  {
    // Home is handled before the loading check, so the user can always leave.
    if (item.getItemId() == android.R.id.home)
    {
      getActivity().finish();
      return true;
    }


    // All other items are swallowed while loading, because the list is incomplete.
    if (mData.isLoading())
    {
      return true;
    }

    switch (item.getItemId())
    {
      case R.id.menu_clean:

        // On API 23 and higher the checked packages go to BatchClearCacheActivity. On older
        // versions they go to BatchAppInfoActivity instead.
        if (Build.VERSION.SDK_INT >= 23)
        {
          List<BatchClearCacheActivity.ParmHolder> parm = new ArrayList<>();
          for (LargeCacheCleanerEntry entry : MLargeCacheCleaner.getInstance().getList())
          {
            if (entry.isChecked())
            {
              BatchClearCacheActivity.ParmHolder p = new BatchClearCacheActivity.ParmHolder();
              p.packageName = entry.getPackageName();
              parm.add(p);
            }
          }

          // When nothing is checked, an alert is shown and no activity is started.
          if (parm.size() == 0)
          {
            NothingSelected.showAlertDialog(getActivity());

            return true;
          }

          // The selection travels through this static field rather than Intent extras, so it has
          // to be assigned before startActivity.
          BatchClearCacheActivity.sParm = parm;

          Intent intent = new Intent(getActivity() , BatchClearCacheActivity.class);
          intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          startActivity(intent);
        }
        else
        {
          List<BatchAppInfoActivity.ParmHolder> parm = new ArrayList<>();
          for (LargeCacheCleanerEntry entry : MLargeCacheCleaner.getInstance().getList())
          {
            if (entry.isChecked())
            {
              BatchAppInfoActivity.ParmHolder p = new BatchAppInfoActivity.ParmHolder();
              p.packageName = entry.getPackageName();
              parm.add(p);
            }
          }

          if (parm.size() == 0)
          {
            NothingSelected.showAlertDialog(getActivity());

            return true;
          }

          BatchAppInfoActivity.sParm = parm;

          Intent intent = new Intent(getActivity() , BatchAppInfoActivity.class);
          intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          startActivity(intent);
        }

        return true;

      // The select-all, unselect-all and inverse actions touch every entry, excluded ones
      // included. The adapter is then told to redraw.
      case R.id.menu_ms_select_all:
        for (LargeCacheCleanerEntry entry : MLargeCacheCleaner.getInstance().getList())
        {
          entry.setChecked(true);
        }
        mMainView.mAdapter.notifyDataSetChanged();
        return true;
      case R.id.menu_ms_unselect_all:
        for (LargeCacheCleanerEntry entry : MLargeCacheCleaner.getInstance().getList())
        {
          entry.setChecked(false);
        }
        mMainView.mAdapter.notifyDataSetChanged();
        return true;
      case R.id.menu_ms_inverse_select:
        for (LargeCacheCleanerEntry entry : MLargeCacheCleaner.getInstance().getList())
        {
          entry.setChecked(!entry.isChecked());
        }
        mMainView.mAdapter.notifyDataSetChanged();
        return true;

      default:
        return super.onOptionsItemSelected(item);
    }
  }
  //endregion

  /* *******************************************************************************************************************
   * ContextMenu
   ********************************************************************************************************************/

  //region
  @Override public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
  {
    super.onCreateContextMenu(menu, v, menuInfo);
  }

  @Override public boolean onContextItemSelected(MenuItem item)
  {

    return super.onContextItemSelected(item);
  }
  //endregion

  /* *******************************************************************************************************************
   * Events
   ********************************************************************************************************************/

  //region
  @SuppressWarnings("unused")
  public void onEventMainThread(Events.ProcessLargeCacheCleanerActionsLongEvent event)
  {
    // Selection 1 opens the system details for the package. Selection 2 excludes it and selection
    // 3 includes it again; both update the entry and the persisted set of excluded packages.
    switch (event.menuOptions.selection)
    {
      case 1:
        InstalledAppHelper.showInstalledAppDetails(getActivity(),event.parm.entry.getPackageName());
        break;

      case 2:
        event.parm.entry.setExcluded(true);

        Set<String> pkgs = PrefHelper.getExcludedLargeCachePackages();
        pkgs.add(event.parm.entry.getPackageName());
        PrefHelper.setExcludedLargeCachePackages(pkgs);

        // Only redraws. The entry keeps its place in the list until the next sort.
        mMainView.mAdapter.notifyDataSetChanged();

        break;

      case 3:
        event.parm.entry.setExcluded(false);

        Set<String> pkgs2 = PrefHelper.getExcludedLargeCachePackages();
        pkgs2.remove(event.parm.entry.getPackageName());
        PrefHelper.setExcludedLargeCachePackages(pkgs2);

        mMainView.mAdapter.notifyDataSetChanged();

        break;

    }
  }

  /**
   * Forwards the loading task's counts, for example 12 of 80 apps, to the progress display.
   */
  @SuppressWarnings("unused")
  public void onEventMainThread(Events.ProcessLargeCacheCleanerLoadingTaskOnProgressUpdateEvent event)
  {
    mMainView.updateProgressStatus(event.progress, event.max);
  }

  @SuppressWarnings("unused")
  public void onEventMainThread(Events.ProcessLargeCacheCleanerLoadingTaskOnPostExecuteEvent event)
  {
    // Called once the loading task has stored its entries in the model. The adapter is rebuilt
    // from them and the progress indicator is hidden.
    mMainView.mAdapter.setData(mData.getList());
    mMainView.setShowEmptyList();
    mMainView.updateLargeCacheCleanerStatus();
    mMainView.updateProgressStatus(-1, -1);
  }

  @SuppressWarnings("unused")
  public void onEventMainThread(Events.ProcessLargeCacheCleanerListUpdatedEvent event)
  {
    // Sorts the model on a background thread. The adapter is rebuilt only in onComplete, after the
    // sort has finished.
    new SimpleBackgroundTask<Void>(getActivity())
    {
      @Override protected Void onRun()
      {
        mData.sort();
        return null;
      }

      @Override protected void onComplete(Void aVoid)
      {
        mMainView.mAdapter.setData(mData.getList());
        mMainView.setShowEmptyList();
        mMainView.updateLargeCacheCleanerStatus();
      }
    }.execute();
  }

  //endregion
}
