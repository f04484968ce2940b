/*
 * Shows the backed-up data archives of one package and runs the action chosen for each one. The
 * shared singleton MBackedUpAppData holds the package name and the entry list. The fragment clears
 * it when created and when destroyed, starts loading it on first creation, and refreshes the
 * VBackedUpAppData adapter from it on resume and in the three event handlers at the end. Tapping a
 * row opens the actions dialog with this fragment as its target, and the choice comes back through
 * onDialogDone. onDialogDone installs the APK, starts a restore task, opens the properties dialog,
 * or deletes the backup files and updates both models. The sort order is stored in PrefHelper as a
 * number from 1 to 4 and mirrored by the check marks in the options menu.
 */
package com.aw.AppWererabbit.activity.backedUpAppData;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.aw.AppWererabbit.Events;
import com.aw.AppWererabbit.Global;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.activity.backedUpData.MBackedUpData;
import com.aw.AppWererabbit.activity.installedApps.MInstalledApps;
import com.aw.AppWererabbit.base.BaseFragment;
import com.aw.AppWererabbit.bgTask.root.RestoreAppsDataTask;
import com.aw.AppWererabbit.helper.AwApkHelper;
import com.aw.AppWererabbit.helper.AwFolderHelper;
import com.aw.AppWererabbit.helper.BackupDataHelper;
import com.aw.AppWererabbit.helper.BackupDataStatusInstalledAppsPrefHelper;
import com.aw.AppWererabbit.helper.BitmapCache.MemoryCache;
import com.aw.AppWererabbit.helper.PrefHelper;
import com.aw.AppWererabbit.utils.io.FileUtil;
import com.veldelix.util.PackageUtil;
import com.veldelix.util.android.ToastUtil;

import java.io.File;

/**
 * Implements the actions dialog's listener, so that dialog can hand the user's choice back through
 * onDialogDone.
 */
public class BackedUpAppDataFragment extends BaseFragment implements BackedUpAppDataActionsDialog.OnDialogDoneListener
{
    public final static String TAG = BackedUpAppDataFragment.class.getName();

    /**
     * Holds the last created instance: onCreate sets it and onDestroy clears it, so after
     * destruction getInstance builds a new, unattached fragment.
     */
    private static BackedUpAppDataFragment sInstance = null;

    VBackedUpAppData mMainView = null;
    MBackedUpAppData mData = null;


    /**
     * Returns the stored instance if there is one, otherwise creates and stores a new one. A later
     * onCreate replaces the stored reference with whichever instance the system actually created.
     */
    public static BackedUpAppDataFragment getInstance()
    {
        if (sInstance == null)
            sInstance = new BackedUpAppDataFragment();
        return (sInstance);
    }

    @SuppressWarnings("unused")
    public BackedUpAppDataFragment()
    {
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        sInstance = this;
        // The model is a process-wide singleton that the loading task and both dialogs also read.
        // It is reset here before this screen loads into it.
        mData = MBackedUpAppData.getInstance();
        mData.clear();

        // With the instance retained, configuration changes do not run onCreate again, so the
        // model is not cleared while a load is running.
        setRetainInstance(true);
        setHasOptionsMenu(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.backed_up_app_data_v_main, container, false);

        mMainView = new VBackedUpAppData(getActivity(), rootView);

        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        if (!Global.sIsInRootAvailableMode)
            ToastUtil.toast(getActivity(), R.string.root_required);

        if (savedInstanceState == null)
        {
            // Only start loading list if fragment is initializing first time
            mData.startLoading();
        }


        mMainView.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Taps are ignored until loading finishes; the same guard blocks the sort menu
                // items.
                if (mData.isLoading())
                    return;

                BackedUpAppDataActionsDialog.ParmHolder parm = new BackedUpAppDataActionsDialog.ParmHolder();
                parm.entry = mMainView.mAdapter.getItem(position);

                // A null entry opens no dialog.
                if (parm.entry != null)
                {
                    FragmentManager fm = getFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    DialogFragment dialog = BackedUpAppDataActionsDialog.newInstance(parm);
                    // Making this fragment the target gives the dialog a way to reach the
                    // fragment's onDialogDone implementation.
                    dialog.setTargetFragment(BackedUpAppDataFragment.this, 0);
                    dialog.show(ft, BackedUpAppDataActionsDialog.TAG);
                }
            }
        });
    }


    @Override
    public void onStart()
    {
        super.onStart();

        if (MInstalledApps.getInstance().getCount() < 8)
        {
            // Close again while the installed apps list is not populated yet
            getActivity().finish();
        }
    }


    @Override
    public void onResume()
    {
        super.onResume();

        // This is a static field of BackedUpAppDataEntry, so every entry shares it. It is
        // refreshed on each resume so that an install done while the screen was away, such as the
        // install action below, is picked up.
        BackedUpAppDataEntry.sInstalledVersionCode = PackageUtil.getAppVersionCode(getActivity(), mData.mPackageName);

        if (mData.isLoading() == false)
        {
            // This is the same (-1, -1) progress call the post-execute handler makes once loading
            // is over.
            mMainView.updateProgressStatus(-1, -1);

            // The adapter is reset only when the counts differ. For example, 12 entries in the
            // model against 10 in the adapter triggers setData, while equal counts keep the
            // adapter's current order.
            if (mData.getListSize() != mMainView.mAdapter.getCount())
                mMainView.mAdapter.setData(mData.getList());

            mMainView.setShowEmptyList();
        }

        mMainView.updateBackupsStatus();
        mMainView.mAdapter.notifyDataSetChanged();
    }


    @Override
    public void onPause()
    {
        super.onPause();

        // The bitmap cache is a shared singleton; emptying it on pause frees its memory while this
        // screen is not visible.
        MemoryCache.getInstance().clear();
    }


    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // The load is cancelled before the shared model is cleared, because the task checks
        // isCancelled after each add and stops adding to the model.
        sInstance = null;
        mData.cancelLoading();
        mData.clear();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.backed_up_app_data_menu, menu);
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        // The stored number maps as follows: 1 is name ascending, 2 name descending, 3 time
        // ascending and 4 time descending. Any other value leaves all four items unchecked.
        switch (PrefHelper.getBackedUpDataVersionsSortBy())
        {
            case 1:
                menu.findItem(R.id.menu_sort_by_name_asc).setChecked(true);
                break;
            case 2:
                menu.findItem(R.id.menu_sort_by_name_desc).setChecked(true);
                break;
            case 3:
                menu.findItem(R.id.menu_sort_by_time_asc).setChecked(true);
                break;
            case 4:
                menu.findItem(R.id.menu_sort_by_time_desc).setChecked(true);
                break;
        }

        super.onPrepareOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Up navigation closes the screen even while loading, because it is checked before the
        // loading guard.
        if (item.getItemId() == android.R.id.home)
        {
            getActivity().finish();
            return true;
        }

        // While loading, all other items are consumed without any effect.
        if (mData.isLoading())
            return true;

        switch (item.getItemId())
        {
            case R.id.menu_sort_by_name_asc:
            {
                item.setChecked(true);
                // The list is re-sorted only when the order actually changes.
                // invalidateOptionsMenu reruns onPrepareOptionsMenu so the check mark follows the
                // stored value. The other three cases differ only in the number they store.
                if (PrefHelper.getBackedUpDataVersionsSortBy() != 1)
                {
                    PrefHelper.setBackedUpDataVersionsSortBy(1);
                    mMainView.mAdapter.setData(MBackedUpAppData.getInstance().getListSorted());
                    getActivity().invalidateOptionsMenu();
                }
                return true;
            }
            case R.id.menu_sort_by_name_desc:
            {
                item.setChecked(true);
                if (PrefHelper.getBackedUpDataVersionsSortBy() != 2)
                {
                    PrefHelper.setBackedUpDataVersionsSortBy(2);
                    mMainView.mAdapter.setData(MBackedUpAppData.getInstance().getListSorted());
                    getActivity().invalidateOptionsMenu();
                }
                return true;
            }
            case R.id.menu_sort_by_time_asc:
            {
                item.setChecked(true);
                if (PrefHelper.getBackedUpDataVersionsSortBy() != 3)
                {
                    PrefHelper.setBackedUpDataVersionsSortBy(3);
                    mMainView.mAdapter.setData(MBackedUpAppData.getInstance().getListSorted());
                    getActivity().invalidateOptionsMenu();
                }
                return true;
            }
            case R.id.menu_sort_by_time_desc:
            {
                item.setChecked(true);
                if (PrefHelper.getBackedUpDataVersionsSortBy() != 4)
                {
                    PrefHelper.setBackedUpDataVersionsSortBy(4);
                    mMainView.mAdapter.setData(MBackedUpAppData.getInstance().getListSorted());
                    getActivity().invalidateOptionsMenu();
                }
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);
    }


    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        return super.onContextItemSelected(item);
    }


    @Override
    public void onDialogDone(BackedUpAppDataActionsDialog.MenuOptions menuOptions, BackedUpAppDataActionsDialog.ParmHolder parm)
    {
        switch (menuOptions.selection)
        {
            case 1:
            {
                // Install the backed up APK
                String apkName = BackupDataHelper.getApkName(parm.entry.getPropertiesName());
                // The APK path is the package's backup folder joined with the APK name derived
                // from the entry's properties file name. The package comes from the shared model,
                // not from the entry.
                String apkFile = AwFolderHelper.getBackupDataPkgFolder(MBackedUpAppData.getInstance().mPackageName) + File.separator + apkName;

                AwApkHelper.triggerInstallApk(getActivity(), apkFile);
            }
            break;
            case 2:
            {
                // Restore the app data
                RestoreAppsDataTask.ParmHolder perm = new RestoreAppsDataTask.ParmHolder();
                RestoreAppsDataTask.TaskObject rto = null;

                // The task takes a list; here it holds a single object built from the chosen entry
                // plus the app and package names in the shared model.
                perm.taskObjectList.clear();
                rto = new RestoreAppsDataTask.TaskObject();
                rto.appName = MBackedUpAppData.getInstance().mAppName;
                rto.appVersionName = parm.entry.getPropertiesObject().appVersionName;
                rto.packageName = MBackedUpAppData.getInstance().mPackageName;
                rto.internalArchiveName = parm.entry.getInternalArchiveName();
                rto.backupDataPkgFolder = AwFolderHelper.getBackupDataPkgFolder(MBackedUpAppData.getInstance().mPackageName);
                perm.taskObjectList.add(rto);

                RestoreAppsDataTask rat = new RestoreAppsDataTask();
                rat.setActivity(getActivity());
                rat.execute(perm);
            }
            break;
            case 3:
            {
                // Show the backup properties
                BackedUpAppDataPropertiesDialog.ParmHolder p = new BackedUpAppDataPropertiesDialog.ParmHolder();
                p.entry = parm.entry;
                DialogFragment d = BackedUpAppDataPropertiesDialog.newInstance(p);
                d.setTargetFragment(this, 0);
                FragmentManager f = getFragmentManager();
                FragmentTransaction t = f.beginTransaction();
                d.show(t, BackedUpAppDataPropertiesDialog.TAG);
            }
            break;
            case 4:
                // Remove the backup once confirmed
                if (menuOptions.response == 2)
                {
                    String folder = AwFolderHelper.getBackupDataPkgFolder(MBackedUpAppData.getInstance().mPackageName);

                    // Delete the properties file
                    String f = BackupDataHelper.getPropertiesName(parm.entry.getInternalArchiveName());
                    // Deletion runs in this order: properties file, then the package's APK files,
                    // then the archive itself.
                    FileUtil.deleteFile(new File(folder, f));

                    // Delete APK files
                    BackupDataHelper bdh = new BackupDataHelper();
                    // deleteApkFiles receives the package name, not the entry, so its scope is
                    // whatever BackupDataHelper defines for the whole package.
                    bdh.deleteApkFiles(MBackedUpAppData.getInstance().mPackageName);

                    // Only a successful archive delete removes the entry from the model. The
                    // status-list removal after this block runs in either case.
                    if (FileUtil.deleteFile(new File(folder, parm.entry.getInternalArchiveName())))
                    {
                        MBackedUpAppData.getInstance().remove(parm.entry, true);

                        // When the last archive is gone, the package is also dropped from the
                        // overall backed-up list. For example, deleting the only entry leaves size
                        // 0 and removes the package there.
                        if (MBackedUpAppData.getInstance().getListSize() == 0)
                        {
                            // Remove this package from the backed up apps view
                            MBackedUpData.getInstance().remove(MBackedUpAppData.getInstance().mPackageName, false);
                        }
                    }

                    // Remove this package from status list
                    BackupDataStatusInstalledAppsPrefHelper.remove(MBackedUpAppData.getInstance().mPackageName);
                }
            break;
        }
    }


    /**
     * Passes the progress pair (index, max) straight to the view.
     */
    public void onEventMainThread(Events.ProcessBackedUpAppDataLoadingTaskOnProgressUpdateEvent e)
    {
        mMainView.updateProgressStatus(e.progress, e.max);
    }


    /**
     * This is the final refresh: the list is sorted by the stored order, the empty state is set,
     * progress is reset with (-1, -1) and the backup status is updated.
     */
    public void onEventMainThread(Events.ProcessBackedUpAppDataLoadingTaskOnPostExecuteEvent e)
    {
        mMainView.mAdapter.setData(mData.getListSorted());
        mMainView.setShowEmptyList();
        mMainView.updateProgressStatus(-1, -1);
        mMainView.updateBackupsStatus();
    }


    /**
     * The intermediate refresh uses the unsorted list, so rows appear in load order until the
     * post-execute handler sorts them.
     */
    public void onEventMainThread(Events.ProcessBackedUpAppDataListUpdatedEvent e)
    {
        mMainView.mAdapter.setData(mData.getList());
        mMainView.setShowEmptyList();
        mMainView.updateBackupsStatus();
    }

}
