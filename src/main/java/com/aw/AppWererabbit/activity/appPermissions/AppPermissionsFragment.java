package com.aw.AppWererabbit.activity.appPermissions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.aw.AppWererabbit.Events;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.base.BaseFragment;

/**
 * List of the permissions requested by an installed application.
 */
public class AppPermissionsFragment extends BaseFragment {

    VAppPermissions mMainView;
    MAppPermissions mData;
    private boolean mLoadPending;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mData = MAppPermissions.getInstance();
        mData.cancelLoading();
        mData.clear();
        mLoadPending = true;

        setRetainInstance(true);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.app_permissions_v_main, container, false);
        mMainView = new VAppPermissions(getActivity(), view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // fresh launch
        if (mLoadPending) {
            mLoadPending = false;
            mData.startLoading();
        }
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

        mMainView.updatePermissionsStatus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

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

    public void onEventMainThread(Events.ProcessAppPermissionsLoadingTaskOnProgressUpdateEvent event) {
        mMainView.updateProgressStatus(event.progress, event.max);
    }

    public void onEventMainThread(Events.ProcessAppPermissionsLoadingTaskOnPostExecuteEvent event) {
        mMainView.mAdapter.setData(mData.getList());
        mMainView.setShowEmptyList();
        mMainView.updatePermissionsStatus();
        mMainView.updateProgressStatus(-1, -1);
    }

    public void onEventMainThread(Events.ProcessAppPermissionsListUpdatedEvent event) {
        mMainView.mAdapter.setData(mData.getList());
        mMainView.setShowEmptyList();
        mMainView.updatePermissionsStatus();
    }
}
