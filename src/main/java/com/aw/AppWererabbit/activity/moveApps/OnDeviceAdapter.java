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

public class OnDeviceAdapter extends BaseAdapter {
    private static final Object OBJ_LOCK = new Object();    // Lock used to keep thread safe.
    private static int sDefaultAppNameTextColor;    // Default app name text color
    private static int sDefaultVersionNameTextColor;    // Used to reset the default color if changed
    private List<InstalledAppEntry> mList;
    private List<InstalledAppEntry> mOriginalValues;
    private Context mContext;

    // HashMap to hold selection states
    private HashMap<Integer, Boolean> mSelection = new HashMap<Integer, Boolean>();
    private MemoryCache mMemoryCache = MemoryCache.getInstance();
    private TypedArray mTa;
    private boolean mInSearchMode;
    private String mSearchPattern;

    public OnDeviceAdapter(Activity act) {
        mContext = act;
        mTa = act.obtainStyledAttributes(R.styleable.AppTheme);
    }

    public void setData(
            List<InstalledAppEntry> list
    ) {
        mOriginalValues = null; // Ensure it is set to null and get new later
        mList = list;   // Set the reference
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.installed_apps_v_item, parent, false);

            holder = new ViewHolder();
            holder.resIcon = (ImageView) convertView.findViewById(R.id.icon);
            holder.resAppName = (TextView) convertView.findViewById(R.id.app_name);
            holder.resAppVersionName = (TextView) convertView.findViewById(R.id.app_version_name);
            holder.resPackageName = (TextView) convertView.findViewById(R.id.package_name);
            holder.resApkSize = (TextView) convertView.findViewById(R.id.apk_size);
            holder.resInstallDate = (TextView) convertView.findViewById(R.id.app_install_date);
            holder.resAppIsProtected = (TextView) convertView.findViewById(R.id.app_is_protected);
            holder.resOpStatus = (TextView) convertView.findViewById(R.id.op_status);

            holder.resAppName.setTextColor(mTa.getColor(52, 0));
            sDefaultAppNameTextColor = holder.resAppName.getTextColors().getDefaultColor();
            sDefaultVersionNameTextColor = holder.resAppVersionName.getTextColors().getDefaultColor();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            if (holder.iconLoader != null) {
                holder.iconLoader.cancel();
            }
        }

        InstalledAppEntry entry = (InstalledAppEntry) getItem(position);
        try {
            Bitmap bmp = mMemoryCache.get(entry.getPackageName());
            if (bmp != null) {
                holder.resIcon.setImageBitmap(bmp);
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

            if (entry.isFrozen()) {
                holder.resAppIsProtected.setText(parent.getContext()
                        .getResources()
                        .getString(R.string.status_frozen));
                holder.resAppIsProtected.setTextColor(mTa.getColor(65, 0));
            } else if (entry.isProtected()) {
                holder.resAppIsProtected.setText(parent.getContext()
                        .getResources()
                        .getString(R.string.status_protected));
                holder.resAppIsProtected.setTextColor(mTa.getColor(72, 0));
            } else if (entry.isMovable()) {
                if (entry.getPkgStoredLocation() == 1) {
                    holder.resAppIsProtected.setText(parent.getContext()
                            .getResources()
                            .getString(R.string.status_on_sd));
                    holder.resAppIsProtected.setTextColor(mTa.getColor(71, 0));
                } else {
                    holder.resAppIsProtected.setText(parent.getContext()
                            .getResources()
                            .getString(R.string.apps_state_app2sd));
                    holder.resAppIsProtected.setTextColor(mTa.getColor(61, 0));
                }
                if (entry.movableWarning()) {
                    holder.resAppIsProtected.setTextColor(mTa.getColor(62, 0));
                }
            } else {
                holder.resAppIsProtected.setText("");
            }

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

            // Determine what color to use for the version name
            switch (entry.getApkBackupStatus()) {
                case 1:
                    holder.resAppVersionName.setTextColor(sDefaultVersionNameTextColor);
                    break;
                case 2:
                    holder.resAppVersionName.setTextColor(mTa.getColor(59, 0));
                    break;
                default:
                    holder.resAppVersionName.setTextColor(mTa.getColor(60, 0));
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    @Override
    public int getCount() {
        return (mList == null ? 0 : mList.size());
    }

    @Override
    public Object getItem(int position) {
        Object obj = null;
        try {
            obj = mList == null ? null : mList.get(position);
        } catch (Exception e) {
            // Intentionally left blank
        }
        return obj;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<InstalledAppEntry> getList() {
        return mList == null ? new ArrayList<InstalledAppEntry>() : mList;
    }

    /**
     * Check if the row at the specified position has been checked.
     *
     * @param position Row position to check for checked state.
     * @return {@code true} if the row is checked.
     */
    public boolean isPositionChecked(int position) {
        Boolean result = mSelection.get(position);
        return result == null ? false : result;
    }

    /**
     * Get a collection of current row positions that are checked.
     *
     * @return Set containing the positions.  Return will be an empty set if no items currently checked.
     */
    public Set<Integer> getCurrentCheckedPositions() {
        return mSelection.keySet();
    }

    /**
     * Adds, removes, or updates the selection state of a row.
     *
     * @param position The current position to update.
     * @param value    When {@code true} the row selection is added or updated to the {@link #mSelection}
     *                 collection.  Otherwise the row position is removed.
     */
    public void setNewSelection(int position, boolean value) {
        if (value) {
            mSelection.put(position, true);
        } else {
            mSelection.remove(position);
        }
        notifyDataSetChanged();
    }

    /**
     * Remove the selection at the specified position
     *
     * @param position The position to remove from the selection collection.
     */
    public void removeSelection(int position) {
        mSelection.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Called when we want to remove all of the checks from the listview.
     */
    public void clearSelection() {
        mSelection = new HashMap<Integer, Boolean>();
        notifyDataSetChanged();
    }

    /**
     * Restore the previous selection states.
     *
     * @param savedInstance The previously saved state.
     */
    public void setSelection(HashMap<Integer, Boolean> savedInstance) {
        if (savedInstance == null) {
            mSelection = new HashMap<Integer, Boolean>();
        } else {
            mSelection = savedInstance;
        }
        notifyDataSetChanged();
    }

    /**
     * Set whether the adapter is in search mode
     *
     * @param value {@code true} if in search mode.
     */
    public void setInSearchMode(boolean value) {
        mInSearchMode = value;
    }

    /**
     * Check if we are currently in search mode.
     *
     * @return {@code true} if in search mode.
     */
    public boolean isInSearchMode() {
        return mInSearchMode;
    }

    /**
     * Get the current search pattern
     *
     * @return Current search pattern
     */
    public String getSearchPattern() {
        return mSearchPattern;
    }

    /**
     * Set the search pattern to search for
     *
     * @param searchPattern Pattern to search for.  If empty
     *                      then the full list will be shown if you are currently in
     *                      search mode.
     */
    public void setSearchPattern(String searchPattern) {
        if (mOriginalValues == null) {
            synchronized (OBJ_LOCK) {
                mOriginalValues = new ArrayList<InstalledAppEntry>(mList);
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

    /**
     * Filter the list by the current pattern and show only
     * found rows that match.
     */
    private void filterListByPattern() {
        mList.clear();

        boolean add;

        for (InstalledAppEntry item : mOriginalValues) {
            add = true;

            if (
                    (mSearchPattern != null && !mSearchPattern.isEmpty())
                            && (!item.getPackageName().toLowerCase().contains(mSearchPattern)
                            && !item.getAppLabel().toLowerCase().contains(mSearchPattern)
                    )
                    ) {
                add = false;
            }

            if (add) {
                mList.add(item);
            }
        }
    }

    /**
     * Set and highlight the search pattern in the text view
     *
     * @param view       Fully initialized text view
     * @param text       Text to be placed in the view.
     * @param findString Pattern to search for in the text view
     */
    private void setAndHighlight(TextView view, String text, String findString) {
        view.setText(text);

        if (TextUtils.isEmpty(findString)) {
            return;
        }

        text = text.toLowerCase();

        int start = 0;
        int idx = text.indexOf(findString, start);

        while (idx >= 0 && start < text.length()) {
            Spannable spannableString = new SpannableString(view.getText());
            ForegroundColorSpan fcs = new
                    ForegroundColorSpan(mTa.getColor(57, 0));

            spannableString.setSpan(fcs, idx, idx + findString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            view.setText(spannableString);
            start = idx + findString.length();
            idx = text.indexOf(findString, start);
        }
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
}
