/*
 * Shows the unmovable-apps list from the shared MMoveApps model and routes row taps, menu choices
 * and bus events into that list and its VUnmovable view. onCreateView builds the view wrapper, and
 * onActivityCreated then attaches the list listeners, so the wrapper must exist by then. While
 * MMoveApps reports loading, row taps and most menu items are ignored. Progress, load completion
 * and list updates arrive as main-thread events that push the model's unmovable list into the
 * adapter, then refresh the empty-state and filter status views. A tapped row opens
 * UnmovableActionsDialog, and the chosen action returns as an event handled by a switch on the
 * selection.
 */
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

public class UnmovableFragment extends BaseFragment {
	/**
	 * One shared instance. getInstance creates it lazily, onCreate replaces it with the instance
	 * the framework actually built, and onDestroy clears it so the next call makes a new fragment.
	 */
	private static UnmovableFragment sInstance;
	VUnmovable mMainView;
	VUnmovableSearchView mMenuSearchView;
	MMoveApps mData;

	public static UnmovableFragment getInstance() {
		if (null == sInstance) {
			sInstance = new UnmovableFragment();
		}
		return sInstance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		sInstance = this;
		mData = MMoveApps.getInstance();
		// Retained across configuration changes, so mData and these fields survive a rotation
		// while onCreateView rebuilds mMainView.
		setRetainInstance(true);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.move_apps_v_main, container, false);
		mMainView = new VUnmovable(getActivity(), view);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mMainView.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Ignore click if loading
				if (mData.isLoading()) {
					return;
				}
				// Unchecks the tapped row so no checked state stays behind while the actions
				// dialog is open.
				mMainView.mListView.setItemChecked(position, false);
				UnmovableActionsDialog.ParmHolder parm = new UnmovableActionsDialog.ParmHolder();
				// The entry and position go to the dialog in the holder; the
				// ProcessUnmovableActionsEvent handler below reads event.parm.entry to act on its
				// package.
				parm.entry = (InstalledAppEntry) mMainView.mAdapter.getItem(position);
				parm.position = position;
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				DialogFragment fragment = UnmovableActionsDialog.newInstance(parm);
				// Ties the dialog to this fragment as its target.
				fragment.setTargetFragment(UnmovableFragment.this, 0);
				fragment.show(ft, UnmovableActionsDialog.TAG);
			}
		});

		mMainView.mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Ignore click if loading
				if (mData.isLoading()) {
					return true;
				}

				return true; // true to prevent triggering click event afterwards
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();

		if (!mData.isLoading()) {
			// Not loading, so the progress status is cleared with the same (-1, -1) pair used when
			// loading completes.
			mMainView.updateProgressStatus(-1, -1);

			// Refresh the list only when not in search mode, so the search results are kept.
			if (!mMainView.mAdapter.isInSearchMode()) {
				// Only sizes are compared: with 40 rows shown and 38 in the model the data is
				// replaced, but a list with the same count and different entries is left as is.
				if (MMoveApps.getInstance().getUnmovableListSize() != mMainView.mAdapter.getCount()) {
					mMainView.mAdapter.setData(MMoveApps.getInstance().getUnmovableList());
				}
				mMainView.setShowEmptyList();
			}
		}

		// Runs even while loading, so the status line and rows match whatever the adapter
		// currently holds.
		mMainView.updateFilterStatus();
		mMainView.mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Clear the memory cache
		MemoryCache.getInstance().clear();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		sInstance = null;
		// Cancels any running load before emptying the shared model, so the next fragment starts
		// from a cleared model.
		mData.cancelLoading();
		mData.clear();
	}

	// - Options Menu
	//
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		super.onCreateOptionsMenu(menu, menuInflater);
		menuInflater.inflate(R.menu.move_apps_unmovable_menu, menu);

		// Set up the search view for the menu
		mMenuSearchView = new VUnmovableSearchView(getActivity(), menu, mMainView);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
	}

	// - Options Menu Handling
	//
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		// Home is checked before the loading guard, so the screen can be left even mid-load.
		if (menuItem.getItemId() == android.R.id.home) {
			getActivity().finish();
			return true;
		}

		// Ignore menu selection if loading
		if (mData.isLoading()) {
			return true;
		}

		switch (menuItem.getItemId()) {
			case R.id.menu_search:
				// Swaps the search item's action view for the expanded SearchView.
				mMenuSearchView.setSearchActionView();
				break;

			case R.id.menu_sort_ellipsis:
				// Show sort by submenu
				DialogFragment fragment = UnmovableSortByDialog.newInstance();
				// The dialog posts its choice through Events.postUnmovableSortBy, which the
				// sort-by event handler below receives.
				fragment.setTargetFragment(this, 0);
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				fragment.show(ft, UnmovableSortByDialog.TAG);
				break;

			default:
				return super.onOptionsItemSelected(menuItem);
		}

		return true;
	}

	// - Context Menu Handling
	//
	@Override
	public boolean onContextItemSelected(MenuItem menuItem) {
		return super.onContextItemSelected(menuItem);
	}


	// - Unmovable Actions dialog handling
	//
	public void onEventMainThread(Events.ProcessUnmovableActionsEvent event) {
		// Selections 1 to 6 launch the app, start its uninstall, open system app details, open its
		// Play Store page, share a link, or open the in-app details screen; any other value does
		// nothing.
		switch (event.menuOptions.selection) {
			case 1:
				InstalledAppHelper.startApplication(getActivity(), event.parm.entry.getPackageName());
				break;

			case 2:
				InstalledAppHelper.triggerUninstallApp(getActivity(), event.parm.entry.getPackageName());
				break;

			case 3:
				InstalledAppHelper.showInstalledAppDetails(getActivity(), event.parm.entry.getPackageName());
				break;

			case 4:
				PlayStoreHelper.viewOnPlayStore(getActivity(), event.parm.entry.getPackageName());
				break;

			case 5:
				LinkShareHelper.shareAppLink(getActivity(), event.parm.entry);
				break;

			case 6:
				Bundle b = new Bundle();
				Intent i = new Intent(getActivity(), AppDetailsActivity.class);
				// AppDetailsActivity receives the package name under the key B_PN.
				b.putString("B_PN", event.parm.entry.getPackageName());
				i.putExtras(b);
				startActivity(i);
				break;

			default:
				break;
		}
	}

	// - Unmovable Sort By dialog handling
	//
	public void onEventMainThread(Events.ProcessUnmovableSortByEvent event) {
		// If a selection was made
		if (PrefHelper.getInstalledAppsPhoneOnlySortBy() != event.menuOptions.selection) {
			// Update Pref with changed sort by
			PrefHelper.setInstalledAppsPhoneOnlySortBy(event.menuOptions.selection);
			// Re-Sort the list based on new selection
			mData.sortUnmovable();
			// Reset the list and update the view
			mMainView.mAdapter.setData(MMoveApps.getInstance().getUnmovableList());
			// Update the list show empty status
			mMainView.setShowEmptyList();
			// Update the Filter Status view
			mMainView.updateFilterStatus();
		}
	}

	// - Event Handlers
	//
	public void onEventMainThread(Events.ProcessMoveAppsLoadingTaskOnProgressUpdateEvent event) {
		// Forwards each progress tick from the loading task to the view's progress status.
		mMainView.updateProgressStatus(event.progress, event.max);
	}

	public void onEventMainThread(Events.ProcessMoveAppsLoadingTaskOnPostExecuteEvent event) {
		// Load finished: the model's final list goes into the adapter first, because the
		// empty-state and filter status updates read the adapter's count.
		mMainView.mAdapter.setData(MMoveApps.getInstance().getUnmovableList());

		// Update the list show empty status
		mMainView.setShowEmptyList();

		// Upon completion hide the status view
		mMainView.updateProgressStatus(-1, -1);

		// Update the Filter Status view
		mMainView.updateFilterStatus();
	}

	public void onEventMainThread(Events.ProcessMoveAppsListUpdatedEvent event) {
		// Same refresh as on load completion but without touching the progress status, for list
		// changes outside a load.
		mMainView.mAdapter.setData(MMoveApps.getInstance().getUnmovableList());

		// Update the list show empty status
		mMainView.setShowEmptyList();

		// Update the Filter Status view
		mMainView.updateFilterStatus();
	}
}
