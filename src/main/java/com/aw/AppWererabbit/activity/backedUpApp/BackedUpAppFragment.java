/*
 * Hosts the backed-up apps screen. It drives loading in the shared MBackedUpApp model, wires up
 * the list view built by VBackedUpApp, and handles the options menu and a per-row actions dialog.
 * Loading starts only on a fresh create, and the onEventMainThread handlers push progress and
 * finished lists into the adapter. The selection and sorting handlers work on the adapter's
 * current list, which during a search holds only the matching entries. The fragment keeps itself
 * in a static field from onCreate to onDestroy.
 */
package com.aw.AppWererabbit.activity.backedUpApp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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
import com.aw.AppWererabbit.activity.backedUpApk.BackedUpApkActivity;
import com.aw.AppWererabbit.activity.installedApps.MInstalledApps;
import com.aw.AppWererabbit.base.BaseFragment;
import com.aw.AppWererabbit.dialog.NothingSelected;
import com.aw.AppWererabbit.helper.AwApkHelper;
import com.aw.AppWererabbit.helper.AwFolderHelper;
import com.aw.AppWererabbit.helper.BitmapCache.MemoryCache;
import com.aw.AppWererabbit.helper.PlayStoreHelper;
import com.aw.AppWererabbit.helper.PrefHelper;
import com.aw.AppWererabbit.helper.ProFeatureHelper;
import com.veldelix.util.MonthUtil;
import com.veldelix.util.android.ToastUtil;

public class BackedUpAppFragment extends BaseFragment {
    public static final String TAG = BackedUpAppFragment.class.getName();
    // activity fragment requests
    private static final int AFR_BACKED_UP_VERSIONS = 1;
    /**
     * Request codes for starting activities. Only AFR_BACKED_UP_VERSIONS is passed to
     * startActivityForResult in this class.
     */
    private static final int AFR_BATCH_INSTALL_APPS = 2;
    private static final int AFR_BATCH_UNINSTALL_APPS = 3;

    /**
     * Set by getInstance when empty, overwritten in onCreate by the instance the framework
     * creates, and cleared in onDestroy.
     */
    private static BackedUpAppFragment sInstance;

    /**
     * Shared model singleton that the list, the sort menu and the event handlers all read from.
     */
    MBackedUpApp               mData;
    VBackedUpApp               mMainView;
    VBackedUpAppSearchView     mMenuSearchView;

    public static BackedUpAppFragment getInstance() {
        if (sInstance == null) {
            sInstance = new BackedUpAppFragment();
        }
        return sInstance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sInstance = this;
        mData = MBackedUpApp.getInstance();
        // Clears any data left in the shared model, so every new fragment starts loading from an
        // empty model.
        mData.clear();

        // A retained fragment is not recreated on configuration changes, so onCreate does not run
        // again and the model is not cleared on rotation.
        setRetainInstance(true);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.backed_up_app_v_main, container, false);

        mMainView = new VBackedUpApp(getActivity(), mainView);

        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Only a fresh start loads. When state is being restored, the retained model already holds
        // its data.
        if (savedInstanceState == null) {
            mData.startLoading();
        }

        // Set main list view listeners (click and long click)
        mMainView.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // no actions while loading
                if (mData.isLoading()) {
                    return;
                }

                BackedUpAppActionsDialog.ParmHolder pHolder = new BackedUpAppActionsDialog.ParmHolder();
                // getItem returns null when the position is out of range, so the dialog may
                // receive a null entry.
                pHolder.entry = (BackedUpAppEntry) mMainView.mAdapter.getItem(position);

                FragmentTransaction ft = getFragmentManager().beginTransaction();
                DialogFragment dialog = BackedUpAppActionsDialog.newInstance(pHolder);
                // Makes this fragment the dialog's target fragment, so the dialog can find it when
                // an action is chosen.
                dialog.setTargetFragment(BackedUpAppFragment.this, 0);
                dialog.show(ft, BackedUpAppActionsDialog.TAG);
            }
        });

        // Always returns true, which consumes the long press, so it is not also handled as a
        // click.
        mMainView.mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // no actions while loading
                if (mData.isLoading()) {
                }
                return true;
            }
        });
    }

    // *********************************************************************************************
    // Activity result management

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, including a return from the background. The host activity closes
        // when the installed-apps model reports fewer than 8 apps.
        if (MInstalledApps.getInstance().getCount() < 8) {
            getActivity().finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // refresh if the list size does not match the loaded data
        if (!mData.isLoading()) {
            // Passes the same -1,-1 pair that the post-execute handler uses once loading has
            // ended.
            mMainView.updateProgressStatus(-1, -1);
            // Only sizes are compared, so a list with the same size is not re-set here; the notify
            // call below still redraws every row.
            if (mData.getListSize() != mMainView.mAdapter.getCount()) {
                mMainView.mAdapter.setData(mData.getList());
            }
            mMainView.setShowEmptyList();
        }
        // Runs whether or not loading has finished.
        mMainView.updateBackupsStatus();

        // Redrawing makes getView read each entry again, so a flag cleared in onActionsDialogDone
        // is looked up anew after returning from an install or from the store.
        mMainView.mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cached bitmaps are dropped whenever the screen is paused; icons load again on the next
        // bind.
        MemoryCache.getInstance().clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cleared first, so getInstance creates a new fragment rather than returning this
        // destroyed one.
        sInstance = null;

        // Loading is cancelled before the model is cleared, so the load does not keep working on
        // the emptied model.
        mData.cancelLoading();
        mData.clear();
    }

    // *********************************************************************************************
    // Menu

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(R.menu.backed_up_apps_menu, menu);

        // Built each time the menu is created. It holds the main view, so the search can reach the
        // adapter.
        mMenuSearchView = new VBackedUpAppSearchView(getActivity(), menu, mMainView);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        try {
            // Sort codes 1 to 8 map to name, date, install state and version count, ascending then
            // descending. Any other code checks nothing. The catch covers a menu that lacks the
            // item.
            switch (PrefHelper.getBackupedAppsSortBy()) {
                case 1:
                    menu.findItem(R.id.menu_sort_by_name_asc).setChecked(true);
                    break;
                case 2:
                    menu.findItem(R.id.menu_sort_by_name_desc).setChecked(true);
                    break;
                case 3:
                    menu.findItem(R.id.menu_sort_by_date_asc).setChecked(true);
                    break;
                case 4:
                    menu.findItem(R.id.menu_sort_by_date_desc).setChecked(true);
                    break;
                case 5:
                    menu.findItem(R.id.menu_sort_by_install_state_asc).setChecked(true);
                    break;
                case 6:
                    menu.findItem(R.id.menu_sort_by_install_state_desc).setChecked(true);
                    break;
                case 7:
                    menu.findItem(R.id.menu_sort_by_version_count_asc).setChecked(true);
                    break;
                case 8:
                    menu.findItem(R.id.menu_sort_by_version_count_desc).setChecked(true);
                    break;
            }
        } catch(NullPointerException ignore) {}
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home is handled before the loading guard, so the user can leave while loading is still
        // running.
        if (item.getItemId() == android.R.id.home) {
            getActivity().finish();
            return true;
        }

        // no actions while loading
        if (mData.isLoading()) {
            return true;
        }

        switch (item.getItemId()) {
            case R.id.menu_batch_delete:
                // Without pro mode, day 15 of the month shows a dialog and every other day shows a
                // toast; either way the action stops here.
                if (!Global.sProMode) {
                    if (MonthUtil.isDayOfMonth(15)) {
                        ProFeatureHelper.showProFeatureDialog(getActivity());
                    } else {
                        ProFeatureHelper.showProFeatureToast(getActivity());
                    }
                    return true;
                }

                // Need to check is there any selected files for proceeding
                boolean checkPass = false;
                for (BackedUpAppEntry entry : mMainView.mAdapter.getList()) {
                    if (entry.isChecked()) {
                        checkPass = true;
                        break;
                    }
                }

                return true;

            case R.id.menu_batch_install:
                // Need to check is there any selected files for proceeding
                boolean checkPass2 = false;
                // Looks only at the adapter's list, so during a search only the checked entries
                // that match count as a selection.
                for (BackedUpAppEntry entry : mMainView.mAdapter.getList()) {
                    if (entry.isChecked()) {
                        checkPass2 = true;
                        break;
                    }
                }
                // When nothing is checked, an alert is shown instead of continuing.
                if (!checkPass2) {
                    NothingSelected.showAlertDialog(getActivity());
                    return true;
                }

                return true;
            case R.id.menu_batch_purge:
                // Same pro-mode gate as for batch delete: a dialog on day 15, a toast on other
                // days.
                if (!Global.sProMode) {
                    if (MonthUtil.isDayOfMonth(15)) {
                        ProFeatureHelper.showProFeatureDialog(getActivity());
                    } else {
                        ProFeatureHelper.showProFeatureToast(getActivity());
                    }
                    return true;
                }

                // Need to check is there any selected files for proceeding
                boolean checkPass5 = false;
                for (BackedUpAppEntry entry : mMainView.mAdapter.getList()) {
                    if (entry.isChecked()) {
                        checkPass5 = true;
                        break;
                    }
                }
                return true;

            case R.id.menu_batch_uninstall:
                // Need to check is there any selected files for proceeding
                boolean checkPass3 = false;
                for (BackedUpAppEntry entry : mMainView.mAdapter.getList()) {
                    if (entry.isChecked()) {
                        checkPass3 = true;
                        break;
                    }
                }
                // Same rule as for batch install: nothing checked shows the alert.
                if (!checkPass3) {
                    NothingSelected.showAlertDialog(getActivity());
                    return true;
                }
                return true;

            case R.id.menu_search:
                mMenuSearchView.setSearchActionView();
                return true;

            case R.id.menu_select_all:
                // Marks every entry in the current, possibly filtered, list. The notify call then
                // redraws the checkboxes from the entries.
                for (BackedUpAppEntry entry : mMainView.mAdapter.getList()) {
                    entry.setChecked(true);
                }
                mMainView.mAdapter.notifyDataSetChanged();

                return true;

            case R.id.menu_select_installed:
                for (BackedUpAppEntry entry : mMainView.mAdapter.getList()) {
                    // May query the package manager once for each entry that has no cached flag;
                    // later reads use the cache.
                    if (entry.getApkStateFlag(getActivity())) {
                        entry.setChecked(true);
                    } else {
                        entry.setChecked(false);
                    }
                }
                mMainView.mAdapter.notifyDataSetChanged();
                return true;

            case R.id.menu_select_none:
                for (BackedUpAppEntry entry : mMainView.mAdapter.getList()) {
                    entry.setChecked(false);
                }
                mMainView.mAdapter.notifyDataSetChanged();

                return true;

            case R.id.menu_select_not_installed:
                // The inverse of select-installed: installed entries are unchecked and all others
                // are checked.
                for (BackedUpAppEntry entry : mMainView.mAdapter.getList()) {
                    if (entry.getApkStateFlag(getActivity())) {
                        entry.setChecked(false);
                    } else {
                        entry.setChecked(true);
                    }
                }
                mMainView.mAdapter.notifyDataSetChanged();

                return true;

            case R.id.menu_sort_by_date_asc:
                // The new code is stored before the sorted list is fetched. Choosing the order
                // that is already active does nothing. setData also drops any search snapshot, so
                // an active filter is lost.
                if (PrefHelper.getBackupedAppsSortBy() != 3) {
                    PrefHelper.setBackupedAppsSortBy(3);
                    mMainView.mAdapter.setData(mData.getListSorted());
                }

                return true;

            case R.id.menu_sort_by_date_desc:
                // Same pattern as the other sort items: store the new code, then reload the
                // adapter from getListSorted.
                if (PrefHelper.getBackupedAppsSortBy() != 4) {
                    PrefHelper.setBackupedAppsSortBy(4);
                    mMainView.mAdapter.setData(mData.getListSorted());
                }

                return true;

            case R.id.menu_sort_by_install_state_asc:
                if (PrefHelper.getBackupedAppsSortBy() != 5) {
                    PrefHelper.setBackupedAppsSortBy(5);
                    mMainView.mAdapter.setData(mData.getListSorted());
                }

                return true;

            case R.id.menu_sort_by_install_state_desc:
                if (PrefHelper.getBackupedAppsSortBy() != 6) {
                    PrefHelper.setBackupedAppsSortBy(6);
                    mMainView.mAdapter.setData(mData.getListSorted());
                }

                return true;

            case R.id.menu_sort_by_name_asc:
                // Selecting name ascending, code 1, when it is already active makes no change.
                if (PrefHelper.getBackupedAppsSortBy() != 1) {
                    PrefHelper.setBackupedAppsSortBy(1);
                    mMainView.mAdapter.setData(mData.getListSorted());
                }

                return true;

            case R.id.menu_sort_by_name_desc:
                if (PrefHelper.getBackupedAppsSortBy() != 2) {
                    PrefHelper.setBackupedAppsSortBy(2);
                    mMainView.mAdapter.setData(mData.getListSorted());
                }

                return true;

            case R.id.menu_sort_by_version_count_asc:
                if (PrefHelper.getBackupedAppsSortBy() != 7) {
                    PrefHelper.setBackupedAppsSortBy(7);
                    mMainView.mAdapter.setData(mData.getListSorted());
                }

                return true;

            case R.id.menu_sort_by_version_count_desc:
                if (PrefHelper.getBackupedAppsSortBy() != 8) {
                    PrefHelper.setBackupedAppsSortBy(8);
                    mMainView.mAdapter.setData(mData.getListSorted());
                }

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    // *********************************************************************************************
    // Fragment dialog

    public void onActionsDialogDone(BackedUpAppActionsDialog.MenuOptions selectedAction, BackedUpAppActionsDialog.ParmHolder pHolder) {
        // Selection 1 opens the app in the Play Store, 2 installs the latest backed-up APK, 3
        // opens the version list, and 7 opens the backup folder. Any other value does nothing.
        switch (selectedAction.selection) {
            case 1:
                // Clearing the flag makes the next draw check again whether the app is installed,
                // after the user returns from the store.
                pHolder.entry.setApkStateFlag(null);
                PlayStoreHelper.viewOnPlayStore(getActivity(), pHolder.entry.getPackageName());
                break;

            case 2: {
                String backupFolder = AwFolderHelper.getApkFolder(pHolder.entry.getPackageName());
                // Picks the APK to install from the app's backup folder.
                String latestApk = AwApkHelper.getLatestApk(backupFolder);
                pHolder.entry.setApkStateFlag(null);
                AwApkHelper.triggerInstallApk(getActivity(), latestApk);
                break;
            }

            case 3: {
                Bundle args = new Bundle();
                Intent intent = new Intent(getActivity(), BackedUpApkActivity.class);
                args.putString("B_PN", pHolder.entry.getPackageName());
                intent.putExtras(args);
                startActivityForResult(intent, AFR_BACKED_UP_VERSIONS);
                // The -1 makes getVersionCount recount on its next read, which happens when
                // onResume redraws the list after the version screen.
                pHolder.entry.setVersionCount(-1);  // force to re-evaluate version count
                break;
            }

            case 7: {
                try {
                    String apksFolder = AwFolderHelper.getApkFolder(pHolder.entry.getPackageName());

                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse("file://" + apksFolder));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    ToastUtil.toast(getActivity(), "OI File Manager not found! Please install from Play Store.");
                }
                break;
            }
        }
    }

    public void onEventMainThread(Events.ProcessExportedApkActionsEvent event) {

    }

    public void onEventMainThread(Events.ProcessBackedUpAppLoadingTaskOnProgressUpdateEvent event) {
        // Forwards the loader's progress and maximum to the view.
        mMainView.updateProgressStatus(event.progress, event.max);
    }

    public void onEventMainThread(Events.ProcessBackedUpAppLoadingTaskOnPostExecuteEvent event) {
        // A finished load shows the sorted list. setData also drops any search snapshot.
        mMainView.mAdapter.setData(mData.getListSorted());
        mMainView.setShowEmptyList();
        mMainView.updateProgressStatus(-1, -1);
        mMainView.updateBackupsStatus();
    }

    public void onEventMainThread(Events.ProcessBackedUpAppListUpdatedEvent event) {
        // Unlike the post-execute handler, this one uses the model's unsorted list and leaves the
        // progress display unchanged.
        mMainView.mAdapter.setData(mData.getList());
        mMainView.setShowEmptyList();
        mMainView.updateBackupsStatus();
    }
}
