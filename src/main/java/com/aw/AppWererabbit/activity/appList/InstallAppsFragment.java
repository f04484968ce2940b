/*
 * Shows the apps listed in an exported app list and lets the user install the ones missing from
 * the device, one at a time or as a batch. The fragment owns the VInstallApps view wrapper and
 * reads and changes entries in the MInstallApps singleton. It starts that model's background load
 * when it is first created. Load progress, load completion, list changes and the choice made in
 * the per-entry action dialog all come back as events to the onEventMainThread methods, which push
 * the model's list into the adapter. While a load runs, list taps and every menu item except Home
 * are ignored.
 */
package com.aw.AppWererabbit.activity.appList;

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
import com.aw.AppWererabbit.activity.installedApps.MInstalledApps;
import com.aw.AppWererabbit.base.BaseFragment;
import com.aw.AppWererabbit.dialog.ConfirmBatchRootInstall;
import com.aw.AppWererabbit.dialog.NothingSelected;
import com.aw.AppWererabbit.helper.AwApkHelper;
import com.aw.AppWererabbit.helper.AwFolderHelper;
import com.aw.AppWererabbit.helper.InstalledAppHelper;
import com.aw.AppWererabbit.helper.PlayStoreHelper;
import com.veldelix.util.PackageUtil;

public class InstallAppsFragment extends BaseFragment {
    /**
     * Holds the live fragment. onCreate replaces it with the instance the framework actually
     * created, and onDestroy clears it, so getInstance builds a new one only when none is alive.
     */
    private static InstallAppsFragment sInstance = null;

    VInstallApps mMainView;
    MInstallApps mData;
    VInstallAppsSearchView mMenuSearchView;

    public static InstallAppsFragment getInstance() {
        if (sInstance == null) {
            sInstance = new InstallAppsFragment();
        }
        return sInstance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sInstance = this;
        mData = MInstallApps.getInstance();
        // Cancelling and clearing here drops any task and rows left by an earlier fragment, so
        // startLoading in onActivityCreated can create a new task and the list is read again.
        mData.cancelLoading();
        mData.clear();

        // The fragment is retained across configuration changes, so the model and view wiring
        // persist. This is why onActivityCreated skips the reload when state is being restored.
        setRetainInstance(true);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.install_apps_v_main, container, false);
        mMainView = new VInstallApps(getActivity(), view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Only a fresh start loads; on a restore the retained model already holds the rows.
        if (savedInstanceState == null) {
            mData.startLoading();
        }

        mMainView.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps during a load are dropped so that no dialog acts on a half-filled list.
                if (mData.isLoading()) { return; }

                InstallAppsActionsDialog.ParmHolder parm = new InstallAppsActionsDialog.ParmHolder();
                parm.entry = (InstallAppsEntry) mMainView.mAdapter.getItem(position);
                // apk state 2: installed
                if (parm.entry.getApkState() == 2) {
                    // Installed entries open the system details screen instead of the action
                    // dialog, and the entry's state is reset to -1.
                    InstalledAppHelper.showInstalledAppDetails(getActivity(), parm.entry.getPackageName());
                    parm.entry.setApkState(-1);
                } else {
                    // Other entries get the action dialog with this fragment as its target. The
                    // user's choice comes back as a ProcessInstallAppsActionsEvent.
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    DialogFragment newFragment = InstallAppsActionsDialog.newInstance(parm);
                    newFragment.setTargetFragment(InstallAppsFragment.this, 0);
                    newFragment.show(ft, InstallAppsActionsDialog.TAG);
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        // Closes the host activity when the installed-apps model holds fewer than 8 entries.
        if (MInstalledApps.getInstance().getCount() < 8) {
            getActivity().finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // A load that ended while the fragment was not showing may have posted its completion
        // event unseen. So when no load is running, the adapter is reloaded if its count differs
        // from the model, and the progress bar is hidden with a total of -1.
        if (!mData.isLoading()) {
            mMainView.updateProgressStatus(-1, -1);
            if (mData.getListSize() != mMainView.mAdapter.getCount()) {
                mMainView.mAdapter.setData(mData.getList());
            }
            mMainView.setShowEmptyList();
        }
        mMainView.updateInstallAppsStatus();
        mMainView.mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sInstance = null;

        // Leaves no task running and no rows held after the fragment goes away.
        mData.cancelLoading();
        mData.clear();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.install_apps_menu, menu);

        mMenuSearchView = new VInstallAppsSearchView(getActivity(), menu, mMainView);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        // While a load runs, every item except Home is consumed without any action.
        if (item.getItemId() != android.R.id.home && mData.isLoading()) { return true; }

        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().finish();
                return true;

            case R.id.menu_install:
                // The root path needs both root availability and pro mode; otherwise the free path
                // runs.
                if (!(Global.sIsInRootAvailableMode && Global.sProMode)) {
                    // no root or in free mode

                    boolean foundAnyInstallableItem = false;
                    // The free path only checks that at least one checked entry is not yet
                    // installed. For example, two checked entries that are both installed bring up
                    // the nothing-selected alert.
                    for (InstallAppsEntry entry: MInstallApps.getInstance().getList()) {
                        if (entry.isChecked()) {
                            if (!PackageUtil.isInstalled(getActivity(), entry.getPackageName())) {
                                foundAnyInstallableItem = true;
                                break;
                            }
                        }
                    }
                    if (!foundAnyInstallableItem) {
                        NothingSelected.showAlertDialog(getActivity());
                        return true;
                    }

                    // The whole model list, not only the checked entries, is handed to
                    // BatchInstallApps through its static field before the activity starts.
                    BatchInstallApps.sEntries = MInstallApps.getInstance().getList();
                    intent = new Intent(getActivity(), BatchInstallApps.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    return true;
                }

                // root mode

                ConfirmBatchRootInstall.ParmHolder parm = new ConfirmBatchRootInstall.ParmHolder();
                parm.installAppsTaskParm.triggerFrom = 2;
                parm.installAppsTaskParm.apkFullFilenameSet.clear();
                boolean foundNoApkItem = false;
                // Each checked entry has its state reset to -1. If its package is missing, the
                // latest APK in its folder is collected; an empty filename means no APK was found
                // and sets foundNoApkItem.
                for (InstallAppsEntry entry: MInstallApps.getInstance().getList()) {
                    if (entry.isChecked()) {
                        entry.setApkState(-1);
                        if (!PackageUtil.isInstalled(getActivity(), entry.getPackageName())) {
                            String apkFullFilename = AwApkHelper.getLatestApk(AwFolderHelper.getApkFolder(entry.getPackageName()));
                            if (apkFullFilename.length() > 0) {
                                parm.installAppsTaskParm.apkFullFilenameSet.add(apkFullFilename);
                            } else {
                                foundNoApkItem = true;
                            }
                        }
                    }
                }

                // The alert shows only when nothing was collected and no checked entry lacked an
                // APK.
                if ((parm.installAppsTaskParm.apkFullFilenameSet.size() == 0) && !foundNoApkItem) {
                    NothingSelected.showAlertDialog(getActivity());
                    return true;
                }

                // Two or more collected APKs ask for confirmation first. One APK, or none when
                // some entry lacked an APK, goes straight to BatchInstallApps. For example, three
                // checked missing packages that each have an APK give a set of size 3 and the
                // confirmation dialog.
                if (parm.installAppsTaskParm.apkFullFilenameSet.size() > 1) {
                    ConfirmBatchRootInstall.showAlertDialog(getActivity(), parm);
                } else {
                    BatchInstallApps.sEntries = MInstallApps.getInstance().getList();
                    intent = new Intent(getActivity(), BatchInstallApps.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                return true;

            case R.id.menu_search:
                mMenuSearchView.setSearchActionView();
                return true;

            case R.id.menu_ms_select_all:
                // The select-all, unselect-all and inverse cases change only entries whose apk
                // state is 1; all others keep their checked flag. getList returns a new list of
                // the same entry objects, so these changes reach the model.
                for (InstallAppsEntry entry: MInstallApps.getInstance().getList()) {
                    if (entry.getApkState() == 1) {
                        entry.setChecked(true);
                    }
                }
                mMainView.mAdapter.notifyDataSetChanged();
                return true;

            case R.id.menu_ms_unselect_all:
                for (InstallAppsEntry entry: MInstallApps.getInstance().getList()) {
                    if (entry.getApkState() == 1) {
                        entry.setChecked(false);
                    }
                }
                mMainView.mAdapter.notifyDataSetChanged();
                return true;

            case R.id.menu_ms_inverse_select:
                for (InstallAppsEntry entry: MInstallApps.getInstance().getList()) {
                    if (entry.getApkState() == 1) {
                        entry.setChecked(!entry.isChecked());
                    }
                }
                mMainView.mAdapter.notifyDataSetChanged();
                return true;

            default:
                return super.onOptionsItemSelected(item);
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

    // event bus processing

    public void onEventMainThread(Events.ProcessInstallAppsActionsEvent eventData) {
        // Carries out the choice made in the action dialog for one entry. Selection 1 opens the
        // package on the Play Store, selection 2 installs it, and any other selection does
        // nothing.
        switch (eventData.menuOptions.selection) {
            case 1:
                // view on play store
                PlayStoreHelper.viewOnPlayStore(getActivity(), eventData.parm.entry.getPackageName());
                eventData.parm.entry.setApkState(-1);
                break;

            case 2:
                // install apk
                if (PackageUtil.isInstalled(getActivity(), eventData.parm.entry.getPackageName())) {
                    // package already installed after the list is generated
                    eventData.parm.entry.setApkState(2);
                    // Here the entry is only marked as state 2 and the footer count refreshed; no
                    // install is started.
                    mMainView.updateInstallAppsStatus();
                    mMainView.mAdapter.notifyDataSetChanged();
                } else {
                    // Otherwise the newest APK from the package's folder is handed to the
                    // installer and the state is reset to -1.
                    String apkFullFilename = AwApkHelper.getLatestApk(AwFolderHelper.getApkFolder(eventData.parm.entry.getPackageName()));
                    AwApkHelper.triggerInstallApk(getActivity(), apkFullFilename);
                    eventData.parm.entry.setApkState(-1);
                    mMainView.updateInstallAppsStatus();
                }
                break;
        }
    }

    public void onEventMainThread(Events.ProcessInstallAppsLoadingTaskOnProgressUpdateEvent eventData) {
        // Forwards the loading task's progress and maximum to the progress bar.
        mMainView.updateProgressStatus(eventData.progress, eventData.max);
    }

    public void onEventMainThread(Events.ProcessInstallAppsLoadingTaskOnPostExecuteEvent eventData) {
        // Runs when the loading task finishes. The adapter takes the sorted model list, the empty
        // view and footer are refreshed, and -1 hides the progress bar.
        mMainView.mAdapter.setData(mData.getList());
        mMainView.setShowEmptyList();
        mMainView.updateProgressStatus(-1, -1);
        mMainView.updateInstallAppsStatus();
    }

    public void onEventMainThread(Events.ProcessInstallAppsListUpdatedEvent eventData) {
        // Runs when the model's list is replaced, or when an entry is removed with showUpdate set.
        // Unlike completion, it leaves the progress bar as it is.
        mMainView.mAdapter.setData(mData.getList());
        mMainView.setShowEmptyList();
        mMainView.updateInstallAppsStatus();
    }

    public void onEventMainThread(Events.ProcessNotifyDataSetChangedEvent eventData) {
        mMainView.mAdapter.notifyDataSetChanged();
    }

    public void onEventMainThread(Events.ProcessNotifyDataSetInvalidatedEvent eventData) {
        mMainView.mAdapter.notifyDataSetInvalidated();
    }

}
