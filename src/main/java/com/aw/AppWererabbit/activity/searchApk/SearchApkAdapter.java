/*
 * Backs a list view of found APK entries, showing icon, names, version, path, size and time for
 * each row, with multi-selection and text search. setData replaces the shown list and forgets any
 * backup. The first setSearchPattern after that copies the shown list into mOriginalValues. Each
 * search refills the shown list in place from that copy, keeping entries whose package name or app
 * name contains the lowercased pattern. Matches are colored in the name views, and selected
 * positions get a different name color. Icons come from the shared memory cache or load in the
 * background through a task tied to the recycled row.
 */
package com.aw.AppWererabbit.activity.searchApk;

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
import android.widget.ImageView;
import android.widget.TextView;

import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.bgTask.iconLoader.ApkIconAsyncTask;
import com.aw.AppWererabbit.helper.BitmapCache.MemoryCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class SearchApkAdapter extends BaseAdapter
{
    /**
     * Guards only the backup copy taken in setSearchPattern.
     */
    private static final Object OBJ_LOCK = new Object();
    /**
     * Static and overwritten each time a row is inflated, so it holds the color read from the most
     * recently inflated row.
     */
    private static int sDefaultAppNameTextColor;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Theme attributes read by index to get the name, selection and highlight colors.
     */
    private TypedArray mTa;
    /**
     * Keys are positions in the shown list, not entries, so after filtering or new data a
     * selection refers to whatever entry sits at that position.
     */
    private HashMap<Integer, Boolean> mSelection = new HashMap<Integer, Boolean>();
    private MemoryCache mMemoryCache = MemoryCache.getInstance();

    /**
     * Null means no search has started since the last setData.
     */
    private List<SearchApkEntry> mOriginalValues;
    private List<SearchApkEntry> mList;
    private boolean mInSearchMode;
    private String mSearchPattern;

    public SearchApkAdapter(Activity activity)
    {
        mContext = activity;
        mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mTa = activity.obtainStyledAttributes(R.styleable.AppTheme);
    }

    public void setData(List<SearchApkEntry> list)
    {
        // Dropping the backup makes the next setSearchPattern copy this new list.
        mOriginalValues = null;
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup)
    {
        ViewHolder holder;

        if (view == null)
        {
            view = mInflater.inflate(R.layout.search_apk_v_item, viewGroup, false);

            holder = new ViewHolder();
            holder.resIcon = (ImageView)view.findViewById(R.id.icon);
            holder.resAppName = (TextView)view.findViewById(R.id.app_name);
            holder.resPackageName = (TextView)view.findViewById(R.id.package_name);
            holder.resAppVersion = (TextView)view.findViewById(R.id.app_version);
            holder.resApkFullName = (TextView)view.findViewById(R.id.apk_full_name);
            holder.resFileSize = (TextView)view.findViewById(R.id.file_size);
            holder.resFileTimestamp = (TextView)view.findViewById(R.id.file_timestamp);

            holder.resAppName.setTextColor(mTa.getColor(52, 0));
            // Read after the theme color is applied, so unselected rows are reset to that color.
            sDefaultAppNameTextColor = holder.resAppName.getTextColors().getDefaultColor();

            view.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)view.getTag();

            if (holder.iconLoader != null)
            {
                // A recycled row may still be loading its previous entry's icon; cancelling keeps
                // that icon from landing on the new entry.
                holder.iconLoader.cancel();
            }
        }

        SearchApkEntry currentEntry = (SearchApkEntry)getItem(position);

        try
        {
            // Load the APK's cached icon, or load it in background
            Bitmap bitmap = mMemoryCache.get(currentEntry.getApkFullName());

            if (bitmap != null)
            {
                holder.resIcon.setImageBitmap(bitmap);
            }
            else
            {
                // Placeholder shown until the background task delivers the icon.
                holder.resIcon.setImageResource(R.drawable.no_icon);

                holder.iconLoader = new ApkIconAsyncTask(mContext, holder.resIcon, currentEntry.getApkFullName());
                holder.iconLoader.execute();
            }

            setAndHighlight(holder.resAppName, currentEntry.getAppName(), mSearchPattern);
            setAndHighlight(holder.resPackageName, currentEntry.getPackageName(), mSearchPattern);
            holder.resAppVersion.setText(String.format(Locale.ENGLISH, mContext.getString(R.string.app_version), "" + currentEntry.getVersionCode(), currentEntry.getVersionName()));
            holder.resApkFullName.setText(currentEntry.getApkFullName());
            holder.resFileSize.setText(currentEntry.getFileSizeFmt());
            holder.resFileTimestamp.setText(currentEntry.getFileTimestampFmt());

            // Highlight the entry that is currently selected
            if (mSelection.get(position) != null)
            {
                // Any key in the map counts as selected, whatever its Boolean value.
                holder.resAppName.setTextColor(mTa.getColor(76, 0));
            }
            else
            {
                holder.resAppName.setTextColor(sDefaultAppNameTextColor);
            }
        }
        catch (Exception e)
        {
            // A failure while binding leaves the row partly filled and still returns it.
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public int getCount()
    {
        return (mList == null) ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position)
    {
        try
        {
            // An out-of-range position throws inside get and ends up as null.
            return ((mList == null) ? null : mList.get(position));
        }
        catch (Exception e)
        {
        }

        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    public List<SearchApkEntry> getList()
    {
        // Without data, a new empty list is returned but not stored.
        return (mList == null) ? new ArrayList<SearchApkEntry>() : mList;
    }

    // Whether the position is currently selected
    public boolean isPositionChecked(int position)
    {
        Boolean result = mSelection.get(position);

        if (result == null)
        {
            return false;
        }

        return result;
    }

    public Set<Integer> getCurrentCheckedPosition()
    {
        // This is the live key set, so later selection changes show up in it.
        return mSelection.keySet();
    }

    public void setNewSelection(int position, boolean isChecked)
    {
        if (isChecked)
        {
            // Only true is stored, and unchecking removes the key, so the map size equals the
            // number of checked rows.
            mSelection.put(position, isChecked);
        }
        else
        {
            mSelection.remove(position);
        }

        notifyDataSetChanged();
    }

    // Remove a selection after unchecked
    public void removeSelection(int position)
    {
        mSelection.remove(position);
        notifyDataSetChanged();
    }

    // Clear all current selections
    public void clearSelection()
    {
        // A new map replaces the old one, so a key set returned earlier keeps the old positions.
        mSelection = new HashMap<Integer, Boolean>();
        notifyDataSetChanged();
    }

    public void setSelection(HashMap<Integer, Boolean> selection)
    {
        if (selection == null)
        {
            mSelection = new HashMap<Integer, Boolean>();
        }
        else
        {
            // Kept by reference, so the caller's map and the adapter share later changes.
            mSelection = selection;
        }

        notifyDataSetChanged();
    }

    public void setInSearchMode(boolean isInSearchMode)
    {
        mInSearchMode = isInSearchMode;
    }

    public boolean isInSearchMode()
    {
        return mInSearchMode;
    }

    public String getSearchPattern()
    {
        return mSearchPattern;
    }

    public void setSearchPattern(String pattern)
    {
        // Make a backup of the original list
        if (mOriginalValues == null)
        {
            synchronized (OBJ_LOCK)
            {
                // Needs setData with a non-null list first; copying a null list throws.
                mOriginalValues = new ArrayList<SearchApkEntry>(mList);
            }
        }

        // Filter the list according to the search pattern
        mSearchPattern = pattern.toLowerCase();
        // The pattern is lowercased once here, and both filtering and highlighting compare against
        // lowercased text.
        filterListByPattern();

        // An empty result invalidates the data set instead, which tells the view there is nothing
        // to show.
        if (mList.size() > 0)
        {
            notifyDataSetChanged();
        }
        else
        {
            // Inform the caller that there is no item that can be shown
            notifyDataSetInvalidated();
        }
    }

    private void filterListByPattern()
    {
        // Clears the shown list itself, which is the list passed to setData, then refills it from
        // the backup. An empty or null pattern restores every entry.
        mList.clear();

        for (SearchApkEntry entry : mOriginalValues)
        {
            boolean isAddEntry = true;

            if ((mSearchPattern != null) && !mSearchPattern.isEmpty())
            {
                // For example, pattern "cam" keeps an entry named "Camera" even if its package
                // name doesn't contain it. The app name falls back to the APK file name when it is
                // missing.
                isAddEntry = entry.getPackageName().toLowerCase().contains(mSearchPattern) || (entry.getAppName().toLowerCase().contains(mSearchPattern))
                             ? (true) : (false);
            }

            if (isAddEntry)
            {
                mList.add(entry);
            }
        }
    }

    /**
     * Colors each occurrence of the lowercased pattern. Every pass rebuilds the span text from the
     * view's current text, so earlier spans are kept. For example, value "Camera Cam" with pattern
     * "cam" colors ranges 0 to 3 and 7 to 10.
     */
    private void setAndHighlight(TextView tv, String value, String searchPattern)
    {
        tv.setText(value);

        if (TextUtils.isEmpty(searchPattern))
        {
            return;
        }

        String string = value.toLowerCase();
        int lastIndex = string.indexOf(searchPattern, 0);
        int index = 0;

        while ((lastIndex >= 0) && (index < string.length()))
        {
            // Highlight every occurrence of the search text
            Spannable spanText = new SpannableString(tv.getText());
            spanText.setSpan(new ForegroundColorSpan(mTa.getColor(57, 0)), lastIndex, lastIndex + searchPattern.length(),
                             Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv.setText(spanText);

            // The search resumes after the end of each match, so overlapping matches are skipped.
            // For example, "aaa" with "aa" colors only 0 to 2.
            index = lastIndex + searchPattern.length();
            lastIndex = string.indexOf(searchPattern, index);
        }
    }

    /**
     * Stored as each row view's tag, so recycled rows reuse their view lookups.
     */
    private static class ViewHolder
    {
        public ImageView resIcon;
        public TextView resAppName;
        public TextView resPackageName;
        public TextView resAppVersion;
        public TextView resApkFullName;
        public TextView resFileSize;
        public TextView resFileTimestamp;
        /**
         * The icon task most recently started for this row, cancelled when the row is reused.
         */
        public ApkIconAsyncTask iconLoader;
    }
}
