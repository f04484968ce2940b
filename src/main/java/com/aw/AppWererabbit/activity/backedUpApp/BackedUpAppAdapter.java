/*
 * Binds backed-up app entries to list rows and lets the user narrow them with a name search. The
 * shown list comes from setData, either the model's list directly or its sorted copy through sort.
 * The first setSearchPattern call snapshots that list, and each later pattern refills the shown
 * list from the snapshot until setData drops it. getView reuses inflated rows through a
 * ViewHolder. Each row's checkbox carries its position as its view id, so the one listener per row
 * can write the check state back to the matching entry.
 */
package com.aw.AppWererabbit.activity.backedUpApp;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.loader.IconImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BackedUpAppAdapter extends BaseAdapter {
    private static final String TAG = BackedUpAppAdapter.class.getSimpleName();
    /**
     * Static and reassigned by every constructor, so the context of the most recently created
     * adapter is the one every instance passes to getApkState.
     */
    private static Context sContext = null;

    private LayoutInflater mInflater = null;

    private IconImageLoader mIconLoader = null;
    /**
     * Theme attributes obtained once in the constructor and kept for the adapter's lifetime;
     * getView and setAndHighlight read colors from it.
     */
    private TypedArray mTa;

    /**
     * List currently shown. During a search it holds only the entries that match.
     */
    private List<BackedUpAppEntry> mList;
    /**
     * Unfiltered snapshot taken on the first search; null means no snapshot has been taken since
     * the last setData.
     */
    private List<BackedUpAppEntry> mOriginalValues;
    private boolean mInSearchMode;
    private String mSearchPattern;

    private static final Object OBJ_LOCK = new Object();

    public BackedUpAppAdapter(Context context) {
        sContext      = context;
        mInflater   = (LayoutInflater)sContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mIconLoader = new IconImageLoader(context);
        mTa = context.obtainStyledAttributes(R.styleable.AppTheme);
    }

    /**
     * Takes the list as given, without copying it. Later filtering clears and refills this same
     * list object. Dropping the snapshot makes the next search copy the new data.
     */
    public void setData(List<BackedUpAppEntry> newData) {
        mOriginalValues = null;
        mList = newData;
        notifyDataSetChanged();
    }

    /**
     * Caches a row's child views in the row's tag, so a recycled row is rebound without repeated
     * findViewById calls.
     */
    public static class ViewHolder {
        public ImageView resIcon;
        public TextView  resAppName;
        public TextView  resBackupDate;
        public TextView  resApkState;
        public TextView  resVersionCount;
        public CheckBox  resChecked;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.backed_up_app_v_item, parent, false);

            // Obtained per inflated row and recycled once the color is read, unlike mTa, which
            // stays open.
            TypedArray ta = parent.getContext().obtainStyledAttributes(R.styleable.AppTheme);

            holder = new ViewHolder();
            holder.resIcon         = (ImageView)convertView.findViewById(R.id.icon);
            holder.resAppName      = (TextView)convertView.findViewById(R.id.app_name);
            holder.resBackupDate   = (TextView)convertView.findViewById(R.id.backup_date);
            holder.resApkState     = (TextView)convertView.findViewById(R.id.apk_state);
            holder.resVersionCount = (TextView)convertView.findViewById(R.id.version_count);
            holder.resChecked      = (CheckBox)convertView.findViewById(R.id.checked);
            
            holder.resAppName.setTextColor(mTa.getColor(52, 0x000000));
            holder.resApkState.setTextColor(ta.getColor(66, 0x000000));

            // Attached only when a row is inflated. It reads the position from the checkbox id
            // that is reset on every bind, so a recycled row writes to the entry it currently
            // shows.
            holder.resChecked.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Integer position = (Integer)buttonView.getId();
                    mList.get(position).setChecked(isChecked);
                }
            });

            convertView.setTag(holder);
            ta.recycle();
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        // getItem returns null for a missing list or an out-of-range position. The first call in
        // the try block then throws, the exception is printed, and the row keeps its earlier
        // content.
        BackedUpAppEntry entry = (BackedUpAppEntry) getItem(position);

        try {
            final String backupFolder = entry.getBackupFolder() + File.separator;

            // set picture
            mIconLoader.DisplayImage(backupFolder + "icon", holder.resIcon);

            // set position
            holder.resChecked.setId(position);

            // set application name
            holder.resAppName.setText(entry.getAppName());

            holder.resBackupDate.setText(entry.getBackupDate());
            // May query the package manager the first time for this entry; after that the entry's
            // cached flag is used.
            holder.resApkState.setText(entry.getApkState(sContext));
            // Appending "" turns the int into a string, because setText(int) would treat the
            // number as a string resource id.
            holder.resVersionCount.setText(entry.getVersionCount() + "");
            // Runs after setId, so if the state change fires the listener, the write lands on this
            // row's own entry rather than on the entry the recycled view showed before.
            holder.resChecked.setChecked(entry.isChecked());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    @Override
    public int getCount() {
        // No data yet means zero rows.
        return (mList == null) ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        try {
            // An out-of-range position yields null instead of an exception.
            return (mList == null) ? null : mList.get(position);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<BackedUpAppEntry> getList() {
        // When there is no data, callers get a fresh empty list that is not attached to the
        // adapter, so they can iterate without a null check.
        return mList == null ? new ArrayList<BackedUpAppEntry>(): mList;
    }

    // *********************************************************************************************
    // Sorting / Search

    public void sort() {
        // Goes through setData, so any search snapshot is dropped along with the old list.
        setData(MBackedUpApp.getInstance().getListSorted());
    }

    public void setInSearchMode(boolean val) {
        mInSearchMode = val;
    }

    public boolean isInSearchMode() {
        return mInSearchMode;
    }

    public String getSearchPattern() {
        return mSearchPattern;
    }

    /**
     * Example: with names "Camera" and "Calc", the pattern "CAM" becomes "cam" and leaves only
     * Camera. An empty list after filtering invalidates the data set instead of only marking it
     * changed.
     */
    public void setSearchPattern(String searchPattern) {
        // save original values
        if (mOriginalValues == null) {
            synchronized(OBJ_LOCK) {
                // Copied once per data set. The copy preserves the full list, because filtering
                // clears mList in place.
                mOriginalValues = new ArrayList<>(mList);
            }
        }

        mSearchPattern = searchPattern.toLowerCase();
        // Filter list basing on string entered in search field
        filterListByPattern();

        // Trigger refresh of a list
        if (mList.size() > 0) {
            notifyDataSetChanged();
        } else {
            notifyDataSetInvalidated();
        }
    }

    /**
     * Rebuilds mList from the snapshot. A null or empty pattern keeps every entry; otherwise an
     * entry stays only if its lowercased name contains the pattern.
     */
    private void filterListByPattern() {
        mList.clear();

        for (BackedUpAppEntry entry : mOriginalValues) {
            boolean matched = true;

            if (mSearchPattern != null && !mSearchPattern.isEmpty()) {
                if (matched && (entry.getAppName().toLowerCase().contains(mSearchPattern))) {
                    matched = true;
                } else {
                    matched = false;
                }

            }
            if (matched) {
                mList.add(entry);
            }
        }
    }

    /**
     * The pattern is expected in lowercase, as setSearchPattern stores it. Example: for "Maps
     * Mail" and "ma", the match at 0 colors 0..2, the offset becomes 2, the match at 5 colors
     * 5..7, and the next search returns -1, which ends the loop.
     */
    private void setAndHighlight(TextView textView, String text, String pattern) {
        textView.setText(text);

        if (TextUtils.isEmpty(pattern)) return;

        final String origText = text.toLowerCase();
        int start = origText.indexOf(pattern, 0);
        // search position for the next match
        int offset = 0;

        while (start >= 0 && offset < origText.length()) {
            // Wrapping the view's current text, which already carries spans, keeps the highlights
            // set in earlier passes.
            Spannable spannable = new SpannableString(textView.getText());
            CharacterStyle characterStyle = new ForegroundColorSpan(mTa.getColor(57, 0x000000));
            spannable.setSpan(characterStyle, start, start + pattern.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannable);

            // Advancing by the whole pattern length means overlapping matches are not colored.
            offset = start + pattern.length();
            start = origText.indexOf(pattern, offset);
        }
    }
}
