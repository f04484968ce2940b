package com.aw.AppWererabbit.activity.appList;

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
import com.aw.AppWererabbit.base.BaseFragment;
import com.aw.AppWererabbit.utils.io.FileUtil;

import java.io.File;

/**
 * Lists the exported app lists; a tap opens the list for installing its apps.
 */
public class ImportAppListFragment extends BaseFragment {

    VImportAppList mMainView;
    MImportAppList mData;
    private boolean mLoadPending;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mData = MImportAppList.getInstance();
        mData.cancelLoading();
        mData.clear();
        mLoadPending = true;

        setRetainInstance(true);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.import_app_list_v_main, container, false);
        mMainView = new VImportAppList(getActivity(), view);
        return view;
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
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mData.isLoading()) { return; }

                ImportAppListEntry entry = (ImportAppListEntry) mMainView.mAdapter.getItem(position);
                MInstallApps.getInstance().mExportFolder = entry.getExportFolder();
                startActivity(new Intent(getActivity(), InstallAppsActivity.class));
            }
        });

        mMainView.mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (mData.isLoading()) { return true; }

                ImportAppListActionsLongDialog.ParmHolder parm = new ImportAppListActionsLongDialog.ParmHolder();
                parm.entry = (ImportAppListEntry) mMainView.mAdapter.getItem(position);
                parm.position = position;
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                DialogFragment newFragment = ImportAppListActionsLongDialog.newInstance(parm);
                newFragment.setTargetFragment(ImportAppListFragment.this, 0);
                newFragment.show(ft, ImportAppListActionsLongDialog.TAG);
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
        mMainView.updateImportAppListStatus();
        mMainView.mAdapter.notifyDataSetChanged();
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

    // event bus processing

    public void onEventMainThread(Events.ProcessImportAppListActionsLongEvent eventData) {
        if (eventData.menuOptions.selection == ImportAppListActionsLongDialog.MenuOptions.MENU_DELETE
                && eventData.menuOptions.response == ImportAppListActionsLongDialog.MenuOptions.OK) {
            FileUtil.deleteDirs(new File(eventData.parm.entry.getExportFolder()));
            mData.remove(eventData.parm.entry, true);
        }
    }

    public void onEventMainThread(Events.ProcessImportAppListLoadingTaskOnProgressUpdateEvent eventData) {
        mMainView.updateProgressStatus(eventData.progress, eventData.max);
    }

    public void onEventMainThread(Events.ProcessImportAppListLoadingTaskOnPostExecuteEvent eventData) {
        mMainView.mAdapter.setData(mData.getList());
        mMainView.setShowEmptyList();
        mMainView.updateProgressStatus(-1, -1);
        mMainView.updateImportAppListStatus();
    }

    public void onEventMainThread(Events.ProcessImportAppListListUpdatedEvent eventData) {
        mMainView.mAdapter.setData(mData.getList());
        mMainView.setShowEmptyList();
        mMainView.updateImportAppListStatus();
    }
}
