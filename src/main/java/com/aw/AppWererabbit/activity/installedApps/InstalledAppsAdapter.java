/*
 * Feeds a ListView with installed-app rows and keeps their selection and search state. setData
 * installs the list, and getView binds each entry's icon, texts and theme colors, taking icons
 * from MemoryCache or loading them in the background. A search snapshots the list on first use,
 * then refills the same list object with the matching entries, while setAndHighlight colors the
 * matched substrings. Checked rows are tracked by position in a map that the selection methods
 * edit or replace, and each change triggers a redraw.
 */
package com.aw.AppWererabbit.activity.installedApps;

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
import com.aw.AppWererabbit.bgTask.iconLoader.AppIconAsyncTask;
import com.aw.AppWererabbit.helper.BitmapCache.MemoryCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class InstalledAppsAdapter extends BaseAdapter {
    private static int sDefaultAppNameTextColor;
    /**
     * Read from the layout when a row is first inflated, and used to restore the version text
     * color on recycled rows whose backup status is 1.
     */
    private static int sDefaultVersionNameTextColor;
    private List<InstalledAppEntry> mList;
    private Context mContext;
    /**
     * Maps a position to its checked flag. Only true values are stored; unchecking removes the
     * key.
     */
    private HashMap<Integer, Boolean> mSelection = new HashMap<>();
    private MemoryCache mMemoryCache = MemoryCache.getInstance();
    /**
     * Theme attributes of AppTheme, read by index with getColor for every color this adapter
     * applies.
     */
    private TypedArray mTa;
    private static final Object OBJ_LOCK = new Object();
    private String mSearchPattern;
    /**
     * Full list saved at the first search; null means no search has started since the last
     * setData.
     */
    private List<InstalledAppEntry> mOriginalValues;
    private boolean mInSearchMode;

    public InstalledAppsAdapter(Activity context) {
        mContext = context;
        mTa = context.obtainStyledAttributes(R.styleable.AppTheme);
    }

    /**
     * Resets the search snapshot so the next search copies this new list. The list object itself
     * is kept and later filtered in place.
     */
    public void setData(List<InstalledAppEntry> list) {
        mOriginalValues = null;
        mList = list;
        notifyDataSetChanged();
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.installed_apps_v_item, parent, false);
            holder = new ViewHolder();
            holder.resIcon = convertView.findViewById(R.id.icon);
            holder.resAppName = convertView.findViewById(R.id.app_name);
            holder.resAppVersionName = convertView.findViewById(R.id.app_version_name);
            holder.resPackageName = convertView.findViewById(R.id.package_name);
            holder.resApkSize = convertView.findViewById(R.id.apk_size);
            holder.resInstallDate = convertView.findViewById(R.id.app_install_date);
            holder.resAppIsProtected = convertView.findViewById(R.id.app_is_protected);
            holder.resOpStatus = convertView.findViewById(R.id.op_status);

            // The theme color is set first, so the default read on the next line is that color
            // rather than the layout's.
            holder.resAppName.setTextColor(mTa.getColor(52, 0));
            sDefaultAppNameTextColor = holder.resAppName.getTextColors().getDefaultColor();

            sDefaultVersionNameTextColor = holder.resAppVersionName.getTextColors().getDefaultColor();


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // A recycled row may still have an icon load running for its previous entry, so that
            // load is cancelled before the row is rebound.
            if (holder.iconLoader != null) holder.iconLoader.cancel();
        }

        final InstalledAppEntry entry = (InstalledAppEntry) getItem(position);
        try {
            Bitmap bitmap = mMemoryCache.get(entry.getPackageName());
            if (bitmap != null) {
                holder.resIcon.setImageBitmap(bitmap);
            } else {
                holder.resIcon.setImageResource(R.drawable.no_icon);
                holder.iconLoader = new AppIconAsyncTask(mContext, holder.resIcon, entry.getPackageName());
                holder.iconLoader.execute();
            }

            setAndHighlight(holder.resAppName, entry.getAppLabel(), mSearchPattern);

            holder.resAppVersionName.setText(entry.getVersionName());

            setAndHighlight(holder.resPackageName, entry.getPackageName(), mSearchPattern);

            holder.resApkSize.setText(entry.getApkSizeFmt());

            holder.resInstallDate.setText(entry.getInstallDateFmt());

            // Frozen takes precedence over protected. The empty text in the last branch clears a
            // status left over from a recycled row.
            if (entry.isFrozen()) {
                holder.resAppIsProtected.setText(parent.getContext().getResources().getString(R.string.status_frozen));
                holder.resAppIsProtected.setTextColor(mTa.getColor(65, 0));
            } else if (entry.isProtected()) {
                holder.resAppIsProtected.setText(parent.getContext().getResources().getString(R.string.status_protected));
                holder.resAppIsProtected.setTextColor(mTa.getColor(72, 0));
            } else {
                holder.resAppIsProtected.setText("");
            }

            // The status is hidden both when the entry asks not to show it and when the status
            // text is empty.
            if (entry.showOpStatus()) {
                if (TextUtils.isEmpty(entry.getOpStatus())) {
                    holder.resOpStatus.setVisibility(View.GONE);
                } else {
                    holder.resOpStatus.setText(entry.getOpStatus());
                    holder.resOpStatus.setVisibility(View.VISIBLE);
                }
            } else {
                holder.resOpStatus.setVisibility(View.GONE);
            }

            int apkBackupStatus = entry.getApkBackupStatus();

            // Status 1 restores the layout's default color, 2 uses one theme color, and any other
            // value uses another.
            switch (apkBackupStatus) {
                case 1:
                    holder.resAppVersionName.setTextColor(sDefaultVersionNameTextColor);
                    break;
                case 2:
                    holder.resAppVersionName.setTextColor(mTa.getColor(59, 0));
                    break;
                default:
                    holder.resAppVersionName.setTextColor(mTa.getColor(60, 0));
            }

        } catch (Exception e) {
            // Any failure while binding is only printed, and the row is returned as far as it was
            // filled.
            e.printStackTrace();
        }

        return convertView;
    }


    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        try {
            // Returns null for an unset list or an out-of-range position instead of throwing.
            return mList == null ? null : mList.get(position);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<InstalledAppEntry> getList() {
        // With no data, a fresh empty list is returned and not stored, so adding to it does not
        // reach the adapter.
        return mList == null ? new ArrayList<InstalledAppEntry>() : mList;
    }

    static class ViewHolder {
        public ImageView resIcon;
        public TextView resAppName;
        public TextView resAppVersionName;
        public TextView resPackageName;
        public TextView resApkSize;
        public TextView resInstallDate;
        public TextView resAppIsProtected;
        public TextView resOpStatus;
        public AppIconAsyncTask iconLoader;
    }

    //Item manipulation

    public boolean removeItem(int position) {
        try {
            // Returns false when no list is set or the position is out of range.
            mList.remove(position);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        notifyDataSetChanged();
        return true;
    }

    //Selection manipulation

    public boolean isPositionChecked(int position) {
        final Boolean result = mSelection.get(position);
        return result == null ? false : result;
    }

    public Set<Integer> getCurrentCheckedPositions() {
        // Live key view of the current map. setSelection and clearSelection swap in a new map, so
        // a view taken earlier keeps showing the old one.
        return mSelection.keySet();
    }

    public void setNewSelection(int position, boolean value) {
        if (value)
            mSelection.put(position, true);
        else
            mSelection.remove(position);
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

    public void setSelection(HashMap<Integer, Boolean> selection) {
        // A non-null map is used as is, so later edits by the caller show up in the selection.
        if (null == selection) mSelection = new HashMap<>();
        else mSelection = selection;
        notifyDataSetChanged();
    }

    public void setInSearchMode(boolean isInSearchMode) {
        // Only records the flag; the filtering itself is driven by setSearchPattern.
        mInSearchMode = isInSearchMode;
    }

    public boolean isInSearchMode() {
        return mInSearchMode;
    }

    public String getSearchPattern() {
        return mSearchPattern;
    }

    public void setSearchPattern(String searchPattern) {
        // Requires an earlier setData with a non-null list and a non-null pattern. Example: after
        // setData with 50 entries, the first search copies all 50, and every later pattern is
        // matched against those 50 rather than against the previous result.
        if (mOriginalValues == null)
            synchronized (OBJ_LOCK) {
                mOriginalValues = new ArrayList<>(mList);
            }
        mSearchPattern = searchPattern.toLowerCase();
        filterListByPattern();
        // An empty result invalidates the data set instead of only reporting a change.
        if (mList.size() > 0)
            notifyDataSetChanged();
        else
            notifyDataSetInvalidated();
    }

    private void filterListByPattern() {
        // Clears the list object that setData supplied, so the caller's list is changed too.
        mList.clear();
        for (InstalledAppEntry entry : mOriginalValues) {
            boolean itemMatchesSearchPattern = true;
            // A null or empty pattern keeps every entry, which restores the full snapshot.
            // Example: "cam" matches the package com.example.camera or the label Camera, since
            // both sides are compared in lower case.
            if (mSearchPattern != null && !mSearchPattern.isEmpty()) {
                final String packageName = entry.getPackageName().toLowerCase();
                final String appLabel = entry.getAppLabel().toLowerCase();
                itemMatchesSearchPattern = packageName.contains(mSearchPattern) || appLabel.contains(mSearchPattern);
            }

            if (itemMatchesSearchPattern) mList.add(entry);
        }
    }

    // Colors every occurrence of the (lower-case) pattern in the text
    private void setAndHighlight(TextView view, String text, String matchPattern) {
        view.setText(text);
        if (TextUtils.isEmpty(matchPattern)) return;

        text = text.toLowerCase();

        // Example: the text "Camera Cam" with the pattern "cam" gives matches at 0 and 7. The
        // spans cover 0 to 3 and 7 to 10, startOffset reaches 10, the text length, and the loop
        // ends.
        int index = text.indexOf(matchPattern, 0);
        int startOffset = 0;

        while (index >= 0 && startOffset < text.length()) {
            // Built from the view's current text, which already carries the earlier spans, so
            // every match found stays colored.
            Spannable spannable = new SpannableString(view.getText());

            ForegroundColorSpan fcsYellow = new ForegroundColorSpan(mTa.getColor(57, 0));

            spannable.setSpan(fcsYellow, index, index + matchPattern.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            view.setText(spannable);

            startOffset = index + matchPattern.length();
            index = text.indexOf(matchPattern, startOffset);
        }
    }

}
