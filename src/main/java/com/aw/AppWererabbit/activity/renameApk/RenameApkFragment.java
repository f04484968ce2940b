package com.aw.AppWererabbit.activity.renameApk;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.aw.AppWererabbit.Events;
import com.aw.AppWererabbit.Global;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.activity.apkDetails.ApkDetailsActivity;
import com.aw.AppWererabbit.activity.renameApk.bgTask.RenameApkTask;
import com.aw.AppWererabbit.base.BaseFragment;
import com.aw.AppWererabbit.bgTask.base.SimpleBackgroundTask;
import com.aw.AppWererabbit.helper.BitmapCache.MemoryCache;
import com.aw.AppWererabbit.helper.PlayStoreHelper;
import com.aw.AppWererabbit.helper.PrefHelper;
import com.aw.AppWererabbit.helper.ProFeatureHelper;
import com.aw.AppWererabbit.helper.RenameApkHelper;
import com.aw.AppWererabbit.preferences.ApkNameFormatActivity;
import com.aw.AppWererabbit.utils.io.FileUtil;
import com.veldelix.util.MonthUtil;

import java.io.File;

public class RenameApkFragment extends BaseFragment {

  private static RenameApkFragment sInstance = null;

  VRenameApk mMainView;
  VRenameApkSearchView mMenuSearchView;
  MRenameApk mData;
  private boolean mLoadPending;

  public static RenameApkFragment getInstance() {
    if (sInstance == null) {
      sInstance = new RenameApkFragment();
    }
    return sInstance;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    sInstance = this;

    mData = MRenameApk.getInstance();
    mData.cancelLoading();
    mData.clear();
    mLoadPending = true;

    setRetainInstance(true);
    setHasOptionsMenu(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.rename_apk_v_main, container, false);
    mMainView = new VRenameApk(getActivity(), rootView);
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
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        if (mData.isLoading()) {
          // Loading apk list
          return;
        }

        RenameApkActionsDialog.ParmHolder parm = new RenameApkActionsDialog.ParmHolder();
        parm.entry = (RenameApkEntry) mMainView.mAdapter.getItem(position);

        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        DialogFragment newFragment = RenameApkActionsDialog.newInstance(parm);
        newFragment.setTargetFragment(RenameApkFragment.this, 0);
        newFragment.show(ft, RenameApkActionsDialog.TAG);
      }
    });

    mMainView.mFab.setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
        mData.cancelLoading();
        mMainView.mFab.setVisibility(View.INVISIBLE);
      }
    });
  }

  @Override
  public void onResume() {
    super.onResume();

    if (!mData.isLoading()) {
      mMainView.updateProgressStatus("", 0);
      if (mData.getListSize() != mMainView.mAdapter.getCount()) {
        // The list differs from the model
        mMainView.mAdapter.setData(mData.getList());
      }
      mMainView.setShowEmptyList();
      mMainView.mFab.setVisibility(View.INVISIBLE);
    } else {
      mMainView.mFab.setVisibility(View.VISIBLE);
    }

    mMainView.updateRenameStatus("", 0);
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
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
    super.onCreateOptionsMenu(menu, menuInflater);
    menuInflater.inflate(R.menu.rename_apk_menu, menu);
    mMenuSearchView = new VRenameApkSearchView(getActivity(), menu, mMainView);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem menuItem) {
    if (menuItem.getItemId() == android.R.id.home) {
      getActivity().finish();
      return true;
    }

    if (mData.isLoading()) {
      // Loading apk list
      return true;
    }

    switch (menuItem.getItemId()) {
      case R.id.menu_search:
        mMenuSearchView.setSearchActionView();
        return true;

      case R.id.menu_sort: {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        DialogFragment newFragment = RenameApkSortByDialog.newInstance();
        newFragment.setTargetFragment(RenameApkFragment.this, 0);
        newFragment.show(ft, RenameApkSortByDialog.TAG);
        return true;
      }

      case R.id.menu_rename_all: {
        if (Global.sProMode) {
          RenameApkTask.ParmHolder holder = new RenameApkTask.ParmHolder();
          holder.renameApkList = mData.getList();
          new RenameApkTask().setActivity(getActivity()).execute(holder);
        } else if (MonthUtil.isDayOfMonth(15)) {
          ProFeatureHelper.showProFeatureDialog(getActivity());
        } else {
          ProFeatureHelper.showProFeatureToast(getActivity());
        }
        return true;
      }

      case R.id.menu_apk_name_format: {
        Intent intent = new Intent(getActivity(), ApkNameFormatActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        return true;
      }
    }

    return super.onOptionsItemSelected(menuItem);
  }

  public void onEventMainThread(Events.ProcessRenameApkActionsEvent event) {
    final RenameApkEntry entry = event.parm.entry;
    final String folder = entry.getFullFolderName();

    switch (event.menuOptions.selection) {
      case 2: { // Rename and overwrite the existing apk
        String newName = entry.getNewApkName(getActivity());
        File dst = new File(folder, newName);
        if (dst.exists()) {
          FileUtil.deleteFile(dst);
          // The overwritten apk is no longer in the folder
          for (RenameApkEntry e : mData.getList()) {
            if (e != entry && e.getApkFullName().equals(dst.getAbsolutePath())) {
              mData.remove(e, true);
            }
          }
        }
        if (FileUtil.moveFile(new File(folder, entry.getApkName()), dst)) {
          entry.getApkInfo().apkName = newName;
          mMainView.mAdapter.notifyDataSetChanged();
        }
        break;
      }

      case 3: { // Rename to a name not used yet
        String newName = RenameApkHelper.getValidApkFilename(folder, entry.getNewApkName(getActivity()));
        if (FileUtil.moveFile(new File(folder, entry.getApkName()), new File(folder, newName))) {
          entry.getApkInfo().apkName = newName;
          mMainView.mAdapter.notifyDataSetChanged();
        }
        break;
      }

      case 4: { // Delete, confirmed
        if (event.menuOptions.response == 2) {
          if (FileUtil.deleteFile(new File(entry.getApkFullName()))) {
            mData.remove(entry, true);
          }
        }
        break;
      }

      case 5: // Find on the app store
        PlayStoreHelper.viewOnPlayStore(getActivity(), entry.getPackageName());
        break;

      case 6: { // APK details
        Intent intent = new Intent(getActivity(), ApkDetailsActivity.class);
        Bundle extras = new Bundle();
        extras.putString("B_AN", entry.getApkName());
        extras.putString("B_FP", folder);
        intent.putExtras(extras);
        startActivity(intent);
        break;
      }

      default:
        // Do nothing
    }
  }

  public void onEventMainThread(Events.ProcessRenameApkSortByEvent event) {
    if (PrefHelper.getRenameApkSortBy() != event.menuOptions.selection) {
      PrefHelper.setRenameApkSortBy(event.menuOptions.selection);

      new SimpleBackgroundTask<Void>(getActivity()) {
        @Override
        protected Void onRun() {
          mData.sort();
          return null;
        }

        @Override
        protected void onComplete(Void result) {
          mMainView.mAdapter.setData(mData.getList());
          mMainView.setShowEmptyList();
          mMainView.updateRenameStatus("", 0);
        }
      }.execute();
    }
  }

  public void onEventMainThread(Events.ProcessRenameApkLoadingTaskOnProgressUpdateEvent event) {
    mMainView.updateProgressStatus(event.msg, event.count);
    mMainView.mFab.setVisibility(View.VISIBLE);
  }

  public void onEventMainThread(Events.ProcessRenameApkLoadingTaskOnPostExecuteEvent event) {
    if (event.sort) {
      new SimpleBackgroundTask<Void>(getActivity()) {
        @Override
        protected Void onRun() {
          mData.sort();
          return null;
        }

        @Override
        protected void onComplete(Void result) {
          showLoadedList();
        }
      }.execute();
    } else {
      showLoadedList();
    }
  }

  private void showLoadedList() {
    mMainView.mAdapter.setData(mData.getList());
    mMainView.setShowEmptyList();
    mMainView.updateRenameStatus("", 0);
    mMainView.updateProgressStatus("", 0);
    mMainView.mFab.setVisibility(View.INVISIBLE);
  }

  public void onEventMainThread(final Events.ProcessRenameApkListUpdatedEvent e) {
    new SimpleBackgroundTask<Void>(getActivity()) {
      @Override
      protected Void onRun() {
        if (e.sort) {
          mData.sort();
        }
        return null;
      }

      @Override
      protected void onComplete(Void result) {
        mMainView.mAdapter.setData(mData.getList());
        mMainView.setShowEmptyList();
        mMainView.updateRenameStatus("", 0);
      }
    }.execute();
  }

  public void onEventMainThread(Events.ProcessNotifyDataSetChangedEvent event) {
    mMainView.mAdapter.notifyDataSetChanged();
  }
}
