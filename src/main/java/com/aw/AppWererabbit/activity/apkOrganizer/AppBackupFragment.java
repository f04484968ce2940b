/*
 * Shows the list of apps that have APK backups and runs the user's actions on them, with the
 * shared MAppBackup model holding the data and VAppBackup holding the list view and adapter.
 * onCreate resets the model, onActivityCreated starts loading on a fresh start and wires row taps
 * to an actions dialog, and the onEventMainThread handlers take dialog choices and loader progress
 * and refresh the adapter. Menu actions work on the adapter's checked package names: install and
 * uninstall go to a batch screen or a root confirmation, and delete and purge go to confirmation
 * dialogs. While mData reports loading, row taps and every menu item except home are ignored. The
 * static sInstance holds the live fragment from onCreate until onDestroy.
 */
package com.aw.AppWererabbit.activity.apkOrganizer;

import android.content.Intent;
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
import com.aw.AppWererabbit.Global;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.activity.apkOrganizer.bgTask.DbReloader;
import com.aw.AppWererabbit.activity.apkOrganizer.dialog.ChooseLabelsDialog;
import com.aw.AppWererabbit.activity.apkOrganizer.dialog.ConfirmBatchDeleteBackups;
import com.aw.AppWererabbit.activity.apkOrganizer.dialog.ConfirmBatchPurgeBackups;
import com.aw.AppWererabbit.activity.apkOrganizer.dialog.ConfirmReload;
import com.aw.AppWererabbit.dialog.NothingSelected;
import com.aw.AppWererabbit.activity.backedUpApk.BackedUpApkActivity;
import com.aw.AppWererabbit.activity.installedApps.MInstalledApps;
import com.aw.AppWererabbit.base.BaseFragment;
import com.aw.AppWererabbit.bgTask.base.SimpleBackgroundTask;
import com.aw.AppWererabbit.dialog.ConfirmBatchRootInstall;
import com.aw.AppWererabbit.dialog.ConfirmBatchRootUninstall;
import com.aw.AppWererabbit.helper.ApkBackupHelper;
import com.aw.AppWererabbit.helper.ApkExportHelper;
import com.aw.AppWererabbit.helper.AwApkHelper;
import com.aw.AppWererabbit.helper.AwFolderHelper;
import com.aw.AppWererabbit.helper.AwHelper;
import com.aw.AppWererabbit.helper.BitmapCache.MemoryCache;
import com.aw.AppWererabbit.helper.FileShareHelper;
import com.aw.AppWererabbit.helper.PlayStoreHelper;
import com.aw.AppWererabbit.helper.PrefHelper;
import com.aw.AppWererabbit.model.db.DatabaseHelper;
import com.veldelix.util.PackageUtil;
import com.veldelix.util.android.ToastUtil;

import java.io.File;
import java.util.ArrayList;

public class AppBackupFragment extends BaseFragment {

    /**
     * Set by the factories and by onCreate, and reset to null in onDestroy, so a getInstance call
     * after destruction builds a new fragment.
     */
    private static AppBackupFragment sInstance;

    /**
     * Created in onCreateView; the listeners, menu code and event handlers below all reach the
     * list and adapter through it, so they rely on onCreateView having run.
     */
    VAppBackup mMainView;

    /**
     * Built in onCreateOptionsMenu and used only by the search menu item.
     */
    VAppBackupSearchView mMenuSearchView;

    /**
     * Shared model singleton fetched in onCreate; it holds the loaded list, the loading state and
     * the sort.
     */
    MAppBackup mData;

    /**
     * Creates the shared fragment lazily on first call and returns the same one afterwards.
     */
    public static AppBackupFragment getInstance() {
        if (sInstance == null) {
            sInstance = new AppBackupFragment();
        }
        return sInstance;
    }

    /**
     * Synchronized, but otherwise it works like getInstance: it returns the one shared fragment.
     */
    public static final synchronized AppBackupFragment newInstance(int page) {
        if (sInstance == null) {
            sInstance = new AppBackupFragment();
        }
        return sInstance;
    }

    public AppBackupFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The framework can create the fragment itself, without the factories, so the static is
        // pointed at whichever instance is actually being created.
        sInstance = this;

        mData = MAppBackup.getInstance();
        // The model is a singleton and may still hold a list or a running load from an earlier
        // fragment; cancelling and clearing it makes this fragment start from an empty model.
        mData.cancelLoading();
        mData.clear();

        // A retained fragment is not recreated on configuration change, so onCreate does not run
        // again then and the model is not cleared.
        setRetainInstance(true);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentLayout = inflater.inflate(R.layout.apk_org_v_main, container, false);

        mMainView = new VAppBackup(getActivity(), fragmentLayout);

        return fragmentLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // When saved state is present no new load starts, and the list comes from whatever mData
        // already holds.
        if (savedInstanceState == null) {
            mData.startLoading();              // start background bgTask
        }

        AdapterView.OnItemClickListener onClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int position, long arg3) {
                if (mData.isLoading()) {            // when loading in progress ignore any click
                    return;
                }

                // Batch selection is kept as package names in the adapter, so the tap only
                // unchecks the row in the list view and opens the actions dialog.
                mMainView.mListView.setItemChecked(position, false);
                AppBackupActionsDialog.ParmHolder parm = new AppBackupActionsDialog.ParmHolder();
                parm.position = position;
                parm.entry = (AppBackupEntry) mMainView.mAdapter.getItem(position);
                // getItem can yield null for the position; in that case no dialog is shown.
                if (parm.entry != null) {
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    DialogFragment newFragment = AppBackupActionsDialog.newInstance(parm);
                    // The dialog gets this fragment as its target, with request code 0.
                    newFragment.setTargetFragment(AppBackupFragment.this, 0);
                    newFragment.show(ft, AppBackupActionsDialog.TAG);
                }
            }
        };
        mMainView.mListView.setOnItemClickListener(onClickListener);

        AdapterView.OnItemLongClickListener onLongClickListener = new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapter, View v, int position, long arg3) {
                // Both branches return true, so a long press is consumed whether or not loading is
                // in progress.
                if (mData.isLoading()) {            // when loading in progress ignore any click
                    return true;
                }
                return true;
            }
        };
        mMainView.mListView.setOnItemLongClickListener(onLongClickListener);
    }

    @Override
    public void onStart() {
        super.onStart();

        // when the list of installed apps is too small, quit instead of trying to recover
        if (MInstalledApps.getInstance().getCount() < 8) {
            getActivity().finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // While loading, the list is filled later by the post-execute event; otherwise the adapter
        // is brought in line with the model here.
        if (!mData.isLoading()) {
            mMainView.updateProgressStatus(-1, -1);
            // Only the sizes are compared, so a list of the same length with other content is not
            // set again here; notifyDataSetChanged below still redraws the rows.
            if (mData.getListSize() != mMainView.mAdapter.getCount()) {     // if count doesn't match refresh
                mMainView.mAdapter.setData(mData.getList());
            }
            mMainView.setShowEmptyList();
        }

        // Runs whether or not loading is in progress.
        mMainView.updateBackupsStatus();
        mMainView.mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The shared bitmap memory cache is emptied on every pause, so cached images do not
        // outlive the visible screen.
        MemoryCache.getInstance().clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the static lets the next getInstance build a new fragment; the model's load is
        // cancelled and its list emptied, as in onCreate.
        sInstance = null;

        mData.cancelLoading();
        mData.clear();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.tab_backups_menu, menu);

        // A new search view wrapper is built each time the menu is created, bound to the new menu
        // and to the main view.
        mMenuSearchView = new VAppBackupSearchView(getActivity(), menu, mMainView);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home is checked before the loading test, so leaving the screen still works during a
        // load.
        if (item.getItemId() == android.R.id.home) {
            getActivity().finish();
            return true;
        }

        // Every other item is consumed and does nothing while the list is loading.
        if (mData.isLoading()) {
            return true;
        }
        switch (item.getItemId()) {
            case R.id.menu_search: {
                mMenuSearchView.setSearchActionView();
                return true; }
            case R.id.menu_select_ellipsis: {
                DialogFragment newFragment = AppBackupSelectDialog.newInstance();
                newFragment.setTargetFragment(this, 0);
                newFragment.show(getFragmentManager().beginTransaction(), AppBackupSelectDialog.TAG);
                return true; }
            case R.id.menu_sort_ellipsis: {
                DialogFragment newFragment = AppBackupSortByDialog.newInstance();
                newFragment.setTargetFragment(this, 0);
                newFragment.show(getFragmentManager().beginTransaction(), AppBackupSortByDialog.TAG);
                return true; }
            case R.id.menu_install: {
                // Install goes ahead only if at least one checked package is not installed, and
                // the loop stops at the first such package. Example: checked {a installed, b not
                // installed} gives true and continues; if every checked package is installed, the
                // nothing-selected alert is shown.
                boolean selectIsNotInstalled = false;
                for (String packageName : mMainView.mAdapter.getCurrentChecked()) {
                    if (!PackageUtil.isInstalled(getActivity(), packageName)) {
                        selectIsNotInstalled = true;
                        break;
                    }
                }
                if (!selectIsNotInstalled) {        // none selected to install
                    NothingSelected.showAlertDialog(getActivity());
                    return true;
                } else {
                    // In root mode with pro mode on, more than one checked package opens the root
                    // confirmation dialog, and exactly one goes to the batch screen as in normal
                    // mode. The whole checked set is passed, including packages that are already
                    // installed.
                    if (Global.sIsInRootAvailableMode && Global.sProMode) {
                        ConfirmBatchRootInstall.ParmHolder parm = new ConfirmBatchRootInstall.ParmHolder();
                        parm.installAppsTaskParm.triggerFrom = 1;
                        parm.installAppsTaskParm.packageNameSet = mMainView.mAdapter.getCurrentChecked();
                        if (parm.installAppsTaskParm.packageNameSet.size() > 1) {
                            ConfirmBatchRootInstall.showAlertDialog(getActivity(), parm);
                        } else {                            // only single item send to Batch screen
                            // The batch screen is given its packages through the static
                            // sPackageNameList, so a fresh list is assigned and filled before the
                            // activity starts.
                            BatchInstallApps.sPackageNameList = new ArrayList<String>();
                            BatchInstallApps.sPackageNameList.addAll(mMainView.mAdapter.getCurrentChecked());
                            Intent intent = new Intent(getActivity(), BatchInstallApps.class);
                            // With FLAG_ACTIVITY_CLEAR_TOP, a BatchInstallApps already in the task
                            // has the activities above it finished instead of a second copy being
                            // stacked.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    } else {                        // install menu in normal mode
                        BatchInstallApps.sPackageNameList = new ArrayList<String>();
                        BatchInstallApps.sPackageNameList.addAll(mMainView.mAdapter.getCurrentChecked());
                        Intent intent = new Intent(getActivity(), BatchInstallApps.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                    return true;
                } }
            case R.id.menu_uninstall: {
                // Mirrors install: at least one checked package must be installed, and the loop
                // stops at the first one found.
                boolean selectIsInstalled = false;
                for (String packageName : mMainView.mAdapter.getCurrentChecked()) {
                    if (PackageUtil.isInstalled(getActivity(), packageName)) {
                        selectIsInstalled = true;
                        break;
                    }
                }
                if (!selectIsInstalled) {        // none selected to uninstall
                    NothingSelected.showAlertDialog(getActivity());
                    return true;
                } else {
                    if (Global.sIsInRootAvailableMode && Global.sProMode) {
                        ConfirmBatchRootUninstall.ParmHolder parm = new ConfirmBatchRootUninstall.ParmHolder();
                        parm.uninstallAppsTaskParm.triggerFrom = 1;
                        parm.uninstallAppsTaskParm.packageNameSet = mMainView.mAdapter.getCurrentChecked();
                        // As with install, only a checked set larger than one goes to the root
                        // confirmation; a single package uses the batch screen.
                        if (parm.uninstallAppsTaskParm.packageNameSet.size() > 1) {
                            ConfirmBatchRootUninstall.showAlertDialog(getActivity(), parm);
                        } else {                            // only single item send to Batch screen
                            BatchUninstallApps.sPackageNameList = new ArrayList<String>();
                            BatchUninstallApps.sPackageNameList.addAll(mMainView.mAdapter.getCurrentChecked());
                            Intent intent = new Intent(getActivity(), BatchUninstallApps.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    } else {
                        BatchUninstallApps.sPackageNameList = new ArrayList<String>();
                        BatchUninstallApps.sPackageNameList.addAll(mMainView.mAdapter.getCurrentChecked());
                        Intent intent = new Intent(getActivity(), BatchUninstallApps.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                    return true;
                } }
            case R.id.menu_reload: {
                // A reload is refused with a toast while DbReloader is running; otherwise the user
                // is asked to confirm.
                if (DbReloader.isRunning()) {
                    ToastUtil.toast(getActivity(), R.string.reloading_in_progress);
                    return true;
                }

                ConfirmReload.showAlertDialog(getActivity());

                return true; }
            case R.id.menu_delete: {
                // Delete and purge only need a non-empty checked set; unlike install and
                // uninstall, installed state is not checked.
                if (mMainView.mAdapter.getCurrentChecked().size() == 0) {
                    NothingSelected.showAlertDialog(getActivity());
                } else {
                    ConfirmBatchDeleteBackups.ParmHolder parm = new ConfirmBatchDeleteBackups.ParmHolder();
                    parm.deleteBackupsTaskParm.selectedSet = mMainView.mAdapter.getCurrentChecked();
                    ConfirmBatchDeleteBackups.showAlertDialog(getActivity(), parm);
                }
                return true; }
            case R.id.menu_purge: {
                if (mMainView.mAdapter.getCurrentChecked().size() == 0) {
                    NothingSelected.showAlertDialog(getActivity());
                } else {
                    ConfirmBatchPurgeBackups.ParmHolder parm = new ConfirmBatchPurgeBackups.ParmHolder();
                    parm.purgeBackupsTaskParm.selectedSet = mMainView.mAdapter.getCurrentChecked();
                    ConfirmBatchPurgeBackups.showAlertDialog(getActivity(), parm);
                }
                return true; }
            default: {
                return super.onOptionsItemSelected(item); }
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return super.onContextItemSelected(item);
    }

    // listen to events
    public void onEventMainThread(Events.ProcessAppBackupActionsEvent event) {
        // The chosen action code comes from the event; codes 1 to 7 map to the actions noted in
        // each case, and any other code does nothing.
        switch (event.menuOptions.selection) {
            case 1: {           // view on play store
                PlayStoreHelper.viewOnPlayStore(getActivity(), event.parm.entry.getPackageName());
                break; }
            case 2: {           // install latest backup
                // Resolves the package's backup folder, takes the latest APK in it and hands that
                // file path to the installer.
                String backupDir = AwFolderHelper.getApkFolder(event.parm.entry.getPackageName());
                String srcFilepath = AwApkHelper.getLatestApk(backupDir);
                AwApkHelper.triggerInstallApk(getActivity(), srcFilepath);
                break; }
            case 3: {           // list backed up apks
                Bundle bundle = new Bundle();
                Intent intent = new Intent(getActivity(), BackedUpApkActivity.class  );
                bundle.putString("B_PN", event.parm.entry.getPackageName());
                intent.putExtras(bundle);
                startActivity(intent);
                break; }
            case 4: {           // purge old versions
                // Purge and delete only act when the dialog response equals 2; any other response
                // leaves the backups alone.
                if (event.menuOptions.response == 2) {
                    String backupDir = AwFolderHelper.getApkFolder(event.parm.entry.getPackageName());
                    // After purging with the max-version preference, both this adapter and the
                    // label fragment's adapter are refreshed, since both lists show backups.
                    AwApkHelper.purgeVersionBackups(backupDir, PrefHelper.getMaxVersionLimit());
                    mMainView.mAdapter.notifyDataSetChanged();
                    AppBackupLabelFragment.getAdapter().notifyDataSetChanged();
                }
                break; }
            case 5: {           // delete
                if (event.menuOptions.response == 2) {
                    // delete all backups
                    boolean success = ApkBackupHelper.deleteBackups(getActivity(), event.parm.entry.getPackageName());
                    if (success) {
                        DatabaseHelper dbHelper = DatabaseHelper.initOrSingleton(getActivity());
                        // Label rows for the package go first, then the backup row keyed by the
                        // same package name.
                        dbHelper.appBackupLabelDao.deleteByPackageName(event.parm.entry.getPackageName());
                        dbHelper.appBackupDao.deleteByKey(event.parm.entry.getPackageName());

                        // The label list collapses its last expanded group before its adapter is
                        // refreshed.
                        AppBackupLabelFragment.getLabelListView().collapseGroup(
                                AppBackupLabelFragment.getLastExpandedGroupPosition());
                        mMainView.mAdapter.notifyDataSetChanged();
                        AppBackupLabelFragment.getAdapter().notifyDataSetChanged();
                        // The installed-apps model drops its status for the package, and the entry
                        // is removed from the backup model with the flag true.
                        MInstalledApps.getInstance().unsetStatus(event.parm.entry.getPackageName());
                        MAppBackup.getInstance().remove(event.parm.entry, true);
                    }
                }
                break; }
            case 6: {           // send
                // Send shares the latest backup file itself at srcFilePath; the send folder, the
                // APK file info and the export file name are prepared before the share intent.
                String backupDir = AwFolderHelper.getApkFolder(event.parm.entry.getPackageName());
                String srcFilePath = AwApkHelper.getLatestApk(backupDir);
                AwFolderHelper.getSendApkFolder(getActivity());
                AwHelper.ApkFileInfo fileInfo = AwHelper.getApkFileInfo(getActivity(), srcFilePath);
                ApkExportHelper.exportFilename(getActivity(), fileInfo);
                FileShareHelper.shareFile(getActivity(), new File(srcFilePath), getActivity().getString(R.string.menu_send_apk));
                break; }
            case 7: {           // choose labels
                // The labels dialog gets both package and app name and reports back to this
                // fragment as its target.
                ChooseLabelsDialog.ParmHolder parm = new ChooseLabelsDialog.ParmHolder();
                parm.packageName = event.parm.entry.getPackageName();
                parm.appName = event.parm.entry.getAppName();
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                DialogFragment newFragment = ChooseLabelsDialog.newInstance(parm);
                newFragment.setTargetFragment(this, 0);
                newFragment.show(ft, ChooseLabelsDialog.TAG);
                break; }
            default: {break;} }
    }

    public void onEventMainThread(Events.ProcessAppBackupSortByEvent event) {
        // Only a change of sort acts: the preference is saved first, then the model is sorted on a
        // background task, and onComplete hands the sorted list to the adapter and refreshes the
        // empty view and status. Picking the current sort does nothing.
        if (PrefHelper.getBackupedAppsSortBy() != event.menuOptions.selection) {
            PrefHelper.setBackupedAppsSortBy(event.menuOptions.selection);
            new SimpleBackgroundTask<Void>(getActivity()) {
                @Override
                protected Void onRun() {
                    mData.sort();
                    return null;
                }
                @Override
                protected void onComplete(Void result) {
                    mMainView.mAdapter.setData(mData.getList());
                    mMainView.setShowEmptyList();
                    mMainView.updateBackupsStatus();
                }
            }.execute();
        }
    }

    /**
     * Every case works on the entries in the adapter's getList, and selections are stored by
     * package name.
     */
    public void onEventMainThread(Events.ProcessAppBackupSelectEvent event) {
        switch (event.menuOptions.selection) {
            case 1: {           // select all
                // Clearing first makes the result exactly the package names of the entries in
                // getList.
                mMainView.mAdapter.clearSelection();
                for (final AppBackupEntry map : mMainView.mAdapter.getList()) {
                    mMainView.mAdapter.setNewSelection(map.getPackageName());
                }
                break; }
            case 2: {           // select none
                mMainView.mAdapter.clearSelection();
                break; }
            case 3: {           // invert selection
                // Invert does not clear first; each entry is toggled on its own. Example: list {a,
                // b, c} with {a} checked becomes {b, c}.
                for (final AppBackupEntry map : mMainView.mAdapter.getList()) {
                    if (mMainView.mAdapter.isChecked(map.getPackageName())) {
                        mMainView.mAdapter.removeSelection(map.getPackageName());
                    } else {
                        mMainView.mAdapter.setNewSelection(map.getPackageName());
                    }
                }
                break; }
            case 4: {           // select all installed
                // Each entry needs its own installed lookup through PackageUtil before it is
                // selected.
                mMainView.mAdapter.clearSelection();
                for (final AppBackupEntry map : mMainView.mAdapter.getList()) {
                    if (PackageUtil.isInstalled(getActivity(), map.getPackageName())) {
                        mMainView.mAdapter.setNewSelection(map.getPackageName());
                    }
                }
                break; }
            case 5: {           // select all uninstalled
                mMainView.mAdapter.clearSelection();
                // The opposite of case 4: the selection is cleared, then only entries whose
                // package is not installed are selected.
                for (final AppBackupEntry map : mMainView.mAdapter.getList()) {
                    if (!PackageUtil.isInstalled(getActivity(), map.getPackageName())) {
                        mMainView.mAdapter.setNewSelection(map.getPackageName());
                    }
                }
                break; }
            default: { break; }
        }
    }

    // keep when background task is running
    public void onEventMainThread(Events.ProcessAppBackupLoadingTaskOnProgressUpdateEvent event) {
        // Forwards the loader's progress and max to the view; elsewhere (-1, -1) marks that no
        // load is in progress.
        mMainView.updateProgressStatus(event.progress, event.max);
    }

    public void onEventMainThread(Events.ProcessAppBackupLoadingTaskOnPostExecuteEvent event) {
        // When the load finishes, the adapter gets the model's list, then the empty view, backup
        // status and progress display are updated.
        mMainView.mAdapter.setData(mData.getList());
        mMainView.setShowEmptyList();
        mMainView.updateBackupsStatus();
        mMainView.updateProgressStatus(-1, -1);
    }

    public void onEventMainThread(Events.ProcessAppBackupListUpdatedEvent event) {
        // Unlike the sort event, this always sorts again in the background before giving the list
        // to the adapter.
        new SimpleBackgroundTask<Void>(getActivity()) {
            @Override
            protected Void onRun() {
                mData.sort();
                return null;
            }
            @Override
            protected void onComplete(Void result) {
                mMainView.mAdapter.setData(mData.getList());
                mMainView.setShowEmptyList();
                mMainView.updateBackupsStatus();
            }
        }.execute();
    }

    public void onEventMainThread(Events.ProcessAppBackupChooseLablesEvent event) {
        // Only a newly added label collapses the label list and restarts its loader; this adapter
        // is redrawn in every case.
        if (event.parm.addedNewLabel) {
            AppBackupLabelFragment.getLabelListView().collapseGroup(
                    AppBackupLabelFragment.getLastExpandedGroupPosition());
            AppBackupLabelFragment.restartLoader();
        }
        mMainView.mAdapter.notifyDataSetChanged();
    }
}
