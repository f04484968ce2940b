package com.aw.AppWererabbit.activity.apkOrganizer;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CursorTreeAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.SimpleCursorTreeAdapter;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.aw.AppWererabbit.Global;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.activity.apkOrganizer.bgTask.DbReloader;
import com.aw.AppWererabbit.activity.apkOrganizer.bgTask.UpdateAppJsonTask;
import com.aw.AppWererabbit.activity.apkOrganizer.dialog.ChooseAppsDialog;
import com.aw.AppWererabbit.activity.apkOrganizer.dialog.ChooseLabelsDialog;
import com.aw.AppWererabbit.activity.apkOrganizer.dialog.ConfirmReload;
import com.aw.AppWererabbit.activity.apkOrganizer.dialog.RenameLabelDialog;
import com.aw.AppWererabbit.activity.apkOrganizer.helper.AppBackupLabelHelper;
import com.aw.AppWererabbit.activity.backedUpApk.BackedUpApkActivity;
import com.aw.AppWererabbit.activity.installedApps.MInstalledApps;
import com.aw.AppWererabbit.bgTask.iconLoader.IconFileAsyncTask;
import com.aw.AppWererabbit.helper.ApkBackupHelper;
import com.aw.AppWererabbit.helper.ApkExportHelper;
import com.aw.AppWererabbit.helper.AwApkHelper;
import com.aw.AppWererabbit.helper.AwFolderHelper;
import com.aw.AppWererabbit.helper.AwHelper;
import com.aw.AppWererabbit.helper.BitmapCache.MemoryCache;
import com.aw.AppWererabbit.helper.FileShareHelper;
import com.aw.AppWererabbit.helper.PlayStoreHelper;
import com.aw.AppWererabbit.helper.PrefHelper;
import com.aw.AppWererabbit.helper.ProFeatureHelper;
import com.aw.AppWererabbit.model.db.DatabaseHelper;
import com.aw.AppWererabbit.model.db.schema.AppBackupDao;
import com.aw.AppWererabbit.model.db.schema.AppBackupLabelDao;
import com.aw.AppWererabbit.model.db.schema.LabelDao;
import com.aw.AppWererabbit.provider.DataProvider;
import com.veldelix.util.PackageUtil;
import com.veldelix.util.WeekUtil;
import com.veldelix.util.android.ToastUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shows backups grouped by label in an ExpandableListView. Each label is a group, and each group's
 * child is a row holding its own ListView of apps. Much of the state is static, so only one live
 * instance is expected at a time.
 */
public class AppBackupLabelFragment extends Fragment
	implements
		AppBackupLabelActionsDialog.OnActionsDialogDoneListener,
		AppBackupLabelActionsLongDialog.OnActionsLongDialogDoneListener,
		ChooseLabelsDialog.OnChooseLablesDialogDoneListener,
		ChooseAppsDialog.OnChooseAppsDialogDoneListener,
		LoaderManager.LoaderCallbacks<Cursor> {

	/**
	 * Loader and query ids. The group cursor uses -1. A child cursor uses 0 for the async query,
	 * and in the loader callbacks any id other than -1 is treated as a group position.
	 */
	public static final int TOKEN_GROUP = -1;
	public static final int TOKEN_CHILD = 0;

	/**
	 * These statics are set in onCreateView and onActivityCreated. The static helpers below
	 * dereference them without checks, so they must not run before this fragment is attached or
	 * after onDestroy.
	 */
	private static Activity sActivity;
	private static LabelGroupAdapter sAdapter;
	private static QueryHandler mQueryHandler;
	private static ExpandableListView sListView;
	private static AppBackupLabelFragment sInstance;
	/**
	 * Starts at 0 before any group is opened, so the first collapse calls target group 0.
	 */
	private static int sLastExpandedGroupPosition = 0;
	/**
	 * SimpleDateFormat is not thread-safe. This shared instance is used only from bindView.
	 */
	private final static SimpleDateFormat ISO_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

	public static int getLastExpandedGroupPosition() {
		return sLastExpandedGroupPosition;
	}

	public static ExpandableListView getLabelListView() {
		return sListView;
	}

	public static AppBackupLabelFragment getInstance() {
		return sInstance;
	}


	/**
	 * The index argument is ignored. While an instance exists, every call returns that same
	 * object, and a new one is made only after onDestroy has cleared sInstance.
	 */
	public static final synchronized AppBackupLabelFragment newInstance(int index) {
		if (sInstance == null) {
        	sInstance = new AppBackupLabelFragment();
        }
        return sInstance;
    }


	private View mRootView;
	private View mLoadingContainerView;
	private View mListContainerView;

	private String mCurFilter;
	private SearchView mSearchView;
	private MenuItem mMenuItemSearch;
	private View mSearchViewIconifyView;
	private boolean mIsLoading = false;
	private DatabaseHelper mDbHelper;

	private int mGroupPosition = 0;
	/**
	 * Written by getChildView just before the base class binds a child row, and read once by the
	 * LabelChildAdapter constructor. The adapter has to be built inside that call for the value to
	 * match the row.
	 */
	private int mChildPosition = 0;

	/**
	 * Shared process-wide cache keyed by icon file path. It is cleared in onStop.
	 */
	private MemoryCache mMemoryCache = MemoryCache.getInstance();

	/**
	 * On create.
	 *
	 * @param savedInstanceState the saved instance state
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Keeps the first instance if newInstance already created one.
		if (sInstance == null) {
			sInstance = this;
		}

		mDbHelper = DatabaseHelper.initOrSingleton(getActivity());
	}

	@Override
	public View onCreateView(
		LayoutInflater inflater,
		ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.apk_org_ev_main, container, false);
		mListContainerView = mRootView.findViewById(R.id.list_container);
		mLoadingContainerView = mRootView.findViewById(R.id.loading_container);

		// A LabelGroupAdapter extends SimpleCursorTreeAdapter to generate the visible
		// elements and items in the ExpandableListView.
		sAdapter = new LabelGroupAdapter(
			getActivity(),
			null,
			// Group attributes
			R.layout.apk_org_ev_item_g,
			new String[] { "label" },
			new int[] { },
			// Child Attributes
			R.layout.apk_org_ev_main_child,
			new String[] { "package_name" },
			new int[] {  }
		);

		// Set up our adapter
		sListView = (ExpandableListView)mListContainerView.findViewById(android.R.id.list);
		// The empty view is optional in the layout.
		View emptyView = mListContainerView.findViewById(android.R.id.empty);
		if (emptyView != null) {
			sListView.setEmptyView(emptyView);
		}

		sListView.setFastScrollEnabled(true);
		sListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// The tag is the ViewHolderGroup set in newGroupView. The hidden label id TextView
				// carries the database id of the label.
				LabelGroupAdapter.ViewHolderGroup holder = (LabelGroupAdapter.ViewHolderGroup) view.getTag();
				if (holder != null) {
					String label = holder.resLabelName.getText().toString();
					String labelId = holder.resLabelId.getText().toString();

					// The "?" group holds the unlabelled apps and has no label actions
					if (label.equals("?")) {
						return true;
					}

					AppBackupLabelActionsLongDialog.ParmHolder params = new AppBackupLabelActionsLongDialog.ParmHolder();
					params.label = holder.resLabelName.getText().toString();
					params.labelId = holder.resLabelId.getText().toString();

					// The dialog reports back through onActionsLongDialogDone on the instance
					// registered as target.
					FragmentTransaction ft = getFragmentManager().beginTransaction();

					DialogFragment actionsDialog = AppBackupLabelActionsLongDialog.newInstance(params);
					actionsDialog.setTargetFragment(AppBackupLabelFragment.getInstance(), 0);
					actionsDialog.show(ft, "AppBackupLabelActionsLongDialog");

					return true;
				}

				return false;
			}
		});

		sListView.setAdapter(sAdapter);
		return mRootView;
	}

	/**
	 * When all views on this fragment have been created, we can load the data.
	 *
	 * @param savedInstanceState the saved instance state
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The activity is kept so restartLoader can post to its UI thread from other threads.
		sActivity = getActivity();
		mDbHelper = DatabaseHelper.initOrSingleton(getActivity());
		// Rebuilt on every attach so it points at the sAdapter just created in onCreateView. A
		// handler left over from earlier would deliver child cursors to a detached adapter.
		mQueryHandler = new QueryHandler(getActivity(), sAdapter);
		// A retained fragment skips onCreate and onDestroy across configuration changes, but
		// onCreateView and onActivityCreated still run. sAdapter and mQueryHandler are therefore
		// replaced each time.
		setRetainInstance(true);
		setHasOptionsMenu(true);

		// Marked as loading until the group cursor arrives.
		mIsLoading = true;
		// If the loader already exists, initLoader delivers its last cursor again to
		// onLoadFinished instead of querying.
		getLoaderManager().initLoader(TOKEN_GROUP, null, this);
	}

	/**
	 * Update the view/menu state.
	 */
	@Override
	public void onResume() {
		super.onResume();

		updateStatus();
	}

	public void updateStatus() {
	}


	/**
	 * Stop listeners and tasks.
	 */
	@Override
	public void onStop() {
		// Icons are decoded again from their files after the user returns.
		super.onStop();

		// Clear the in memory image cache
		MemoryCache.getInstance().clear();
	}


	/**
	 * De-allocate all resources.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		// Drops the group cursor from the adapter and releases the static references, so
		// getInstance returns null until a new instance is created.
		if (sAdapter != null) {
			sAdapter.changeCursor(null);
			sAdapter = null;
		}

		sInstance = null;
	}

	/**
	 * The options menu has been selected for this fragment.
	 *
	 * @param menu The Options menu.
	 * @param inflater An instance of the MenuInflater class to use to populate options menu.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		// Clearing first stops items added by the activity or other fragments from being
		// duplicated.
		menu.clear();
		inflater.inflate(R.menu.tab_labels_menu, menu);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// If we are loading, just exit out now.
		if (mIsLoading) {
			// All items, including home, are swallowed until the first group cursor arrives.
			return true;
		}

		switch (item.getItemId()) {
			case android.R.id.home:
				getActivity().finish();
				return true;

			case R.id.menu_reload:
				// Reload the db
				if (DbReloader.isRunning()) {
					// Background db reload task is running
					ToastUtil.toast(getActivity(), R.string.reloading_in_progress);
				} else {
					ConfirmReload.showAlertDialog(getActivity());
				}

				return true;

			case R.id.menu_collapse:
				// Collapsing is a pro feature
				if (Global.sProMode) {
					// Only the group recorded by onGroupExpanded is collapsed, since at most one
					// group is open.
					sListView.collapseGroup(AppBackupLabelFragment.getLastExpandedGroupPosition());
				} else {
					// Non-pro users get a dialog on weekends and a toast otherwise.
					if (WeekUtil.isWeekend()) {
						ProFeatureHelper.showProFeatureDialog(getActivity());
					} else {
						ProFeatureHelper.showProFeatureToast(getActivity());
					}
				}

				return true;

			default:
				// If we got here, the user's action was not recognized.
				// Invoke the superclass to handle it.
				return super.onOptionsItemSelected(item);
			}
	}

	/**
	 * Builds the column list in a fixed order: app-backup-label columns, then app-backup columns,
	 * then label columns. For example, 3, 5 and 2 columns give an array of 10, with label columns
	 * at indexes 8 and 9.
	 */
	private String[] createCombinedProjection_() {
		String[] appBackupLabelProjection = AppBackupLabelDao.getQualifiedColumns();
		String[] appBackupProjection = AppBackupDao.getQualifiedColumns();
		String[] labelProjection = LabelDao.getQualifiedColumns();

		int appBackupLabelLen = appBackupLabelProjection.length;
		int appBackupLen = appBackupProjection.length;
		int labelLen = labelProjection.length;

		String[] combinedProjection = new String[appBackupLabelLen + appBackupLen + labelLen];

		// Append the columns into the projection array
		int idx = 0;
		for (int i=0; i<appBackupLabelLen; i++, idx++) {
			combinedProjection[idx] = appBackupLabelProjection[i];
		}

		for (int i=0; i<appBackupLen; i++, idx++) {
			combinedProjection[idx] = appBackupProjection[i];
		}

		for (int i=0; i<labelLen; i++, idx++) {
			combinedProjection[idx] = labelProjection[i];
		}

		return combinedProjection;
	}

	/**
	 * Returns a CursorLoader for all the labels.
	 *
	 * This cursor loader returns the group cursor (the labels and their IDs).
	 *
	 * @param token The load ID will either be a group (-1) or a child (0, 1, 2, etc).
	 * @param args The bundled args sent.
	 * @return Loader The callback loader.
	 */
	@Override
	public Loader<Cursor> onCreateLoader(int token, Bundle args) {
		final String[] projection;

		Uri uri;
		Loader<Cursor> loader = null;
		// Only the group loader is created here. Children are fetched through mQueryHandler, so a
		// child token returns a null loader.
		switch (token) {
			case TOKEN_GROUP:
				projection = LabelDao.TABLE_COLUMNS;
				uri = DataProvider.getContentUri("label");
				// Sorted by seq first, then by name ignoring case. Group positions depend on this
				// order.
				loader = new CursorLoader(
					getActivity(),
					uri,
					projection,
					null,                                                               // select
					null,                                                               // select args
					"seq ASC, label COLLATE NOCASE ASC"                                 // sort
				);

				break;

			case TOKEN_CHILD:
				// Not implemented here. Instead
				// see LabelGroupAdapter:: getChildrenCursor() for the query implementation
				break;
		}

		return loader;
	}

	/**
	 * A load is completed. The loader id is the same that was initially passed in to the
	 * Loader creation call and can be used to distinguish asynchronous sources of callbacks.
	 *
	 * After the call to load is completed, pass the query result cursor to the associated
	 * adapter for display.
	 *
	 * @param loader The instance of the CursorLoader.
	 * @param cursor The cursor result from the async query load.
	 */
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// Any finished load ends the loading state, not only the group load.
		mIsLoading = false;
		final int token = loader.getId();

		switch (token) {
			case TOKEN_GROUP:
				// The adapter takes over the cursor the loader supplies.
				sAdapter.setGroupCursor(cursor);
				break;

			default:
				// Ensure that the cursor has not been closed
				if (!cursor.isClosed()) {
					try {
						// The token is used as the group position. This throws
						// NullPointerException if sAdapter was cleared by onDestroy.
						sAdapter.setChildrenCursor(token, cursor);
					} catch (NullPointerException e) {
						Log.w("AppWererabbit", "-- Adapter expired, try again on the next query: " + e.getMessage());
					}

				}

				break;
		}
	}

	/**
	 * This resets the adapter for the CursorLoader.<br>
	 *
	 * There can be two cursor loaders:<br>
	 * - group : The group (label) information<br>
	 * - child : The identifiers remaining after filtering by a group id<br>
	 *
	 * @param loader The CursorLoader instance.
	 */
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		final int token = loader.getId();
		switch (token) {
			case TOKEN_GROUP:
				// sAdapter is null after onDestroy.
				if (sAdapter != null) {
					sAdapter.setGroupCursor(null);
				}

				break;

			default:
				try {
					sAdapter.setChildrenCursor(token, null);
				} catch (NullPointerException e) {
					Log.w("AppWererabbit", "-- Adapter expired, try again on the next query: " + e.getMessage());
				}

				break;
		}
	}

	/**
	 * Get the singleton adapter being used.
	 *
	 * @return The label group adapter.
	 */
	public static LabelGroupAdapter getAdapter(){
		return sAdapter;
	}


	/**
	 * Needs sActivity and sInstance to be set. Both are static and are read without null checks.
	 */
	public static void restartLoader() {
		// RequestHandlerService calls this from its worker thread; loaders restart on the main thread
		sActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// getInstance is read again when the runnable runs, not when it is posted.
				getInstance().getLoaderManager().restartLoader(TOKEN_GROUP, null, getInstance());
			}
		});
	}

	/**
	 * Adapter for the apps listed inside a label's child view.
	 *
	 */
	private class LabelChildAdapter extends CursorAdapter {

		private DatabaseHelper mDbHelper;
		private int mAppNameIdx, mPackageNameIdx, mTimeStampIdx;
		private String mInstalled;
		private final int mRowPosition;


		/**
		 * Instantiates a new label child adapter.
		 *
		 * @param context We use the other activity's context.
		 * @param cursor The cursor with all the apps of the label.
		 * @param autoRequery Whether the cursor is requeried on changes.
		 */
		public LabelChildAdapter(Context context, Cursor cursor, boolean autoRequery) {
			// One adapter is built per child row. It keeps the child position that was current
			// when it was created.
			super(context, cursor, autoRequery);
			mRowPosition = mChildPosition;

			// Get any singletons to avoid having to re-create them
			mDbHelper = DatabaseHelper.initOrSingleton(context);

			// With a null cursor the column indexes stay 0.
			getColumnsIndices(cursor);
			mInstalled = context.getResources().getString(R.string.status_installed);
		}


		/**
		 * Create the new view and set up its view holder
		 *
		 * @param context We use the other activity's context.
		 * @param cursor The cursor.
		 * @param parent The group layout parent.
		 * @return View the child view.
		 */
		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.apk_org_ev_item_c, parent, false);

			// Get column themes
			TypedArray ta = parent.getContext().obtainStyledAttributes(R.styleable.AppTheme);

			ViewHolder viewHolder = new ViewHolder();

			// View holder for populated view
			viewHolder.resIcon = (ImageView)view.findViewById(R.id.icon);
			viewHolder.resAppName = (TextView)view.findViewById(R.id.app_name);
			viewHolder.resBackupDate = (TextView)view.findViewById(R.id.backup_date);
			viewHolder.resApkState = (TextView)view.findViewById(R.id.apk_state);
			viewHolder.resLabels = (TextView)view.findViewById(R.id.labels);
			viewHolder.resVersionCount = (TextView)view.findViewById(R.id.version_count);
			viewHolder.resChecked = (CheckBox)view.findViewById(R.id.checked);
			viewHolder.resPackageName = (TextView)view.findViewById(R.id.package_name);

			// --- Set colors from the theme ---
			viewHolder.resAppName.setTextColor(ta.getColor(52, 0));
			// The numbers are indexes into the AppTheme styleable array. 0 is returned when an
			// attribute is not set in the theme.
			viewHolder.resApkState.setTextColor(ta.getColor(66, 0));
			viewHolder.resLabels.setTextColor(ta.getColor(70, 0));

			view.setTag(viewHolder); // Set the view holder
			// The TypedArray must be recycled after its last read.
			ta.recycle();

			return view;
		}

		/**
		 * Populate the view with the data referenced by the cursor
		 *
		 * @param view The child view
		 * @param context The application context
		 * @param cursor The cursor with the apps of the label.
		 */
		@Override
		public void bindView(View view, Context context, Cursor cursor) {

			// The tag is the ViewHolder set in newView.
			ViewHolder viewHolder = (ViewHolder)view.getTag();
			final String iconFileKey;

			// Cancel any previous icon loading task
			if (viewHolder.iconLoader != null) {
				// Row views are reused, so a task still loading an icon for an earlier package
				// must not write into this ImageView.
				viewHolder.iconLoader.cancel();
				viewHolder.iconLoader = null;
			}

			// Rebinds to the captured row, whatever position the list passed in. Every row of this
			// inner list reads the same app.
			cursor.moveToPosition(mRowPosition);
			String packageName = cursor.getString(mPackageNameIdx);
			String pkgFolderPath = AwFolderHelper.getPkgFolder(packageName);

			// The icon file path is also the key for the memory cache.
			iconFileKey = pkgFolderPath + File.separator + "icon";
			// Cache key and file path are the same string: <pkg folder>/icon.
			Bitmap bitmap = mMemoryCache.get(iconFileKey);
			if (bitmap != null) {
				viewHolder.resIcon.setImageBitmap(bitmap);
			} else {
				// This icon has not been loaded, so it will have to be loaded from a background
				// task.
				viewHolder.resIcon.setImageResource(R.drawable.no_icon);
				// The placeholder stays until the task finishes. The task is kept on the holder so
				// the next bind can cancel it.
				viewHolder.iconLoader = new IconFileAsyncTask(context, viewHolder.resIcon, iconFileKey);
				viewHolder.iconLoader.execute();
			}

			viewHolder.resAppName.setText(cursor.getString(mAppNameIdx));

			// Backup date - the latest backup
			long backupTimeStamp = cursor.getLong(mTimeStampIdx);
			// The time stamp is in milliseconds and is formatted as yyyy-MM-dd in the device's
			// default time zone.
			String backupDate = ISO_DATE_FORMAT.format(new Date(backupTimeStamp));
			viewHolder.resBackupDate.setText(backupDate);

			viewHolder.resPackageName.setText(packageName);

			// Revision count
			try {
				File revFile = new File(pkgFolderPath + File.separator + "rev");
				// listFiles returns null when the rev folder is missing. The resulting exception
				// is caught below and shown as 0.
				int revCount = revFile.listFiles().length;
				viewHolder.resVersionCount.setText("" + revCount);
			} catch (Exception e) {
				viewHolder.resVersionCount.setText("0"); // No backups
			}

			// Apk state from package
			if (PackageUtil.isInstalled(context, packageName)) {
				// Uninstalled apps get an empty state, not a status text.
				viewHolder.resApkState.setText(mInstalled);
			} else {
				viewHolder.resApkState.setText("");
			}

			// One database lookup per bound row.
			String labelsString = AppBackupLabelHelper.getAppLablesString(mDbHelper, packageName);
			viewHolder.resLabels.setText(labelsString);
		}

		/**
		 * Pull out the column indices for the data to be moved into the view.
		 * The columns of the query carry an alias prefix.
		 *
		 * @param cursor The cursor
		 */
		private void getColumnsIndices(Cursor cursor) {
			if (cursor != null) {
				// Columns are looked up under their alias prefix, matching the combined projection
				// of the child query. A missing column throws IllegalArgumentException.
				mAppNameIdx = cursor.getColumnIndexOrThrow(AppBackupDao.addAliasPrefix("app_name"));
				mTimeStampIdx = cursor.getColumnIndexOrThrow(AppBackupDao.addAliasPrefix("time_stamp"));
				mPackageNameIdx = cursor.getColumnIndexOrThrow(AppBackupDao.addAliasPrefix("package_name"));
			}
		}


		// -------------------------------------------------------------------------------------
		/**
		 * A view holder for the child cursor list data.
		 */
		public class ViewHolder {
		    public IconFileAsyncTask iconLoader;
			public TextView resAppName, resBackupDate, resApkState, resLabels, resVersionCount;
			public ImageView resIcon;
			public CheckBox resChecked;
			public TextView resPackageName;
		}
	} // LabelChildAdapter

	/**
	 * A query handler used to asynchronously load the child cursors.
	 *
	 */
	private class QueryHandler extends AsyncQueryHandler {
		/**
		 * Delivers child cursors to the adapter given at construction. It is not affected if
		 * sAdapter is replaced later.
		 */
		private CursorTreeAdapter mAdapter;

		/**
		 * Instantiates a new query handler.
		 *
		 * @param context The application context.
		 * @param adapter The associated adapter.
		 */
		public QueryHandler(Context context, CursorTreeAdapter adapter) {
			super(context.getContentResolver());
			this.mAdapter = adapter;
		}

		/**
		 * Once a child query has run asynchronously, pass the cursor to the adapter.
		 *
		 * @param token The load ID will either be a group (-1) or a child (0).
		 * @param cookie The cookie passed in when initiating the query (the group position).
		 * @param cursor The cursor result from the query.
		 */
		 @Override
		 protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
		 	switch (token) {
		 		case TOKEN_GROUP:
		 			// The group cursor comes from the Loader
		 			break;

		 		case TOKEN_CHILD:
		 			// The cookie is the group position that getChildrenCursor passed to
		 			// startQuery.
		 			int groupPosition = (Integer)cookie;
	 				mAdapter.setChildrenCursor(groupPosition, cursor);
	 				break;

		 		default:
		 			break;
		 	}
		 }
	}

	@Override
	public void onActionsDialogDone(
		AppBackupLabelActionsDialog.MenuOptions response,
		AppBackupLabelActionsDialog.ParmHolder params) {

		// Selection numbers come from AppBackupLabelActionsDialog. Cases 4 and 5 act only when
		// response is 2.
		switch (response.selection) {
		case 1: // Play store
			PlayStoreHelper.viewOnPlayStore(getActivity(), params.packageName);
			break;

		case 2: { // Install
			String srcApk = AwApkHelper.getLatestApk(AwFolderHelper.getApkFolder(params.packageName));
			AwApkHelper.triggerInstallApk(getActivity(), srcApk);
			break;
		}

		case 3: { // View revisions
			Bundle bundle = new Bundle();
			Intent intent = new Intent(getActivity(), BackedUpApkActivity.class);
			bundle.putString("B_PN", params.packageName);
			intent.putExtras(bundle);
			startActivity(intent);

			break;
		}

		case 4: { // Purge all revisions except the most recent
			if (response.response == 2) {

				// Passes the version limit from preferences to the purge helper.
				AwApkHelper.purgeVersionBackups(AwFolderHelper.getApkFolder(params.packageName), PrefHelper.getMaxVersionLimit());
				sAdapter.notifyDataSetChanged();
			}

			break;
		}

		case 5: { // Delete backups
			if (response.response == 2) {
				// Files are deleted first. Database rows and the status in MInstalledApps are
				// cleared only if deleting the files succeeded.
				if (ApkBackupHelper.deleteBackups(getActivity(), params.packageName)) {

					// Purge from db
					DatabaseHelper dbHelper = DatabaseHelper.initOrSingleton(getActivity());
					// Link rows are removed before the backup row itself.
					dbHelper.appBackupLabelDao.deleteByPackageName(params.packageName);
					dbHelper.appBackupDao.deleteByKey(params.packageName);

					sAdapter.notifyDataSetInvalidated();

					// Purge from singleton backup list
					MInstalledApps singleton = MInstalledApps.getInstance();
					singleton.unsetStatus(params.packageName);
				}
			}

			break;
		}

		// Share the latest apk
		case 6: {
			String srcApk = AwApkHelper.getLatestApk(AwFolderHelper.getApkFolder(params.packageName));

			AwFolderHelper.getSendApkFolder(getActivity());
			AwHelper.ApkFileInfo apkFileInfo = AwHelper.getApkFileInfo(getActivity(), srcApk);

			ApkExportHelper.exportFilename(getActivity(), apkFileInfo);

			FileShareHelper.shareFile(getActivity(), new File(srcApk), getActivity().getString(R.string.menu_send_apk));
			break;
		}

		// Open backup folder
		case 7: { // Open in OI File Manager
			try {
				Intent intent = new Intent("android.intent.action.VIEW");
				// Throws if no app handles the intent. The catch turns that into a toast.
				intent.setData(Uri.parse("file://" + AwFolderHelper.getApkFolder(params.packageName)));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} catch (Exception e) {
				ToastUtil.toast(getActivity(), "OI File Manager not found! Please install from Play Store.");
			}
			break;
		}

		case 8: {  // Labels
			ChooseLabelsDialog.ParmHolder pholder = new ChooseLabelsDialog.ParmHolder();
			pholder.packageName = params.packageName;
			pholder.appName = params.appName;

			FragmentTransaction ft = getFragmentManager().beginTransaction();
			DialogFragment labelDialog = ChooseLabelsDialog.newInstance(pholder);
			labelDialog.setTargetFragment(AppBackupLabelFragment.getInstance(), 0);
			labelDialog.show(ft, "ChooseLabelsDialog");
			break;
		}
		}
	}

	@Override
	public void onActionsLongDialogDone(
		AppBackupLabelActionsLongDialog.MenuOptions response,
		AppBackupLabelActionsLongDialog.ParmHolder params) {

		FragmentTransaction ft = getFragmentManager().beginTransaction();

		switch (response.selection) {
			case 1: { // Rename
				RenameLabelDialog.ParmHolder pholder = new RenameLabelDialog.ParmHolder();
				pholder.label = params.label;
				pholder.labelId = params.labelId;

				DialogFragment renameDialog = RenameLabelDialog.newInstance(pholder);
				renameDialog.setTargetFragment(AppBackupLabelFragment.getInstance(), 0);
				renameDialog.show(ft, RenameLabelDialog.TAG);

				break;
			}

			case 2: { // Delete
				if (response.response == 2) {
					DatabaseHelper dbHelper = DatabaseHelper.initOrSingleton(getActivity());
					// Collected before the link rows are deleted, because the lookup would return
					// nothing afterwards. A non-numeric labelId throws NumberFormatException.
					String[] allPackageNames = dbHelper.appBackupLabelDao.getAllPackageNameByLabelId(Long.valueOf(params.labelId));

					// The JSON update below runs only if this removed at least one link row.
					boolean deleted = dbHelper.appBackupLabelDao.deleteByLabelId(Long.valueOf(params.labelId));
					dbHelper.labelDao.delete(Long.valueOf(params.labelId));

					// Update the apps that had this label
					if (deleted) {
						new UpdateAppJsonTask().setActivity(getActivity()).execute(new String[][] { allPackageNames });
					}

					// Collapse the original group and refresh the group to be safe
					sListView.collapseGroup(sLastExpandedGroupPosition);
					// Group positions change after a delete, so groups are reloaded and the stale
					// expanded one is collapsed first.
					getLoaderManager().restartLoader(TOKEN_GROUP, null, this);
				}

				break;
			}

			case 3: { // Attach packages
				ChooseAppsDialog.ParmHolder pholder = new ChooseAppsDialog.ParmHolder();
				pholder.label = params.label;
				pholder.labelId = params.labelId;

				DialogFragment chooseAppsDialog = ChooseAppsDialog.newInstance(pholder);
				chooseAppsDialog.setTargetFragment(AppBackupLabelFragment.getInstance(), 0);
				chooseAppsDialog.show(ft, ChooseAppsDialog.TAG);
				break;
			}

			default:
				break;
		}
	}

	@Override
	public void onChooseLabelsDialogDone(ChooseLabelsDialog.ParmHolder params) {
		if (params.addedNewLabel) {
			// Collapse the original group and refresh the groups
			sListView.collapseGroup(sLastExpandedGroupPosition);
			// A new label adds a group, so the group cursor has to be reloaded.
			getLoaderManager().restartLoader(TOKEN_GROUP, null, this);
		}

		// Runs in every case, so label text in visible rows is refreshed even without a reload.
		sAdapter.notifyDataSetChanged();
	}

	@Override
	public void onChooseAppsDialogDone(ChooseAppsDialog.ParmHolder params) {
		if (params.updatedLabelApps) {
			// Copies only package names. An empty list gives an empty array.
			String[] packageNames = new String[params.modifiedAppsList.size()];
			for (int i = 0; i < params.modifiedAppsList.size(); i++) {
				packageNames[i] = params.modifiedAppsList.get(i).mPackageName;
			}

			new UpdateAppJsonTask().setActivity(getActivity()).execute(new String[][] { packageNames });
			// Drops the list once the names are copied.
			params.modifiedAppsList = null;

			// Collapse the original group and refresh the groups
			sListView.collapseGroup(sLastExpandedGroupPosition);
			getLoaderManager().restartLoader(TOKEN_GROUP, null, this);
		}

		sAdapter.notifyDataSetChanged();
	}


	/**
	 * Adapter for the labels (groups) and their apps (children).
	 *
	 */
	public class LabelGroupAdapter extends SimpleCursorTreeAdapter {

		private static final String TAG = "LabelGroupAdapter";
		private DatabaseHelper mDbHelper;

		/**
		 * Instantiates a new label group adapter.
		 *
		 * @param context We use the other activity's context.
		 * @param groupCursor The query cursor for the group.
		 * @param groupLayout The group layout.
		 * @param groupFrom The from attributes.
		 * @param groupTo The to attributes.
		 * @param childLayout The child layout.
		 * @param childFrom The child from attributes.
		 * @param childTo The child to attribute.
		 */
		public LabelGroupAdapter(
			Context context,
			Cursor groupCursor,
			int groupLayout,
			String[] groupFrom,
			int[] groupTo,
			int childLayout,
			String[] childFrom,
			int[] childTo) {

			// The empty "to" arrays passed from onCreateView make the base class bind no columns
			// itself. bindGroupView and LabelChildAdapter fill the rows.
			super(context, groupCursor, groupLayout, groupFrom, groupTo, childLayout, childFrom, childTo);

			// Get any singletons to avoid having to re-create them
			mDbHelper = DatabaseHelper.initOrSingleton(context);
		}

		/**
		 * While the group is expanded, do a query for the group children given the group cursor.
		 *
		 * @param cursor The cursor for the group that was expanded.
		 * @return Cursor This will always return null. See the async query.
		 */
		@Override
		protected Cursor getChildrenCursor(Cursor cursor) {

			// Given the group, we return a cursor for all the children within that group
			int groupId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));

			String[] projection = createCombinedProjection();

			// Apps are sorted by aliased name, ignoring case.
			String sortOrder = AppBackupDao.addAliasPrefix("app_name") + " COLLATE NOCASE ASC";

			// The "?" label holds the apps without any label
			Uri childUri = mDbHelper.labelDao.getById(Long.valueOf(groupId)).getLabel().equals("?") ?
				DataProvider.getContentUri("appBackupNoLabel") :
				Uri.withAppendedPath(DataProvider.getContentUri("appBackupLabel"), String.valueOf(groupId));

			// Read before the query starts, because the group cursor may have moved by the time
			// the result arrives.
			int groupPosition = cursor.getPosition();

			// Use an async query for this
			mQueryHandler.startQuery(
				TOKEN_CHILD,
				groupPosition, // The group position is used as the group id in the query handler
				childUri,
				projection,
				null,
				null,
				sortOrder);

			// The base class shows no children until onQueryComplete calls setChildrenCursor with
			// this group position.
			return null;
		}

		private String[] createCombinedProjection() {
			String[] appBackupLabelProjection = AppBackupLabelDao.getQualifiedColumns();
			String[] appBackupProjection = AppBackupDao.getQualifiedColumns();
			String[] labelProjection = LabelDao.getQualifiedColumns();

			int appBackupLabelLen = appBackupLabelProjection.length;
			int appBackupLen = appBackupProjection.length;
			int labelLen = labelProjection.length;

			String[] combinedProjection = new String[appBackupLabelLen + appBackupLen + labelLen];

			// Append the columns into the projection array
			int idx = 0;

			for (int i=0; i<appBackupLabelLen; i++, idx++) {
				combinedProjection[idx] = appBackupLabelProjection[i];
			}

			for (int i=0; i<appBackupLen; i++, idx++) {
				combinedProjection[idx] = appBackupProjection[i];
			}

			for (int i=0; i<labelLen; i++, idx++) {
				combinedProjection[idx] = labelProjection[i];
			}

			return combinedProjection;
		}

		/**
		 * When a group is expanded, close the previous one if needed.
		 */
		@Override
		public void onGroupExpanded(int groupPosition) {
			// Collapse the previous group and set the position (change of group)
			if (groupPosition != AppBackupLabelFragment.sLastExpandedGroupPosition) {
			    // Keeps only one group open. Collapsing a group that is not expanded does nothing.
			    sListView.collapseGroup(AppBackupLabelFragment.sLastExpandedGroupPosition);
			}

			super.onGroupExpanded(groupPosition);
			// Recorded after the base call so the collapse above targets the previous group.
			sLastExpandedGroupPosition = groupPosition;
		}

		/**
		 * Create the new parent view and set up its view holder.
		 *
		 * @param context We use the other activity's context.
		 * @param cursor The group cursor.
		 * @param parent The group layout parent.
		 * @return View the parent view.
		 */
		@Override
		public View newGroupView(Context context, Cursor cursor, boolean isExpanded, ViewGroup parent) {
			Log.i(TAG, "-- newGroupView");
			View view = super.newGroupView(context, cursor, isExpanded, parent);
			// The holder is stored in the tag so bindGroupView and the long-click handler skip
			// findViewById.
			ViewHolderGroup holder = new ViewHolderGroup(view);
			view.setTag(holder);

			return view;
		}

		/**
		 * Populate the parent view with the data referenced by the cursor.
		 *
		 * @param view The parent view.
		 * @param context The application context
		 * @param cursor The cursor with data to be populated.
		 * @param isExpanded True if the row is expanded.
		 */
		@Override
		public void bindGroupView(View view, Context context, Cursor cursor, boolean isExpanded) {
			Log.i(TAG, "-- bindGroupView");
			LabelGroupAdapter.ViewHolderGroup holder = (LabelGroupAdapter.ViewHolderGroup)view.getTag();

			try {
				TypedArray ta = context.obtainStyledAttributes(R.styleable.AppTheme);

				// Column 0 of the group cursor is read as the label id. The name is then fetched
				// again by id.
				String labelId = cursor.getString(0);
				Cursor labelCursor = mDbHelper.labelDao.fetchById(Long.valueOf(labelId));
				String labelName;
				try {
					// Closed in finally so a failed read does not leak the label cursor.
					labelName = labelCursor.getString(1);
				} finally {
					labelCursor.close();
				}

				// Set the label
				holder.resLabelName.setText(labelName);
				holder.resLabelName.setTextColor(ta.getColor(52, 0));

				// Set the hidden label id for later retrieval
				holder.resLabelId.setText(labelId);

				// Set the label count from the app backup labels table
				int labelCount = mDbHelper.appBackupLabelDao.getCount(labelId, labelName);
				// Any exception in this block is printed, and the row keeps whatever text it had
				// before.
				holder.resLabelCount.setTextColor(ta.getColor(2, 0));
				holder.resLabelCount.setText("" + labelCount);

				ta.recycle();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Create the new view and set up its view holder
		 *
		 * @param context We use the other activity's context.
		 * @param cursor The children cursor.
		 * @param parent The group layout parent.
		 * @return View the child view.
		 */
		@Override
		public View newChildView(Context context, Cursor cursor, boolean isLastChild, ViewGroup parent) {
			// This is the base view for the dynamically generated child group
			Log.i(TAG, "-- newChildView");
			View view = super.newChildView(context, cursor, isLastChild, parent);
			ViewHolderChild holder = new ViewHolderChild(view);
			view.setTag(holder);

			return view;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			Log.i(TAG, "-- getChildView");
			// Remember the child position for LabelChildAdapter.bindView
			mChildPosition = childPosition;
			// The base call ends in bindChildView. That is why mChildPosition must be set before
			// this call.
			return super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
		}

		/**
		 * Bind the child (package) view to its list adapter and click handlers.
		 *
		 * @param view The child view.
		 * @param context The context.
		 * @param cursor The children cursor.
		 * @param isLastChild True if the row is the last child displayed.
		 */
		@Override
		public void bindChildView(View view, Context context, Cursor cursor, boolean isLastChild) {

			Log.i(TAG, "-- bindChildView");

			// Extract the view holder.
			ViewHolderChild holder = (ViewHolderChild)view.getTag();

			String[] projection = createCombinedProjection_();

			String[] from = new String[] { AppBackupDao.addAliasPrefix("app_name") };
			int[] to = new int[] { R.id.app_name };

			// A new adapter on every bind. It picks up the mChildPosition set by getChildView.
			LabelChildAdapter adapter = new LabelChildAdapter(context, cursor, false);

			holder.listView.setAdapter(adapter);

			holder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The tag is the LabelChildAdapter.ViewHolder set in newView. Package and app
					// name are read back from the displayed text.
					LabelChildAdapter.ViewHolder tag = (LabelChildAdapter.ViewHolder)view.getTag();
					String appName = tag.resAppName.getText().toString();
					String packageName = tag.resPackageName.getText().toString();

					AppBackupLabelActionsDialog.ParmHolder params = new AppBackupLabelActionsDialog.ParmHolder();
					params.packageName = tag.resPackageName.getText().toString();
					params.appName = tag.resAppName.getText().toString();

					FragmentTransaction ft = getFragmentManager().beginTransaction();
					DialogFragment actionsDialog = AppBackupLabelActionsDialog.newInstance(params);
					actionsDialog.setTargetFragment(AppBackupLabelFragment.getInstance(), 0);
					actionsDialog.show(ft, "AppBackupLabelActionsDialog");
				}
			});


			// A long press opens the revisions screen directly, like action 3 in
			// onActionsDialogDone.
			holder.listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,
						int position, long id) {

					LabelChildAdapter.ViewHolder tag = (LabelChildAdapter.ViewHolder)view.getTag();
					String packageName = tag.resPackageName.getText().toString();

					Bundle bundle = new Bundle();
					Intent intent = new Intent(getActivity(), BackedUpApkActivity.class);
					bundle.putString("B_PN", packageName);
					intent.putExtras(bundle);
					startActivity(intent);

					return true;
				}
			});

		}

		/**
		 * A view holder for the child cursor list data.
		 * See the apk_org_ev_main_child layout.
		 */
		private class ViewHolderChild {
			/**
			 * The list inside the child layout that hosts a LabelChildAdapter.
			 */
			ListView listView;

			public ViewHolderChild(View view) {
				listView = (ListView)view.findViewById(R.id.label_child_list_view);
			}
		}

		/**
		 * A view holder for the parent cursor group data.
		 * See the apk_org_ev_item_g layout.
		 */
		public class ViewHolderGroup {
			public TextView resLabelName, resLabelId, resLabelCount;

			/**
			 * A view holder for the group list data.
			 * @param view The group/parent view.
			 */
			public ViewHolderGroup(View view) {
				resLabelName = (TextView)view.findViewById(R.id.label);
				resLabelId = (TextView)view.findViewById(R.id.label_id);
				resLabelCount = (TextView)view.findViewById(R.id.label_count);
			}
		}
	} // LabelGroupAdapter
}
