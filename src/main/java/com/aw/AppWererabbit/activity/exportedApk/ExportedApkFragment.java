/*
 * Hosts the exported-APK list screen: it wires the shared MExportedApk model to a VExportedApk
 * view, starts loading, and reacts to list taps and menu items. Actions either run in place or
 * start background tasks for renaming all, removing duplicates and purging. References to those
 * tasks are kept so that onStart can reattach their progress dialogs after the activity is
 * recreated, which works because the instance is retained. Results arrive through the
 * onEventMainThread handlers, most of which re-sort or re-read the model, push its list into the
 * adapter and refresh the empty and status views. Most menu actions are ignored while the model is
 * loading, and three of them require Global.sProMode.
 */
package com.aw.AppWererabbit.activity.exportedApk;

import android.content.Intent;
import android.os.AsyncTask;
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
import com.aw.AppWererabbit.activity.apkDetails.ApkDetailsActivity;
import com.aw.AppWererabbit.activity.exportedApk.bgTask.PurgeExportedApkTask;
import com.aw.AppWererabbit.activity.exportedApk.bgTask.RemoveDuplicatesExportedApkTask;
import com.aw.AppWererabbit.activity.exportedApk.bgTask.RenameExportedApkTask;
import com.aw.AppWererabbit.activity.installedApps.MInstalledApps;
import com.aw.AppWererabbit.base.BaseFragment;
import com.aw.AppWererabbit.bgTask.base.SimpleBackgroundTask;
import com.aw.AppWererabbit.dialog.ConfirmBatchRootDowngrade;
import com.aw.AppWererabbit.helper.ApkFilenameHelper;
import com.aw.AppWererabbit.helper.AwApkHelper;
import com.aw.AppWererabbit.helper.BitmapCache.MemoryCache;
import com.aw.AppWererabbit.helper.FileShareHelper;
import com.aw.AppWererabbit.helper.PlayStoreHelper;
import com.aw.AppWererabbit.helper.PrefHelper;
import com.aw.AppWererabbit.helper.ProFeatureHelper;
import com.aw.AppWererabbit.helper.RenameApkHelper;
import com.aw.AppWererabbit.preferences.ApkNameFormatActivity;
import com.aw.AppWererabbit.utils.io.FileUtil;
import com.veldelix.util.FileStatusUtil;
import com.veldelix.util.MonthUtil;
import com.veldelix.util.android.ToastUtil;

import java.io.File;

public class ExportedApkFragment extends BaseFragment {
    /**
     * Set by getInstance and by onCreate and cleared in onDestroy, so while a framework-created
     * fragment exists, getInstance returns it.
     */
    private static ExportedApkFragment sInstance;
    MExportedApk mData;
    VExportedApk mMainView;
    VExportedApkSearchView mMenuSearchView;

    /**
     * Kept so onStart can find a task that is still running and reopen its progress dialog, and so
     * a second purge is refused while one runs.
     */
    private PurgeExportedApkTask mPurgeTask;
    private RemoveDuplicatesExportedApkTask mRemoveDuplicatesTask;
    private RenameExportedApkTask mRenameTask;

    public static ExportedApkFragment getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new ExportedApkFragment();
        }
        return sInstance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        sInstance = this;
        mData = MExportedApk.getInstance();
        // The model is a shared singleton, so any load still running and any list left from an
        // earlier screen are dropped before this fragment uses it.
        mData.cancelLoading();
        mData.clear();
        // Retaining the instance keeps the task fields and the model reference across
        // configuration changes.
        setRetainInstance(true);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.exported_apk_v_main, container, false);
        mMainView = new VExportedApk(getActivity(), root);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Only a fresh creation starts a load; after recreation the model is left as it is and
        // onResume syncs the adapter.
        if (savedInstanceState == null)
        {
            mData.startLoading();
        }
        mMainView.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Taps during loading are ignored so that no action runs on a partial list.
                if (mData.isLoading())
                {
                    return;
                }

                // Unchecking stops a tap from leaving the row in a checked state.
                mMainView.mListView.setItemChecked(position, false);
                ExportedApkActionsDialog.ParmHolder holder = new ExportedApkActionsDialog.ParmHolder();
                holder.position = position;
                // The adapter's item may be null, in which case the tap does nothing.
                holder.entry = (ExportedApkEntry) mMainView.mAdapter.getItem(position);
                if (holder.entry != null) {
                    // A file removed outside the app is dropped from the model instead of opening
                    // actions for a path that no longer exists.
                    if (FileStatusUtil.isExists(holder.entry.getApkFullName())) {
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        DialogFragment newFragment = ExportedApkActionsDialog.newInstance(holder);
                        newFragment.setTargetFragment(ExportedApkFragment.this, 0);
                        newFragment.show(transaction, ExportedApkActionsDialog.TAG);
                    } else {
                        MExportedApk.getInstance().remove(holder.entry, true);
                    }
                }
            }
        });
        mMainView.mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Long presses are consumed in every case, so no further long-click handling
                // follows.
                if (mData.isLoading())
                {
                    return true;
                }

                return true;
            }
        });
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // A task whose status is still RUNNING is handed the current activity, so its progress
        // dialog shows again on the new screen.
        if (mRenameTask != null && mRenameTask.getStatus() == AsyncTask.Status.RUNNING)
        {
            mRenameTask.showProgressDialog(getActivity(), mMainView.mAdapter);
        }
        if (mRemoveDuplicatesTask != null && mRemoveDuplicatesTask.getStatus() == AsyncTask.Status.RUNNING)
        {
            mRemoveDuplicatesTask.showProgressDialog(getActivity());
        }
        if (mPurgeTask != null && mPurgeTask.getStatus() == AsyncTask.Status.RUNNING)
        {
            mPurgeTask.showProgressDialog(getActivity());
        }

        if (MInstalledApps.getInstance().getCount() < 8) {
            getActivity().finish();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (!mData.isLoading())
        {
            mMainView.updateProgressStatus(-1, -1);
            // Only the counts are compared, so a same-sized list with different entries is not
            // re-set here; notifyDataSetChanged below still redraws the rows.
            if (mData.getListSize() != mMainView.mAdapter.getCount())
            {
                mMainView.mAdapter.setData(mData.getList());
            }
            mMainView.setShowEmptyList();
        }
        mMainView.updateExportedStatus();
        mMainView.mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Drops cached bitmaps whenever the screen leaves the foreground.
        MemoryCache.getInstance().clear();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        sInstance = null;
        // Mirrors onCreate, so the shared model holds no list and no running load once this screen
        // is gone.
        mData.cancelLoading();
        mData.clear();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.exported_apk_menu, menu);
        mMenuSearchView = new VExportedApkSearchView(getActivity(), menu, mMainView);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // Home is handled before the loading check, so the user can always leave.
            case android.R.id.home:
                getActivity().finish();
                return true;
            default:
                break;
        }

        // Returning true consumes every other item while loading, so none of the actions below
        // runs on an incomplete list.
        if (mData.isLoading())
        {
            return true;
        }

        switch (item.getItemId())
        {
            case R.id.menu_apk_name_format:
            {
                Intent intent = new Intent(getActivity(), ApkNameFormatActivity.class);
                intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
                startActivity(intent);
                return true;
            }
            case R.id.menu_sort:
            {
                DialogFragment newFragment = ExportedApkSortByDialog.newInstance();
                newFragment.setTargetFragment(this, 0);
                newFragment.show(getFragmentManager().beginTransaction(), ExportedApkSortByDialog.TAG);
                return true;
            }
            case R.id.menu_search:
            {
                mMenuSearchView.setSearchActionView();
                return true;
            }
            case R.id.menu_remove_duplicates:
            {
                if (Global.sProMode)
                {
                    RemoveDuplicatesExportedApkTask.ParmHolder holder = new RemoveDuplicatesExportedApkTask.ParmHolder();
                    // The task receives the model's current list together with the adapter it
                    // updates.
                    holder.exportedApkList = mData.getList();
                    holder.exportedApkAdapter = mMainView.mAdapter;
                    mRemoveDuplicatesTask = new RemoveDuplicatesExportedApkTask();
                    mRemoveDuplicatesTask.setActivity(getActivity()).execute(holder);
                }
                else
                {
                    // Non-pro users get the pro-feature dialog when MonthUtil.isDayOfMonth(15)
                    // holds, and a toast otherwise.
                    if (MonthUtil.isDayOfMonth(15))
                    {
                        ProFeatureHelper.showProFeatureDialog(getActivity());
                    }
                    else
                    {
                        ProFeatureHelper.showProFeatureToast(getActivity());
                    }
                }
                return true;
            }
            case R.id.menu_purge:
                if (Global.sProMode)
                {
                    // No task starts here; the dialog only posts through
                    // Events.postPurgeExportedApk, and the purge task is started in the
                    // ProcessPurgeExportedApkEvent handler below.
                    new ExportedApkConfirmPurgeDialog().showDialog(getActivity());
                }
                else
                {
                    if (MonthUtil.isDayOfMonth(15))
                    {
                        ProFeatureHelper.showProFeatureDialog(getActivity());
                    }
                    else
                    {
                        ProFeatureHelper.showProFeatureToast(getActivity());
                    }
                }
                return true;
            case R.id.menu_rename_all:
            {
                if (Global.sProMode)
                {
                    RenameExportedApkTask.ParmHolder holder = new RenameExportedApkTask.ParmHolder();
                    holder.exportedApkList = mData.getList();
                    holder.exportedApkAdapter = mMainView.mAdapter;
                    // A new task object is made each time, since an AsyncTask can be executed only
                    // once.
                    mRenameTask = new RenameExportedApkTask();
                    mRenameTask.setActivity(getActivity()).execute(holder);
                }
                else
                {
                    if (MonthUtil.isDayOfMonth(15))
                    {
                        ProFeatureHelper.showProFeatureDialog(getActivity());
                    }
                    else
                    {
                        ProFeatureHelper.showProFeatureToast(getActivity());
                    }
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

    /**
     * Each case acts on event.parm: entry for file operations and appInfo for package details.
     * Details, rename and Play Store read appInfo, so it must be filled for those selections, and
     * codes with no case do nothing.
     */
    public void onEventMainThread(Events.ProcessExportedApkActionsEvent event) {
        switch (event.menuOptions.selection) {
            case 7: { // details
                Intent intent = new Intent(getActivity(), ApkDetailsActivity.class);
                Bundle bundle = new Bundle();
                // The name and folder travel under the keys B_AN and B_FP, which the details
                // screen has to read with the same keys.
                bundle.putString("B_AN", event.parm.appInfo.apkName);
                bundle.putString("B_FP", event.parm.appInfo.folderPath);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            }
            case 1: { // install
                AwApkHelper.triggerInstallApk(getActivity(), event.parm.entry.getApkFullName());
                break;
            }
            case 2: { // rename
                ApkFilenameHelper.ApkFilenameInfo apkFileInfo = new ApkFilenameHelper.ApkFilenameInfo();
                apkFileInfo.packageName = event.parm.appInfo.packageName;
                apkFileInfo.label = event.parm.appInfo.appName;
                apkFileInfo.versionName = event.parm.appInfo.versionName;
                apkFileInfo.versionCode = event.parm.appInfo.versionCode;
                String expectedApkFilename = ApkFilenameHelper.getExportApkFilename(apkFileInfo);
                // Nothing is moved when the file already has the expected name.
                if (!event.parm.entry.getApkName().equals(expectedApkFilename)) {
                    // The move targets whatever name getValidApkFilename returns, which is not
                    // necessarily expectedApkFilename itself.
                    String newApkFilename = RenameApkHelper.getValidApkFilename(ExportedApkEntry.sFolderPath, expectedApkFilename);
                    File srcApkFile = new File(ExportedApkEntry.sFolderPath, event.parm.entry.getApkName());
                    File dstApkFile = new File(ExportedApkEntry.sFolderPath, newApkFilename);
                    // The entry is renamed only after the move succeeds, and setApkName also drops
                    // its cached APK info. A failed move leaves the entry and the list unchanged
                    // and shows no message.
                    if (FileUtil.moveFile(srcApkFile, dstApkFile)) {
                        event.parm.entry.setApkName(newApkFilename);
                        mMainView.mAdapter.notifyDataSetChanged();
                    }
                }
                break;
            }
            case 3: { // delete, confirmed when response is 2
                if (event.menuOptions.response == 2) {
                    // The file is deleted first. Only on success is the entry removed from the
                    // model in onRun, and the adapter is then refilled from the model list in
                    // onComplete.
                    if (FileUtil.deleteFile(new File(event.parm.entry.getApkFullName()))) {
                        new SimpleBackgroundTask<Void>(getActivity()) {
                            @Override
                            protected Void onRun() {
                                mData.remove(event.parm.entry, false);
                                return null;
                            }

                            @Override
                            protected void onComplete(Void result) {
                                mMainView.mAdapter.setData(mData.getList());
                                mMainView.setShowEmptyList();
                                mMainView.updateExportedStatus();
                            }
                        }.execute();
                    } else {
                        ToastUtil.toast(getActivity(), R.string.delete_failed);
                    }
                }
                break;
            }
            case 6: { // share
                File file = new File(event.parm.entry.getApkFullName());
                FileShareHelper.shareFile(getActivity(), file, getString(R.string.menu_send_apk));
                break;
            }
            case 5: { // root downgrade
                ConfirmBatchRootDowngrade.ParmHolder holder = new ConfirmBatchRootDowngrade.ParmHolder();
                holder.downgradeAppsTaskParm.triggerFrom = 1;
                holder.downgradeAppsTaskParm.apkFullFilename = event.parm.entry.getApkFullName();
                ConfirmBatchRootDowngrade.showAlertDialog(getActivity(), holder);
                break;
            }
            case 4: { // view on Play Store
                PlayStoreHelper.viewOnPlayStore(getActivity(), event.parm.appInfo.packageName);
                break;
            }
        }
    }

    public void onEventMainThread(Events.ProcessExportedApkSortByEvent event) {
        // Picking the current sort order again does nothing. Otherwise the new order is saved
        // first, then the model is sorted and the adapter refilled.
        if (PrefHelper.getExportedApkSortBy() != event.menuOptions.selection)
        {
            PrefHelper.setExportedApkSortBy(event.menuOptions.selection);
            new SimpleBackgroundTask<Void>(getActivity())
            {
                @Override
                protected Void onRun()
                {
                    mData.sort();
                    return null;
                }

                @Override
                protected void onComplete(Void result)
                {
                    mMainView.mAdapter.setData(mData.getList());
                    mMainView.setShowEmptyList();
                    mMainView.updateExportedStatus();
                }
            }.execute();
        }
    }

    public void onEventMainThread(Events.ProcessExportedApkLoadingTaskOnProgressUpdateEvent event)
    {
        mMainView.updateProgressStatus(event.progress, event.max);
    }

    /**
     * Runs when loading finishes: the adapter takes the full model list, and progress is reset
     * with (-1, -1), the same values onResume uses when nothing is loading.
     */
    public void onEventMainThread(Events.ProcessExportedApkLoadingTaskOnPostExecuteEvent event)
    {
        mMainView.mAdapter.setData(mData.getList());
        mMainView.setShowEmptyList();
        mMainView.updateExportedStatus();
        mMainView.updateProgressStatus(-1, -1);
    }

    public void onEventMainThread(Events.ProcessExportedApkListUpdatedEvent event)
    {
        // Any list change re-sorts the whole model before the adapter is refilled, so added or
        // renamed entries appear in the current order.
        new SimpleBackgroundTask<Void>(getActivity())
        {
            @Override
            protected Void onRun()
            {
                mData.sort();
                return null;
            }

            @Override
            protected void onComplete(Void result)
            {
                mMainView.mAdapter.setData(mData.getList());
                mMainView.setShowEmptyList();
                mMainView.updateExportedStatus();
            }
        }.execute();
    }

    public void onEventMainThread(Events.ProcessPurgeExportedApkEvent event)
    {
        // A purge request that arrives while one is running is dropped rather than queued.
        if (mPurgeTask != null && mPurgeTask.getStatus() == AsyncTask.Status.RUNNING)
        {
            return;
        }
        PurgeExportedApkTask.ParmHolder holder = new PurgeExportedApkTask.ParmHolder();
        holder.numOfVersionsToKeep = event.numOfVersionsToKeep;
        holder.exportedApkList = mData.getList();
        holder.exportedApkAdapter = mMainView.mAdapter;
        mPurgeTask = new PurgeExportedApkTask();
        mPurgeTask.setActivity(getActivity()).execute(holder);
    }
}
