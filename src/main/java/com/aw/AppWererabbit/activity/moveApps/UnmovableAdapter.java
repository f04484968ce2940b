/*
 * Backs a list view of installed app entries, binding each row's icon, label, version, package,
 * size, install date, status badge and operation status, with colors taken from theme attributes.
 * Icons come from the shared MemoryCache keyed by package name; on a miss a placeholder is shown
 * and an AppIconAsyncTask loads the image, and that task is cancelled when the row view is
 * recycled. Checked rows are tracked by position in a map. Searching snapshots the full list on
 * first use, rebuilds mList in place from that snapshot, and highlights matches in the label and
 * package name.
 */
package com.aw.AppWererabbit.activity.moveApps;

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
import com.aw.AppWererabbit.activity.installedApps.InstalledAppEntry;
import com.aw.AppWererabbit.bgTask.iconLoader.AppIconAsyncTask;
import com.aw.AppWererabbit.helper.BitmapCache.MemoryCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class UnmovableAdapter extends BaseAdapter {

    /**
     * Static, so one lock is shared by every adapter instance; it guards only the snapshot copy
     * taken in setSearchPattern.
     */
    private static final Object OBJ_LOCK = new Object();

    private List<InstalledAppEntry> mList;
    /**
     * Null until the first search; it then holds the unfiltered entries, and setData resets it so
     * the next search snapshots the new list.
     */
    private List<InstalledAppEntry> mOriginalValues;
    /**
     * Keys are row positions, not entries, so after filtering or new data a checked position
     * refers to whatever entry now sits there.
     */
    private HashMap<Integer, Boolean> mSelection = new HashMap<>();    // cache selected/checked rows
    private MemoryCache             mMemoryCache;
    private TypedArray              mTa;
    private Context                 mContext;
    private boolean                 mInSearchMode;
    private String                  mSearchPattern;

    /**
     * Static and overwritten on every row inflation, so these hold the default colors of the most
     * recently inflated row across all adapters.
     */
    private static int              sDefaultAppNameTextColor;
    private static int              sDefaultVersionNameTextColor;

    public UnmovableAdapter(Activity ctx) {
        super();
        mMemoryCache = MemoryCache.getInstance();

        mContext = ctx;

        // Obtain theme attributes
        mTa = ctx.obtainStyledAttributes(R.styleable.AppTheme);
    }

    /**
     * The caller's list object is kept, not copied, and a later search clears and refills that
     * same object.
     */
    public void setData(List<InstalledAppEntry> list) {
        mOriginalValues = null;
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;

        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.installed_apps_v_item, parent, false);
            // cache view fields into the holder
            holder = new ViewHolder();
            holder.resIcon          = (ImageView)view.findViewById(R.id.icon);
            holder.resAppName       = (TextView)view.findViewById(R.id.app_name);
            holder.resAppVersionName= (TextView)view.findViewById(R.id.app_version_name);
            holder.resPackageName   = (TextView)view.findViewById(R.id.package_name);
            holder.resApkSize       = (TextView)view.findViewById(R.id.apk_size);
            holder.resInstallDate   = (TextView)view.findViewById(R.id.app_install_date);
            holder.resAppIsProtected= (TextView)view.findViewById(R.id.app_is_protected);
            holder.resOpStatus      = (TextView)view.findViewById(R.id.op_status);

            // The app-name color is set before the defaults are read, so sDefaultAppNameTextColor
            // records the theme color rather than the layout's.
            holder.resAppName.setTextColor(mTa.getColor(52, 0));
            sDefaultAppNameTextColor = holder.resAppName.getTextColors().getDefaultColor();
            sDefaultVersionNameTextColor = holder.resAppVersionName.getTextColors().getDefaultColor();
            // attach the holder to the view
            view.setTag(holder);
        } else {
            holder = (ViewHolder)view.getTag();
            // A recycled view may still have a loader running for its previous entry; cancelling
            // it prevents that old icon from landing on the row now showing a different app.
            if (holder.iconLoader != null) {
                holder.iconLoader.cancel();
            }
        }

        InstalledAppEntry entry = (InstalledAppEntry)getItem(position);

        try {
            // Icon
            Bitmap icon = mMemoryCache.get(entry.getPackageName());
            if (icon != null) {
                // Bitmap found on memory cache
                holder.resIcon.setImageBitmap(icon);
            } else {
                // Build the 'no_icon' image while the bitmap is being retrieved in background
                holder.resIcon.setImageResource(R.drawable.no_icon);
                holder.iconLoader = new AppIconAsyncTask(mContext, holder.resIcon, entry.getPackageName());
                holder.iconLoader.execute();
            }
            // App name
            setAndHighlight(holder.resAppName, entry.getAppLabel(), mSearchPattern);
            // Version name
            holder.resAppVersionName.setText(entry.getVersionName());
            // Package name
            setAndHighlight(holder.resPackageName, entry.getPackageName(), mSearchPattern);
            // Size
            holder.resApkSize.setText(entry.getApkSizeFmt());
            // Install date
            holder.resInstallDate.setText(entry.getInstallDateFmt());

            // Frozen / Protected / Unmovable / Movable
            if (entry.isFrozen()) {
                // Badges are checked in priority order, frozen, then protected, then movable; an
                // entry matching none gets an empty badge.
                holder.resAppIsProtected.setText(parent.getContext().getResources().getString(R.string.status_frozen));
                holder.resAppIsProtected.setTextColor(mTa.getColor(65, 0));
            } else if (entry.isProtected()) {
                holder.resAppIsProtected.setText(parent.getContext().getResources().getString(R.string.status_protected));
                holder.resAppIsProtected.setTextColor(mTa.getColor(72, 0));
            } else if (entry.isMovable()) {
                // Stored location 1 shows the on-SD label, and any other value shows the app2sd
                // label; a movable warning then overrides only the color, not the text.
                if (entry.getPkgStoredLocation() == 1) {
                    holder.resAppIsProtected.setText(parent.getContext().getResources().getString(R.string.status_on_sd));
                    holder.resAppIsProtected.setTextColor(mTa.getColor(71, 0));
                } else {
                    holder.resAppIsProtected.setText(parent.getContext().getResources().getString(R.string.apps_state_app2sd));
                    holder.resAppIsProtected.setTextColor(mTa.getColor(61, 0));
                }
                if (entry.movableWarning()) {
                    holder.resAppIsProtected.setTextColor(mTa.getColor(62, 0));
                }
            } else {
                holder.resAppIsProtected.setText("");
            }

            // Operation status
            if (entry.showOpStatus()) {
                // The status line is visible only when showOpStatus is true and the status text is
                // non-empty; in every other case it is hidden.
                if (TextUtils.isEmpty(entry.getOpStatus())) {
                    holder.resOpStatus.setVisibility(View.GONE);
                } else {
                    holder.resOpStatus.setText(entry.getOpStatus());
                    holder.resOpStatus.setVisibility(View.VISIBLE);
                }
            } else {
                holder.resOpStatus.setVisibility(View.GONE);
            }

            // Adjust the color of the version name based on the state of its backup
            switch (entry.getApkBackupStatus()) {
                default:
                    holder.resAppVersionName.setTextColor(mTa.getColor(60, 0));
                    break;
                case 1:
                    holder.resAppVersionName.setTextColor(sDefaultVersionNameTextColor);
                    break;
                case 2:
                    holder.resAppVersionName.setTextColor(mTa.getColor(59, 0));
                    break;
            }

        } catch (Exception e) {
            // A failing entry, including a null one from getItem, is only logged, and the row is
            // returned with whatever fields were already bound plus leftovers from its previous
            // use.
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        try {
            // An out-of-range position yields null instead of an exception.
            return mList == null ? null : mList.get(position);
        } catch (Exception e) {
            // Out of range
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it is not stable across filtering or new data.
        return position;
    }

    public List<InstalledAppEntry> getList() {
        // When no data is set, a fresh empty list is returned, so adding to it does not reach the
        // adapter.
        return mList == null ? new ArrayList<InstalledAppEntry>(): mList;
    }


    public boolean isPositionChecked(int position) {
        Boolean result = mSelection.get(position);
        return result == null ? false : result;
    }

    public Set<Integer> getCurrentCheckedPositions() {
        // Returns the live key set of the current map: removing a key deselects that row, but
        // after clearSelection or setSelection replaces the map, the set previously returned no
        // longer reflects the adapter.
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
        // The map is replaced rather than cleared, so key sets handed out earlier keep their old
        // contents.
        mSelection = new HashMap<>();
        notifyDataSetChanged();
    }

    public void setSelection(HashMap<Integer, Boolean> selection) {
        if (selection == null) {
            mSelection = new HashMap<>();
        } else {
            // The given map is kept by reference, so later changes made by the caller show up in
            // the adapter.
            mSelection = selection;
        }
        notifyDataSetChanged();
    }

    public void setInSearchMode(boolean mode) {
        // Only a flag for callers; the filtering code never reads it.
        this.mInSearchMode = mode;
    }

    public boolean isInSearchMode() {
        return this.mInSearchMode;
    }

    public String getSearchPattern() {
        return this.mSearchPattern;
    }

    /**
     * Used for search filtering.
     */
    public void setSearchPattern(String pattern) {
        // Requires mList to be set and pattern to be non-null; either being null throws here. The
        // snapshot is taken only once, so repeated searches always filter the full original list.
        if (mOriginalValues == null) {
            synchronized (OBJ_LOCK) {
                mOriginalValues = new ArrayList<>(mList);
            }
        }
        // Lowercased once here because both the filter and the highlighting compare it against
        // lowercased text.
        mSearchPattern = pattern.toLowerCase();
        filterListByPattern();
        // An empty result invalidates the data set instead of just reporting a change.
        if (mList.size() > 0) {
            notifyDataSetChanged();
        } else {
            notifyDataSetInvalidated();
        }
    }

    private void filterListByPattern() {
        // Clears the list object passed to setData and refills it from the snapshot; for example,
        // the pattern "cam" keeps an entry whose package name contains "cam" even when its label
        // does not.
        mList.clear();
        for (InstalledAppEntry entry : mOriginalValues) {
            boolean addInList = true;
            // A null or empty pattern keeps every entry, which restores the full list.
            if (mSearchPattern != null  &&  !mSearchPattern.isEmpty()) {
                if (!entry.getPackageName().toLowerCase().contains(mSearchPattern)  &&
                    !entry.getAppLabel().toLowerCase().contains(mSearchPattern)) {
                    addInList = false;
                }
            }
            if (addInList) {
                mList.add(entry);
            }
        }
    }

    /**
     * Matching uses a lowercased copy of the text, but the spans are applied to the original text
     * at the same offsets. Each pass rebuilds the spannable from the view's current text, so
     * earlier spans are kept and every match stays highlighted.
     */
    private void setAndHighlight(TextView view, String text, String pattern) {
        view.setText(text);

        if (TextUtils.isEmpty(pattern)) {
            return;
        }

        text = text.toLowerCase();
        int startIndex = text.indexOf(pattern, 0);
        int processedLen = 0;
        // For example, with text "Calc Calc" and pattern "calc", matches at 0 and 5 produce spans
        // covering 0 to 4 and 5 to 9; processedLen then reaches 9, the text length, and the loop
        // stops.
        while (startIndex >= 0  &&  processedLen < text.length()) {
            Spannable spannable = new SpannableString(view.getText());
            spannable.setSpan(
                    new ForegroundColorSpan(mTa.getColor(57, 0)),
                    startIndex, startIndex + pattern.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            view.setText(spannable);
            processedLen = startIndex + pattern.length();
            startIndex = text.indexOf(pattern, processedLen);
        }
    }


    /**
     * The ViewHolder pattern.
     * For performance reasons, we cache the list items using the ViewHolder pattern.
     * It basically consist of an inner class that contains the View elements of a
     * (row) item of the list view.
     * The getView() function of the BaseAdapter uses this cache to avoid constant calls to findViewById().
     */
    static class ViewHolder {
        /**
         * The last loader started for this row; it stays null until the row first misses the
         * memory cache.
         */
        public AppIconAsyncTask     iconLoader;
        public ImageView            resIcon;
        public TextView             resAppName;
        public TextView             resAppVersionName;
        public TextView             resPackageName;
        public TextView             resApkSize;
        public TextView             resInstallDate;
        public TextView             resAppIsProtected;
        public TextView             resOpStatus;
    }
}
