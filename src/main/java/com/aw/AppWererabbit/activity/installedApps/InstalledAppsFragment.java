/*
 * Shows the list of installed apps and routes user actions on it to dialogs, activities and
 * background tasks. The data lives in the shared MInstalledApps model and is shown through
 * VInstalledApps. Its adapter is refilled from mData.getList() when loading ends, when the list
 * changes, or when the sort or filter settings change. A tap or long tap opens an actions dialog
 * that targets this fragment, and the chosen action is handled by the onEventMainThread methods
 * according to the event's selection. Multi-select runs as an ActionMode driven by the inner
 * ActionBarCallBack, and while Global.sInstalledAppsActionMode is non-null, taps toggle selection
 * instead of opening dialogs.
 */
package com.aw.AppWererabbit.activity.installedApps;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.aw.AppWererabbit.Constant;
import com.aw.AppWererabbit.Events;
import com.aw.AppWererabbit.Global;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.activity.apkOrganizer.helper.ApkOrganizerHelper;
import com.aw.AppWererabbit.activity.appDetails.AppDetailsActivity;
import com.aw.AppWererabbit.activity.appInstallsHistory.AppInstallsHistoryActivity;
import com.aw.AppWererabbit.activity.appPermissions.AppPermissionsActivity;
import com.aw.AppWererabbit.activity.backedUpApk.BackedUpApkActivity;
import com.aw.AppWererabbit.activity.backedUpAppData.BackedUpAppDataActivity;
import com.aw.AppWererabbit.activity.backedUpAppData.bgTask.DeleteBackedUpAppsDataTask;
import com.aw.AppWererabbit.activity.installedApps.bgTask.ExportAppListTask;
import com.aw.AppWererabbit.activity.installedApps.bgTask.SingleBackupApksTask;
import com.aw.AppWererabbit.activity.installedApps.bgTask.SingleExportApksTask;
import com.aw.AppWererabbit.activity.installedApps.helper.InstalledAppDbHelper;
import com.aw.AppWererabbit.base.BaseFragment;
import com.aw.AppWererabbit.bgTask.base.SimpleBackgroundTask;
import com.aw.AppWererabbit.bgTask.root.BackupAppsDataTask;
import com.aw.AppWererabbit.bgTask.root.FreezeAppsTask;
import com.aw.AppWererabbit.bgTask.root.UnfreezeAppsTask;
import com.aw.AppWererabbit.dialog.ConfirmBatchBackupApks;
import com.aw.AppWererabbit.dialog.ConfirmBatchBackupAppsData;
import com.aw.AppWererabbit.dialog.ConfirmBatchExportApks;
import com.aw.AppWererabbit.dialog.ConfirmBatchRootUninstall;
import com.aw.AppWererabbit.dialog.NothingSelected;
import com.aw.AppWererabbit.helper.ApkBackupHelper;
import com.aw.AppWererabbit.helper.ApkFilenameHelper;
import com.aw.AppWererabbit.helper.AwApkHelper;
import com.aw.AppWererabbit.helper.AwFileUtilHelper;
import com.aw.AppWererabbit.helper.AwFolderHelper;
import com.aw.AppWererabbit.helper.BackupDataStatusInstalledAppsPrefHelper;
import com.aw.AppWererabbit.helper.BitmapCache.MemoryCache;
import com.aw.AppWererabbit.helper.FileShareHelper;
import com.aw.AppWererabbit.helper.InstalledAppHelper;
import com.aw.AppWererabbit.helper.LinkShareHelper;
import com.aw.AppWererabbit.helper.PlayStoreHelper;
import com.aw.AppWererabbit.helper.PrefHelper;
import com.aw.AppWererabbit.helper.RenameApkHelper;
import com.aw.AppWererabbit.helper.RootFeatureHelper;
import com.aw.AppWererabbit.helper.adapter.MultiSelectionHelper;
import com.aw.AppWererabbit.util.EllipsisUtil;
import com.aw.AppWererabbit.utils.io.BinFileUtil;
import com.veldelix.util.DefaultPreferencesUtil;
import com.veldelix.util.android.ToastUtil;

import java.io.File;
import java.util.ArrayList;

public class InstalledAppsFragment extends BaseFragment {

	/**
	 * Set by getInstance when no instance exists yet, and replaced in onCreate by whichever
	 * instance is being created.
	 */
	private static InstalledAppsFragment sInstance; 
	VInstalledApps mMainView;
	VInstalledAppsSearchView mMenuSearchView;
	MInstalledApps mData;
    /**
     * Created anew each time multi-select starts; the list listeners call its
     * itemCheckedStateChanged only while the global action mode is set.
     */
    private ActionBarCallBack mActionBarCallBack; 
	/**
	 * List position of the app whose uninstall was last triggered, or -1 when none; onStart
	 * removes that row and onResume resets the marker, so the row is removed once.
	 */
	private int mPosition = -1;
	
	/**
	 * Creates an instance lazily when none exists; once Android creates the fragment, onCreate
	 * makes that instance the one returned here.
	 */
	public static InstalledAppsFragment getInstance() {
		if (sInstance == null) {
			sInstance = new InstalledAppsFragment();
		}
		
		return sInstance;
	}
	
	@Override
	public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        sInstance = this;
        mData = MInstalledApps.getInstance();
        // Any load still running on the shared model is cancelled before onActivityCreated decides
        // whether to start a new one.
        mData.cancelLoading();
        // Keeps this fragment instance, and with it mData and mPosition, across activity
        // re-creation.
        setRetainInstance(true);
		setHasOptionsMenu(true);
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.installed_apps_v_main, container, false);
        // The view holder wraps the inflated layout; the list, adapter and status views used
        // throughout this class are reached through it.
        mMainView = new VInstalledApps(getActivity(), v);

        return v;
    }

	@Override
	public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        
		// A new load starts only when there is no saved state bundle; otherwise no load starts
		// here, though onResume still reloads when fewer than 8 apps are present.
		if (bundle == null) {
	        mData.startLoading();
		}
		
		mMainView.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> a, View v, int position, long id) {
				// While loading, a tap only clears the list's checked state, so no row stays
				// highlighted and no action runs.
				if (mData.isLoading()) {
					mMainView.mListView.clearChoices();
				} else {
					// In multi-select mode a tap toggles the row's selection instead of opening
					// the dialog.
					if (Global.sInstalledAppsActionMode != null) {
		                mActionBarCallBack.itemCheckedStateChanged(Global.sInstalledAppsActionMode, position);
					} else {
						mMainView.mListView.setItemChecked(position, false); // unselect

						// show dialog to execute actions
						InstalledAppsActionsDialog.ParmHolder parm = new InstalledAppsActionsDialog.ParmHolder();
						parm.position = position;
						// The dialog gets both the entry and its position; actions such as
						// uninstall, data backup or freeze later use the position to find the row
						// in the adapter.
						parm.entry = (InstalledAppEntry) mMainView.mAdapter.getItem(position);

						// When the adapter returns null for the position, no dialog is shown.
						if (parm.entry != null) {
							FragmentTransaction ft = getFragmentManager().beginTransaction();
							DialogFragment d = InstalledAppsActionsDialog.newInstance(parm);
							d.setTargetFragment(InstalledAppsFragment.this, 0);
							d.show(ft, InstalledAppsActionsDialog.TAG);
						}
					}
				}
	        }
	    });
		
		// Follows the same flow as a tap, but outside multi-select mode it opens the long-press
		// dialog, whose choices are handled by the ProcessInstalledAppsActionsLongEvent method.
		mMainView.mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
	        @Override
	        public boolean onItemLongClick(AdapterView<?> a, View v, int position, long id) {
				if (mData.isLoading()) {
					mMainView.mListView.clearChoices();
				} else {
					if (Global.sInstalledAppsActionMode != null) {
		                mActionBarCallBack.itemCheckedStateChanged(Global.sInstalledAppsActionMode, position);
					} else {
						mMainView.mListView.setItemChecked(position, false); // unselect

						// show dialog for long click menu
						InstalledAppsActionsLongDialog.ParmHolder parm = new InstalledAppsActionsLongDialog.ParmHolder();
						parm.position = position;
						parm.entry = (InstalledAppEntry) mMainView.mAdapter.getItem(position);

						if (parm.entry != null) {
							FragmentTransaction ft = getFragmentManager().beginTransaction();
							DialogFragment d = InstalledAppsActionsLongDialog.newInstance(parm);
							d.setTargetFragment(InstalledAppsFragment.this, 0);
							d.show(ft, InstalledAppsActionsLongDialog.TAG);
						}
					}
				}

	            // Returning true consumes the long press, so the regular click listener does not
	            // also fire for it.
	            return true;
	        }
	    });
    }
	
	@Override
	public void onStart() {
		super.onStart();

		// A non-negative marker means an uninstall was started from this screen; the row is
		// dropped from the adapter when the screen starts again, before onResume resets the marker
		// to -1.
		if (mPosition >= 0) {
			mMainView.mAdapter.removeItem(mPosition);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		mPosition = -1;
		
		// All list refreshes below are skipped while loading; the loading events refill the
		// adapter instead.
		if (!mData.isLoading()) {
			mMainView.updateProgressStatus(-1, -1);
			// While the adapter is in search mode, its contents are left as they are.
			if (!mMainView.mAdapter.isInSearchMode()) {
				// A size mismatch, for example 120 apps in mData but 119 rows after a removal,
				// re-sorts the model and refills the adapter; because resetListUpdated runs first,
				// the listUpdated branch below does not refill it a second time.
				if (mData.getListSize() != mMainView.mAdapter.getCount()) {
					mData.resetListUpdated();
					mData.sort();
					mMainView.mAdapter.setData(mData.getList());
				}
				if (mData.listUpdated()) {
					mData.resetListUpdated();
					mMainView.mAdapter.setData(mData.getList());
				}
				
				mMainView.setShowEmptyList();

				// A filter change recorded on the model while this screen was away is applied
				// once, and then the flag is cleared.
				if (mData.getFilterUpdated()) {
					mData.setFilterUpdated(false);
					applyFilter();
				}
			}

			// reload when too few apps are loaded
			if (mData.getCount() < 8) {
				// For example, with 5 apps loaded a new load starts; the running load is cancelled
				// before the new one starts, and the list switches to its loading view.
				mData.cancelLoading();
		        mData.startLoading();
		        mMainView.showLoadingList();
			}
		}
		
		// These run on every resume, even while loading, so the filter label, storage figure and
		// visible rows are redrawn.
		mMainView.updateFilterStatus();
		mMainView.updateStorageUsage();
		mMainView.mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPause() {
		super.onPause();
		
		// Cached bitmaps are dropped whenever the screen is paused.
		MemoryCache.getInstance().clear();
	}

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.installed_apps_menu, menu);
        // The search view wrapper receives the main view; onOptionsItemSelected calls its
        // setSearchActionView, so it must exist before the search item is chosen.
        mMenuSearchView = new VInstalledAppsSearchView(getActivity(), menu, mMainView);
    }

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // The sort, filter and more titles are rebuilt through EllipsisUtil from their plain
        // strings each time the menu is prepared.
        menu.findItem(R.id.menu_sort_ellipsis).setTitle(EllipsisUtil.getString(getActivity(), R.string.menu_sort));
        menu.findItem(R.id.menu_filter_ellipsis).setTitle(EllipsisUtil.getString(getActivity(), R.string.menu_filter));
        menu.findItem(R.id.menu_more).setTitle(EllipsisUtil.getString(getActivity(), R.string.menu_more));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        // While loading, every menu item is consumed without effect, so no sort, filter, refresh
        // or export can start on a list that is still being filled.
        if (mData.isLoading()) {
            return true; // consume menu
        }

        FragmentTransaction ft;
       
        switch (item.getItemId()) {
			case R.id.menu_search: 
				mMenuSearchView.setSearchActionView();
				return true;

	        case R.id.menu_filter_ellipsis: 
	        	ft = getFragmentManager().beginTransaction();
	            DialogFragment d = InstalledAppsFilterByDialog.newInstance();
	            d.setTargetFragment(this, 0);
	            d.show(ft, InstalledAppsFilterByDialog.TAG);
	            return true;
	            
	        case R.id.menu_sort_ellipsis: 
	        	ft = getFragmentManager().beginTransaction();
	            DialogFragment d2 = InstalledAppsSortByDialog.newInstance();
	            d2.setTargetFragment(this, 0);
	            d2.show(ft, InstalledAppsSortByDialog.TAG);
	            return true;

	        case R.id.menu_refresh: 
	        	// Refresh first updates the stored record for this app's own package, then empties
	        	// the model and adapter and starts a new load with the loading view shown.
	        	InstalledAppDbHelper.updateInstalledApp(getActivity(), Constant.APP_PACKAGE_NAME);
		        mData.clear();
		        mMainView.mAdapter.setData(mData.getList());
				mMainView.updateFilterStatus();
				mData.cancelLoading();
				mData.startLoading();
				mMainView.showLoadingList();
	            return true;
	            
	        case R.id.menu_reload: 
	        {
				// Reload asks for confirmation. On yes it also clears the stored backup-data
				// status of installed apps and removes one saved preference, then restarts loading
				// from an empty list.
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle(R.string.menu_reload);
				builder.setMessage(R.string.alert_msg_are_you_sure);
				builder.setPositiveButton(getString(R.string.btn_yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						BackupDataStatusInstalledAppsPrefHelper.clear();
						DefaultPreferencesUtil.remove("bbdiaf");
						// The running load is cancelled before the list is cleared and the new
						// load is started.
						mData.cancelLoading();
						mData.clear();
						mMainView.mAdapter.setData(mData.getList());
						mMainView.updateFilterStatus();
						mData.startLoading();
					} 
				});
				builder.setNegativeButton(getString(R.string.btn_no), null);
				builder.setOnCancelListener(null);
				builder.create();
				builder.show();

	            return true;
	        }
	        
	        case R.id.menu_multi_select: 
	        	
	        	// reset installed apps operation status
				new SimpleBackgroundTask<Void>(getActivity()) {
		            protected Void onRun() {
						for (InstalledAppEntry entry : mData.getList()) {
							entry.setOpStatus(null);
							entry.setShowOpStatus(false);
						}
						
						return null;
		            }

		            protected void onComplete(Void result) {
		        		mMainView.mAdapter.notifyDataSetChanged();
		            }
		        }.execute();
	        	
	        	
	        	// enable multi select mode for installed apps
	    		mActionBarCallBack = new ActionBarCallBack();
	        	// Storing the mode globally is what switches the list listeners to toggling
	        	// selection; onCreateActionMode stores it as well.
	        	Global.sInstalledAppsActionMode = getActivity().startActionMode(mActionBarCallBack);
	        	
	        	return false;
	        
	        case R.id.menu_export_app_list:
	        {
				ExportAppListTask.ParmHolder parm = new ExportAppListTask.ParmHolder();
				parm.positionSet.clear();
				// Every position in the adapter's current list goes into the export, so it covers
				// what the adapter holds at this moment; an empty list returns before any task is
				// started.
				for (int i = 0; i < mMainView.mAdapter.getList().size(); i++) {
					parm.positionSet.add(i);
				}
				if (parm.positionSet.size() == 0) {
					return true;
				}
				parm.adapter = mMainView.mAdapter;
				new ExportAppListTask()
					.setActivity(getActivity())
					.execute(parm);
	        	return true;
	        }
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
	
	///////////////////////////////////////////////////////////////////////////////////////////
	//
	// On Event
	//
	///////////////////////////////////////////////////////////////////////////////////////////

	public void onEventMainThread(Events.ProcessInstalledAppsActionsEvent e) {
		// Handles the action chosen in the tap dialog: selection picks the action, and e.parm
		// supplies the entry and its adapter position.
		switch (e.menuOptions.selection) {
			case 1: // launch app
				InstalledAppHelper.startApplication(getActivity(), e.parm.entry.getPackageName());
				break;
				
			case 2: // uninstall app
				// The position is kept so that onStart can drop the row once this screen starts
				// again after the uninstall is triggered.
				mPosition = e.parm.position;
				InstalledAppHelper.triggerUninstallApp(getActivity(), e.parm.entry.getPackageName());
				break;
				
			case 8: // app info
				e.parm.entry.unsetAll();
				InstalledAppHelper.showInstalledAppDetails(getActivity(), e.parm.entry.getPackageName());
				break;
	
			case 23: // install apk
			{
		        String publicSourceDir = e.parm.entry.getPublicSourceDir();
	
		        // check file before install
		        if (!TextUtils.isEmpty(publicSourceDir)) {
		        	// Reached only with a non-empty path; otherwise this action does nothing and
		        	// shows no message.
		        	AwApkHelper.triggerInstallApk(getActivity(), publicSourceDir);
		        }
				break;
			}
			
			case 12: // view on play store
				PlayStoreHelper.viewOnPlayStore(getActivity(), e.parm.entry.getPackageName());
				break;
				
			case 6: // backup apk
				menuBackupApk(e.parm.entry);
				break;
				
			case 7: // backup data
			{
				// Data backup runs for this single row, passed as a one-element position set
				// together with the adapter, and shows a spinner dialog.
				BackupAppsDataTask.ParmHolder parm = new BackupAppsDataTask.ParmHolder();
				parm.positionSet.clear();
				parm.positionSet.add(e.parm.position);
				parm.adapter = mMainView.mAdapter;
				new BackupAppsDataTask()
					.setActivity(getActivity())
					.setShowDialog(true)
					.setProgressStyle(ProgressDialog.STYLE_SPINNER)
					.execute(parm);
	
				break;
			}
			
			case 10: // backed up apks
	        {
				Intent intent = new Intent(getActivity(), BackedUpApkActivity.class);
				// The package name goes under the B_PN key, which the long-press handlers also
				// use.
				intent.putExtra("B_PN", e.parm.entry.getPackageName());
				startActivity(intent);
				break;
	        }
	
			case 11: // backed up data
	        {
				Intent intent = new Intent(getActivity(), BackedUpAppDataActivity.class);
				intent.putExtra("B_PN", e.parm.entry.getPackageName());
				startActivity(intent);
				break;
	        }
				
			case 16: // export apk
				menuExportApk(e.parm.entry);
				break;
				
			case 14: // share apk file
				menuShareApkFile(e.parm.entry);
				break;
				
			case 15: // share link
				LinkShareHelper.shareAppLink(getActivity(), e.parm.entry);
				break;
				
			case 18: // delete all backed up apks
			{
				// Only a response value of 2 goes ahead; any other response leaves the backups
				// untouched.
				if (e.menuOptions.response == 2) {
					// When deleteBackups reports success, ApkOrganizerHelper.packageRemoved is
					// called, a toast confirms the deletion, and the row's backup marker is
					// cleared and redrawn; on failure nothing is shown.
					if (ApkBackupHelper.deleteBackups(null, e.parm.entry.getPackageName())) {
						ApkOrganizerHelper.packageRemoved(getActivity(), e.parm.entry.getPackageName());
						ToastUtil.toast(getActivity(), R.string.backup_deleted);
						e.parm.entry.unsetApkBackupStatus();
						mMainView.mAdapter.notifyDataSetChanged();
					}
				}
			}
			break;
			
			case 19: // delete all backed up data
			{
				if (e.menuOptions.response == 2) {
					DeleteBackedUpAppsDataTask.ParmHolder parm = new DeleteBackedUpAppsDataTask.ParmHolder();
		        	// triggerFrom is set to 2, the same value the batch root uninstall passes.
		        	parm.triggerFrom = 2;
					parm.positionSet.clear();
					parm.positionSet.add(e.parm.position);
					parm.installedAppsAdapter = mMainView.mAdapter;
					new DeleteBackedUpAppsDataTask()
						.setActivity(getActivity())
						.setShowDialog(true)
						.setProgressStyle(ProgressDialog.STYLE_SPINNER)
						.execute(parm);
				}
			}
			break;
			
			case 20: // copy to clipboard
			{
				CopyToClipboardDialog.ParmHolder parm = new CopyToClipboardDialog.ParmHolder();
				// The copy dialog receives only the package name and the label.
				parm.packageName = e.parm.entry.getPackageName();
				parm.appName = e.parm.entry.getAppLabel();
				
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				DialogFragment d = CopyToClipboardDialog.newInstance(parm);
				d.setTargetFragment(this, 0);
				d.show(ft, CopyToClipboardDialog.TAG);
			}
			break;
	
			case 21: // freeze
	        {
				// Freeze and unfreeze both act on a one-element position set against the adapter
				// and show a spinner dialog.
				FreezeAppsTask.ParmHolder parm = new FreezeAppsTask.ParmHolder();
				parm.positionSet.clear();
				parm.positionSet.add(e.parm.position);
				parm.adapter = mMainView.mAdapter;
				new FreezeAppsTask()
					.setActivity(getActivity())
					.setShowDialog(true)
					.setProgressStyle(ProgressDialog.STYLE_SPINNER)
					.execute(parm);
				break;
	        }
	
			case 22: // unfreeze
			{
				UnfreezeAppsTask.ParmHolder parm = new UnfreezeAppsTask.ParmHolder();
				parm.positionSet.clear();
				parm.positionSet.add(e.parm.position);
				parm.adapter = mMainView.mAdapter;
				new UnfreezeAppsTask()
					.setActivity(getActivity())
					.setShowDialog(true)
					.setProgressStyle(ProgressDialog.STYLE_SPINNER)
					.execute(parm);
				break;
			}
		}
	}
	
	public void onEventMainThread(Events.ProcessInstalledAppsActionsLongEvent e) {
		// Handles the long-press dialog's choice; each case opens an activity with the package
		// name under B_PN, and the installs history also gets the label under B_AN.
		switch (e.menuOptions.selection) {
			case 1: // installs history
			{
				Bundle b = new Bundle();
				Intent intent = new Intent(getActivity(), AppInstallsHistoryActivity.class);
				b.putString("B_PN", e.parm.entry.getPackageName());
				b.putString("B_AN", e.parm.entry.getAppLabel());
				intent.putExtras(b);
				startActivity(intent);
				break;
			}
			
			case 3: // permissions
			{
				Bundle b = new Bundle();
				Intent intent = new Intent(getActivity(), AppPermissionsActivity.class);
				b.putString("B_PN", e.parm.entry.getPackageName());
				intent.putExtras(b);
				startActivity(intent);
				break;
			}
			
			case 2: // details
			{
				Bundle b = new Bundle();
				Intent intent = new Intent(getActivity(), AppDetailsActivity.class);
				b.putString("B_PN", e.parm.entry.getPackageName());
				intent.putExtras(b);
				startActivity(intent);
				break;
			}
		}
	}
	

	public void onEventMainThread(Events.ProcessInstalledAppsSortByEvent e) {
		// The list is re-sorted only when the chosen order differs from the stored one, so picking
		// the current order does nothing.
		if (PrefHelper.getInstalledAppsSortBy() != e.menuOptions.selection) {
			PrefHelper.setInstalledAppsSortBy(e.menuOptions.selection);
			
				new SimpleBackgroundTask<Void>(getActivity()) {
					
		            // Sorting runs in the task's onRun, and the adapter and status views are
		            // updated only in onComplete.
		            protected Void onRun() {
						mData.sort();
						
						return null;
		            }
		            
		            protected void onComplete(Void result) {
						mMainView.mAdapter.setData(mData.getList());
						mMainView.setShowEmptyList();
						mMainView.updateFilterStatus();
		            }
		        }.execute();
				
		}
	}
	
	public void onEventMainThread(Events.ProcessInstalledAppsFilterByEvent e) {
		// Unlike sorting, the filter is stored and applied even when it has not changed.
		PrefHelper.setInstalledAppsFilter(e.menuOptions.selection);
		applyFilter();
	}
	
	/**
	 * Filters and then sorts the model inside the task, so the list handed to the adapter is both
	 * filtered and in the chosen order; onResume also calls this for a pending filter change.
	 */
	private void applyFilter() {
			new SimpleBackgroundTask<Void>(getActivity()) {
				
	            protected Void onRun() {
					mData.filterList();
					mData.sort();
					
					return null;
	            }
	            
	            protected void onComplete(Void result) {
					mMainView.mAdapter.setData(mData.getList());
					mMainView.setShowEmptyList();
					mMainView.updateFilterStatus();
	            }
	        }.execute();
	}
	
	public void onEventMainThread(Events.ProcessInstalledAppsLoadingTaskOnProgressUpdateEvent e) {
		// Passes the loading task's progress and maximum to the status view.
		mMainView.updateProgressStatus(e.progress, e.max);
	}
	
	public void onEventMainThread(Events.ProcessInstalledAppsLoadingTaskOnPostExecuteEvent e) {
		// The listUpdated flag is reset before the adapter is refilled, so onResume does not
		// refill it again; the progress values -1, -1 are the same ones onResume uses when nothing
		// is loading.
		mData.resetListUpdated();
		mMainView.mAdapter.setData(mData.getList());
		mMainView.setShowEmptyList();
		mMainView.updateFilterStatus();
		mMainView.updateProgressStatus(-1, -1);
	}
	
	public void onEventMainThread(Events.ProcessInstalledAppsListUpdatedEvent e) {
		mData.resetListUpdated();
		mMainView.mAdapter.setData(mData.getList());
		mMainView.setShowEmptyList();
		mMainView.updateFilterStatus();
		// Storage usage is recomputed only when the update comes from an install.
		if (e.isInstall) {
			mMainView.updateStorageUsage();
		}
	}
	
	public void onEventMainThread(Events.ProcessNotifyDataSetChangedEvent e) {
		mMainView.mAdapter.notifyDataSetChanged();
	}
	
	public void onEventMainThread(Events.ProcessNotifyDataSetInvalidatedEvent e) {
		mMainView.mAdapter.notifyDataSetInvalidated();
	}

	
	
	
	///////////////////////////////////////////////////////////////////////////////////////////
	//
	// Private Methods
	//
	///////////////////////////////////////////////////////////////////////////////////////////
	
	private void menuBackupApk(InstalledAppEntry entry) {
		// Delegates directly to writeApkBackup.
		writeApkBackup(entry);
	}
	
	/**
	 * Builds the target from the app's apk folder and a backup name made from the package, label
	 * and version. It then checks, in order, for a non-empty source path, an existing source, a
	 * readable source unless root mode is available, and a writable parent for the target. Each
	 * failed check shows a heading-style toast and returns; only when all of them pass does
	 * SingleBackupApksTask run.
	 */
	private void writeApkBackup(InstalledAppEntry entry) {
        ApkFilenameHelper.ApkFilenameInfo filenameInfo = new ApkFilenameHelper.ApkFilenameInfo();
        filenameInfo.packageName = entry.getPackageName();
        filenameInfo.label = entry.getAppLabel();
        filenameInfo.versionName = entry.getVersionName();
        filenameInfo.versionCode = entry.getVersionCode();

        String toFolder = AwFolderHelper.getApkFolder(entry.getPackageName());
        String toFilename = ApkFilenameHelper.getBackupApkFilename(filenameInfo);
        
        // get source dir
        String currentFilename = entry.getSourceDir();
        if (TextUtils.isEmpty(currentFilename)) {
			ToastUtil.toast(getActivity(), String.format(
					getResources().getString(R.string.heading_colon_sp),
					getResources().getString(R.string.label_file_not_found), "null"), 1);
			return;
        }

        File srcFile = new File(currentFilename);
        File dstFile = new File(toFolder, toFilename);
        
        if (!srcFile.exists()) {
			ToastUtil.toast(getActivity(), String.format(
					getResources().getString(R.string.heading_colon_sp),
					getResources().getString(R.string.label_file_not_found),
					srcFile.getAbsolutePath()), 1);
			return;
        }

        // An unreadable source is still accepted in root-available mode.
        if (!srcFile.canRead() && !Global.sIsInRootAvailableMode) {
			ToastUtil.toast(getActivity(), String.format(
					getResources().getString(R.string.heading_colon_sp),
					getResources().getString(R.string.label_file_not_readable),
					srcFile.getAbsolutePath()), 1);
			return;
        }

        if (!AwFileUtilHelper.checkParentFileIsWritable(dstFile)) {
			ToastUtil.toast(getActivity(), String.format(
					getResources().getString(R.string.heading_colon_sp),
					getResources().getString(R.string.label_file_not_writable),
					dstFile.getAbsolutePath()), 1);
			return;
		}

		SingleBackupApksTask.ParmHolder parm = new SingleBackupApksTask.ParmHolder();
		parm.packageName = entry.getPackageName();
		parm.srcFilename = srcFile.getAbsolutePath();
		parm.dstFilename = dstFile.getAbsolutePath();
		new SingleBackupApksTask()
			.setActivity(getActivity())
			.setShowDialog(true)
			.setProgressStyle(ProgressDialog.STYLE_SPINNER)
			.execute(parm);
	}
	
	/**
	 * Runs the same checks as writeApkBackup, but into the export folder under the export name,
	 * and then applies the name-collision preference.
	 */
	private void menuExportApk(InstalledAppEntry entry) {
        ApkFilenameHelper.ApkFilenameInfo filenameInfo = new ApkFilenameHelper.ApkFilenameInfo();
        filenameInfo.packageName = entry.getPackageName();
        filenameInfo.label = entry.getAppLabel();
        filenameInfo.versionName = entry.getVersionName();
        filenameInfo.versionCode = entry.getVersionCode();

        String toFolder = AwFolderHelper.getExportApkFolder();
        String toFilename = ApkFilenameHelper.getExportApkFilename(filenameInfo);
        
        // get source dir
        String currentFilename = entry.getSourceDir();
        if (TextUtils.isEmpty(currentFilename)) {
			ToastUtil.toast(getActivity(), String.format(
					getResources().getString(R.string.heading_colon_sp),
					getResources().getString(R.string.label_file_not_found), "null"), 1);
			return;
        }

        File srcFile = new File(currentFilename);
        File dstFile = new File(toFolder, toFilename);
        
        if (!srcFile.exists()) {
			ToastUtil.toast(getActivity(), String.format(
					getResources().getString(R.string.heading_colon_sp),
					getResources().getString(R.string.label_file_not_found),
					srcFile.getAbsolutePath()), 1);
			return;
        }

        if (!srcFile.canRead() && !Global.sIsInRootAvailableMode) {
			ToastUtil.toast(getActivity(), String.format(
					getResources().getString(R.string.heading_colon_sp),
					getResources().getString(R.string.label_file_not_readable),
					srcFile.getAbsolutePath()), 1);
			return;
        }

        if (!AwFileUtilHelper.checkParentFileIsWritable(dstFile)) {
			ToastUtil.toast(getActivity(), String.format(
					getResources().getString(R.string.heading_colon_sp),
					getResources().getString(R.string.label_file_not_writable),
					dstFile.getAbsolutePath()), 1);
			return;
		}
        
        // check dup and do rename
		if (PrefHelper.getOnExportNameCollision().equals("1")) {
			String destFilename = RenameApkHelper.getValidApkFilename(toFolder, dstFile.getName());
			dstFile = new File(toFolder, destFilename);
		} else if (PrefHelper.getOnExportNameCollision().equals("2")) {
			if (dstFile.exists()) {
				ToastUtil.toast(getActivity(), R.string.apk_export_aborted);
				return;
			}
		}

		SingleExportApksTask.ParmHolder parm = new SingleExportApksTask.ParmHolder();
		parm.packageName = entry.getPackageName();
		parm.srcFilename = srcFile.getAbsolutePath();
		parm.dstFilename = dstFile.getAbsolutePath();
		new SingleExportApksTask()
			.setActivity(getActivity())
			.setShowDialog(true)
			.setProgressStyle(ProgressDialog.STYLE_SPINNER)
			.execute(parm);
	}
	
	/**
	 * Shares the installed apk file in place, and returns false after a toast when the path is
	 * empty, missing or unreadable; unlike backup and export, readability is required even in root
	 * mode.
	 */
	private boolean menuShareApkFile(InstalledAppEntry entry) {
        String currentFilename = entry.getSourceDir();

        if (TextUtils.isEmpty(currentFilename)) {
			ToastUtil.toast(getActivity(), String.format(
					getResources().getString(R.string.heading_colon_sp),
					getResources().getString(R.string.label_file_not_found), "null"));
			return false;
        }

        File currentFile = new File(currentFilename);

        if (!currentFile.exists()) {
			ToastUtil.toast(getActivity(), String.format(
					getResources().getString(R.string.heading_colon_sp),
					getResources().getString(R.string.label_file_not_found),
					currentFile.getAbsolutePath()));
			return false;
		}
        
        if (!currentFile.canRead()) {
			ToastUtil.toast(getActivity(), String.format(
					getResources().getString(R.string.heading_colon_sp),
					getResources().getString(R.string.label_file_not_readable),
					currentFile.getAbsolutePath()));
			return false;
        }
        
        FileShareHelper.shareFile(getActivity(), currentFile, entry.getAppLabel());
        
		return true;
	}
	
	/**
	 * share apk file via a copy in the send_apk folder
	 */
	private boolean menuShareApkFile_old_method_via_send_apk_folder(InstalledAppEntry entry) {
        ApkFilenameHelper.ApkFilenameInfo filenameInfo = new ApkFilenameHelper.ApkFilenameInfo();
        filenameInfo.packageName = entry.getPackageName();
        filenameInfo.label = entry.getAppLabel();
        filenameInfo.versionName = entry.getVersionName();
        filenameInfo.versionCode = entry.getVersionCode();

        String toFolder = AwFolderHelper.getSendApkFolder(getActivity());
        String toFilename = ApkFilenameHelper.getExportApkFilename(filenameInfo);
        String toFullFilename = toFolder + File.separator + toFilename;

        // get source dir
        String currentFilename = entry.getSourceDir();

        if (TextUtils.isEmpty(currentFilename)) {
			ToastUtil.toast(getActivity(), String.format(
					getResources().getString(R.string.heading_colon_sp),
					getResources().getString(R.string.label_file_not_found), "null"));
			return false;
        }

        File srcFile = new File(currentFilename);
        File dstFile = new File(toFullFilename);

        if (!srcFile.exists()) {
			ToastUtil.toast(getActivity(), String.format(
					getResources().getString(R.string.heading_colon_sp),
					getResources().getString(R.string.label_file_not_found),
					srcFile.getAbsolutePath()));
			return false;
		}
        
        if (!srcFile.canRead()) {
			ToastUtil.toast(getActivity(), String.format(
					getResources().getString(R.string.heading_colon_sp),
					getResources().getString(R.string.label_file_not_readable),
					srcFile.getAbsolutePath()));
			return false;
        }
        
        if (!AwFileUtilHelper.checkParentFileIsWritable(dstFile)) {
			ToastUtil.toast(getActivity(), String.format(
					getResources().getString(R.string.heading_colon_sp),
					getResources().getString(R.string.label_file_not_writable),
					dstFile.getAbsolutePath()));
			return false;
		}

        // The copy in the send folder, not the installed file, is shared; when copyFile fails the
        // method returns false without a toast.
        if (BinFileUtil.copyFile(srcFile, dstFile)) {
             FileShareHelper.shareFile(getActivity(), dstFile, entry.getAppLabel());
			return true;
		}

        return false;
	}

    /**
     * Drives the multi-select action mode, keeps the ListView's checked rows in step with the
     * adapter's selection set, and shows the selected count as the mode title.
     */
    private class ActionBarCallBack implements ActionMode.Callback {
        /**
         * Set to 0 when the mode is created, and re-read from the adapter's checked positions
         * after each selection change.
         */
        private int mSelectedCount = 0;

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return true;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        	// Stored here as well as by the caller, so the listeners see the mode as soon as it is
        	// created.
        	Global.sInstalledAppsActionMode = mode;
    		// Both the ListView's checked state and the adapter's selection are cleared, so the
    		// mode starts with nothing selected.
    		mMainView.mListView.clearChoices();

    		// clear everything in adapter
			mMainView.mAdapter.clearSelection();

    		MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.installed_apps_menu_ms, menu);
            mode.setSubtitle(R.string.status_ab_selected);

            mSelectedCount = 0;
            setTitle(mode);
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        	// The helper builds new selection sets; each selection case applies one through
        	// setSelection and then re-reads the count.
        	MultiSelectionHelper helper = new MultiSelectionHelper<Integer>();

            switch (item.getItemId()) {
                case R.id.menu_ms_select_all: 
                	// Every row is checked in the ListView first, and then the adapter's selection
                	// is replaced with its whole list.
                	for (int i = 0; i < mMainView.mAdapter.getCount(); i++) {
                		mMainView.mListView.setItemChecked(i, true);
                	}

					// and update status in adapter
					mMainView.mAdapter.setSelection(helper.selectAll(mMainView.mAdapter.getList()));
					mSelectedCount = mMainView.mAdapter.getCurrentCheckedPositions().size();
					setTitle(Global.sInstalledAppsActionMode);
                    break;
                    
                case R.id.menu_ms_inverse_select: 
                	// This loop reads the adapter's old selection, so it has to run before
                	// setSelection replaces it. For example, with rows 0 to 3 and row 1 selected,
                	// rows 0, 2 and 3 become checked.
                	for (int i = 0; i < mMainView.mAdapter.getCount(); i++) {
                		if (mMainView.mAdapter.isPositionChecked(i)) {
                    		mMainView.mListView.setItemChecked(i, false);
                		} else {
                    		mMainView.mListView.setItemChecked(i, true);
                		}
                	}

					// and update status in adapter
					mMainView.mAdapter.setSelection(helper.inverseSelect(
							mMainView.mAdapter.getList(),
							mMainView.mAdapter.getCurrentCheckedPositions()));
					mSelectedCount = mMainView.mAdapter.getCurrentCheckedPositions().size();
					setTitle(Global.sInstalledAppsActionMode);
                    break;

                case R.id.menu_ms_unselect_all:
                	mMainView.mListView.clearChoices();
					// and update status in adapter
					mMainView.mAdapter.setSelection(helper.unSelectAll());
					mSelectedCount = mMainView.mAdapter.getCurrentCheckedPositions().size();
					setTitle(Global.sInstalledAppsActionMode);
                    break;

                case R.id.menu_uninstall:
					// With an empty selection, the nothing-selected alert is shown and the mode
					// stays open.
					if (mMainView.mAdapter.getCurrentCheckedPositions().size() == 0) {
						NothingSelected.showAlertDialog(getActivity());
						break;
					}
					// Without root-available mode or without pro mode, the entries go to
					// BatchUninstallAppsActivity through its static sApps list, which is filled
					// before the activity starts. With both modes, the package names go to the
					// root uninstall confirmation instead.
					if (!Global.sIsInRootAvailableMode || !Global.sProMode) {
                        BatchUninstallAppsActivity.sApps = new ArrayList<>(mMainView.mAdapter.getCurrentCheckedPositions().size());
                        
                        for (Integer i: mMainView.mAdapter.getCurrentCheckedPositions()) {
                            BatchUninstallAppsActivity.sApps.add((InstalledAppEntry) mMainView.mAdapter.getItem(i));
                        }

                        Intent intent = new Intent(getActivity(), BatchUninstallAppsActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);

                        mode.finish();
					} else {
						ConfirmBatchRootUninstall.ParmHolder parm = new ConfirmBatchRootUninstall.ParmHolder();
						parm.uninstallAppsTaskParm.triggerFrom = 2;
						parm.uninstallAppsTaskParm.packageNameSet.clear();
						
						for (Integer i: mMainView.mAdapter.getCurrentCheckedPositions()) {
							parm.uninstallAppsTaskParm.packageNameSet.add(((InstalledAppEntry) mMainView.mAdapter.getItem(i)).getPackageName());
						}
						
						ConfirmBatchRootUninstall.showAlertDialog(getActivity(), parm);
						
						mode.finish();
					}
                    break;
                    
                case R.id.menu_backup_data:
					// Data backup needs root-available mode; without it a toast is shown and the
					// mode stays open.
					if (!Global.sIsInRootAvailableMode) {
						RootFeatureHelper.showRootFeatureToast(getActivity());
						break;
					}
					// The data backup, apk backup, apk export and app-list export cases each pass
					// the adapter's checked positions and the adapter itself, then end the mode;
					// with nothing selected, the alert is shown and the mode stays open.
					if (mMainView.mAdapter.getCurrentCheckedPositions().size() > 0) {
                		ConfirmBatchBackupAppsData.ParmHolder parm = new ConfirmBatchBackupAppsData.ParmHolder();
                		parm.backupAppsDataTaskParm.positionSet = 
                				mMainView.mAdapter.getCurrentCheckedPositions();
                		parm.backupAppsDataTaskParm.adapter = mMainView.mAdapter;
                		ConfirmBatchBackupAppsData.showAlertDialog(getActivity(), parm);
                		
						mode.finish();
					} else {
						NothingSelected.showAlertDialog(getActivity());
					}
                    break;

                case R.id.menu_backup_apk:
					if (mMainView.mAdapter.getCurrentCheckedPositions().size() > 0) {
                		ConfirmBatchBackupApks.ParmHolder parm = new ConfirmBatchBackupApks.ParmHolder();
                		parm.backupApksTaskParm.positionSet = 
                				mMainView.mAdapter.getCurrentCheckedPositions();
                		parm.backupApksTaskParm.adapter = mMainView.mAdapter;
                		ConfirmBatchBackupApks.showAlertDialog(getActivity(), parm);
                		
						mode.finish();
					} else {
						NothingSelected.showAlertDialog(getActivity());
					}
                    break;

                case R.id.menu_export_apk:
					if (mMainView.mAdapter.getCurrentCheckedPositions().size() > 0) {
						ConfirmBatchExportApks.ParmHolder parm = new ConfirmBatchExportApks.ParmHolder();
						parm.exportApksTaskParm.positionSet = 
								mMainView.mAdapter.getCurrentCheckedPositions();
						parm.exportApksTaskParm.adapter = mMainView.mAdapter;
						ConfirmBatchExportApks.showAlertDialog(getActivity(), parm);
                		
						mode.finish();
					} else {
						NothingSelected.showAlertDialog(getActivity());
					}
                    break;

                case R.id.menu_export_app_list:
					if (mMainView.mAdapter.getCurrentCheckedPositions().size() > 0) {
						ExportAppListTask.ParmHolder parm = new ExportAppListTask.ParmHolder(); 
						parm.positionSet = mMainView.mAdapter.getCurrentCheckedPositions();
						parm.adapter = mMainView.mAdapter;
						new ExportAppListTask()
							.setActivity(getActivity())
							.execute(parm);

						mode.finish();
					} else {
						NothingSelected.showAlertDialog(getActivity());
					}
                    break;

            }
            
        	// Returning true reports every click as handled, including items without a case.
        	return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
        	// However the mode ends, the checked rows and the adapter selection are cleared and
        	// the global mode is reset, so the next tap opens the actions dialog again.
        	mMainView.mListView.clearChoices();

        	// clear selection list
			mMainView.mAdapter.clearSelection();

            Global.sInstalledAppsActionMode = null;
        }

        /**
         * Toggles one row: a selected row is unchecked and removed from the adapter selection, and
         * any other row is checked and added. For example, with positions 2 and 5 selected,
         * toggling 5 leaves one row selected and the title becomes 1.
         */
        public void itemCheckedStateChanged(ActionMode mode, int position) {
			if (mMainView.mAdapter.getCurrentCheckedPositions().contains(position)) {
        		mMainView.mListView.setItemChecked(position, false);
        		mMainView.mAdapter.removeSelection(position);
        	} else {
            	mMainView.mListView.setItemChecked(position, true);
            	mMainView.mAdapter.setNewSelection(position, true);
        	}

			// and update selected count
			mSelectedCount = mMainView.mAdapter.getCurrentCheckedPositions().size();
            setTitle(mode);
        }

        private void setTitle(ActionMode mode) {
            // Concatenating with an empty string turns the count into the title text.
            mode.setTitle("" + mSelectedCount);
        }
    }
}
