/*
 * Feeds rows for exported APK files to a list, with per-row icons, an optional search filter that
 * highlights matches, and a selection set keyed by position. setData installs the working list.
 * The first search copies that list aside as the full set, and each pattern then refills the
 * working list in place with the matching entries. Rows reuse views through a holder that also
 * tracks the row's icon task. Icons come from a shared memory cache, or from a background task
 * when they are not cached.
 */
package com.aw.AppWererabbit.activity.exportedApk;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.bgTask.iconLoader.ApkIconAsyncTask;
import com.aw.AppWererabbit.helper.BitmapCache.MemoryCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class ExportedApkAdapter extends BaseAdapter {

    static class ViewHolder {
        public ImageView resIcon;
        public TextView resFileName;
        public TextView resFileSize;
        public TextView resFileTimestamp;
        public TextView resPackageName;

        public ApkIconAsyncTask iconLoader;
    }

    /**
     * Static lock shared by all adapters; it guards only the snapshot copy in setSearchPattern.
     */
    private static final Object OBJ_LOCK = new Object();

    private Context mContext;
    private List<ExportedApkEntry> mList;
    /**
     * Null until the first search, then the full set that every later pattern filters from, while
     * mList holds only the matches.
     */
    private List<ExportedApkEntry> mOriginalValues;
    
    /**
     * Keys are row positions in the current mList, so after filtering a stored position can refer
     * to a different entry.
     */
    private HashMap<Integer, Boolean> mSelection = new HashMap<>();

    private TypedArray mTa;

    private String mSearchPattern;
    private boolean mInSearchMode;

    private MemoryCache mMemoryCache = MemoryCache.getInstance();
    private static int sDefaultTextColor;


    public ExportedApkAdapter(@NonNull final Activity act) {
        mContext = act;
        mTa = act.obtainStyledAttributes(R.styleable.AppTheme);
    }
    
    public void setData(final List<ExportedApkEntry> list) {
        // Dropping the snapshot makes the next search copy the new list rather than the old full
        // set. The list object is kept as given, so later filtering clears and refills that same
        // object.
        mOriginalValues = null;
        mList = list;

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        try {
            return mList == null ? null : mList.get(position);
        } catch (Exception ignore) {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @NonNull
    public List<ExportedApkEntry> getList() {
        return mList == null ? new ArrayList<ExportedApkEntry>() : mList;
    }

    @Override
    public View getView(int position, @Nullable View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.exported_apk_v_item, parent, false);

            vh = new ViewHolder();
            vh.resIcon = convertView.findViewById(R.id.icon);
            vh.resFileName = convertView.findViewById(R.id.file_name);
            vh.resFileSize = convertView.findViewById(R.id.file_size);
            vh.resFileTimestamp = convertView.findViewById(R.id.file_timestamp);
            vh.resPackageName= convertView.findViewById(R.id.package_name);

            vh.resFileName.setTextColor(mTa.getColor(52, 0));
            
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
            // Cancels the icon task started for the row this view showed before, ahead of
            // rebinding it.
            if (vh.iconLoader != null) {
                vh.iconLoader.cancel();
            }
        }

        // Bind model data to view
        ExportedApkEntry entry = (ExportedApkEntry) getItem(position);

        // Any failure while binding is printed and the view is returned partly bound, for example
        // when getItem gave null.
        try {
            // Get cached bitmap from memory
            Bitmap bitmap = mMemoryCache.get(entry.getApkFullName());

            if (bitmap != null) {
                vh.resIcon.setImageBitmap(bitmap);
            } else {
                // Post task to get bitmap
                vh.resIcon.setImageResource(R.drawable.no_icon); // Placeholder
                vh.iconLoader = new ApkIconAsyncTask(mContext, vh.resIcon, entry.getApkFullName());
                vh.iconLoader.execute();
            }

            // Set file name
            // ** ensure in lowercase
            setAndHighlight(vh.resFileName, entry.getApkName(), mSearchPattern);

            vh.resFileSize.setText(entry.getFileSizeFmt());

            vh.resFileTimestamp.setText(entry.getFileTimestampFmt());

            // ** ensure in lowercase
            setAndHighlight(vh.resPackageName, entry.getPackageName(), mSearchPattern);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }
    
    public boolean isPositionChecked(int position) {
        Boolean result = mSelection.get(position);
        return result == null ? false : result;
    }

    public Set<Integer> getCurrentCheckedPosition() {
        // Returns the map's live key view, so it reflects later puts and removes until
        // clearSelection or setSelection swaps in another map.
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
        mSelection = new HashMap<>();
        notifyDataSetChanged();
    }

    public void setSelection(@Nullable HashMap<Integer, Boolean> selection) {
        // A non-null map is used as given, not copied, so the caller and the adapter share it.
        mSelection = selection == null ? new HashMap<Integer, Boolean>() : selection;
        notifyDataSetChanged();
    }

    public void setInSearchMode(final boolean f) {
        mInSearchMode = f;
    }

    public boolean isInSearchMode() {
        return mInSearchMode;
    }

    public String getSearchPattern() {
        return mSearchPattern;
    }

    public void setSearchPattern(@NonNull final String s) {
        // Only the first search after setData takes the snapshot; later patterns reuse it, so
        // earlier filtering does not shrink the base set.
        if (mOriginalValues == null) {
            synchronized (OBJ_LOCK) {
                // Create a copy
                mOriginalValues = new ArrayList<>(mList);
            }
        }

        // Lowercased once here; filtering and highlighting both count on the pattern already being
        // lowercase.
        mSearchPattern = s.toLowerCase();
        filterListByPattern();
        // An empty result invalidates the data set instead of just signalling a change.
        if (mList.size() > 0) {
            notifyDataSetChanged();
        } else {
            notifyDataSetInvalidated();
        }
    }

    /**
     * <p>Filter the original list using the user's search pattern. The list ({@link #mList})
     * only contain those data whose package name or APK file name matches the search pattern.</p>
     * <p>Comparison on pattern is case insensitive, thus the search pattern given by user should be
     * in lowercase.</p>
     * <p>Check on APK file name and package name.</p>
     */
    private void filterListByPattern() {
        mList.clear();
        for (ExportedApkEntry entry : mOriginalValues) {
            boolean isMatch = true;

            // A null or empty pattern matches everything, so clearing the search restores the full
            // snapshot; pattern "cam" keeps an entry whose package name contains "camera" even if
            // its file name does not.
            if (mSearchPattern != null && !mSearchPattern.isEmpty()) {
                // Compare pattern in lowercase
                isMatch = entry.getPackageName().toLowerCase().contains(mSearchPattern)
                        || entry.getApkName().toLowerCase().contains(mSearchPattern);
            }

            // Only add data to list that match the pattern
            if (isMatch) {
                mList.add(entry);
            }
        }
    }

    /**
     * <p>Highlight parts of the list element that match {@link #mSearchPattern}, so the user
     * knows it is the result of search.</p>
     *  
     * @param pattern Lowercase substring to highlight
     */
    private void setAndHighlight(@NonNull TextView view, @NonNull String fullString,
            String pattern) {
        // Set full string
        view.setText(fullString);
        
        // With no pattern only the plain text is set, which also drops spans left on a recycled
        // view.
        if (TextUtils.isEmpty(pattern)) return;

        // Compare in lowercase
        final String fullStringLowerCase = fullString.toLowerCase();
        int index = fullStringLowerCase.indexOf(pattern, 0);

        int startPos = 0;
        // Walks each non-overlapping match: for "com.app.app" and pattern "app" it colours 4 to 7,
        // resumes at 7, colours 8 to 11, and then indexOf gives -1 and the loop ends.
        while (index >= 0 && startPos < fullStringLowerCase.length()) {
            // Each pass rebuilds from the view's current text, which already carries the earlier
            // spans, so all matches stay coloured.
            Spannable word = new SpannableString(view.getText());
            word.setSpan(new ForegroundColorSpan(mTa.getColor(57, 0)),
                    index, index + pattern.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            view.setText(word);

            startPos = index + pattern.length();
            index = fullStringLowerCase.indexOf(pattern, startPos);
        }
    }

}
