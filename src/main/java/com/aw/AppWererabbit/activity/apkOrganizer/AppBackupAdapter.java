/*
 * Feeds a list view with one row per backed-up app entry, letting the user tick packages and
 * narrow the list by a name search. getView fills each recycled row from an AppBackupEntry: the
 * icon comes from a shared memory cache or is loaded in the background from the package's backup
 * folder, the version count comes from that folder's "rev" subfolder, and the name is highlighted
 * where it matches the search pattern. Ticks are kept as package names in a set, apart from row
 * positions, so they survive filtering. setSearchPattern snapshots the full list on its first call
 * and rebuilds mList from that snapshot on every call; setData drops the snapshot so the next
 * search starts from the new list.
 */
package com.aw.AppWererabbit.activity.apkOrganizer;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.activity.apkOrganizer.helper.AppBackupLabelHelper;
import com.aw.AppWererabbit.bgTask.iconLoader.IconFileAsyncTask;
import com.aw.AppWererabbit.helper.AwFolderHelper;
import com.aw.AppWererabbit.helper.BitmapCache.MemoryCache;
import com.aw.AppWererabbit.model.db.DatabaseHelper;
import com.veldelix.util.PackageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Adapter to show all backups of backed up apps
 */
public class AppBackupAdapter extends BaseAdapter {

	private Context mContext;
	private List<AppBackupEntry> mList;
	/**
	 * Package names of ticked rows; clearSelection and setSelection replace the set rather than
	 * empty it, so a set taken earlier from getCurrentChecked stops reflecting later changes.
	 */
	private Set<String> mSelection = new HashSet<String>();

	/**
	 * Theme attributes read once in the constructor; getView and setAndHighlight take text colours
	 * from it by index.
	 */
	private TypedArray mTa;
	private String mInstalled;

	private static int sDefaultTextColor;

	private DatabaseHelper mDbHelper;

	private boolean mInSearchMode;
	private String mSearchPattern;
	/**
	 * Full list saved before the first search; null until setSearchPattern runs, and reset to null
	 * by setData.
	 */
	private List<AppBackupEntry> mOriginalValues;
	private static final Object OBJ_LOCK = new Object();

	private MemoryCache mMemoryCache = MemoryCache.getInstance();

	public AppBackupAdapter(Activity c) {
		super();
		mContext = c;
		mTa = mContext.obtainStyledAttributes(R.styleable.AppTheme);
		mDbHelper = DatabaseHelper.initOrSingleton(mContext);
		mInstalled = c.getResources().getString(R.string.status_installed);
	}

	/**
	 * Replaces the rows and drops any search snapshot; the selection set is kept, so packages
	 * ticked before stay ticked if they appear in the new list.
	 */
	public void setData(List<AppBackupEntry> list) {
		mOriginalValues = null;
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (mList == null) ? 0 : mList.size();
	}

	@Override
	public Object getItem(int pos) {
		try {
			// Out-of-range positions are caught and give null instead of throwing.
			return (mList == null) ? null : mList.get(pos);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		public ImageView resIcon;
		public TextView resAppName;
		public CheckBox resChecked;
		public TextView resBackupDate;
		public TextView resVersionCount;
		public TextView resApkState;
		public TextView resLabels;
		public TextView resPackageName;
		public IconFileAsyncTask iconLoader; // image loader for bitmaps from backup file
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;

		// New row: inflate it and keep its child views in a ViewHolder tag so later reuse of the
		// row skips findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.apk_org_v_item, parent, false);
			holder = new ViewHolder();
			holder.resIcon = (ImageView) convertView.findViewById(R.id.icon);
			holder.resAppName = (TextView) convertView.findViewById(R.id.app_name);
			holder.resBackupDate = (TextView) convertView.findViewById(R.id.backup_date);
			holder.resApkState = (TextView) convertView.findViewById(R.id.apk_state);
			holder.resLabels = (TextView) convertView.findViewById(R.id.labels);
			holder.resVersionCount = (TextView) convertView.findViewById(R.id.version_count);
			holder.resChecked = (CheckBox) convertView.findViewById(R.id.checked);
			holder.resPackageName = (TextView) convertView.findViewById(R.id.package_name);

			holder.resAppName.setTextColor(mTa.getColor(52, 0));
			holder.resApkState.setTextColor(mTa.getColor(66, 0));
			holder.resLabels.setTextColor(mTa.getColor(70, 0));

			convertView.setTag(holder);
		} else {
			// Recycled row: stop the icon load begun for the entry this row showed before, since
			// the row now shows another entry.
			holder = (ViewHolder) convertView.getTag();
			if (holder.iconLoader != null) {
				holder.iconLoader.cancel();
			}
		}

		// Everything below runs in one try; any exception is printed and the row is returned with
		// whatever was set up to that point.
		AppBackupEntry appl = (AppBackupEntry) getItem(position);
		try {
			String backupFolder = AwFolderHelper.getPkgFolder(appl.getPackageName());
			String iconFileName = backupFolder + File.separator + "icon";

			// The cache key is the icon file path, e.g. "<pkgFolder>/icon"; on a miss a
			// placeholder icon shows while IconFileAsyncTask loads that file.
			Bitmap icon = mMemoryCache.get(iconFileName);
			if (icon != null) {
				holder.resIcon.setImageBitmap(icon);
			} else {
				holder.resIcon.setImageResource(R.drawable.no_icon);
				holder.iconLoader = new IconFileAsyncTask(mContext, holder.resIcon, iconFileName);
				holder.iconLoader.execute();
			}
			holder.resAppName.setText(appl.getAppName());
			setAndHighlight(holder.resAppName, appl.getAppName(), mSearchPattern);

			// set date of (newest) backup entry
			holder.resBackupDate.setText(appl.getBackupTimestampFmt());

			// set backup count
			try {
				// Counts the entries in the package's "rev" folder; if listFiles gives null, the
				// resulting exception reaches the catch and "0" is shown.
				String tmp = "" + new File(backupFolder + File.separator + "rev").listFiles().length;
				holder.resVersionCount.setText(tmp);
			} catch (Exception e) {
				holder.resVersionCount.setText("0");
			}

			// show whether this app is still installed
			if (PackageUtil.isInstalled(mContext, appl.getPackageName())) {
				holder.resApkState.setText(mInstalled);
			} else {
				holder.resApkState.setText("");
			}

			// set labels
			holder.resLabels.setText(AppBackupLabelHelper.getAppLablesString(mDbHelper, appl.getPackageName()));

			// set package name
			holder.resPackageName.setText(appl.getPackageName());

			// check selection flag
			holder.resChecked.setChecked(isChecked(appl.getPackageName()));

			// Toggles the tick for the package name shown in this row; each change calls
			// notifyDataSetChanged, so the rows are redrawn.
			holder.resChecked.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String pkgName = holder.resPackageName.getText().toString();
					if (isChecked(pkgName))
						removeSelection(pkgName);
					else
						setNewSelection(pkgName);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	/**
	 * Never returns null; with no data it returns a new empty list that the adapter does not keep.
	 */
	public List<AppBackupEntry> getList() {
		return (mList == null) ? new ArrayList<AppBackupEntry>() : mList;
	}

	public boolean isChecked(String packageName) {
		Boolean val = mSelection.contains(packageName);
		return (val == null) ? false : val;
	}

	/**
	 * Returns the live set, not a copy, so changes made by the caller show in the adapter.
	 */
	public Set<String> getCurrentChecked() {
		return mSelection;
	}

	public void setNewSelection(String pkgName) {
		if (pkgName != null) {
			mSelection.add(pkgName);
		}
		notifyDataSetChanged();
	}

	public void removeSelection(String pkgName) {
		mSelection.remove(pkgName);
		notifyDataSetChanged();
	}

	public void clearSelection() {
		mSelection = new HashSet<String>();
		notifyDataSetChanged();
	}

	/**
	 * Adopts the given set itself, so later changes to it by the caller change the adapter's
	 * ticks; null resets to an empty set.
	 */
	public void setSelection(HashSet<String> packageList) {
		if (packageList == null) {
			mSelection = new HashSet<String>();
		} else {
			mSelection = packageList;
		}
		notifyDataSetChanged();
	}

	/**
	 * Only records the flag; it does not filter or change the list.
	 */
	public void setInSearchMode(boolean setMode) {
		mInSearchMode = setMode;
	}

	public boolean isInSearchMode() {
		return mInSearchMode;
	}

	public String getSearchPattern() {
		return mSearchPattern;
	}

	/**
	 * On the first call the current list is copied into mOriginalValues under the lock; later
	 * calls filter from that copy, so both narrowing and widening the pattern work. The pattern is
	 * lower-cased for case-insensitive matching. An empty result calls notifyDataSetInvalidated,
	 * otherwise notifyDataSetChanged.
	 */
	public void setSearchPattern(String searchPattern) {
		if (mOriginalValues == null) {
			synchronized (OBJ_LOCK) {
				mOriginalValues = new ArrayList<AppBackupEntry>(mList);
			}
		}
		mSearchPattern = searchPattern.toLowerCase();
		filterListByPattern();
		if (mList.size() > 0) {
			notifyDataSetChanged();
		} else {
			notifyDataSetInvalidated();
		}
	}

	private void filterListByPattern() {
		// Clears mList in place, the same list object given to setData, then refills it from the
		// snapshot. Example: names "Maps", "Mail", "Notes" with pattern "ma" keep "Maps" and
		// "Mail"; a null or empty pattern keeps all.
		mList.clear();
		boolean add;
		for (AppBackupEntry entry : mOriginalValues) {
			add = true;
			if (mSearchPattern != null && !mSearchPattern.isEmpty() &&
					!entry.getAppName().toLowerCase().contains(mSearchPattern)) {
				add = false;
			}
			if (add) {
				mList.add(entry);
			}
		}
	}

	/**
	 * Colours every non-overlapping match of the lower-case pattern within the lower-cased text.
	 */
	private void setAndHighlight(TextView textView, String text, String searchPattern) {
		// set plain text first
		textView.setText(text);

		if (TextUtils.isEmpty(searchPattern)) {
			// -> no highlighting
			return;
		}

		int startPos = 0;
		String lowerText = text.toLowerCase();
		int pos = lowerText.indexOf(searchPattern, 0);
		int resPos;

		while (pos >= 0 && startPos < lowerText.length()) {
			resPos = pos;
			// Each pass wraps the view's current text, which still carries the spans of earlier
			// passes, and adds one more span.
			Spannable span = new SpannableString(textView.getText());
			span.setSpan(new ForegroundColorSpan(mTa.getColor(57, 0)),
					resPos, resPos + searchPattern.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			textView.setText(span);

			// The search resumes just after the match, so matches do not overlap: "aa" in "aaaa"
			// gives spans at 0–2 and 2–4.
			pos = resPos + searchPattern.length();

			startPos = pos;
			pos = lowerText.indexOf(searchPattern, startPos);
		}
	}
}
