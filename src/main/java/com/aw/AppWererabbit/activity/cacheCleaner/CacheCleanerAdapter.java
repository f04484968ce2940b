/*
 * Backs a list view of cache-cleaner rows. setData hands it a list of entries, and getView binds
 * each entry's icon, name and four byte sizes into a recycled row, tinting the column picked by
 * the saved sort preference. Checked rows are tracked by position in a map kept apart from the
 * data. A search pattern narrows the shown list by package name, filtering from a snapshot of the
 * full list taken on the first search. The list passed to setData is kept as is, not copied, so
 * filtering changes it in place.
 */
package com.aw.AppWererabbit.activity.cacheCleaner;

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
import com.aw.AppWererabbit.helper.PrefHelper;
import com.veldelix.util.BytesConvertUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class CacheCleanerAdapter extends BaseAdapter {
    /**
     * Guards taking the snapshot of the full list in setSearchPattern.
     */
    private static final Object OBJ_LOCK = new Object();
    /**
     * Shared by every adapter instance; read from the total-size text of a newly inflated row, and
     * used on each bind to reset all title and size colours.
     */
    private static int sDefaultTextColor;
    private Context mContext;
    private MemoryCache mMemoryCache;
    private TypedArray mTa;
    /**
     * Holds only checked positions mapped to true; unchecking removes the key, so the key set is
     * exactly the checked positions.
     */
    private HashMap<Integer, Boolean> mSelection;
    private List<CacheCleanerEntry> mList;
    /**
     * Snapshot of the full list that searches filter from; null until the first search after
     * setData.
     */
    private List<CacheCleanerEntry> mOriginalValues;
    private LayoutInflater mInflater;
    //
    //  searching
    //
    private boolean mInSearchMode;
    private String mSearchPattern;

    static class ViewHolder {
        public ImageView resIcon;
        public TextView resAppName;
        public TextView resCacheSize;
        public TextView resCacheSizeTitle;
        public TextView resDataSize;
        public TextView resDataSizeTitle;
        public TextView resCodeSize;
        public TextView resCodeSizeTitle;
        public TextView resTotalSize;
        public TextView resTotalSizeTitle;
        public AppIconAsyncTask iconLoader;
    }

    public CacheCleanerAdapter (Activity activity) {
        mMemoryCache = MemoryCache.getInstance();
        mSelection = new HashMap<Integer, Boolean>();
        mContext = activity;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mTa = activity.obtainStyledAttributes(R.styleable.AppTheme);
    }

    public void setData(List<CacheCleanerEntry> list) {
        mOriginalValues = null;
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;

        if (view == null) {
            view = mInflater.inflate(R.layout.cache_cleaner_v_item, parent, false);
            holder = new ViewHolder();
            holder.resIcon = (ImageView) view.findViewById(R.id.icon);
            holder.resAppName = (TextView) view.findViewById(R.id.app_name);
            holder.resCacheSizeTitle = (TextView) view.findViewById(R.id.cache_size_title);
            holder.resDataSizeTitle = (TextView) view.findViewById(R.id.data_size_title);
            holder.resCodeSizeTitle = (TextView) view.findViewById(R.id.code_size_title);
            holder.resTotalSizeTitle = (TextView) view.findViewById(R.id.total_size_title);
            holder.resCacheSize = (TextView) view.findViewById(R.id.cache_size);
            holder.resDataSize = (TextView) view.findViewById(R.id.data_size);
            holder.resCodeSize = (TextView) view.findViewById(R.id.code_size);
            holder.resTotalSize = (TextView) view.findViewById(R.id.total_size);

            holder.resAppName.setTextColor(mTa.getColor(52, 0));
            sDefaultTextColor = holder.resTotalSize.getTextColors().getDefaultColor();

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
            //
            // because we use AsyncTask that may still running "previous".
            // we need to make sure that we stopped/cancelled it before we continue
            //
            if (holder.iconLoader != null) {
                holder.iconLoader.cancel();
            }
        }

        CacheCleanerEntry item = (CacheCleanerEntry) getItem(position);

        try {
            Bitmap bitmap = mMemoryCache.get(item.getPackageName());
            if (bitmap != null) {
                // found in caches
                holder.resIcon.setImageBitmap(bitmap);
            } else {
                // placeholder until the icon is loaded
                holder.resIcon.setImageResource(R.drawable.no_icon);
                // A fresh task per bind is kept in the holder so that a later recycle of this row
                // can cancel it before it sets an old icon on the reused image view.
                holder.iconLoader = new AppIconAsyncTask(mContext, holder.resIcon, item.getPackageName());
                holder.iconLoader.execute();
                // and continue to bind data
            }
            //
            // Application Name
            //
            holder.resAppName.setText(item.getAppName());

            holder.resCacheSize.setText(BytesConvertUtil.toString(item.getCacheSize()));
            holder.resDataSize.setText(BytesConvertUtil.toString(item.getDataSize()));
            holder.resCodeSize.setText(BytesConvertUtil.toString(item.getCodeSize()));
            holder.resTotalSize.setText(BytesConvertUtil.toString(item.getTotalSize()));

            // Every title and size is reset to the default colour first, because a recycled row
            // may still carry the tint from an earlier bind.
            holder.resCacheSizeTitle.setTextColor(sDefaultTextColor);
            holder.resDataSizeTitle.setTextColor(sDefaultTextColor);
            holder.resCodeSizeTitle.setTextColor(sDefaultTextColor);
            holder.resTotalSizeTitle.setTextColor(sDefaultTextColor);

            holder.resCacheSize.setTextColor(sDefaultTextColor);
            holder.resDataSize.setTextColor(sDefaultTextColor);
            holder.resCodeSize.setTextColor(sDefaultTextColor);
            holder.resTotalSize.setTextColor(sDefaultTextColor);

            // highlight the column the list is sorted by
            switch (PrefHelper.getCacheSortBy()) {
                // Sort values 4 and 3 tint only the title; 2 and 1 also tint the data or cache
                // value when it is above zero; any other value leaves everything in the default
                // colour set above.
                case 4:
                    holder.resTotalSizeTitle.setTextColor(mTa.getColor(6, 0));
                    break;

                case 3:
                    holder.resCodeSizeTitle.setTextColor(mTa.getColor(6, 0));
                    break;

                case 2:
                    holder.resDataSizeTitle.setTextColor(mTa.getColor(6, 0));

                    if (item.getDataSize() > 0) {
                        holder.resDataSize.setTextColor(mTa.getColor(8, 0));
                    } else {
                        holder.resDataSize.setTextColor(sDefaultTextColor);
                    }
                    break;

                case 1:
                    holder.resCacheSizeTitle.setTextColor(mTa.getColor(6, 0));

                    if (item.getCacheSize() > 0) {
                        holder.resCacheSize.setTextColor(mTa.getColor(8, 0));
                    } else {
                        holder.resCacheSize.setTextColor(sDefaultTextColor);
                    }
                    break;
            }
        } catch (Exception e) {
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
        Object obj = null;

        try {
            // An out-of-range position throws inside the try and is swallowed, so the result is
            // null rather than an exception.
            obj = (mList == null) ? null : mList.get(position);
        } catch (Exception e) {
        }

        return obj;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<CacheCleanerEntry> getList() {
        // When no data was set, a new empty list is returned, so additions to it never reach the
        // adapter.
        return mList == null ? new ArrayList<CacheCleanerEntry>() : mList;
    }

    //
    //  selection helper
    //

    public boolean isPositionChecked(int position) {
        // A position that was never checked has no key, so a null lookup means unchecked.
        Boolean result = mSelection.get(position);
        return result == null ? false : result;
    }

    public Set<Integer> getCurrentCheckedPosition() {
        // HashMap's key set is a live view that follows later selection calls; clearSelection and
        // setSelection replace the map, leaving a set returned earlier tied to the old one.
        return mSelection.keySet();
    }

    public void setNewSelection(int position, boolean value) {
        if(value == true)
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
        mSelection = new HashMap<Integer, Boolean>();
        notifyDataSetChanged();
    }

    public void setSelection(HashMap<Integer, Boolean> savedState) {
        // A null state starts an empty selection; otherwise the given map is adopted as is, so
        // later checks write into the caller's map.
        if(savedState == null)
            mSelection = new HashMap<Integer, Boolean>();
        else
            mSelection = savedState;

        notifyDataSetChanged();
    }

    public void setInSearchMode(boolean searching) {
        mInSearchMode = searching;
    }

    public boolean isInSearchMode() {
        return mInSearchMode;
    }

    public String getSearchPattern() {
        return mSearchPattern;
    }

    public void setSearchPattern(String pattern) {
        // store current list for future "filter"
        if (mOriginalValues == null) {
            // The snapshot is taken once and later searches keep filtering from it until setData
            // clears it, so narrowing and then widening the pattern brings rows back.
            synchronized (OBJ_LOCK) {
                mOriginalValues = new ArrayList<CacheCleanerEntry>(mList);
            }
        }

        // Stored in lower case so filterListByPattern can match it against lower-cased package
        // names.
        mSearchPattern = pattern.toLowerCase();
        filterListByPattern();

        if (mList.size() > 0) {
            notifyDataSetChanged();
        } else {
            // this cause all visible items being "deleted"
            // e.g. hide all views on visible rows
            // force update all view.
            notifyDataSetInvalidated();
        }
    }

    private void filterListByPattern() {
        // Rebuilds mList in place from mOriginalValues, keeping order. Example: a full list of
        // com.mail.app, com.maps.app and org.notes with pattern "ma" keeps the first two; a null
        // or empty pattern keeps all three.
        mList.clear();

        for (CacheCleanerEntry entry : mOriginalValues) {

            boolean found = true;

            if ((mSearchPattern != null) && (!mSearchPattern.isEmpty())) {
                if (entry.getPackageName().toLowerCase().contains(mSearchPattern)) {
                    found = true;
                } else {
                    found = false;
                }
            }

            if (found){
                mList.add(entry);
            }
        }
    }

    /**
     * Sets the text and colours every occurrence of term found in the lower-cased text, so term
     * must be lower case to match; a null or empty term leaves the text plain.
     */
    private void setAndHighlight(TextView txtView, String txt, String term) {
        txtView.setText(txt);

        if (TextUtils.isEmpty(term)) {
            return;
        }

        txt = txt.toLowerCase();
        int pos = txt.indexOf(term, 0);
        int move = 0;

        // Each round copies the view's current text, spans included, so earlier highlights carry
        // over. Example: "Banana" with "an" finds 1 and spans 1..3, moves to 3 and spans 3..5,
        // then moves to 5, where indexOf returns -1 and the loop ends.
        while (pos >= 0 && move < txt.length()) {
            move = pos;

            Spannable str = new SpannableString(txtView.getText());
            str.setSpan(new ForegroundColorSpan(mTa.getColor(57, 0)), pos, pos + term.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            txtView.setText(str);

            move += term.length();
            pos = txt.indexOf(term, move);
        }
    }
}
