/*
 * Shows the list of apps that hold cache data, and drives how that list is loaded, refreshed,
 * sorted and cleared. The shared MCacheCleaner singleton holds the entries, the total size and the
 * loading state, while VCacheCleaner owns the list view and its adapter. The fragment copies the
 * model list into the adapter whenever a load finishes, a sort ends or the model is reset. Loading
 * is asynchronous, and its results reach the fragment through the onEventMainThread handlers for
 * progress, completion, sort choice and list updates. Each reset follows the same sequence: cancel
 * the running load, clear the model, give the empty list to the adapter, refresh the status line,
 * start a new load and show the loading view.
 */
package com.aw.AppWererabbit.activity.cacheCleaner;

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

import com.aw.AppWererabbit.Events;
import com.aw.AppWererabbit.Global;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.activity.installedApps.MInstalledApps;
import com.aw.AppWererabbit.base.BaseFragment;
import com.aw.AppWererabbit.bgTask.base.SimpleBackgroundTask;
import com.aw.AppWererabbit.helper.AppCacheHelper;
import com.aw.AppWererabbit.helper.BitmapCache.MemoryCache;
import com.aw.AppWererabbit.helper.InstalledAppHelper;
import com.aw.AppWererabbit.helper.PrefHelper;
import com.aw.AppWererabbit.helper.root.RootTrimCache;
import com.aw.AppWererabbit.util.PackageInfoUtil;

import java.util.ArrayList;
import java.util.List;

public class CacheCleanerFragment extends BaseFragment {
    /**
     * Holds the most recently created fragment. onCreate overwrites it and onDestroy sets it to
     * null, so getInstance can return a new, not yet attached fragment once the old one is
     * destroyed.
     */
    private static CacheCleanerFragment sInstance;

    MCacheCleaner           mData;
    VCacheCleaner           mMainView;

    /**
     * The app whose system details screen was opened by a tap. onStart re-measures its sizes when
     * the user returns, then sets this back to null so the refresh runs only once per visit.
     */
    private CacheCleanerEntry mSelectedApp = null;

    public static CacheCleanerFragment getInstance() {
        if (sInstance == null) {
            sInstance = new CacheCleanerFragment();
        }
        return sInstance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this instance even when the system created it rather than getInstance.
        sInstance = this;
        mData = MCacheCleaner.getInstance();
        // Stops any load left by an earlier fragment and drops its entries before this fragment
        // starts its own load in onActivityCreated.
        mData.cancelLoading();
        mData.clear();
        // The fragment is retained across configuration changes, so mData and mSelectedApp survive
        // a rotation while the view is rebuilt.
        setRetainInstance(true);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.cache_cleaner_v_main, container, false);

        mMainView = new VCacheCleaner(getActivity(), v);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A non-null saved state means only the view is being recreated, so the retained load or
        // list is reused instead of starting over.
        if (savedInstanceState == null) {
            mData.startLoading();
        }

        mMainView.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapterView, final View view, final int p, final long l) {
                // Taps are ignored during a load because the adapter may still hold an old or
                // empty list.
                if (mData.isLoading()) {
                    return;
                }

                mSelectedApp = (CacheCleanerEntry) mMainView.mAdapter.getItem(p);
                // Keeping the entry lets onStart re-measure its sizes when the user returns from
                // the details screen, where the cache may have been cleared.
                InstalledAppHelper.showInstalledAppDetails(getActivity(), mSelectedApp.getPackageName());
            }
        });

        mMainView.mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(final AdapterView<?> adapterView, final View view, final int p, final long l) {
                if (mData.isLoading()) {
                }

                return true;
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        if (MInstalledApps.getInstance().getCount() < 8) {
            getActivity().finish();
            return;
        }

        if (mSelectedApp != null) {
            PackageInfoUtil.AppSizeInfo info = new PackageInfoUtil().getAppSizeDetails(getActivity(), mSelectedApp.getPackageName());
            // Replaces the entry's old cache size with the fresh one in the running total.
            // Example: a total of 500, an old entry cache of 200, and a fresh cache of 50 plus 10
            // external gives 500 - 200 + 60 = 360.
            long cacheSize = MCacheCleaner.getInstance().getTotalCacheSize() - mSelectedApp.getCacheSize() + info.cacheSize + info.externalCacheSize;
            MCacheCleaner.getInstance().setTotalCacheSize(cacheSize);

            mSelectedApp.setCacheSize(info.cacheSize + info.externalCacheSize);
            mSelectedApp.setCodeSize(info.codeSize + info.externalCodeSize);
            mSelectedApp.setDataSize(info.dataSize + info.externalDataSize);

            mSelectedApp = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The batch clearing screen sets this flag to ask for a full reload on return. The flag is
        // reset first so the reload runs only once.
        if (BatchClearCacheActivity.sForceReload) {
            BatchClearCacheActivity.sForceReload = false;

            mData.cancelLoading();
            mData.clear();
            mMainView.mAdapter.setData(mData.getList());
            mMainView.updateCacheCleanerStatus();
            mData.startLoading();
            mMainView.showLoadingList();
        }

        // If the load finished while the fragment was paused, its completion event may have been
        // missed. In that case the progress bar is hidden, and the adapter is resynced whenever
        // its count differs from the model's.
        if (!mData.isLoading()) {
            mMainView.updateProgressStatus(-1, -1);

            if (mData.getListSize() != mMainView.mAdapter.getCount()) {
                mMainView.mAdapter.setData(mData.getList());
            }
            mMainView.setShowEmptyList();
        }

        mMainView.updateCacheCleanerStatus();
        mMainView.mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        MemoryCache.getInstance().clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the static reference and the model means neither the fragment nor stale entries
        // outlive the screen.
        sInstance = null;
        mData.cancelLoading();
        mData.clear();
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.cache_cleaner_menu, menu);
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home is handled before the loading check, so the user can leave while a load is running.
        if (item.getItemId() == android.R.id.home) {
            getActivity().finish();
            return true;
        }

        // Every other action is consumed and ignored during a load.
        if (mData.isLoading()) {
            return true;
        }

        switch (item.getItemId()) {
            case R.id.menu_clean: {
                // Chooses one of three strategies. With root mode on Android 6.0 or later, a
                // background root trim of every listed package. On Android 6.0 or later without
                // root, the batch clearing screen. On older releases, a direct delete call.
                boolean restartClearCache = Global.sIsInRootAvailableMode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
                if (restartClearCache) {
                    // The package names are copied on the main thread before the task starts, so
                    // onRun works only on this snapshot.
                    final List<String> packageNames = new ArrayList<String>();
                    for (CacheCleanerEntry e : mData.getList()) {
                        packageNames.add(e.getPackageName());
                    }

                    new SimpleBackgroundTask<Boolean>(getActivity()) {
                        @Override
                        protected Boolean onRun() {
                            return RootTrimCache.trimCache(getActivity(), packageNames);
                        }

                        @Override
                        protected void onComplete(Boolean result) {
                            // Runs whatever the trim returned. The list is then reset and reloaded
                            // with the usual sequence.
                            AppCacheHelper.doDeleteApplicationCacheFiles(getActivity());

                            mData.cancelLoading();
                            mData.clear();
                            mMainView.mAdapter.setData(mData.getList());
                            mMainView.updateCacheCleanerStatus();
                            mData.startLoading();
                            mMainView.showLoadingList();
                        }
                    }.execute();

                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The batch screen reads its work list from this static field rather than from
                    // the intent, so the field must be filled before startActivity.
                    BatchClearCacheActivity.sParm = new ArrayList<BatchClearCacheActivity.ParmHolder>();

                    for (CacheCleanerEntry e : mMainView.mAdapter.getList()) {
                        // Queues only apps with more than 100 * 1024 = 102400 bytes of cache; an
                        // app at exactly 102400 is skipped. Reading the adapter list keeps the
                        // current sort order.
                        if (e.getCacheSize() > 100 * 1024) {
                            BatchClearCacheActivity.ParmHolder h = new BatchClearCacheActivity.ParmHolder();
                            h.packageName = e.getPackageName();
                            BatchClearCacheActivity.sParm.add(h);
                        }
                    }

                    Intent intent = new Intent(getActivity(), BatchClearCacheActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                } else {
                    // The list is reloaded only when the delete call reports success.
                    if (AppCacheHelper.doDeleteApplicationCacheFiles(getActivity())) {
                        mData.cancelLoading();
                        mData.clear();
                        mMainView.mAdapter.setData(mData.getList());
                        mMainView.updateCacheCleanerStatus();
                        mData.startLoading();
                        mMainView.showLoadingList();
                    }
                }
                return true;
            }

            case R.id.menu_refresh: {
                mData.clear();
                mMainView.mAdapter.setData(mData.getList());
                mMainView.updateCacheCleanerStatus();
                mData.cancelLoading();
                mData.startLoading();
                mMainView.showLoadingList();
                return true;
            }

            case R.id.menu_sort: {
                // The dialog reports its choice through an event, which the onEventMainThread
                // handler for ProcessCacheCleanerSortByEvent receives.
                CacheCleanerSortByDialog dlg = CacheCleanerSortByDialog.newInstance();
                dlg.setTargetFragment(this, 0);
                dlg.show(getFragmentManager().beginTransaction(), CacheCleanerSortByDialog.TAG);
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return super.onContextItemSelected(item);
    }

    public void onEventMainThread(final Events.ProcessCacheCleanerSortByEvent event) {
        // Picking the current sort order again does nothing, which avoids a needless re-sort.
        if (PrefHelper.getCacheSortBy() == event.menuOptions.selection) {
            return;
        }
        PrefHelper.setCacheSortBy(event.menuOptions.selection);

        // mData.sort runs in the task's onRun, and the adapter is given the list only in
        // onComplete, once sorting is done.
        new SimpleBackgroundTask<Void>(getActivity()) {
            @Override
            protected Void onRun() {
                mData.sort();
                return null;
            }

            @Override
            protected void onComplete(final Void result) {
                mMainView.mAdapter.setData(mData.getList());
                mMainView.setShowEmptyList();
                mMainView.updateCacheCleanerStatus();
            }
        }.execute();
    }

    public void onEventMainThread(final Events.ProcessCacheCleanerLoadingTaskOnProgressUpdateEvent event) {
        // Forwards the loading task's count of measured apps and its total app count to the
        // progress bar.
        mMainView.updateProgressStatus(event.progress, event.max);
    }

    public void onEventMainThread(final Events.ProcessCacheCleanerLoadingTaskOnPostExecuteEvent event) {
        // The loading task stores the list and the total in the model before posting this event,
        // so both are ready here.
        mMainView.mAdapter.setData(mData.getList());
        mMainView.setShowEmptyList();
        mMainView.updateCacheCleanerStatus();
        mMainView.updateProgressStatus(-1, -1);
    }

    /**
     * Any change to the model list is re-sorted with the saved order before it is shown.
     */
    public void onEventMainThread(final Events.ProcessCacheCleanerListUpdatedEvent event) {
        new SimpleBackgroundTask<Void>(getActivity()) {
            @Override
            protected Void onRun() {
                mData.sort();
                return null;
            }

            @Override
            protected void onComplete(final Void result) {
                mMainView.mAdapter.setData(mData.getList());
                mMainView.setShowEmptyList();
                mMainView.updateCacheCleanerStatus();
            }
        }.execute();
    }
}
