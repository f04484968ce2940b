/*
 * Shows the list of backed-up app data by mirroring a shared MBackedUpData model, which a
 * background load fills, into the list adapter of VBackedUpData. onCreate cancels and clears the
 * model, and onActivityCreated starts loading on a fresh start. Progress, list-updated and finish
 * events from the loader arrive through the onEventMainThread overloads, and each of them pushes
 * the model's list into the adapter. Taps, long presses and menu items other than Home are ignored
 * while loading. Choices made in the actions and sort dialogs come back as events, not as direct
 * calls. onResume resyncs the adapter with the model, and onDestroy cancels and clears the model
 * again.
 */
package com.aw.AppWererabbit.activity.backedUpData;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ActionMode;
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
import com.aw.AppWererabbit.Global;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.activity.backedUpAppData.BackedUpAppDataActivity;
import com.aw.AppWererabbit.activity.backedUpAppData.bgTask.DeleteBackedUpAppsDataTask;
import com.aw.AppWererabbit.activity.installedApps.MInstalledApps;
import com.aw.AppWererabbit.base.BaseFragment;
import com.aw.AppWererabbit.bgTask.base.SimpleBackgroundTask;
import com.aw.AppWererabbit.helper.BitmapCache.MemoryCache;
import com.aw.AppWererabbit.helper.PrefHelper;
import com.aw.AppWererabbit.helper.adapter.MultiSelectionHelper;
import com.aw.AppWererabbit.util.EllipsisUtil;
import com.veldelix.util.android.ToastUtil;

public class BackedUpDataFragment extends BaseFragment {

    /**
     * Holds the most recent instance. getInstance creates one lazily, onCreate overwrites it with
     * the instance the system actually created, and onDestroy sets it to null, so getInstance
     * after destruction returns a new fragment that has not been created yet.
     */
    private static BackedUpDataFragment sInstance;
    /**
     * Request code for BackedUpAppDataActivity. onActivityResult redraws the list for it whatever
     * the result code.
     */
    private final static int AFR_BACKED_UP_APP_DATA = 1;

    MBackedUpData mData;
    VBackedUpData mMainView;
    VBackedUpDataSearchView mMenuSearchView;

    public static BackedUpDataFragment getInstance() {
        if (sInstance == null) {
            sInstance = new BackedUpDataFragment();
        }
        return sInstance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sInstance = BackedUpDataFragment.this;

        mData = MBackedUpData.getInstance();
        // The model is a shared singleton, so it is cancelled and then cleared here to give each
        // new fragment an empty list. The same pair runs again in onDestroy.
        mData.cancelLoading();
        mData.clear();

        // Retaining keeps this fragment, and so mData, across configuration changes, where
        // onCreate is not called again.
        setRetainInstance(true);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.backed_up_data_v_main, container, false);

        // mMainView is null until onCreateView runs, and every later callback depends on it.
        mMainView = new VBackedUpData(getActivity(), layout);

        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This only warns when root mode is unavailable; loading and the list still go ahead.
        if (!Global.sIsInRootAvailableMode) ToastUtil.toast(getActivity(), R.string.root_required);

        // A new load starts only on a fresh creation; when saved state is present, no load is
        // started.
        if (savedInstanceState == null) {
            mData.startLoading();
        }

        mMainView.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Taps are ignored while the model is loading, so the detail screen is not opened
                // from a partly built list.
                if (mData.isLoading()) return;

                BackedUpDataEntry entry = (BackedUpDataEntry) adapterView.getAdapter().getItem(position);

                Bundle extras = new Bundle();
                Intent intent = new Intent(getActivity(), BackedUpAppDataActivity.class);
                // The package name travels under the "B_PN" key, and the view action in the
                // actions-event handler builds the same intent.
                extras.putString("B_PN", entry.getPackageName());
                intent.putExtras(extras);
                startActivityForResult(intent, AFR_BACKED_UP_APP_DATA);
            }
        });

        mMainView.mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Returning true even while loading consumes the long press, so no other
                // long-click handling runs.
                if (mData.isLoading()) return true;

                BackedUpDataActionsDialog.ParmHolder pHolder = new BackedUpDataActionsDialog.ParmHolder();
                // The entry is read from mMainView.mAdapter, and its position is kept so that a
                // delete chosen later can name this row.
                pHolder.entry = (BackedUpDataEntry) mMainView.mAdapter.getItem(position);
                pHolder.position = position;
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                DialogFragment newFragment = BackedUpDataActionsDialog.newInstance(pHolder);
                newFragment.setTargetFragment(BackedUpDataFragment.this, 0);
                newFragment.show(ft, BackedUpDataActionsDialog.TAG);
                return true;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        switch (requestCode) {
            case AFR_BACKED_UP_APP_DATA:
                // Rows are re-rendered on any return from the detail screen, whatever resultCode
                // is; the adapter's list itself is not replaced here.
                mMainView.mAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        MInstalledApps data = MInstalledApps.getInstance();
        // Ends the hosting activity whenever the installed-apps model holds fewer than 8 entries,
        // on every start including returns from other screens.
        if (data.getCount() < 8) {
            getActivity().finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // While loading, the load events own the adapter, so the resync is skipped; the status
        // update and redraw below still run.
        if (!mData.isLoading()) {

            // -1, -1 is the same value the finish handler passes once loading is done.
            mMainView.updateProgressStatus(-1, -1);

            // When the adapter count differs from the model size, the model is resorted and its
            // list pushed in. The updated flag is reset first, so the next check does not push the
            // same list again unless something sets the flag in between.
            if (mData.getListSize() != mMainView.mAdapter.getCount()) {
                mData.resetListUpdated();
                mData.sort();
                mMainView.mAdapter.setData(mData.getList());
            }

            // Catches a change the model flagged even when the sizes match.
            if (mData.listUpdated()) {
                mData.resetListUpdated();
                mMainView.mAdapter.setData(mData.getList());
            }
            mMainView.setShowEmptyList();
        }
        mMainView.updateBackupsStatus();
        mMainView.mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        MemoryCache cache = MemoryCache.getInstance();
        // The bitmap cache is emptied on every pause, so icons cached while this screen was
        // visible do not outlive it.
        cache.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // With the singleton set to null, getInstance builds a fresh fragment. The model is
        // cancelled and cleared so no entries are left for the next one.
        sInstance = null;
        mData.cancelLoading();
        mData.clear();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.backed_up_data_menu, menu);
        // The search view wraps mMainView, so mMainView must already exist when the menu is
        // created.
        mMenuSearchView = new VBackedUpDataSearchView(getActivity(), menu, mMainView);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem item = menu.findItem(R.id.menu_sort_ellipsis);
        item.setTitle(EllipsisUtil.getString(getActivity(), R.string.menu_sort));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        // Home finishes the activity even during loading; every other item is swallowed until
        // loading is over.
        if (menuItem.getItemId() == android.R.id.home) {
            getActivity().finish();
            return true;
        }

        if (mData.isLoading()) return true;

        switch (menuItem.getItemId()) {
            case R.id.menu_search:
                mMenuSearchView.setSearchActionView();
                return true;

            case R.id.menu_sort_ellipsis:
                DialogFragment newFragment = BackedUpDataSortByDialog.newInstance();
                newFragment.setTargetFragment(BackedUpDataFragment.this, 0);
                newFragment.show(getFragmentManager().beginTransaction(), BackedUpDataSortByDialog.TAG);
                return true;

            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View viewIn, ContextMenu.ContextMenuInfo contextMenuInfo) {
        super.onCreateContextMenu(menu, viewIn, contextMenuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        return super.onContextItemSelected(menuItem);
    }

    private void onActionsDialogDone(BackedUpDataActionsDialog.MenuOptions selOption, BackedUpDataActionsDialog.ParmHolder pHolder) {

        switch (selOption.selection) {

            default:
                break;
        }
    }

    /**
     * Receives the choice from the long-press actions dialog. Selection 1 opens the detail screen
     * as a tap would, selection 2 deletes that single backup, and any other value does nothing.
     */
    public void onEventMainThread(final Events.ProcessBackedUpDataActionsEvent event) {
        switch (event.menuOptions.selection) {
            // view
            case 1:
                Bundle extras = new Bundle();
                Intent intent = new Intent(getActivity(), BackedUpAppDataActivity.class);
                extras.putString("B_PN", event.parm.entry.getPackageName());
                intent.putExtras(extras);
                startActivityForResult(intent, AFR_BACKED_UP_APP_DATA);
                break;

            // delete
            case 2:
                // The set is cleared before the one row position is added, so the task gets
                // exactly one position. The live adapter is passed along with it.
                DeleteBackedUpAppsDataTask.ParmHolder pHolder = new DeleteBackedUpAppsDataTask.ParmHolder();

                pHolder.triggerFrom = 1;
                pHolder.positionSet.clear();
                pHolder.positionSet.add(event.parm.position);
                pHolder.backedUpDataAdapter = mMainView.mAdapter;

                // The task runs with a spinner progress dialog tied to the current activity.
                new DeleteBackedUpAppsDataTask()
                        .setActivity(getActivity())
                        .setShowDialog(true)
                        .setProgressStyle(ProgressDialog.STYLE_SPINNER)
                        .execute(pHolder);
                break;
        }
    }

    /**
     * Picking the order already in force does nothing. Otherwise the new order is stored before
     * sorting, because BackedUpDataSorter.sort takes its order from that preference. The resort
     * runs off the main thread, and the adapter is refreshed in onComplete.
     */
    public void onEventMainThread(final Events.ProcessBackedUpDataSortByEvent event) {
        if (PrefHelper.getBackedUpDataSortBy() == event.menuOptions.selection) return;
        PrefHelper.setBackedUpDataSortBy(event.menuOptions.selection);

        new SimpleBackgroundTask<Void>(getActivity()) {
            @Override
            protected Void onRun() {
                mData.sort();
                return null;
            }

            @Override
            protected void onComplete(Void aVoid) {
                mMainView.mAdapter.setData(mData.getList());
                mMainView.setShowEmptyList();
                mMainView.updateBackupsStatus();
            }
        }.execute();
    }

    public void onEventMainThread(final Events.ProcessBackedUpDataLoadingTaskOnProgressUpdateEvent event) {
        mMainView.updateProgressStatus(event.progress, event.max);
    }

    /**
     * After the final push of the full list, progress is set to -1, -1, the value onResume uses
     * when idle.
     */
    public void onEventMainThread(final Events.ProcessBackedUpDataLoadingTaskOnPostExecuteEvent event) {
        // NOTE: this is the last progress changed event
        mMainView.mAdapter.setData(mData.getList());
        mMainView.setShowEmptyList();

        mMainView.updateProgressStatus(-1, -1);
        mMainView.updateBackupsStatus();
    }

    /**
     * The loader posts this at progress 1, 51, 101 and so on, so partial lists appear while
     * loading continues.
     */
    public void onEventMainThread(final Events.ProcessBackedUpDataListUpdatedEvent event) {
        mMainView.mAdapter.setData(mData.getList());
        mMainView.setShowEmptyList();
        mMainView.updateBackupsStatus();
    }

    /**
     * Action mode for multi-select. The selection lives in the adapter, mSelectedCount mirrors its
     * size and is shown as the title, and the mode is published in Global.sBackedUpDataActionMode
     * while it is active.
     */
    private class BackedUpDataActionBarCallBack implements ActionMode.Callback
    {

        private int mSelectedCount = 0;

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            Global.sBackedUpDataActionMode = mode;

            // Any leftover selection is cleared so the adapter matches the count of 0 set below.
            mMainView.mAdapter.clearSelection();
            mode.getMenuInflater().inflate(R.menu.backed_up_data_menu_ms, menu);
            mode.setSubtitle(R.string.status_ab_selected);

            mSelectedCount = 0;

            setTitle(mode);

            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

            MultiSelectionHelper<BackedUpDataEntry> msHelper = new MultiSelectionHelper<>();
            switch (item.getItemId()) {

                case R.id.menu_ms_select_all:
                    mMainView.mAdapter.setSelection(msHelper.selectAll(mMainView.mAdapter.getList()));
                    // The count is reread from the adapter after each change instead of being
                    // computed, so the title matches the adapter's checked set.
                    mSelectedCount = mMainView.mAdapter.getCurrentCheckedPosition().size();
                    setTitle(Global.sBackedUpDataActionMode);
                    break;

                case R.id.menu_ms_unselect_all:
                    mMainView.mAdapter.setSelection(msHelper.unSelectAll());
                    mSelectedCount = mMainView.mAdapter.getCurrentCheckedPosition().size();
                    setTitle(Global.sBackedUpDataActionMode);
                    break;

                case R.id.menu_ms_inverse_select:
                    mMainView.mAdapter.setSelection(msHelper.inverseSelect(mMainView.mAdapter.getList(), mMainView.mAdapter.getCurrentCheckedPosition()));
                    mSelectedCount = mMainView.mAdapter.getCurrentCheckedPosition().size();
                    setTitle(Global.sBackedUpDataActionMode);
                    break;

                case R.id.menu_delete:
                    ToastUtil.toastDebug(getActivity(), "menu_delete");
                    break;
            }
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Clears the selection and unpublishes the mode, so Global no longer holds a finished
            // ActionMode.
            mMainView.mAdapter.clearSelection();
            Global.sBackedUpDataActionMode = null;
        }

        /**
         * Toggles one row: it is unchecked if checked and checked otherwise, then the count and
         * title are refreshed. Example: with rows 2 and 5 checked, toggling 5 leaves {2} and the
         * title shows 1.
         */
        public void checkedStateChanged(ActionMode mode, int position) {
            if (mMainView.mAdapter.getCurrentCheckedPosition().contains(position)) mMainView.mAdapter.removeSelection(position);
            else mMainView.mAdapter.setNewSelection(position, true);

            mSelectedCount = mMainView.mAdapter.getCurrentCheckedPosition().size();

            setTitle(mode);
        }

        private void setTitle(ActionMode mode) {
            // Concatenating with "" turns the count into text, because the int overload of
            // setTitle expects a resource id.
            mode.setTitle("" + mSelectedCount);
        }
    }
}
