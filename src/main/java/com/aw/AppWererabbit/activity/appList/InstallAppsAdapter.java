/*
 * Binds InstallAppsEntry items to list rows that show a checkbox, an installed marker and search
 * highlighting. setData hands over the list to show. setSearchPattern first snapshots that list
 * into mOriginalValues, then refills the same list object in place with the matching entries, so
 * the caller's list changes too. Each row's checked state lives on its entry and is written back
 * by the checkbox listener. mSelection is a separate position-keyed selection map that only its
 * own methods read and write.
 */
package com.aw.AppWererabbit.activity.appList;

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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.aw.AppWererabbit.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class InstallAppsAdapter extends BaseAdapter {
    private static final Object OBJ_LOCK = new Object();
    private HashMap<Integer, Boolean> mSelection = new HashMap<>(); // selection for Multiple selection
    private List<InstallAppsEntry> mList;
    private TypedArray mTa;
    private Context mContext;
    /**
     * Unfiltered copy taken on the first search after setData; null means no search has happened
     * since the data was set.
     */
    private List<InstallAppsEntry> mOriginalValues;
    private String mSearchPattern;
    private boolean mInSearchMode;

    public InstallAppsAdapter(Context context) {
        super();
        this.mContext = context;
        mTa = context.obtainStyledAttributes(R.styleable.AppTheme);
    }

    public void setData(List<InstallAppsEntry> list) {
        // Dropping the snapshot makes the next search copy the new list instead of filtering the
        // old one.
        mOriginalValues = null;
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            view = inflater.inflate(R.layout.install_apps_v_item, parent, false);

            TypedArray ta = parent.getContext().obtainStyledAttributes(R.styleable.AppTheme);
            holder = new ViewHolder();
            holder.resAppName = (TextView) view.findViewById(R.id.app_name);
            holder.resPackageName = (TextView) view.findViewById(R.id.package_name);
            holder.resApkState = (TextView) view.findViewById(R.id.apk_state);
            holder.resApkState.setText(parent.getContext().getResources().getString(R.string.status_installed));
            holder.resApkState.setTextColor(ta.getColor(66, 0));
            holder.resChecked = (CheckBox) view.findViewById(R.id.checked);
            holder.resChecked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The checkbox id carries the row position, set on each bind below, so a
                    // recycled view updates the entry it currently shows.
                    Integer position = buttonView.getId();
                    mList.get(position).setChecked(isChecked);
                }
            });

            holder.resAppName.setTextColor(ta.getColor(52, 0));

            view.setTag(holder);
            ta.recycle();
        } else {
            holder = (ViewHolder) view.getTag();
        }

        InstallAppsEntry entry = (InstallAppsEntry) getItem(position);
        try {
            // The id must be set before setChecked below, because setChecked fires the listener,
            // which reads this id to pick the entry to update.
            holder.resChecked.setId(position);
            holder.resAppName.setText(entry.getAppName());
            setAndHighlight(holder.resAppName, entry.getAppName(), mSearchPattern);
            holder.resPackageName.setText(entry.getPackageName());
            setAndHighlight(holder.resPackageName, entry.getPackageName(), mSearchPattern);

            // getApkState may query the PackageManager the first time it is called for an entry.
            if (entry.getApkState() == InstallAppsEntry.STATE_INSTALLED) {
                holder.resApkState.setVisibility(View.VISIBLE);

                holder.resChecked.setVisibility(View.GONE);
                holder.resChecked.setChecked(false);
                // Installed apps cannot be selected, so any earlier check is cleared on the entry
                // as well as on the box.
                entry.setChecked(false);
            } else {
                holder.resApkState.setVisibility(View.INVISIBLE);

                holder.resChecked.setVisibility(View.VISIBLE);
                holder.resChecked.setChecked(entry.isChecked());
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
            // A position out of range is caught and yields null instead of throwing.
            obj = mList == null ? null : mList.get(position);
        } catch (Exception e) {
            obj = null;
        }
        return obj;
    }

    public List<InstallAppsEntry> getList() {
        // When no data is set, a new empty list is returned, so additions to it are not kept by
        // the adapter.
        return mList == null ? (new ArrayList<InstallAppsEntry>()) : mList;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public boolean isPositionChecked(int position) {
        Boolean result = mSelection.get(position);
        return result == null ? false : result;
    }

    public Set<Integer> getCurrentCheckedPosition() {
        // Returns the map's live key set, which changes as the selection changes.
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
        // A fresh map replaces the old one, so a map passed to setSelection is left untouched.
        mSelection = new HashMap<>();
        notifyDataSetChanged();
    }

    public void setSelection(HashMap<Integer, Boolean> selection) {
        if (selection == null) {
            mSelection = new HashMap<>();
        } else {
            // The caller's map is kept by reference, so later setNewSelection and removeSelection
            // calls change it too.
            mSelection = selection;
        }
        notifyDataSetChanged();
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

    public void setSearchPattern(String searchPattern) {
        if (mOriginalValues == null) {
            synchronized (OBJ_LOCK) {
                mOriginalValues = new ArrayList<>(mList);
            }
        }
        // The pattern must be non-null. It is lowercased here because both filtering and
        // setAndHighlight compare it against lowercased text.
        mSearchPattern = searchPattern.toLowerCase();
        filterListByPattern();

        // An empty result invalidates the data set rather than just reporting a change.
        if (mList.size() > 0) {
            notifyDataSetChanged();
        } else {
            notifyDataSetInvalidated();
        }
    }

    private void filterListByPattern() {
        mList.clear();
        boolean add;
        for (InstallAppsEntry entry : mOriginalValues) {
            add = true;
            // A null or empty pattern keeps every entry, restoring the full list.
            if (mSearchPattern != null && !mSearchPattern.isEmpty()) {
                // A case-insensitive substring test on package name or app name, e.g. pattern
                // "cam" matches an app named "Camera".
                add = entry.getPackageName().toLowerCase().contains(mSearchPattern) ||
                        entry.getAppName().toLowerCase().contains(mSearchPattern);
            }
            if (add) {
                mList.add(entry);
            }
        }
    }

    private void setAndHighlight(TextView textView, String text, String pattern) {
        textView.setText(text);
        if (TextUtils.isEmpty(pattern)) {
            return;
        }

        String lower = text.toLowerCase();

        int indx = lower.indexOf(pattern, 0);
        int pn = 0;
        Spannable spannable;

        // Each pass copies the current text, keeping the spans from earlier passes, and adds one
        // span. For example, text "Camera" with pattern "a" colours indices 1–2 and 5–6; then
        // indexOf returns -1 and the loop stops.
        while (indx >= 0 && pn < lower.length()) {
            spannable = new SpannableString(textView.getText());

            spannable.setSpan(new ForegroundColorSpan(mTa.getColor(57, 0)), indx, indx + pattern.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannable);
            // The search resumes after the match, so matches never overlap: "aaa" with pattern
            // "aa" highlights only the first two characters.
            pn = indx + pattern.length();

            indx = lower.indexOf(pattern, pn);
        }
    }

    static class ViewHolder {
        public TextView resAppName;
        public TextView resPackageName;
        public TextView resApkState;
        public CheckBox resChecked;
    }
}
