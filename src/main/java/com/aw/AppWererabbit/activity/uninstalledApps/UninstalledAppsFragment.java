package com.aw.AppWererabbit.activity.uninstalledApps;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.aw.AppWererabbit.Events;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.activity.apkDetails.ApkDetailsActivity;
import com.aw.AppWererabbit.activity.appInstallsHistory.AppInstallsHistoryActivity;
import com.aw.AppWererabbit.base.BaseFragment;
import com.aw.AppWererabbit.helper.AwApkHelper;
import com.aw.AppWererabbit.helper.BitmapCache.MemoryCache;
import com.aw.AppWererabbit.helper.PlayStoreHelper;
import com.aw.AppWererabbit.model.db.DatabaseHelper;

import java.io.File;

public class UninstalledAppsFragment extends BaseFragment {

    private static UninstalledAppsFragment  sInstance;
    MUninstalledApps                        mData;
    VUninstalledApps                        mMainView;
    private boolean                         mLoadPending;


    public static UninstalledAppsFragment getInstance() {
        if (sInstance == null) {
            sInstance = new UninstalledAppsFragment();
        }
        return sInstance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sInstance = this;
        mData = MUninstalledApps.getInstance();
        mData.cancelLoading();
        mData.clear();
        mLoadPending = true;
        setRetainInstance(true);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.uninstalled_apps_v_main, container, false);
        mMainView = new VUninstalledApps(getActivity(), rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (mLoadPending) {
            mLoadPending = false;
            mData.startLoading();
        }

        mMainView.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                if (!mData.isLoading()) {
                    UninstalledAppsActionsDialog.ParmHolder parm = new UninstalledAppsActionsDialog.ParmHolder();
                    parm.entry = (UninstalledAppsData) mMainView.mAdapter.getItem(position);
                    parm.position = position;

                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    DialogFragment dialog = UninstalledAppsActionsDialog.newInstance(parm);
                    dialog.setTargetFragment(UninstalledAppsFragment.this, 0);
                    dialog.show(ft, UninstalledAppsActionsDialog.TAG);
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
    public void onResume() {
        super.onResume();

        if (!mData.isLoading()) {
            mMainView.updateProgressStatus(-1, -1);

            if (mData.getListSize() != mMainView.mAdapter.getCount()) {
                mMainView.mAdapter.setData(mData.getList());
            }
            mMainView.setShowEmptyList();
        }
        mMainView.updateUninstalledStatus();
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
        sInstance = null;
        mData.cancelLoading();
        mData.clear();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            getActivity().finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    //----------------------------------------------------------------------------------------------
    // START OF EVENTBUS EVENTS
    //----------------------------------------------------------------------------------------------
    public void onEventMainThread(final Events.ProcessUninstalledAppsActionsEvent eventData) {
        final String packageName = eventData.parm.entry.getPackageName();
        String apkFullFilename;

        switch (eventData.menuOptions.selection) {
            case UninstalledAppsActionsDialog.MenuOptions.MENU_INSTALLS_HISTORY:
                Bundle bundle = new Bundle();
                Intent intent = new Intent(getActivity(), AppInstallsHistoryActivity.class);
                bundle.putString("B_PN", packageName);
                bundle.putString("B_AN", eventData.parm.entry.getAppName());
                intent.putExtras(bundle);
                startActivity(intent);
                break;

            case UninstalledAppsActionsDialog.MenuOptions.MENU_INSTALL:
                apkFullFilename = AwApkHelper.isApkBackupsExist(getActivity(), packageName, eventData.parm.entry.getVersionCode());
                if (!"".equals(apkFullFilename)) {
                    AwApkHelper.triggerInstallApk(getActivity(), apkFullFilename);
                }
                break;

            case UninstalledAppsActionsDialog.MenuOptions.MENU_VIEW_ON_APP_STORE:
                PlayStoreHelper.viewOnPlayStore(getActivity(), packageName);
                break;

            case UninstalledAppsActionsDialog.MenuOptions.MENU_APK_DETAILS:
                apkFullFilename = AwApkHelper.isApkBackupsExist(getActivity(), packageName, eventData.parm.entry.getVersionCode());
                if (!"".equals(apkFullFilename)) {
                    File apkFile = new File(apkFullFilename);
                    Bundle bundle2 = new Bundle();
                    Intent intent2 = new Intent(getActivity(), ApkDetailsActivity.class);
                    bundle2.putString("B_AN", apkFile.getName());
                    bundle2.putString("B_FP", apkFile.getParent());
                    intent2.putExtras(bundle2);
                    startActivity(intent2);
                }
                break;

            case UninstalledAppsActionsDialog.MenuOptions.MENU_REMOVE_FROM_LIST:
                DatabaseHelper.initOrSingleton(getActivity()).installedAppDao.deleteByPackageName(packageName);
                mData.remove(packageName, true);
                break;

            default:
                break;
        }
    }

    public void onEventMainThread(final Events.ProcessUninstalledAppsLoadingTaskOnProgressUpdateEvent eventData) {
        mMainView.updateProgressStatus(eventData.progress, eventData.max);
    }

    public void onEventMainThread(final Events.ProcessUninstalledAppsLoadingTaskOnPostExecuteEvent eventData) {
        mMainView.mAdapter.setData(mData.getList());
        mMainView.setShowEmptyList();
        mMainView.updateProgressStatus(-1, -1);
        mMainView.updateUninstalledStatus();
    }

    public void onEventMainThread(final Events.ProcessUninstalledAppsListUpdatedEvent eventData) {
        if (eventData.sort) {
            mData.sort();
        }
        mMainView.mAdapter.setData(mData.getList());
        mMainView.setShowEmptyList();
        mMainView.updateUninstalledStatus();
    }
    //----------------------------------------------------------------------------------------------
    // END OF EVENTBUS EVENTS
    //----------------------------------------------------------------------------------------------

}
