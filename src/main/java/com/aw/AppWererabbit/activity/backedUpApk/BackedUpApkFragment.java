/*
 * Shows the backed-up versions of one app in a list and carries out the action picked for an
 * entry. It uses the MBackedUpApk singleton as its data and VBackedUpApk as its view. onCreate
 * clears the model, onCreateView builds the view, and onActivityCreated starts a fresh load, so
 * the view exists before any handler touches mMainView. Loading progress, the end of loading, sort
 * choices and per-entry actions all arrive as event-bus events on the main thread. Each handler
 * refills or redraws the adapter from the model.
 */
package com.aw.AppWererabbit.activity.backedUpApk;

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

import androidx.fragment.app.FragmentTransaction;

import com.aw.AppWererabbit.Events;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.activity.apkDetails.ApkDetailsActivity;
import com.aw.AppWererabbit.activity.installedApps.MInstalledApps;
import com.aw.AppWererabbit.base.BaseFragment;
import com.aw.AppWererabbit.bgTask.base.SimpleBackgroundTask;
import com.aw.AppWererabbit.dialog.ConfirmBatchRootDowngrade;
import com.aw.AppWererabbit.helper.ApkFilenameHelper;
import com.aw.AppWererabbit.helper.AwApkHelper;
import com.aw.AppWererabbit.helper.AwFolderHelper;
import com.aw.AppWererabbit.helper.BitmapCache.MemoryCache;
import com.aw.AppWererabbit.helper.FileShareHelper;
import com.aw.AppWererabbit.helper.InstalledAppHelper;
import com.aw.AppWererabbit.helper.PrefHelper;
import com.aw.AppWererabbit.utils.io.BinFileUtil;
import com.aw.AppWererabbit.utils.io.FileUtil;
import com.veldelix.util.android.ToastUtil;

import java.io.File;

public class BackedUpApkFragment extends BaseFragment {
    public static final String TAG = BackedUpApkFragment.class.getName();
    private static BackedUpApkFragment sInstance = null;

    VBackedUpApk mMainView;
    MBackedUpApk mData;


    /**
     * Returns the instance last registered by onCreate, or creates a bare one if there is none;
     * onDestroy sets it back to null.
     */
    public static BackedUpApkFragment getInstance() {
        if (sInstance == null)
            sInstance = new BackedUpApkFragment();
        return sInstance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The system may create the fragment itself, so the running instance replaces whatever
        // getInstance made.
        sInstance = this;

        mData = MBackedUpApk.getInstance();
        // Empties any entries left in the shared model by an earlier screen before this one loads
        // its own.
        mData.clear();

        // The instance is retained across configuration changes, so onCreate does not run again
        // and the loaded model survives a rotation.
        setRetainInstance(true);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.backed_up_apk_v_main, container, false);

        mMainView = new VBackedUpApk(getActivity(), view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // if there was no saved instance, it means fresh launch
        if (savedInstanceState == null) {
            // On recreation the load is not restarted; onResume refills the adapter from the
            // retained model instead.
            mData.startLoading();
        }

        mMainView.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // do nothing if loading
                if (mData.isLoading())
                    return;

                // The entry is taken from the adapter at the tapped position. It is handed to the
                // actions dialog along with that position, which the root-downgrade action later
                // uses.
                BackedUpApkActionsDialog.ParmHolder parm = new BackedUpApkActionsDialog.ParmHolder();
                parm.position = position;
                parm.entry = (BackedUpApkEntry) mMainView.mAdapter.getItem(position);

                // A position with no item opens no dialog.
                if (parm.entry != null) {
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    BackedUpApkActionsDialog dlg = BackedUpApkActionsDialog.newInstance(parm);
                    dlg.show(ft, BackedUpApkActionsDialog.TAG);
                }
            }

        });
    }

    @Override
    public void onStart() {
        super.onStart();

        if (MInstalledApps.getInstance().getCount() < 8) {
            getActivity().finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // don't update list if loading
        if (!mData.isLoading()) {
            // Passes (-1, -1), the same pair the post-execute handler sends, instead of the
            // counter and max reported during a load.
            mMainView.updateProgressStatus(-1, -1);
            // The adapter list is replaced only when its count differs from the model's. Changes
            // that keep the same size rely on the notifyDataSetChanged call below.
            if (mData.getListSize() != mMainView.mAdapter.getCount()) {
                mMainView.mAdapter.setData(mData.getList());
            }
            mMainView.setShowEmptyList();
        }

        // Both calls run even while loading, so the rows already shown are redrawn each time the
        // screen resumes.
        mMainView.updateBackupsStatus();
        mMainView.mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Empties the shared in-memory cache each time the screen leaves the foreground.
        MemoryCache.getInstance().clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sInstance = null;

        // Loading is cancelled before the model is emptied, matching the clear in onCreate.
        mData.cancelLoading();
        mData.clear();
    }


    // ===================================================================================
    // Options/Context Menu
    // ===================================================================================
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.backed_up_apk_menu, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        // Home is handled before the loading check, so the user can leave while a load is still
        // running.
        if (itemId == android.R.id.home) {
            getActivity().finish();
            return true;
        }

        // do not proceed if loading
        if (mData.isLoading())
            return true;

        if (itemId == R.id.menu_sort) {
            // show sort by dialog
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            BackedUpApkSortByDialog dlg = BackedUpApkSortByDialog.newInstance();
            // The dialog posts its choice on the event bus, where the
            // ProcessBackedUpApkSortByEvent handler below picks it up.
            dlg.setTargetFragment(BackedUpApkFragment.this, 0);
            dlg.show(ft, BackedUpApkSortByDialog.TAG);
            return true;
        }

        // we don't process any item so far, pass it to parent
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return super.onContextItemSelected(item);
    }


    // ===================================================================================
    // Event Bus Events
    // ===================================================================================
    public void onEventMainThread(Events.ProcessBackedUpApkActionsEvent event) {
        // The selection code comes from the actions dialog, and a code with no case below does
        // nothing.
        switch (event.menuOptions.selection) {
            case 1: // restore
                AwApkHelper.triggerInstallApk(getActivity(), event.parm.entry.getFullFilename());
                // since the state of the APK has changed. reset the apk state flag
                MBackedUpApk.getInstance().unsetApkStateFlag();
                break;

            case 2: // toggle retain
                File originalFile = new File(event.parm.entry.getFullFilename());
                // The returned name replaces the entry's file name. The retain flag is reset to
                // null because getBackupStateFlag derives it from that name.
                String newFilename = AwApkHelper.toggleRetain(originalFile);
                event.parm.entry.setFilename(newFilename);
                event.parm.entry.setBackupStateFlag(null);

                // Redraws the rows so the new retain state shows.
                mMainView.mAdapter.notifyDataSetChanged();
                break;

            case 4: // share
                FileShareHelper.shareFile(getActivity(),
                        new File(event.parm.entry.getFullFilename()),
                        getString(R.string.menu_send_apk));

                break;

            case 5: // export
                ApkFilenameHelper.ApkFilenameInfo apkFilenameInfo = new ApkFilenameHelper.ApkFilenameInfo();
                // The export name is built from the model's package name and app label plus this
                // entry's versions. The version code is the parsed int, so an unparsable code
                // becomes 0.
                apkFilenameInfo.packageName = mData.mPackageName;
                apkFilenameInfo.label = mData.mAppName;
                apkFilenameInfo.versionName = event.parm.entry.getAppVersionName();
                apkFilenameInfo.versionCode = event.parm.entry.getAppVersionCodeInt();

                File dstFile = new File(AwFolderHelper.getExportApkFolder(),
                        ApkFilenameHelper.getExportApkFilename(apkFilenameInfo));
                // Copies rather than moves, so the backup stays in its folder; the result is
                // reported with a toast.
                if (BinFileUtil.copyFile(new File(event.parm.entry.getFullFilename()), dstFile)) {
                    ToastUtil.toast(getActivity(), R.string.successfully_exported_apk);
                } else {
                    ToastUtil.toast(getActivity(), R.string.apk_export_failed);
                }
                break;

            case 3: // delete
                if (event.menuOptions.response == 2) {
                    // The model and the installed-apps status change only when the file delete
                    // succeeds, so a failed delete leaves both as they were.
                    if (FileUtil.deleteFile(new File(event.parm.entry.getFullFilename()))) {
                        // remove from global data
                        MBackedUpApk.getInstance().remove(event.parm.entry, true);
                        // remove from installedApps backup status
                        MInstalledApps.getInstance().unsetStatus(mData.mPackageName);
                    }
                }
                break;

            case 7: // uninstall
                InstalledAppHelper.triggerUninstallApp(getActivity(), mData.mPackageName);
                // As with restore, the installed flag is cleared so it is looked up again.
                MBackedUpApk.getInstance().unsetApkStateFlag();
                break;

            case 8: // root downgrade
                ConfirmBatchRootDowngrade.ParmHolder confirmParm = new ConfirmBatchRootDowngrade.ParmHolder();
                confirmParm.downgradeAppsTaskParm.triggerFrom = 2;
                confirmParm.downgradeAppsTaskParm.positionSet.clear();
                // The downgrade runs on one position only, the tapped one, resolved against this
                // fragment's adapter.
                confirmParm.downgradeAppsTaskParm.positionSet.add(event.parm.position);
                confirmParm.downgradeAppsTaskParm.adapter = mMainView.mAdapter;
                ConfirmBatchRootDowngrade.showAlertDialog(getActivity(), confirmParm);
                break;

            case 9: // apk details
                Intent intent = new Intent(getActivity(), ApkDetailsActivity.class);
                Bundle b = new Bundle();
                // File name and folder are passed apart under "B_AN" and "B_FP" rather than as one
                // full path.
                b.putString("B_AN", event.parm.entry.getFilename());
                b.putString("B_FP", event.parm.entry.getApkFolder());
                intent.putExtras(b);
                startActivity(intent);
                break;
        }
    }

    public void onEventMainThread(Events.ProcessBackedUpApkSortByEvent event) {
        // Picking the order already saved does nothing; otherwise the new choice is saved before
        // sorting.
        if (PrefHelper.getBackupedVersionsSortBy() != event.menuOptions.selection) {
            PrefHelper.setBackupedVersionsSortBy(event.menuOptions.selection);
            // sort again
            new SimpleBackgroundTask<Void>(getActivity()) {
                @Override
                protected Void onRun() {
                    // The adapter is refilled only in onComplete, after onRun has sorted the
                    // shared list.
                    mData.sort();
                    return null;
                }

                @Override
                protected void onComplete(Void aVoid) {
                    mMainView.mAdapter.setData(mData.getList());
                    mMainView.setShowEmptyList();
                }
            }.execute();
        }
    }


    public void onEventMainThread(Events.ProcessBackedUpApkLoadingTaskOnProgressUpdateEvent event) {
        // Receives the index and last index that BackedUpApkLoadingTask publishes for each file.
        mMainView.updateProgressStatus(event.progress, event.max);
    }

    public void onEventMainThread(Events.ProcessBackedUpApkLoadingTaskOnPostExecuteEvent event) {
        // Runs after the task has added every file and sorted, so the adapter gets the final
        // order. The closing (-1, -1) matches onResume when no load is running.
        mMainView.mAdapter.setData(mData.getList());
        mMainView.setShowEmptyList();
        mMainView.updateBackupsStatus();
        mMainView.updateProgressStatus(-1, -1);
    }

    public void onEventMainThread(Events.ProcessBackedUpApkListUpdatedEvent event) {
        // Unlike the post-execute handler, this leaves the progress status alone.
        mMainView.mAdapter.setData(mData.getList());
        mMainView.setShowEmptyList();
        mMainView.updateBackupsStatus();
    }

    public void onEventMainThread(Events.ProcessNotifyDataSetChangedEvent event) {
        mMainView.mAdapter.notifyDataSetChanged();
    }

    public void onEventMainThread(Events.ProcessNotifyDataSetInvalidatedEvent event) {
        mMainView.mAdapter.notifyDataSetInvalidated();
    }
}
