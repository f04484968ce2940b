/*
 * Backs a list of ToStorageEntry rows for the folder chooser. getView shows each row either as a
 * section title or as a folder row, and dims the folder name when the entry's file cannot be read
 * (or, for action rows, cannot be written). A selection map keyed by position is kept apart from
 * the rows, and every change to it calls notifyDataSetChanged. Search copies the current list once
 * into mOriginalValues, then refills mList in place with the entries whose names contain the
 * lowercased pattern. setData drops that copy, so the next search starts from the new list.
 */
package com.aw.AppWererabbit.activity.sendToStorage;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.utils.io.FileUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class ToStorageAdapter extends BaseAdapter  {

    private List<ToStorageEntry> mList;

    private LayoutInflater mInflater;
    private Context mContext;
    private TypedArray mTa;
    /**
     * Only true values are stored, because deselecting removes the key. The key set is therefore
     * exactly the set of checked positions.
     */
    private HashMap<Integer, Boolean> mSelection = new HashMap<>();
    private List<ToStorageEntry> mOriginalValues;  // Original list, used in search mode
    /**
     * Only stored and returned. The filtering code never reads it.
     */
    private boolean mInSearchMode;
    private String mSearchPattern;
    /**
     * Static, so every adapter instance shares one lock. It guards only the copy into
     * mOriginalValues.
     */
    private final static Object OBJ_LOCK = new Object();
    /**
     * Static colors, shared by all adapters and read again each time a row is inflated. Rows
     * switch back to these after being dimmed.
     */
    private static int sDefaultTextColor;
    private static int sDimTextColor;

    public ToStorageAdapter(Activity activity) {
        mContext = activity;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Themed attributes from the AppTheme styleable. getView and setAndHighlight read colors
        // from them by index.
        mTa = activity.obtainStyledAttributes(R.styleable.AppTheme);
    }

    /**
     * Replaces the rows and discards the search snapshot. The caller's list is kept by reference,
     * so a later search clears and refills that same list.
     */
    public void setData(List<ToStorageEntry> list) {
        mOriginalValues = null;
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A new row takes its title and name colors from the theme. The two static colors are read
        // right after, so sDefaultTextColor becomes the themed name color and sDimTextColor the
        // path view's layout color.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.to_storage_v_item, parent,
                    false);
            holder = new ViewHolder();
            holder.resTitleContainer = convertView.findViewById(R.id.title_container);
            holder.resTitle = convertView.findViewById(R.id.title);
            holder.resFolderContainer = convertView.findViewById(R.id.folder_container);
            holder.resFolderName = convertView.findViewById(R.id.folder_name);
            holder.resFolderPath = convertView.findViewById(R.id.folder_path);
            holder.resTitle.setTextColor(mTa.getColor(0, 0));
            holder.resFolderName.setTextColor(mTa.getColor(52, 0));
            sDefaultTextColor = holder.resFolderName.getCurrentTextColor();
            sDimTextColor = holder.resFolderPath.getCurrentTextColor();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // If getItem returns null, the switch throws. The catch below logs the error and returns
        // the view as it was recycled.
        ToStorageEntry entry = (ToStorageEntry) getItem(position);
        try {
            switch (entry.getType()) {
                // Both title types show only the title container, with the entry's name, such as
                // "Recent folders" or "Folders".
                case ToStorageEntry.TYPE_RECENT_FOLDER_TITLE:
                case ToStorageEntry.TYPE_FOLDER_TITLE:
                    holder.resTitleContainer.setVisibility(LinearLayout.VISIBLE);
                    holder.resFolderContainer.setVisibility(LinearLayout.GONE);
                    holder.resTitle.setText(entry.getName());
                    break;

                case ToStorageEntry.TYPE_RECENT_FOLDER:
                    holder.resTitleContainer.setVisibility(LinearLayout.GONE);
                    holder.resFolderContainer.setVisibility(LinearLayout.VISIBLE);
                    holder.resFolderName.setText(entry.getName());
                    holder.resFolderPath.setText(entry.getPath());
                    // Both branches set a color because a recycled view may still carry the dimmed
                    // color of an earlier row.
                    if (entry.getFile().canRead()) {
                        holder.resFolderName.setTextColor(sDefaultTextColor);
                    } else {
                        holder.resFolderName.setTextColor(sDimTextColor);
                    }
                    break;

                case ToStorageEntry.TYPE_FOLDER:
                    holder.resTitleContainer.setVisibility(LinearLayout.GONE);
                    holder.resFolderContainer.setVisibility(LinearLayout.VISIBLE);
                    holder.resFolderName.setText(entry.getName());
                    // The path is cleared because a recycled view may still show a recent folder's
                    // path.
                    holder.resFolderPath.setText("");
                    if (entry.getFile().canRead()) {
                        holder.resFolderName.setTextColor(sDefaultTextColor);
                    } else {
                        holder.resFolderName.setTextColor(sDimTextColor);
                    }
                    break;

                // Action rows, and any unknown type, show both name and path. They are dimmed by
                // FileUtil.isWritableNormalOrSaf, that is, by whether the file can be written
                // rather than read.
                case ToStorageEntry.TYPE_ACTION:
                default:
                    holder.resTitleContainer.setVisibility(LinearLayout.GONE);
                    holder.resFolderContainer.setVisibility(LinearLayout.VISIBLE);
                    holder.resFolderName.setText(entry.getName());
                    holder.resFolderPath.setText(entry.getPath());
                    if (FileUtil.isWritableNormalOrSaf(entry.getFile())) {
                        holder.resFolderName.setTextColor(sDefaultTextColor);
                    } else {
                        holder.resFolderName.setTextColor(sDimTextColor);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    @Override
    public int getCount() {
        // Zero until setData supplies a list.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        try {
            // Positions out of range are caught and give null instead of throwing.
            return mList == null ? null : mList.get(position);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    public List<ToStorageEntry> getList() {
        // Never null. Before setData it returns a new empty list, which is not kept.
        return mList == null ? new ArrayList<ToStorageEntry>() : mList;
    }

    public boolean isPositionChecked(int position) {
        Boolean result = mSelection.get(position);
        // A missing key counts as unchecked.
        return result == null ? false : result;
    }

    public Set<Integer> getCurrentCheckedPosition() {
        // A live view of the current map. It follows later changes until clearSelection or
        // setSelection replaces the map.
        return mSelection.keySet();
    }

    /**
     * Keys are positions in the list shown at the time. Filtering does not remap them.
     */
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

    /**
     * Uses the caller's map as it is, so later selection changes are written into it. Null starts
     * an empty map.
     */
    public void setSelection(HashMap<Integer, Boolean> selection) {
        if (selection == null) {
            mSelection = new HashMap<>();
        } else {
            this.mSelection = selection;
        }
        notifyDataSetChanged();
    }

    public void setInSearchMode(boolean b) {
        mInSearchMode = b;
    }

    public boolean isInSearchMode() {
        return mInSearchMode;
    }

    public String getSearchPattern() {
        return mSearchPattern;
    }

    /**
     * Search for a pattern.
     * @param  pattern the search pattern
     */
    public void setSearchPattern(String pattern) {
        // The snapshot is taken only on the first search after setData, so each pattern filters
        // the full list and not the previous result. It needs a non-null list from setData.
        if (mOriginalValues == null) {
            synchronized (OBJ_LOCK) {
                mOriginalValues = new ArrayList<>(mList);
            }
        }
        // The pattern must be non-null. It is lowercased once, so "Dow" matches "Downloads".
        mSearchPattern = pattern.toLowerCase();
        filterListByPattern();
        // An empty result invalidates the data set instead of only reporting a change.
        if (mList.size() > 0)
            notifyDataSetChanged();
        else
            notifyDataSetInvalidated();
    }

    private void filterListByPattern() {
        // Clears mList in place, which is also the list given to setData. A null or empty pattern
        // refills it with every original entry.
        mList.clear();
        for (ToStorageEntry entry : mOriginalValues) {
            boolean matched = true;
            if (mSearchPattern != null &&
                    !mSearchPattern.isEmpty()) {
                // Matching is a substring test on the lowercased display name only, never the
                // path.
                if (!entry.getName().toLowerCase().contains(mSearchPattern)) {
                    matched = false;
                }
            }
            if (matched) {
                mList.add(entry);
            }
        }
    }

    static class ViewHolder {
        public LinearLayout resTitleContainer;
        public TextView resTitle;
        public LinearLayout resFolderContainer;
        public TextView resFolderName;
        public TextView resFolderPath;
    }

    /**
     * Sets fullText, then colors each non-overlapping occurrence of subText found in the
     * lowercased fullText. subText is used as given, so it matches only if it is already
     * lowercase. Each pass copies the view's current text, so earlier colors are kept. For
     * example, "Docs doc" with "doc" colors offsets 0 and 5: the search restarts at 3, then at 8,
     * where it finds nothing.
     */
    private void setAndHighlight(TextView textView, String fullText, String subText) {
        textView.setText(fullText);
        if (TextUtils.isEmpty(subText)) {
            return;
        }
        String source = fullText.toLowerCase();
        String sub = subText;

        int start = 0;
        int offset;
        offset = source.indexOf(sub, start);
        while (offset >= 0 && start  < source.length()) {
            Spannable span = new SpannableString(textView.getText());

            span.setSpan(new ForegroundColorSpan(mTa.getColor(57, 0)),
                    offset, offset + sub.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(span);

            start = offset + sub.length();
            offset = source.indexOf(sub, start);
        }
    }
}
