/*
 * Turns BackedUpApkEntry objects into rows showing version name, code, date, size and two state
 * texts, and filters them by a search pattern. setData installs a list and drops any saved
 * unfiltered copy. The first setSearchPattern after that saves a copy of the current rows, and
 * each later pattern filters that copy into the shown list, matching version name or code without
 * regard to case. Row views are recycled through ViewHolder tags.
 */
package com.aw.AppWererabbit.activity.backedUpApk;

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
import android.widget.TextView;

import com.aw.AppWererabbit.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The class is used to display the list of apk versions of app.
 */
public class BackedUpApkAdapter extends BaseAdapter {

    /**
     * Guards only the copy of the unfiltered list taken in setSearchPattern.
     */
    private static final Object OBJ_LOCK = new Object();
    /**
     * Static, so each new adapter replaces the context that every instance uses in getView.
     */
    private static Context sContext;

    private List<BackedUpApkEntry> mList;
    /**
     * Null until the first search after setData; then holds every entry, so a later pattern can
     * widen the result again.
     */
    private List<BackedUpApkEntry> mOriginalValues;     // List of items unfiltered
    private LayoutInflater mInflater;
    private TypedArray mTa;
    private String mSearchPattern;
    private boolean mInSearchMode;

    private String mVersionName;
    private String mVersionCode;

    public static class ViewHolder {
        public TextView resVersionName;
        public TextView resApkDate;
        public TextView resVersionCode;
        public TextView resApkSize;
        public TextView resBackupState;
        public TextView resApkState;
    }

    public BackedUpApkAdapter(Context context) {
        sContext = context;
        mInflater = (LayoutInflater) sContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mTa = context.obtainStyledAttributes(R.styleable.AppTheme);

        // Label prefixes are read once; getView only appends the entry values.
        mVersionName = context.getResources().getString(R.string.label_version_name) + ": ";
        mVersionCode = context.getResources().getString(R.string.label_version_code) + ": ";
    }

    /**
     * Set data as list.
     */
    public void setData(List<BackedUpApkEntry> apkList) {
        // Dropping the saved copy makes the next search start from this new list instead of the
        // old one.
        mOriginalValues = null;

        mList = apkList;
        notifyDataSetChanged();
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        View resView;

        // A new row is inflated only when no recycled view is given; its holder is stored as the
        // tag so recycled rows skip the findViewById lookups.
        if (convertView == null) {
            resView = mInflater.inflate(R.layout.backed_up_apk_v_item, parent, false);
            TypedArray ta = parent.getContext().obtainStyledAttributes(R.styleable.AppTheme);
            holder = new ViewHolder();
            // Init data
            holder.resVersionName = resView.findViewById(R.id.version_name);
            holder.resApkDate  = resView.findViewById(R.id.apk_date);
            holder.resVersionCode = resView.findViewById(R.id.version_code);
            holder.resApkSize = resView.findViewById(R.id.apk_size);
            holder.resBackupState = resView.findViewById(R.id.backup_state);
            holder.resApkState = resView.findViewById(R.id.apk_state);
            // State text colors are set once per inflated row from theme attributes, and the
            // TypedArray is recycled right after.
            holder.resBackupState.setTextColor(ta.getColor(75, 0));
            holder.resApkState.setTextColor(ta.getColor(66, 0));
            resView.setTag(holder);
            ta.recycle();
        } else {
            resView = convertView;
            holder = (ViewHolder) resView.getTag();
        }

        final BackedUpApkEntry entry = (BackedUpApkEntry)getItem(position);

        // A failure while filling one row is printed and the row is returned as filled so far, so
        // the list keeps drawing.
        try {
            final String versionName = mVersionName + entry.getAppVersionName();
            holder.resVersionName.setText(versionName);

            holder.resApkDate.setText(entry.getBackupDateFmt());

            final String versionCode = mVersionCode + entry.getAppVersionCode();
            holder.resVersionCode.setText(versionCode);

            holder.resApkSize.setText(entry.getApkSizeFmt());

            final String backupState = entry.getBackupState(sContext);
            holder.resBackupState.setText(backupState);

            final String apkState = entry.getApkState(sContext);
            holder.resApkState.setText(apkState);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resView;
    }

    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    public Object getItem(int position) {
        try {
            // An out-of-range position gives null instead of an exception.
            return mList == null ? null : mList.get( position );
        } catch (Exception e) {
            return null;
        }
    }

    public List<BackedUpApkEntry> getList() {
        // When no list is set, a new empty list is returned on each call, so adding to it does not
        // reach the adapter.
        return mList == null ? new ArrayList() : mList;
    }

    public void setInSearchMode(boolean inSearchMode) {
        mInSearchMode = inSearchMode;
    }

    public boolean isInSearchMode() {
        return mInSearchMode;
    }

    public String getSearchPattern() {
        return mSearchPattern;
    }

    public void setSearchPattern(String pattern) {

        // Keep backup if was unfiltered list and user try to filter it again.
        if (mOriginalValues == null) {
            synchronized (OBJ_LOCK) {
                mOriginalValues = new ArrayList<BackedUpApkEntry>(mList);
            }
        }
        // The pattern must not be null; lowercasing it here lets filterListByPattern compare it
        // with lowercased fields.
        mSearchPattern = pattern.toLowerCase();

        filterListByPattern();

        // Refresh the list, or invalidate it when nothing matches.
        if (mList.size() > 0) {
            notifyDataSetChanged();
        } else {
            notifyDataSetInvalidated();
        }
    }

    private void filterListByPattern() {

        // mList is cleared and refilled in place, so the list object passed to setData changes
        // with each search.
        mList.clear();
        for (Object obj : mOriginalValues) {
            final BackedUpApkEntry entry = (BackedUpApkEntry)obj;

            boolean addItem = true;
            // A null or empty pattern keeps every entry; otherwise an entry stays if either field
            // contains it, e.g. pattern "1.2" keeps version name "1.2.3" whatever its code.
            if (mSearchPattern != null && !mSearchPattern.isEmpty()) {
                addItem = false;
                if (entry.getAppVersionName().toLowerCase().contains(mSearchPattern)) {
                    addItem = true;
                }
                if (entry.getAppVersionCode().toLowerCase().contains(mSearchPattern)) {
                    addItem = true;
                }
            }
            if (addItem) {
                mList.add( entry );
            }
        }
    }

    /**
     * Expects highlight already lowercase, since only string is lowercased before searching.
     */
    private void setAndHighlight(TextView ta, String string, String highlight) {

        ta.setText(string);
        if (TextUtils.isEmpty(highlight)) {
            return;
        }
        String sp = string.toLowerCase();
        int pos = sp.indexOf(highlight, 0);
        int anchor = 0;
        // Each pass rebuilds the Spannable from the current text, so earlier spans are kept and
        // every match ends up colored.
        while (pos >= 0 && anchor < sp.length()) {
            Spannable span = new SpannableString(ta.getText());
            span.setSpan(new ForegroundColorSpan(mTa.getColor(57, 0)),
                    pos, pos + highlight.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ta.setText(span);
            // Searching on from the end of the match skips overlaps: "aaa" with "aa" colors only
            // indexes 0 to 2.
            anchor = pos + highlight.length();
            pos = sp.indexOf(highlight, anchor);
        }
    }

}
