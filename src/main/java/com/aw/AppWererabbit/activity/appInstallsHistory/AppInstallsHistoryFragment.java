package com.aw.AppWererabbit.activity.appInstallsHistory;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.aw.AppWererabbit.Events;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.activity.apkDetails.ApkDetailsActivity;
import com.aw.AppWererabbit.activity.appDetails.AppDetailsActivity;
import com.aw.AppWererabbit.activity.installsHistory.InstallsHistoryAdapter;
import com.aw.AppWererabbit.activity.installsHistory.InstallsHistoryEntry;
import com.aw.AppWererabbit.base.BaseFragment;
import com.aw.AppWererabbit.dialog.ConfirmBatchRootDowngrade;
import com.aw.AppWererabbit.helper.AwApkHelper;
import com.aw.AppWererabbit.helper.BitmapCache.MemoryCache;
import com.aw.AppWererabbit.helper.PlayStoreHelper;

import java.io.File;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Installs history rows of one application, newest first.
 */
public class AppInstallsHistoryFragment extends BaseFragment {

    private MAppInstallsHistory mData;
    private boolean mLoadPending;

    private StickyListHeadersListView mListView;
    private InstallsHistoryAdapter mAdapter;
    private TextView mEmptyTextView;
    private ProgressBar mProgressStatusView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mData = MAppInstallsHistory.getInstance();
        mData.cancelLoading();
        mData.clear();
        mLoadPending = true;

        setRetainInstance(true);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.app_installs_history_v_main, container, false);

        mProgressStatusView = view.findViewById(R.id.progress_status);
        View listContainer = view.findViewById(R.id.list_container);
        mListView = listContainer.findViewById(R.id.list);
        mEmptyTextView = listContainer.findViewById(R.id.empty);

        mAdapter = new InstallsHistoryAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        mAdapter.setData(mData.getList());

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (mLoadPending) {
            mLoadPending = false;
            mData.startLoading();
        }

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mData.isLoading()) {
                    return;
                }

                AppInstallsHistoryActionsDialog.ParmHolder parm = new AppInstallsHistoryActionsDialog.ParmHolder();
                parm.position = position;
                parm.entry = (InstallsHistoryEntry) mAdapter.getItem(position);

                if (parm.entry != null) {
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    DialogFragment dialog = AppInstallsHistoryActionsDialog.newInstance(parm);
                    dialog.setTargetFragment(AppInstallsHistoryFragment.this, 0);
                    dialog.show(ft, AppInstallsHistoryActionsDialog.TAG);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!mData.isLoading()) {
            updateProgressStatus(-1, -1);
            if (mData.getListSize() != mAdapter.getCount()) {
                mAdapter.setData(mData.getList());
            }
            setShowEmptyList();
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        MemoryCache.getInstance().clear();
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

    private void setShowEmptyList() {
        if (mAdapter.getCount() > 0) {
            mListView.setVisibility(View.VISIBLE);
            mEmptyTextView.setVisibility(View.GONE);
        } else {
            mListView.setVisibility(View.GONE);
            mEmptyTextView.setVisibility(View.VISIBLE);
        }
    }

    private void updateProgressStatus(int current, int total) {
        if (total > 0) {
            mProgressStatusView.setMax(total);
            mProgressStatusView.setProgress(current);
            mProgressStatusView.setVisibility(View.VISIBLE);
        } else {
            mProgressStatusView.setVisibility(View.GONE);
        }
    }

    public void onEventMainThread(Events.ProcessAppInstallsHistoryActionsEvent event) {
        final InstallsHistoryEntry entry = event.parm.entry;
        final String apkFullFilename;

        switch (event.menuOptions.selection) {
            case AppInstallsHistoryActionsDialog.MenuOptions.MENU_INSTALL:
                apkFullFilename = AwApkHelper.isApkBackupsExist(getActivity(), entry.getPackageName(), entry.getVersionCode());
                if (!"".equals(apkFullFilename)) {
                    AwApkHelper.triggerInstallApk(getActivity(), apkFullFilename);
                }
                break;

            case AppInstallsHistoryActionsDialog.MenuOptions.MENU_DOWNGRADE:
                apkFullFilename = AwApkHelper.isApkBackupsExist(getActivity(), entry.getPackageName(), entry.getVersionCode());
                if (!"".equals(apkFullFilename)) {
                    ConfirmBatchRootDowngrade.ParmHolder parm = new ConfirmBatchRootDowngrade.ParmHolder();
                    parm.downgradeAppsTaskParm.triggerFrom = 1;
                    parm.downgradeAppsTaskParm.apkFullFilename = apkFullFilename;
                    ConfirmBatchRootDowngrade.showAlertDialog(getActivity(), parm);
                }
                break;

            case AppInstallsHistoryActionsDialog.MenuOptions.MENU_VIEW_ON_APP_STORE:
                PlayStoreHelper.viewOnPlayStore(getActivity(), entry.getPackageName());
                break;

            case AppInstallsHistoryActionsDialog.MenuOptions.MENU_APP_DETAILS:
            {
                Bundle b = new Bundle();
                Intent intent = new Intent(getActivity(), AppDetailsActivity.class);
                b.putString("B_PN", entry.getPackageName());
                intent.putExtras(b);
                startActivity(intent);
                break;
            }

            case AppInstallsHistoryActionsDialog.MenuOptions.MENU_APK_DETAILS:
                apkFullFilename = AwApkHelper.isApkBackupsExist(getActivity(), entry.getPackageName(), entry.getVersionCode());
                if (!"".equals(apkFullFilename)) {
                    File apkFile = new File(apkFullFilename);
                    Bundle b = new Bundle();
                    Intent intent = new Intent(getActivity(), ApkDetailsActivity.class);
                    b.putString("B_AN", apkFile.getName());
                    b.putString("B_FP", apkFile.getParent());
                    intent.putExtras(b);
                    startActivity(intent);
                }
                break;

            default:
                break;
        }
    }

    public void onEventMainThread(Events.ProcessAppInstallsHistoryLoadingTaskOnProgressUpdateEvent event) {
        updateProgressStatus(event.progress, event.max);
    }

    public void onEventMainThread(Events.ProcessAppInstallsHistoryLoadingTaskOnPostExecuteEvent event) {
        mAdapter.setData(mData.getList());
        setShowEmptyList();
        updateProgressStatus(-1, -1);
    }
}
