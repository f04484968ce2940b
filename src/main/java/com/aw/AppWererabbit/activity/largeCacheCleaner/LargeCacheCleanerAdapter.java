/*
 * Feeds a list view with LargeCacheCleanerEntry rows showing icon, app name, cache size and
 * checkbox, and supports filtering by package name plus a selection map keyed by position. Icons
 * come from the shared MemoryCache. On a miss an AppIconAsyncTask is started, and it is cancelled
 * when its row view is recycled. setSearchPattern snapshots the full list on its first call and
 * refills mList in place from that snapshot; setData drops the snapshot. The selection map is
 * separate from each entry's own checked flag.
 */
package com.aw.AppWererabbit.activity.largeCacheCleaner;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.aw.AppWererabbit.bgTask.iconLoader.AppIconAsyncTask;
import com.aw.AppWererabbit.helper.BitmapCache.MemoryCache;
import com.veldelix.util.BytesConvertUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class LargeCacheCleanerAdapter extends BaseAdapter {
	// ============================================================================
	private static final Object OBJ_LOCK = new Object();

	private LayoutInflater mInflater;
	private Context mContext;

	private List<LargeCacheCleanerEntry> mList;
	private MemoryCache mMemoryCache;
	private TypedArray mTa;

	// backup original values when searching
	private List<LargeCacheCleanerEntry> mOriginalValues;
	private String mSearchPattern;
	/**
	 * Holds only true values, because unchecking removes the key; its keys are therefore exactly
	 * the selected positions.
	 */
	private HashMap<Integer, Boolean> mSelection = new HashMap<>();
	private boolean mInSearchMode;

	public LargeCacheCleanerAdapter(Activity activity) {
		mMemoryCache = MemoryCache.getInstance();
		mContext = activity;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mTa = activity.obtainStyledAttributes(R.styleable.AppTheme);
	}

	public void setData(List<LargeCacheCleanerEntry> list) {
		mOriginalValues = null;
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder v;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.large_cache_cleaner_v_item, parent, false);
			v = new ViewHolder();
			v.resIcon = (ImageView)convertView.findViewById(R.id.icon);
			v.resAppName = (TextView)convertView.findViewById(R.id.app_name);
			v.resCacheSize = (TextView)convertView.findViewById(R.id.cache_size);
			v.resChecked = (CheckBox)convertView.findViewById(R.id.checked);
			// The app-name colour is read from theme attribute index 52, falling back to 0.
			v.resAppName.setTextColor(mTa.getColor(52, 0));
			// Stored in a static field, so it is shared by every adapter and updated on each new
			// inflation.
			sDefaultTextColor = v.resCacheSize.getTextColors().getDefaultColor();
			convertView.setTag(v);
		} else {
			v = (ViewHolder) convertView.getTag();
			// Cancels the old load so that a late icon for a different package is not drawn into
			// this recycled row.
			if (v.iconLoader != null) {
				v.iconLoader.cancel();
			}
		}

		final LargeCacheCleanerEntry data = (LargeCacheCleanerEntry) getItem(position);

		// Any binding failure is printed, and the row is returned partly filled.
		try {
			Bitmap d = mMemoryCache.get(data.getPackageName());
			if (d!=null) {
				v.resIcon.setImageBitmap(d); 
			} else {
				v.resIcon.setImageResource(R.drawable.no_icon);
				v.iconLoader = new AppIconAsyncTask(mContext, v.resIcon, data.getPackageName());
				v.iconLoader.execute();
			}
			
			v.resAppName.setText(data.getAppName());

			String f = BytesConvertUtil.toString(data.getCacheSize());
			if (data.isExcluded()) {
				// Excluded entries pass the formatted size and "x" to a string resource.
				String x = mContext.getString(R.string.large_cache_cleaner_size_excluded, f, "x");
				v.resCacheSize.setText(x);
			} else {
				v.resCacheSize.setText(f);
			}

			// The checkbox shows the entry's own checked flag, not mSelection.
			v.resChecked.setChecked(data.isChecked());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	// --------------------------------------------
	private static int sDefaultTextColor;
	/**
	 * Colours each match of highlight in the lowercased content, so highlight must already be
	 * lower case to match. For "Chrome Beta" with "e", matches start at 5 and 8. Each pass copies
	 * the current text with its earlier spans, and the search resumes after each match, so matches
	 * never overlap.
	 */
	private void setAndHighlight(TextView txt, String content, String highlight) {
		txt.setText(content);
		if (TextUtils.isEmpty(highlight)) return;
		String normalizedText = content.toLowerCase();
		int start = normalizedText.indexOf(highlight, 0);
		while (start >= 0 && start < normalizedText.length()) {
			Spannable spannable = new SpannableString(txt.getText());
			spannable.setSpan(new ForegroundColorSpan(mTa.getColor(57, 0)), start, start + highlight.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			txt.setText(spannable);
			start = normalizedText.indexOf(highlight, start + highlight.length());
		}
	}
	// --------------------------------------------

	static class ViewHolder {
		public ImageView resIcon;
		public TextView resAppName;
		public TextView resCacheSize;
		public CheckBox resChecked;
		public AppIconAsyncTask iconLoader;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return (mList == null) ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		try {
			// An out-of-range position yields null instead of throwing.
			return (mList == null) ? null : mList.get(position);
		} catch (Exception e) {
			return null;
		}
	}

	public List<LargeCacheCleanerEntry> getList() {
		// Returns the live list, so changes by the caller affect the adapter; the empty list for
		// null is not stored.
		if (mList==null) return new ArrayList<LargeCacheCleanerEntry>();
		return mList;
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids change whenever the list is filtered.
		return position;
	}
	
	public boolean isPositionChecked(int position) {
		Boolean result = mSelection.get(position);
		return result == null ? false : result;
	}

	public Set<Integer> getCurrentCheckedPosition() {
		// The live key set of the map, not a copy.
		return mSelection.keySet();
	}

	public void setNewSelection(int position, boolean value) {
		if (value) {
			mSelection.put(position, true);
		} else {
			mSelection.remove(position);
		}
		notifyDataSetChanged();
	}

	public void removeSelection(int position) {
		mSelection.remove(position);
		notifyDataSetChanged();
	}

	public void clearSelection() {
		// Replaces the map rather than clearing it, so a map given earlier to setSelection is left
		// unchanged.
		mSelection = new HashMap<Integer, Boolean>();
		notifyDataSetChanged();
	}
	
	public void setSelection(HashMap<Integer, Boolean> selection) {
		if (selection==null) {
			mSelection = new HashMap<Integer, Boolean>();
		} else {
			// The caller's map is kept as is, so later selection changes through the adapter write
			// into it.
			mSelection = selection;
		}
		notifyDataSetChanged();
	}
	
	public void setInSearchMode(boolean searchMode) {
		// Only stores the flag; filtering happens in setSearchPattern.
		mInSearchMode = searchMode;
	}

	public boolean isInSearchMode() {
		return mInSearchMode;
	}

	public String getSearchPattern() {
		return mSearchPattern;
	}

	public void setSearchPattern(String pattern) {
		// The snapshot is taken once, so every later pattern filters the full list and an empty
		// pattern restores all entries. mList and pattern must be non-null here.
		if (mOriginalValues == null) {
			synchronized (OBJ_LOCK) {
				mOriginalValues = new ArrayList<LargeCacheCleanerEntry>(mList);
			}
		}
		mSearchPattern = pattern.toLowerCase();
		filterListByPattern();
		// An empty result invalidates the view instead of only refreshing it.
		if (mList.size() > 0) {
			notifyDataSetChanged();
		} else {
			notifyDataSetInvalidated();
		}
	}
	/*
	 * Filter the list by pattern
	 */
	private void filterListByPattern() {
		// Clears the same list object given to setData, so the caller's list is emptied and
		// refilled too.
		mList.clear();

		for (LargeCacheCleanerEntry entity : mOriginalValues) {
			boolean isMatching = true;
			if (mSearchPattern != null && !mSearchPattern.isEmpty()) {
				// Matches on the package name, not the app label, and ignores case because both
				// sides are lowercased.
				isMatching = entity.getPackageName().toLowerCase().contains(mSearchPattern);
			}
			if (isMatching) {
				mList.add(entity);
			}
		}
	}
	// ----------------------------------------------
}
