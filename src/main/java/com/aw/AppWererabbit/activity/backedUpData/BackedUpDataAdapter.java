/*
 * Binds backed-up packages to list rows showing an icon, the app and package names, the latest
 * backup time and the backup count. The adapter also tracks rows selected by position and filters
 * the list by a case-insensitive search pattern, highlighting matches. setData swaps in a new list
 * and drops the filter snapshot. The first setSearchPattern after that copies the current list,
 * and each later pattern rebuilds mList from that copy. Selection keys are positions in the
 * currently shown list, so they are not tied to particular entries.
 */
package com.aw.AppWererabbit.activity.backedUpData;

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
import com.aw.AppWererabbit.bgTask.iconLoader.PropertiesIconAsyncTask;
import com.aw.AppWererabbit.helper.BackupDataHelper;
import com.aw.AppWererabbit.helper.BitmapCache.MemoryCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class BackedUpDataAdapter extends BaseAdapter {
    /**
     * This lock guards only the snapshot copy made in setSearchPattern.
     */
    private final static Object OBJ_LOCK = new Object();
    private static Context sContext;
    private List<BackedUpDataEntry> mList;
    private List<BackedUpDataEntry> mOriginalValues;
    private LayoutInflater mInflater;
    /**
     * This themed attribute array is read with fixed indices for the row text colours.
     */
    private TypedArray mTa;
    /**
     * A position is present only while it is checked, so the key set is exactly the checked
     * positions.
     */
    private HashMap<Integer, Boolean> mSelection = new HashMap<>();
    private MemoryCache mMemoryCache = MemoryCache.getInstance();
    private boolean mInSearchMode;
    private static int sDefaultAppNameTextColor;
    private String mSearchPattern;

    public BackedUpDataAdapter(Context context) {
        sContext = context;
        mInflater = (LayoutInflater) sContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mTa = context.obtainStyledAttributes(R.styleable.AppTheme);
    }

    /**
     * Clearing the snapshot makes the next search copy this new list instead of the old one.
     */
    public void setData(List<BackedUpDataEntry> list) {
        mOriginalValues = null;
        mList = list;
        notifyDataSetChanged();
    }

    public static class ViewHolder {
        public ImageView resIcon;
        public TextView resAppName;
        public TextView resPackageName;
        public TextView resBackupTimestamp;
        public TextView resBackupCount;
        public PropertiesIconAsyncTask iconLoader;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.backed_up_data_v_item, parent, false);
            TypedArray ta = parent.getContext().obtainStyledAttributes(R.styleable.AppTheme);
            holder = new ViewHolder();
            holder.resIcon = convertView.findViewById(R.id.icon);
            holder.resAppName = convertView.findViewById(R.id.app_name);
            holder.resPackageName = convertView.findViewById(R.id.package_name);
            holder.resBackupTimestamp = convertView.findViewById(R.id.backup_timestamp);
            holder.resBackupCount = convertView.findViewById(R.id.backup_count);

            holder.resAppName.setTextColor(mTa.getColor(52, 0x00000000));
            // The colour captured here is later used to restore unselected rows to their normal
            // look.
            sDefaultAppNameTextColor = holder.resAppName.getTextColors().getDefaultColor();
            convertView.setTag(holder);
            ta.recycle();
        } else {
            holder = (ViewHolder) convertView.getTag();
            // A recycled row may still have an icon load running for its old entry. Cancelling it
            // keeps that stale icon from landing on the new entry.
            if (holder.iconLoader != null) {
                holder.iconLoader.cancel();
            }
        }

        // getItem returns null for a bad position. The failing call then throws inside the try
        // below, and the row is returned partly bound.
        BackedUpDataEntry item = (BackedUpDataEntry) getItem(position);
        try {
            String propertiesName;

            // The properties name is used if it is non-empty, otherwise the icon properties name.
            // The chosen name is the key for both the memory cache and the async loader.
            if (item.getPropertiesName().length() > 0) {
                propertiesName = item.getPropertiesName();
            } else {
                propertiesName = item.getIconPropertiesName();
            }

            Bitmap bm = mMemoryCache.get(propertiesName);
            if (bm != null) {
                holder.resIcon.setImageBitmap(bm);
            } else {
                // A placeholder is shown until the background task supplies the bitmap.
                holder.resIcon.setImageResource(R.drawable.no_icon);
                holder.iconLoader = new PropertiesIconAsyncTask(sContext, holder.resIcon, propertiesName);
                holder.iconLoader.execute();
            }

            setAndHighlight(holder.resAppName, item.getAppName(),mSearchPattern);
            setAndHighlight(holder.resPackageName, item.getPackageName(), mSearchPattern);
            holder.resBackupTimestamp.setText(item.getTimestamp());

            String backupCnt = "" + BackupDataHelper.getBackupDataCount(item.getPackageName());
            holder.resBackupCount.setText(backupCnt);

            // Only selected positions have a map entry, so a null result means the row is
            // unselected.
            Boolean isSelected = mSelection.get(position);
            if (isSelected != null) {
                holder.resAppName.setTextColor(mTa.getColor(76, 0x00000000));
            } else {
                holder.resAppName.setTextColor(sDefaultAppNameTextColor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    public int getCount() {
        if (mList == null) {
            return 0;
        }
        return mList.size();
    }

    public Object getItem(int position) {
        try {
            return mList == null ? null : (BackedUpDataEntry) mList.get(position);
        } catch (Exception e) {
            return null;
        }
    }

    public long getItemId(int position) {
        return position;
    }

    public List<BackedUpDataEntry> getList() {
        if (mList == null) {
            return new ArrayList<>();
        }
        return mList;
    }

    public boolean isPositionChecked(int position) {
        Boolean result = mSelection.get(position);
        // A missing key counts as unchecked.
        return result == null ? false : result;
    }

    public Set<Integer> getCurrentCheckedPosition() {
        // This returns the map's live key view, which follows later puts and removes. After
        // clearSelection or setSelection swaps in a new map, it no longer reflects the adapter.
        return mSelection.keySet();
    }

    public void setNewSelection(int position, boolean value) {
        if (value) {
            mSelection.put(position, true);
        }
        else {
            mSelection.remove(position);
        }

        notifyDataSetChanged();
    }

    public void removeSelection(int position) {
        mSelection.remove(position);
        notifyDataSetChanged();
    }

    public void clearSelection() {
        mSelection = new HashMap<>();
        notifyDataSetChanged();
    }

    /**
     * The caller's map is kept as is, without copying, and null is treated as an empty selection.
     */
    public void setSelection(HashMap<Integer, Boolean> selection) {
        if (selection == null) {
            mSelection = new HashMap<>();
        }
        else {
            mSelection = selection;
        }

        notifyDataSetChanged();
    }

    public void setInSearchMode(boolean value) {
        mInSearchMode = value;
    }

    public boolean isInSearchMode() {
        return mInSearchMode;
    }

    public String getSearchPattern() {
        return mSearchPattern;
    }

    /**
     * The pattern must not be null, and mList must be set before the first call. For pattern
     * "Cam", the stored pattern is "cam". The list then keeps entries whose package name or app
     * name, lowercased, contains "cam".
     */
    public void setSearchPattern(String pattern) {
        if (mOriginalValues == null) {
            synchronized (OBJ_LOCK) {
                mOriginalValues = new ArrayList<>(mList);
            }
        }

        mSearchPattern = pattern.toLowerCase();
        filterListByPattern();
        // An empty result is reported as invalidated, while a non-empty one is reported as
        // changed.
        if (mList.size() > 0) {
            notifyDataSetChanged();
        }
        else {
            notifyDataSetInvalidated();
        }
    }

    private void filterListByPattern() {
        // mList is emptied in place and refilled from the snapshot, so it must be a mutable list.
        // An empty pattern keeps every entry.
        mList.clear();
        for (BackedUpDataEntry entry : mOriginalValues) {
            boolean include = true;

            if (mSearchPattern != null && !mSearchPattern.isEmpty()) {
                if (!entry.getPackageName().toLowerCase().contains(mSearchPattern) &&
                    !entry.getAppName().toLowerCase().contains(mSearchPattern)) {
                    include = false;
                }
            }

            if (include) {
                mList.add(entry);
            }
        }
    }

    /**
     * Every occurrence of the already lowercased pattern is coloured. For text "Camera Cam" and
     * pattern "cam", the spans cover 0–3, then the search resumes at 3 and finds 7–10, and the
     * next indexOf returns -1, which ends the loop.
     */
    private void setAndHighlight(TextView resText, String text, String pattern) {
        resText.setText(text);
        if (TextUtils.isEmpty(pattern)) {
            return;
        }

        text = text.toLowerCase();
        int indexOf = text.indexOf(pattern, 0);
        int index = 0;
        while (indexOf >= 0 && index < text.length()) {
            Spannable wordToSpan = new SpannableString(resText.getText());
            wordToSpan.setSpan(new ForegroundColorSpan(mTa.getColor(57, 0x00000000)), indexOf, indexOf + pattern.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            resText.setText(wordToSpan);

            index = indexOf + pattern.length();
            indexOf = text.indexOf(pattern, index);

        }
    }
}
