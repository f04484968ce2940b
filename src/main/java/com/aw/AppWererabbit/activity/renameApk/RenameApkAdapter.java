/*
 * Adapter for the rename list. Each row shows an APK's icon, its app and package names with search
 * matches highlighted, its version and folder path, and its current and proposed file names.
 * Searching filters in place: the first setSearchPattern snapshots the list into mOriginalValues,
 * and each later pattern rebuilds mList from that snapshot. This lasts until setData hands in a
 * new list and drops the snapshot. Rows also carry a position-keyed checked state and cancel their
 * icon loading task when recycled.
 */
package com.aw.AppWererabbit.activity.renameApk;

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
import android.widget.ImageView;
import android.widget.TextView;

import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.bgTask.iconLoader.ApkIconAsyncTask;
import com.aw.AppWererabbit.helper.BitmapCache.MemoryCache;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class RenameApkAdapter extends BaseAdapter {

  /** Background lock object */
  private final static Object OBJ_LOCK = new Object();

  /** The original list of values */
  private List<RenameApkEntry> mOriginalValues;

  /** The displayed list */
  private List<RenameApkEntry> mList;
  /**
   * Stored lower-cased; null until the first search, which the highlight step treats as no
   * pattern.
   */
  private String mSearchPattern;
  private boolean mInSearchMode;

  private Context mContext;
  private LayoutInflater mInflater;
  /**
   * Styled attributes of AppTheme, read for the row text colors and the search highlight color.
   */
  private TypedArray mTa;
  /**
   * Holds only checked positions, since unchecking removes the key; keys are list positions, not
   * entries.
   */
  private HashMap<Integer, Boolean> mSelection = new HashMap<>();

  private MemoryCache mMemoryCache;
  private static int sDefaultTextColor;


  public RenameApkAdapter(Activity context) {
    mMemoryCache = MemoryCache.getInstance();
    mContext = context;
    mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    mTa = context.obtainStyledAttributes(R.styleable.AppTheme);
  }

  // to be able to update data, alternatively pass data in ctr
  public void setData(List<RenameApkEntry> list) {
    // Dropping the snapshot makes the next search copy the new list; the given list itself is then
    // filtered in place.
    mOriginalValues = null;
    mList = list;
    notifyDataSetChanged();
  }

  // ---------------------------------------------------------------------------------------

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    View view = convertView;
    ViewHolder holder;
    if (view == null) {
      // Inflate a new view and setup the view holder for future use
      view = mInflater.inflate(R.layout.rename_apk_v_item, parent, false);

      holder = new ViewHolder();
      holder.resIcon = view.findViewById(R.id.icon);
      holder.resAppName = view.findViewById(R.id.app_name);
      holder.resPackageName = view.findViewById(R.id.package_name);

      holder.resAppVersion = view.findViewById(R.id.app_version);
      holder.resApkPath = view.findViewById(R.id.apk_path);
      holder.resApkNameCurrent = view.findViewById(R.id.apk_name_current);
      holder.resApkNameNew = view.findViewById(R.id.apk_name_new);

      // The new name is always green and the app name uses the accent color; both are set once,
      // when the row is inflated.
      holder.resApkNameNew.setTextColor(mTa.getColor(R.styleable.AppTheme_holo_green_dark, 0));
      holder.resAppName.setTextColor(mTa.getColor(R.styleable.AppTheme_colorForAccentIcon, 0));
      sDefaultTextColor = holder.resApkNameCurrent.getTextColors().getDefaultColor();

      view.setTag(holder);
    } else {
      // View recycled
      holder = (ViewHolder) view.getTag();
      // Cancel the icon loader of the recycled view, so it does not set an old icon
      if (holder.iconLoader != null) {
        // Without this, a slow task for the row's previous entry could set its icon after the row
        // shows a new entry.
        holder.iconLoader.cancel();
      }
    }

    RenameApkEntry entry = (RenameApkEntry) getItem(position);
    try {

      // Icons are cached by the APK's full name; on a miss the row shows the placeholder while
      // ApkIconAsyncTask loads the icon.
      Bitmap bitmap = mMemoryCache.get(entry.getApkFullName());
      if (bitmap != null) {
        holder.resIcon.setImageBitmap(bitmap);
      } else {
        // only set default pic, when there is not cached memory
        holder.resIcon.setImageResource(R.drawable.no_icon);
        holder.iconLoader = new ApkIconAsyncTask(mContext, holder.resIcon, entry.getApkFullName());
        holder.iconLoader.execute();
      }

      setAndHighlight(holder.resAppName, entry.getAppName(), mSearchPattern);
      setAndHighlight(holder.resPackageName, entry.getPackageName(), mSearchPattern);

      holder.resAppVersion.setText(String.format(Locale.ENGLISH, mContext.getString(R.string.app_version), entry.getVersionCode() + "", entry.getVersionName()));
      holder.resApkPath.setText(String.format("%s%s", entry.getFullFolderName(), File.separator));

      holder.resApkNameCurrent.setText(entry.getApkName());
      holder.resApkNameNew.setText(entry.getNewApkName(mContext));

      // The current name is green when it already equals the proposed name, and orange when a
      // rename would change it.
      if (entry.getApkName().equals(entry.getNewApkName(mContext))) {
        holder.resApkNameCurrent.setTextColor(mTa.getColor(R.styleable.AppTheme_holo_green_dark, 0));
      } else {
        holder.resApkNameCurrent.setTextColor(mTa.getColor(R.styleable.AppTheme_holo_orange_dark, 0));
      }
    } catch (Exception e) {
      // Any failure while filling the row is printed, and the row is still returned, possibly
      // partly filled.
      e.printStackTrace();
    }

    return view;
  }

  private static class ViewHolder {
    public ImageView resIcon;
    public TextView resAppName;
    public TextView resPackageName;

    public TextView resAppVersion;
    public TextView resApkPath;
    public TextView resApkNameCurrent;
    public TextView resApkNameNew;

    public ApkIconAsyncTask iconLoader;
  }

  @Override
  public int getCount() {
    return mList == null ? 0 : mList.size();
  }

  @Override
  public Object getItem(int position) {
    try {
      // Out-of-range positions give null instead of throwing.
      return mList == null ? null : mList.get(position);
    } catch (Exception e) {
      return null;
    }
  }

  public List<RenameApkEntry> getList() { return mList == null ? new ArrayList<>() : mList; }

  @Override
  public long getItemId(int position) {
    // The id is the position, so ids shift when the list is filtered.
    return position;
  }

  public boolean isPositionChecked(int position) {
    Boolean result = mSelection.get(position);
    return (result == null) ? false : result;
  }

  public Set<Integer> getCurrentCheckedPosition() {
    // Returns the map's live key set, so later changes to the same map show through it.
    return mSelection.keySet();
  }

  public void setNewSelection(int position, boolean checked) {
    if (checked) {
      mSelection.put(position, checked);
    } else {
      mSelection.remove(position);
    }
    notifyDataSetChanged();
  }

  public void removeSelection(int position) {
    mSelection.remove(position);
    this.notifyDataSetChanged();
  }

  public void clearSelection() {
    // A fresh map is created rather than cleared, so a key set handed out earlier keeps its old
    // keys.
    mSelection = new HashMap<>();
    notifyDataSetChanged();
  }

  public void setSelection(HashMap<Integer, Boolean> selection) {
    if (selection == null) {
      mSelection = new HashMap<>();
    } else {
      // A non-null map is kept as passed, not copied.
      mSelection = selection;
    }
    notifyDataSetChanged();
  }

  public void setInSearchMode(boolean isInSearchMode) {
    mInSearchMode = isInSearchMode;
  }

  public boolean isInSearchMode() {
    return mInSearchMode;
  }

  public String getSearchPattern() {
    return mSearchPattern;
  }


  // In order to display filtered objects found when user clears search text,
  // Have to filter from a stored(field) original copy of the list each time.
  public void setSearchPattern(String searchPattern) {
    if (mOriginalValues == null) {
      // Store original data for restoring when search box is empty
      synchronized (OBJ_LOCK) {
        mOriginalValues = new ArrayList<>(mList);
      }
    }

    // searchPattern must not be null here; lower-casing it lets the matching below ignore case.
    mSearchPattern = searchPattern.toLowerCase();
    filterListByPattern();

    if (mList.size() > 0) {// NOT >= 0, when empty search filter then have to set empty adp
      notifyDataSetChanged();
    } else {
      notifyDataSetInvalidated();
    }
  }

  /**
   * Keeps the entries whose package name or app name contains the search pattern.
   */
  private void filterListByPattern() {
    mList.clear();

    for (RenameApkEntry entry : mOriginalValues) {
      boolean addItem = true;
      // A null or empty pattern keeps every entry, which restores the full list when the search
      // box is cleared.
      if (mSearchPattern != null && !mSearchPattern.isEmpty()) {
        // Example: pattern "photo" keeps an entry with app name "Photo Editor", or one whose
        // package contains "photo", since both sides are lower-cased.
        if (!entry.getPackageName().toLowerCase().contains(mSearchPattern)
            && !entry.getAppName().toLowerCase().contains(mSearchPattern)) {
          addItem = false;
        }
      }
      if (addItem) {
        mList.add(entry);
      }
    }
  }

  // Sets the text and highlights every occurrence of the search pattern.
  private void setAndHighlight(TextView textView, String realText, String newTxt) {
    textView.setText(realText);

    // nothing to highlight for an empty pattern
    if (TextUtils.isEmpty(newTxt)) {
      return;
    }

    // The search runs on a lower-case copy of the text; newTxt is already lower case from
    // setSearchPattern.
    String lowerR = realText.toLowerCase();
    int i = lowerR.indexOf(newTxt, 0);

    int step = 0;

    int color = mTa.getColor(R.styleable.AppTheme_highlightTextColorForSearch, 0);

    int end;
    while (i >= 0 && step < lowerR.length()) {
      end = i + newTxt.length();
      // Each pass wraps the current text, which already carries the earlier spans, so every match
      // stays highlighted.
      Spannable newSpan = new SpannableString(textView.getText());
      newSpan.setSpan(new ForegroundColorSpan(color), i, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

      textView.setText(newSpan);

      // Example: text "Cam Camera" with pattern "cam" highlights 0 to 3, searches again from 3,
      // highlights 4 to 7, then indexOf returns -1 and the loop ends.
      step = end;
      i = lowerR.indexOf(newTxt, step);
    }
  }

}
