/*
 * Shows the installs history as a list backed by the shared MInstallsHistory model, whose
 * background load is started here and whose progress and completion arrive as main-thread event
 * callbacks that refresh VInstallsHistory. onCreate and onDestroy both cancel the model's task and
 * empty its list, so each fragment instance loads from scratch. Tapping a row opens
 * InstallsHistoryActionsDialog for that entry. The chosen action comes back as a
 * ProcessInstallsHistoryActionsEvent and is routed to another activity, an APK install, a
 * downgrade confirmation or the Play Store.
 */
package com.aw.AppWererabbit.activity.installsHistory;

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
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.activity.apkDetails.ApkDetailsActivity;
import com.aw.AppWererabbit.activity.appDetails.AppDetailsActivity;
import com.aw.AppWererabbit.activity.appInstallsHistory.AppInstallsHistoryActivity;
import com.aw.AppWererabbit.activity.installedApps.MInstalledApps;
import com.aw.AppWererabbit.base.BaseFragment;
import com.aw.AppWererabbit.dialog.ConfirmBatchRootDowngrade;
import com.aw.AppWererabbit.helper.AwApkHelper;
import com.aw.AppWererabbit.helper.BitmapCache.MemoryCache;
import com.aw.AppWererabbit.helper.PlayStoreHelper;

import java.io.File;

public class InstallsHistoryFragment extends BaseFragment {

    /**
     * Reset to null in onDestroy, so getInstance builds a fresh fragment after this one is
     * destroyed.
     */
    private static InstallsHistoryFragment  sInstance;
    MInstallsHistory                        mData;
    VInstallsHistory                        mMainView;


    public static InstallsHistoryFragment getInstance() {
        if (sInstance == null) {
            sInstance = new InstallsHistoryFragment();
        }
        return sInstance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Overwrites sInstance so a fragment created by the system, not through getInstance, is
        // still the one getInstance returns.
        sInstance = this;
        mData = MInstallsHistory.getInstance();
        // Stops any earlier task before emptying the list, because startLoading does nothing while
        // an old task reference is still held.
        mData.cancelLoading();
        mData.clear();
        // Retained across configuration changes, so onCreate and its reset do not run again on
        // rotation.
        setRetainInstance(true);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.installs_history_v_main, container, false);
        mMainView = new VInstallsHistory(getActivity(),rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Loading starts only on a fresh creation; when restored from saved state the model keeps
        // whatever it already holds.
        if(savedInstanceState == null) {
            mData.startLoading();
        }

        mMainView.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                // Taps are ignored while the task runs, so the dialog always gets an entry from a
                // completed list.
                if(!mData.isLoading()) {
                    InstallsHistoryActionsDialog.ParmHolder parm = new InstallsHistoryActionsDialog.ParmHolder();
                    parm.entry = (InstallsHistoryEntry) mMainView.mAdapter.getItem(position);

                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    DialogFragment dialog = InstallsHistoryActionsDialog.newInstance(parm);
                    // Sets this fragment as the dialog's target, so the dialog can reach back to
                    // it.
                    dialog.setTargetFragment(InstallsHistoryFragment.this, 0);
                    dialog.show(ft, InstallsHistoryActionsDialog.TAG);
                }
            }
        });

        mMainView.mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {

                /* Consume the long click without any action */
                return true;
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Finishes the host activity whenever MInstalledApps reports fewer than 8 entries, for
        // example with 7 the screen closes each time it starts.
        if (MInstalledApps.getInstance().getCount() < 8) {
            getActivity().finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if(!mData.isLoading()) {
            // Passing -1 as the total hides the progress bar.
            mMainView.updateProgressStatus(-1, -1);

            // Copies the model's list into the adapter only when the sizes differ, for example
            // when the model holds 40 entries but the adapter still shows 12.
            if (mData.getListSize() != mMainView.mAdapter.getCount()) {
                mMainView.mAdapter.setData(mData.getList());
            }
            mMainView.setShowEmptyList();
        }
        // Runs even while loading, so the rows already in the adapter are redrawn.
        mMainView.mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause(){
        super.onPause();
        // Empties the shared bitmap memory cache each time the screen goes to the background.
        MemoryCache.getInstance().clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sInstance = null;
        // Same cancel-then-clear order as onCreate, so the next instance can start a new task on
        // an empty list.
        mData.cancelLoading();
        mData.clear();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home/Up closes the activity
        int id = item.getItemId();

        if (id == android.R.id.home) {
            getActivity().finish();
            return true;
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

    //----------------------------------------------------------------------------------------------
    // START OF EVENTBUS EVENTS
    //----------------------------------------------------------------------------------------------
    public void onEventMainThread(final Events.ProcessInstallsHistoryActionsEvent eventData){
        String apkFullFilename;
        String downgradeParms;

        switch (eventData.menuOptions.selection) {
            case 1:
                Bundle bundle = new Bundle();
                Intent intent = new Intent(getActivity(), AppInstallsHistoryActivity.class);
                // Under "B_AN" this case puts the app name, while case 6 puts an APK file name
                // under the same key.
                bundle.putString("B_PN", eventData.parm.entry.getPackageName());
                bundle.putString("B_AN", eventData.parm.entry.getAppName());
                intent.putExtras(bundle);
                startActivity(intent);
                break;

            case 2:
                // Looks up the backup APK path for this entry's package and version code, and case
                // 2 hands that path to the installer.
                downgradeParms = AwApkHelper.isApkBackupsExist(getActivity(),
                        eventData.parm.entry.getPackageName(), eventData.parm.entry.getVersionCode());
                if (!"".equals(downgradeParms)) { // avoid attempt on older app version if backup does not exist
                    AwApkHelper.triggerInstallApk(getActivity(), downgradeParms);
                }
                break;

            case 3:
                downgradeParms = AwApkHelper.isApkBackupsExist(getActivity(),
                        eventData.parm.entry.getPackageName(), eventData.parm.entry.getVersionCode());
                if (!"".equals(downgradeParms)) { // avoid attempt on older app version if backup does not exist
                    ConfirmBatchRootDowngrade.ParmHolder parm = new ConfirmBatchRootDowngrade.ParmHolder();
                    // The found path becomes the file the downgrade task works on after the user
                    // confirms.
                    parm.downgradeAppsTaskParm.triggerFrom = 1;
                    parm.downgradeAppsTaskParm.apkFullFilename = downgradeParms;
                    ConfirmBatchRootDowngrade.showAlertDialog(getActivity(), parm);
                }
                break;

            case 4:
                PlayStoreHelper.viewOnPlayStore(getActivity(), eventData.parm.entry.getPackageName());
                break;

            case 5:
                Bundle bundle2 = new Bundle();
                Intent intent2 = new Intent(getActivity(), AppDetailsActivity.class);
                bundle2.putString("B_PN", eventData.parm.entry.getPackageName());
                intent2.putExtras(bundle2);
                startActivity(intent2);
                break;

            case 6:
                apkFullFilename = AwApkHelper.isApkBackupsExist(getActivity(),
                        eventData.parm.entry.getPackageName(), eventData.parm.entry.getVersionCode());
                if (!"".equals(apkFullFilename)) {
                    // Splits the backup path into file name and folder, for example /a/b/app.apk
                    // gives "app.apk" under "B_AN" and "/a/b" under "B_FP".
                    File apkFile = new File(apkFullFilename);
                    Bundle bundle3 = new Bundle();
                    Intent intent3 = new Intent(getActivity(), ApkDetailsActivity.class);
                    bundle3.putString("B_AN", apkFile.getName());
                    bundle3.putString("B_FP", apkFile.getParent());
                    intent3.putExtras(bundle3);
                    startActivity(intent3);
                }
                break;

            default:
                break;
        }
    }

    public void onEventMainThread(final Events.ProcessInstallsHistoryLoadingTaskOnProgressUpdateEvent eventData){
        // Passes on the task's 1-based row count and the database total, so the bar fills as rows
        // are read.
        mMainView.updateProgressStatus(eventData.progress, eventData.max);
    }

    public void onEventMainThread(final Events.ProcessInstallsHistoryLoadingTaskOnPostExecuteEvent eventData){
        // The adapter gets a full copy of the finished list. The empty-state check then runs on
        // that copy, and the bar is hidden.
        mMainView.mAdapter.setData(mData.getList());
        mMainView.setShowEmptyList();
        mMainView.updateProgressStatus(-1, -1);
    }
    //----------------------------------------------------------------------------------------------
    // END OF EVENTBUS EVENTS
    //----------------------------------------------------------------------------------------------

}
