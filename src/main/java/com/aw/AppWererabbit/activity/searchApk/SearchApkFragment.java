/*
 * Shows the APK files found by a background search and lets the user act on them one at a time or
 * in a multi-select action mode. onCreate cancels and clears the shared MSearchApk model and flags
 * a load, which onActivityCreated starts once. While the load runs, the onEventMainThread handlers
 * update the progress text and the cancel button. When it ends, or the list changes, they reload
 * the adapter from the model, sorting first in a SimpleBackgroundTask when asked to. List clicks,
 * long clicks and every menu item except Home are ignored while the model reports loading.
 */
package com.aw.AppWererabbit.activity.searchApk;

import android.content.Intent;
import android.os.Bundle;
import android.view.ActionMode;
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
import com.aw.AppWererabbit.activity.apkDetails.ApkDetailsActivity;
import com.aw.AppWererabbit.base.BaseFragment;
import com.aw.AppWererabbit.bgTask.base.SimpleBackgroundTask;
import com.aw.AppWererabbit.dialog.ConfirmBatchDeleteSearchApk;
import com.aw.AppWererabbit.dialog.NothingSelected;
import com.aw.AppWererabbit.helper.ApkFilenameHelper;
import com.aw.AppWererabbit.helper.AwApkHelper;
import com.aw.AppWererabbit.helper.AwHelper;
import com.aw.AppWererabbit.helper.BitmapCache.MemoryCache;
import com.aw.AppWererabbit.helper.PlayStoreHelper;
import com.aw.AppWererabbit.helper.PrefHelper;
import com.aw.AppWererabbit.helper.ProFeatureHelper;
import com.aw.AppWererabbit.helper.adapter.MultiSelectionHelper;
import com.aw.AppWererabbit.utils.io.FileUtil;
import com.veldelix.util.MonthUtil;

import java.io.File;
import java.util.List;

public class SearchApkFragment extends BaseFragment
{
	/**
	 * Lazily created by getInstance, but onCreate overwrites it with whichever instance the
	 * framework actually creates, so the static field tracks the live fragment.
	 */
	private static SearchApkFragment sInstance = null;
	
	VSearchApk mMainView;
	VSearchApkSearchView mMenuSearchView;
	MSearchApk mData;
	/**
	 * Set in onCreate and consumed in onActivityCreated. Because the instance is retained,
	 * onActivityCreated can run again after a configuration change without onCreate, and this flag
	 * keeps that from starting a second load.
	 */
	private boolean mLoadPending;
	
	/**
	 * Non-null only between onCreateActionMode and onDestroyActionMode. Item clicks use it to
	 * choose between toggling a selection and opening the actions dialog.
	 */
	private ActionMode mActionMode;
    private SearchApkActionBarCallBack mSearchApkActionBarCallBack;
	
	public static SearchApkFragment getInstance()
    {
        if(sInstance == null)
        {
            sInstance = new SearchApkFragment();
        }

        return sInstance;
    }

	/**
	 * Reads through the view holder, so it is only usable after onCreateView has set mMainView.
	 */
	public List<SearchApkEntry> getAdapterList()
	{
		return mMainView.mAdapter.getList();
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);

		sInstance = this;

		mData = MSearchApk.getInstance();
		
		// Stops any earlier load on the shared model before clearing it, so the new search starts
		// from an empty list.
		mData.cancelLoading();

		mData.clear();
		mLoadPending = true;

		// Keeps mData, mLoadPending and the action-mode fields across configuration changes; only
		// the views are rebuilt in onCreateView.
		setRetainInstance(true);
		
		setHasOptionsMenu(true);
	}
	
	 @Override
	 public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
	 {
		 View rootView = inflater.inflate(R.layout.search_apk_v_main, container, false);
		 
		 mMainView = new VSearchApk(getActivity(), rootView);
		 
		 return rootView;
	 }

	 @Override
	 public void onActivityCreated(Bundle savedInstanceState)
	 {
		 super.onActivityCreated(savedInstanceState);

		 if(mLoadPending)
		 {
			 mLoadPending = false;
			 mData.startLoading();
		 }

		 // A plain click either toggles the row's selection, when multi-select mode is active, or
		 // opens the per-entry actions dialog.
		 mMainView.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		 {
			 @Override
			 public void onItemClick(AdapterView<?> parent, final View itemView, int position, long id)
			 {
				 if(mData.isLoading())
				 {
					 // Loading apk list
					 return;
				 }
				 
				 if(mActionMode != null)
				 {
					 mSearchApkActionBarCallBack.checkedStateChanged(mActionMode, position);
				 }
				 else  // No mode
				 {
					 // Outside action mode, a tap must not leave the row shown as checked.
					 mMainView.mListView.setItemChecked(position, false);

					 SearchApkActionsDialog.ParmHolder parm = new SearchApkActionsDialog.ParmHolder();
					 parm.entry = (SearchApkEntry) mMainView.mAdapter.getItem(position);
					 
					 FragmentManager fm = getFragmentManager();
					 FragmentTransaction ft = fm.beginTransaction();
					 DialogFragment newFragment = SearchApkActionsDialog.newInstance(parm);
					 newFragment.setTargetFragment(SearchApkFragment.this, 0);
					 newFragment.show(ft, SearchApkActionsDialog.TAG);
				 }
			 }
		 });
		 
		 // Long clicks are always consumed and do nothing, whether or not loading is in progress.
		 mMainView.mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		 {
			 @Override
			 public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			 {
				 if(mData.isLoading())
				 {
					 // Loading apk list
					 return true;
				 }				 

				 return true;
			 }
		 });

		 // The floating button acts as a cancel for the running search and hides itself at once.
		 mMainView.mFab.setOnClickListener(new View.OnClickListener()
		 {	
			 public void onClick(View view)
			 {
				 mData.cancelLoading();
				 mMainView.mFab.setVisibility(View.INVISIBLE);
			 }
		 });
	 }
	 
	@Override
	public void onResume()
	{
		super.onResume();
		
		// After a finished load, the adapter is re-synced with the model; during a load, only the
		// cancel button is shown.
		if(!mData.isLoading())
		{
			mMainView.updateProgressStatus("", 0);

			// Only the sizes are compared, so a list with the same count but different entries is
			// not reloaded here. notifyDataSetChanged below still redraws the rows.
			if(mData.getListSize() != mMainView.mAdapter.getCount())
			{
				// If apk list is different compared to model

				mMainView.mAdapter.setData(mData.getList());
			}

			mMainView.setShowEmptyList();

			mMainView.mFab.setVisibility(View.INVISIBLE);
		}
		else  // Still loading
		{
			mMainView.mFab.setVisibility(View.VISIBLE);
		}

		mMainView.updateSearchStatus("", 0);
		mMainView.mAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		
		// Drops the cached bitmaps whenever the screen leaves the foreground.
		MemoryCache.getInstance().clear();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater)
	{
	    super.onCreateOptionsMenu(menu, menuInflater);
	    
		menuInflater.inflate(R.menu.search_apk_menu, menu);
		
		// The search view is built over the existing mMainView, so it depends on onCreateView
		// having run first.
		mMenuSearchView = new VSearchApkSearchView(getActivity(), menu, mMainView);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu)
	{
	    super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem)
	{
		if(menuItem.getItemId() == android.R.id.home)
		{
			getActivity().finish();
			return true;
		}

	    // While loading, every item other than Home is swallowed and reported as handled.
	    if(mData.isLoading())
	    {
	        // Loading apk list
	        return true;
	    }
	    
	    final int itemId = menuItem.getItemId();
	    
	    switch (itemId)
	    {
		    case R.id.menu_search:
		    {
		    	mMenuSearchView.setSearchActionView();
		    	return true;
		    }
		    
		    case R.id.menu_multi_select:
		    {
			    mSearchApkActionBarCallBack = new SearchApkActionBarCallBack();
				mActionMode = getActivity().startActionMode(mSearchApkActionBarCallBack);
				
			    return false;
		    }

		    case R.id.menu_sort:
		    {
				FragmentManager fm = getFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				DialogFragment newFragment = SearchApkSortByDialog.newInstance();
				newFragment.setTargetFragment(SearchApkFragment.this, 0);
				newFragment.show(ft, SearchApkSortByDialog.TAG);
				return true;
		    }
	    }

	    return super.onOptionsItemSelected(menuItem);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem menuItem)
	{
	    return super.onContextItemSelected(menuItem);
	}

	public void onEventMainThread(Events.ProcessSearchApkActionsEvent event)
	{
	    // Full path of the selected APK, built as folder, separator, file name. Every action below
	    // except details and Play Store uses it.
	    final String fullApkPath = event.parm.entry.getFullFolderName() + File.separator + event.parm.entry.getApkName();
	    
	    // Selection codes come from the actions dialog. Code 2 and any other unlisted value fall
	    // to default and do nothing.
	    switch(event.menuOptions.selection)
	    {
	        case 1:  // Install
	        {
	            AwApkHelper.triggerInstallApk(getActivity(), fullApkPath);
	            break;
	        }

	        case 3:  // Rename to export filename
	        {
				ApkFilenameHelper.ApkFilenameInfo info = new ApkFilenameHelper.ApkFilenameInfo();
				// Package name, label and version are read from the archive itself, and the export
				// filename is built from them.
				AwHelper.ApkFileInfo archiveInfo =  AwHelper.getApkFileInfo(getActivity(), fullApkPath);
				info.packageName = archiveInfo.packageName;
				info.label       = archiveInfo.label;
				info.versionName = archiveInfo.versionName;
				info.versionCode = archiveInfo.versionCode;
				String exportFile = ApkFilenameHelper.getExportApkFilename(info);

				// The rename stays in the same folder. The entry's apkName is only changed, and
				// the list redrawn, when the move succeeds, so on failure the entry still points
				// at the old file.
				if(FileUtil.moveFile(
						new File(event.parm.entry.getFullFolderName(), event.parm.entry.getApkName()),
						new File(event.parm.entry.getFullFolderName(), exportFile)
				   )
				)
				{
					event.parm.entry.getApkInfo().apkName = exportFile;
					mMainView.mAdapter.notifyDataSetChanged();
				}

	            break;
	        }
	        
	        case 4:  // Delete
	        {
	            // The file is deleted only when the dialog's response is 2; any other response
	            // leaves it untouched.
	            if(event.menuOptions.response == 2)
	            {
	                if(FileUtil.deleteFile(new File(fullApkPath)))
	                {
	                    // The model entry is removed only after the file is really gone. The
	                    // adapter is then invalidated rather than just changed, because a row
	                    // disappeared.
	                    mData.remove(event.parm.entry, true);
	                    mMainView.mAdapter.notifyDataSetInvalidated();
	                    mMainView.updateSearchStatus("", 0);
	                }
	            }
	            break;
	        }
	        
	        case 6:  // View details
	        {
	        	Intent intent = new Intent(getActivity(), ApkDetailsActivity.class);
	        	
	        	Bundle extras = new Bundle();
	        	// The details activity receives the APK name under "B_AN" and its folder under
	        	// "B_FP".
	        	extras.putString("B_AN", event.parm.entry.getApkName());
	        	extras.putString("B_FP", event.parm.entry.getFullFolderName());
	        	intent.putExtras(extras);
	        	
	        	startActivity(intent);
	        	
	        	break;
	        }
	        
	        case 5:  // Find on Google Play
	        {
	        	PlayStoreHelper.viewOnPlayStore(getActivity(), event.parm.entry.getPackageName());
	        	break;
	        }
	
	        default:
	        {
	            // Do nothing
	        }
	    }
	}

	public void onEventMainThread(Events.ProcessSearchApkSortByEvent event)
	{
		// Choosing the order that is already stored does nothing. Otherwise the new choice is
		// saved, the model is re-sorted off the main thread, and the adapter is reloaded when the
		// sort completes.
		final int sortByOption = PrefHelper.getSearchApkSortBy();
		
		if(sortByOption != event.menuOptions.selection)
		{
			PrefHelper.setSearchApkSortBy(event.menuOptions.selection);
			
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
					mMainView.updateSearchStatus("", 0);
				}

			}.execute();
		}
	}

	public void onEventMainThread(Events.ProcessSearchApkLoadingTaskOnProgressUpdateEvent event)
	{
		mMainView.updateProgressStatus(event.msg, event.count);
		mMainView.mFab.setVisibility(View.VISIBLE);
	}

	public void onEventMainThread(Events.ProcessSearchApkLoadingTaskOnPostExecuteEvent event)
	{
		// The loading task posts true from onCancelled and false from onPostExecute, so only a
		// cancelled load is re-sorted here before the list is shown.
		if(event.sort)
		{
			new SimpleBackgroundTask<Void>(getActivity())
			{
				@Override
				protected Void onRun()
				{
					MSearchApk.getInstance().sort();
					return null;
				}
	
				@Override
				protected void onComplete(Void result)
				{
					mMainView.mAdapter.setData(mData.getList());
					mMainView.setShowEmptyList();
					mMainView.updateSearchStatus("", 0);
					mMainView.updateProgressStatus("", 0);
					mMainView.mFab.setVisibility(View.INVISIBLE);
				}
				
			}.execute();
		}
		else  // No sort required
		{
			mMainView.mAdapter.setData(mData.getList());
			mMainView.setShowEmptyList();
			mMainView.updateSearchStatus("", 0);
			mMainView.updateProgressStatus("", 0);
			mMainView.mFab.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Always goes through a background task, even when e.sort is false, so the adapter is reloaded
	 * on completion in both cases.
	 */
	public void onEventMainThread(Events.ProcessSearchApkListUpdatedEvent e)
	{
		new SimpleBackgroundTask<Void>(getActivity())
		{
			@Override
			protected Void onRun()
			{
				if(e.sort)
				{
					mData.sort();
				}
				
				return null;
			}
			
			@Override
			protected void onComplete(Void result)
			{
				mMainView.mAdapter.setData(mData.getList());
				mMainView.setShowEmptyList();
				mMainView.updateSearchStatus("", 0);
			}
		}.execute();
	}

	public void onEventMainThread(Events.ProcessNotifyDataSetChangedEvent event)
	{
		mMainView.mAdapter.notifyDataSetChanged();
	}

	public void onEventMainThread(Events.ProcessNotifyDataSetInvalidatedEvent event)
	{
		mMainView.mAdapter.notifyDataSetInvalidated();
	}

	/**
	 * Drives multi-select mode. The adapter holds the checked positions, and this callback keeps
	 * the title count in step with them.
	 */
	private class SearchApkActionBarCallBack implements ActionMode.Callback
	{
		/**
		 * Copy of the adapter's checked-position count, refreshed after every selection change and
		 * shown as the action-mode title.
		 */
		private int mSelectedCount = 0;

		@Override
		public boolean onCreateActionMode(ActionMode actionMode, Menu menu)
		{
			mActionMode = actionMode;
			// Each new action mode starts with nothing selected.
			mMainView.mAdapter.clearSelection();
			actionMode.getMenuInflater().inflate(R.menu.search_apk_menu_ms, menu);
			
			actionMode.setSubtitle(R.string.status_ab_selected);
			mSelectedCount = 0;
			setTitle(actionMode);

			return true;
		}

		@Override
		public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem)
		{
			MultiSelectionHelper multiSelectionHelper = new MultiSelectionHelper<SearchApkEntry>();

			switch(menuItem.getItemId())
			{
				case R.id.menu_ms_select_all:
				{
					// Every entry in the model becomes selected, and the count is re-read from the
					// adapter rather than from the model.
					mMainView.mAdapter.setSelection(multiSelectionHelper.selectAll(mData.getList()));
					mSelectedCount = mMainView.mAdapter.getCurrentCheckedPosition().size();
					setTitle(mActionMode);
					break;
				}
				
				case R.id.menu_ms_inverse_select:
				{
					// Inverts the current checks against the full model list. For example, with 5
					// entries and positions 1 and 3 checked, the title becomes 3.
					mMainView.mAdapter.setSelection(multiSelectionHelper.inverseSelect(mData.getList(), mMainView.mAdapter.getCurrentCheckedPosition()));
					mSelectedCount =  mMainView.mAdapter.getCurrentCheckedPosition().size();
					setTitle(mActionMode);
					break;
				}
				
				case R.id.menu_ms_unselect_all:
				{
					mMainView.mAdapter.setSelection(multiSelectionHelper.unSelectAll());
					mSelectedCount =  mMainView.mAdapter.getCurrentCheckedPosition().size();
					setTitle(mActionMode);
					break;
				}
				
				case R.id.menu_delete:
				{
                    // Batch delete needs pro mode and at least one checked row. Users without pro
                    // mode get the pro dialog on the 15th of the month and a toast on any other
                    // day.
                    if(Global.sProMode)
                    {
                        if(mMainView.mAdapter.getCurrentCheckedPosition().size() > 0)
                        {
                            ConfirmBatchDeleteSearchApk.showAlertDialog(getActivity(), mMainView.mAdapter.getCurrentCheckedPosition());
                        }
                        else  // Nothing selected
                        {
                            NothingSelected.showAlertDialog(getActivity());
                        }
                    }
                    else   // Not a pro user
                    {
                        if(MonthUtil.isDayOfMonth(15))
                        {
                            ProFeatureHelper.showProFeatureDialog(getActivity());
                        }
                        else  // Not the day to show the dialog
                        {
                            ProFeatureHelper.showProFeatureToast(getActivity());
                        }
                    }
                    // The mode ends in every branch, which runs onDestroyActionMode below.
                    actionMode.finish();
					break;
				}
			}

			return true;
		}

		@Override
		public void onDestroyActionMode(ActionMode actionMode)
		{
			// Clearing mActionMode sends later clicks back to the actions dialog.
			mMainView.mAdapter.clearSelection();
			mActionMode = null;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode actionMode, Menu menu)
		{
			return true;
		}

		/**
		 * Toggles one position: a checked row is unchecked, an unchecked row is checked.
		 */
		public void checkedStateChanged(ActionMode actionMode, int position)
		{
			if(mMainView.mAdapter.getCurrentCheckedPosition().contains(position))
			{
				mMainView.mAdapter.removeSelection(position);
			}
			else  // Not in selection
			{
				mMainView.mAdapter.setNewSelection(position, true);
			}
			
			mSelectedCount = mMainView.mAdapter.getCurrentCheckedPosition().size();
			setTitle(actionMode);
		}

		private void setTitle(ActionMode mode)
		{
			// The title is just the selected count as text, for example "3".
			mode.setTitle(mSelectedCount + "");
		}
	}
}
