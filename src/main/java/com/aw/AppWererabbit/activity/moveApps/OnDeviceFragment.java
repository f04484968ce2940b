package com.aw.AppWererabbit.activity.moveApps;

import android.content.Intent;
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
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.activity.appDetails.AppDetailsActivity;
import com.aw.AppWererabbit.activity.installedApps.InstalledAppEntry;
import com.aw.AppWererabbit.base.BaseFragment;
import com.aw.AppWererabbit.helper.BitmapCache.MemoryCache;
import com.aw.AppWererabbit.helper.InstalledAppHelper;
import com.aw.AppWererabbit.helper.LinkShareHelper;
import com.aw.AppWererabbit.helper.PlayStoreHelper;
import com.aw.AppWererabbit.helper.PrefHelper;

public class OnDeviceFragment extends BaseFragment {
    MMoveApps mData;
    VOnDevice mMainView;
    VOnDeviceSearchView mMenuSearchView;
    private static OnDeviceFragment sInstance;

    public static OnDeviceFragment getInstance() {
        if (sInstance == null) {
            sInstance = new OnDeviceFragment();
        }

        return sInstance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sInstance = this;
        mData = MMoveApps.getInstance();

        setRetainInstance(true);    // Ensure the instance and it's data doesn't get destroyed
        setHasOptionsMenu(true);    // Set that this fragment has it's own menu to work with
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.move_apps_v_main, container, false);
        mMainView = new VOnDevice(getActivity(), root);

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mMainView.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Trap any click while background task is loading data and the mListView is visible
                if (mData.isLoading()) {
                    return;
                }

                //noinspection ConstantConditions
                mMainView.mListView.setItemChecked(position, false);
                OnDeviceActionsDialog.ParmHolder parm = new OnDeviceActionsDialog.ParmHolder();
                parm.entry = (InstalledAppEntry) mMainView.mAdapter.getItem(position);
                parm.position = position;

                FragmentTransaction ft = getFragmentManager().beginTransaction();
                DialogFragment fragment = OnDeviceActionsDialog.newInstance(parm);
                fragment.setTargetFragment(OnDeviceFragment.this, 0);
                fragment.show(ft, OnDeviceActionsDialog.TAG);
            }
        });

        mMainView.mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (mData.isLoading()) {
                    return true;
                }

                return true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!mData.isLoading()) {
            mMainView.updateProgressStatus(-1, -1);

            if (!mMainView.mAdapter.isInSearchMode()) {
                if (MMoveApps.getInstance().getOnDeviceListSize() != mMainView.mAdapter.getCount()) {
                    mMainView.mAdapter.setData(MMoveApps.getInstance().getOnDeviceList());
                }
                mMainView.setShowEmptyList();
            }
        }

        mMainView.updateFilterStatus();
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
    public void onCreateOptionsMenu(Menu menu, MenuInflater inf) {
        super.onCreateOptionsMenu(menu, inf);
        inf.inflate(R.menu.move_apps_on_device_menu, menu);
        mMenuSearchView = new VOnDeviceSearchView(getActivity(), menu, mMainView);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            getActivity().finish();   // Close the hosting activity
            return true;
        }

        // Trap any option selection while background task is loading data
        if (mData.isLoading()) {
            return true;
        }

        int id = item.getItemId();
        switch (id) {
            case R.id.menu_search:
                mMenuSearchView.setSearchActionView();
                return true;
            case R.id.menu_move_all:
                BatchMoveAppsActivity.sApps = mData.getOnDeviceList();
                Intent intent = new Intent(getActivity(), BatchMoveAppsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                return true;
            case R.id.menu_sort_ellipsis:
                DialogFragment fragment = OnDeviceSortByDialog.newInstance();
                fragment.setTargetFragment(this, 0);
                fragment.show(getFragmentManager().beginTransaction(), OnDeviceSortByDialog.TAG);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return super.onContextItemSelected(item);
    }


    public void onEventMainThread(Events.ProcessOnDeviceActionsEvent event) {
        switch (event.menuOptions.selection) {
            case OnDeviceActionsDialog.MenuOptions.MENU_APP_INFO:
                InstalledAppHelper.showInstalledAppDetails(getActivity(), event.parm.entry.getPackageName());
                break;
            case OnDeviceActionsDialog.MenuOptions.MENU_OPEN:
                InstalledAppHelper.startApplication(getActivity(), event.parm.entry.getPackageName());
                break;
            case OnDeviceActionsDialog.MenuOptions.MENU_APP_DETAILS:
                Bundle bundle = new Bundle();
                Intent intent = new Intent(getActivity(), AppDetailsActivity.class);
                bundle.putString("B_PN", event.parm.entry.getPackageName());
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case OnDeviceActionsDialog.MenuOptions.MENU_SHARE_LINK:
                LinkShareHelper.shareAppLink(getActivity(), event.parm.entry);
                break;
            case OnDeviceActionsDialog.MenuOptions.MENU_UNINSTALL:
                InstalledAppHelper.triggerUninstallApp(getActivity(), event.parm.entry.getPackageName());
                break;
            case OnDeviceActionsDialog.MenuOptions.MENU_VIEW_ON_APP_STORE:
                PlayStoreHelper.viewOnPlayStore(getActivity(), event.parm.entry.getPackageName());
                break;
        }
    }

    public void onEventMainThread(Events.ProcessOnDeviceSortByEvent event) {
        if (PrefHelper.getInstalledAppsOnPhoneSortBy() != event.menuOptions.selection) {
            PrefHelper.setInstalledAppsOnPhoneSortBy(event.menuOptions.selection);
            mData.sortOnDevice();
            mMainView.mAdapter.setData(MMoveApps.getInstance().getOnDeviceList());
            mMainView.setShowEmptyList();
            mMainView.updateFilterStatus();
        }
    }

    public void onEventMainThread(Events.ProcessMoveAppsLoadingTaskOnProgressUpdateEvent event) {
        mMainView.updateProgressStatus(event.progress, event.max);
    }

    public void onEventMainThread(Events.ProcessMoveAppsLoadingTaskOnPostExecuteEvent event) {
        mMainView.mAdapter.setData(MMoveApps.getInstance().getOnDeviceList());
        mMainView.setShowEmptyList();
        mMainView.updateProgressStatus(-1, -1);
        mMainView.updateFilterStatus();
    }

    public void onEventMainThread(Events.ProcessMoveAppsListUpdatedEvent event) {
        mMainView.mAdapter.setData(MMoveApps.getInstance().getOnDeviceList());
        mMainView.setShowEmptyList();
        mMainView.updateFilterStatus();
    }
}
