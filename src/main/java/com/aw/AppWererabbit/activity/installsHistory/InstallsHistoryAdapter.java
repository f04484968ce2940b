/*
 * Feeds the installs-history list, grouping rows under sticky headers by calendar day and giving a
 * section index for fast scrolling. setData stores the list and works out, in advance, the start
 * position and date label of each day section. getView binds a row with the icon from the shared
 * memory cache or an async loader, and shows a mode icon and installer text. For uninstall rows
 * ("D"), it reads details from the database and writes them back into the entry. Header ids are
 * the hash of the date string, so adjacent rows with the same date share a header.
 */
package com.aw.AppWererabbit.activity.installsHistory;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.bgTask.iconLoader.CachedIconAsyncTask;
import com.aw.AppWererabbit.helper.BitmapCache.MemoryCache;
import com.aw.AppWererabbit.model.db.DatabaseHelper;
import com.aw.AppWererabbit.model.db.schema.InstallsHistory;
import com.veldelix.util.DateUtil;
import com.veldelix.util.PackageUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class InstallsHistoryAdapter extends BaseAdapter
                                    implements   StickyListHeadersAdapter,
                                                 SectionIndexer {

    /**
     * Shared singleton cache of app icons keyed by package name.
     */
    private MemoryCache mMemoryCache = MemoryCache.getInstance();

    private Context mContext;

    private List<InstallsHistoryEntry>  mList;
    private LayoutInflater              mInflater;
    private DatabaseHelper              mDbHelper;

    // Sectioned list
    private String[] mSectionLabels;
    /**
     * Start positions of each run of equal date strings. Both this and mSectionLabels are null
     * when setData is given null.
     */
    private int[]    mSectionIndices;

    /**
     * Attributes of the AppTheme style; the color at index 52 (default 0) is used for app names
     * and header labels.
     */
    private TypedArray mTa;
    private static int sDefaultTextColor = 0;

    // -- View holders
    private static class HeaderViewHolder {
        public TextView resLabel;
    }

    private static class ViewHolder {
        public ImageView            resIcon;
        public TextView             resAppName;
        public TextView             resAppVersion;

        public TextView             resTime;
        public ImageView            resModeIcon;
        public TextView             resMode;
        public TextView             resInstaller;

        /**
         * Kept on the holder so a recycled row can cancel its pending icon load; otherwise a late
         * result could land on a row now showing another package.
         */
        public CachedIconAsyncTask  iconLoader;
    }

    public InstallsHistoryAdapter(Activity activity) {
        super();
        this.mContext   = activity;
        this.mInflater  = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mTa        = activity.obtainStyledAttributes(R.styleable.AppTheme);

        mDbHelper = DatabaseHelper.initOrSingleton(activity);
    }

    /**
     * Indices must be computed before labels, because getSectionLabels reads mSectionIndices.
     */
    public void setData(List<InstallsHistoryEntry> list) {
        mList = list;
        mSectionIndices = getSectionIndices();
        mSectionLabels = getSectionLabels();
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;
        // A new row is inflated and its views are looked up once, then cached in the tag; recycled
        // rows reuse the holder.
        if (row == null) {
            row = mInflater.inflate(R.layout.installs_history_v_item, parent, false);
            holder                   = new ViewHolder();
            holder.resIcon           = (ImageView) row.findViewById(R.id.icon);
            holder.resAppName        = (TextView) row.findViewById(R.id.app_name);
            holder.resAppVersion     = (TextView) row.findViewById(R.id.app_version);
            holder.resTime           = (TextView) row.findViewById(R.id.time);
            holder.resModeIcon       = (ImageView) row.findViewById(R.id.mode_icon);
            holder.resMode           = (TextView) row.findViewById(R.id.mode);
            holder.resInstaller      = (TextView) row.findViewById(R.id.installer);

            holder.resAppName.setTextColor(mTa.getColor(52, 0));

            row.setTag(holder);
        }
        else {
            holder = (ViewHolder) row.getTag();
            if (holder.iconLoader != null) {
                holder.iconLoader.cancel();
            }
        }

        InstallsHistoryEntry entry = (InstallsHistoryEntry) getItem(position);

        try {
            // A cache hit shows the icon at once. A miss shows the placeholder and starts an async
            // load for this package into this ImageView.
            final Bitmap icon = mMemoryCache.get(entry.getPackageName());
            if (icon != null) {
                holder.resIcon.setImageBitmap(icon);
            }
            else {
                holder.resIcon.setImageResource(R.drawable.no_icon);
                holder.iconLoader = new CachedIconAsyncTask(mContext, holder.resIcon, entry.getPackageName());
                holder.iconLoader.execute();
            }

            // Mode is compared case-insensitively: "D" is an uninstall, "I" gets the new-install
            // icon, and any other value, null included, gets the plain install icon.
            if ("D".equalsIgnoreCase(entry.getMode())) {
                holder.resModeIcon.setImageResource(R.drawable.uninstall);
                holder.resMode.setText(mContext.getString(R.string.status_uninstalled));

                // The uninstall details are looked up by both package name and timestamp.
                InstallsHistory app = mDbHelper.installsHistoryDao.getAppInstall(entry.getPackageName(), entry.getTimeStamp());

                if (app == null) {
                    // No matching record: fall back to an empty one
                    app = new InstallsHistory(entry.getPackageName(), "", 0, "", 0L, "", "", "");
                }

                // With the fallback record, the name is empty and the version name empty, so the
                // row shows the package name and "?" as its version.
                if ("".equals(app.appName)) {
                    holder.resAppName.setText(entry.getPackageName());
                }
                else {
                    holder.resAppName.setText(app.appName);
                    // Name, version code and version name are written back into the entry, so
                    // later readers such as the actions dialog see the database values, but only
                    // after the row has been bound.
                    entry.setAppName(app.appName);
                }
                entry.setVersionCode(app.versionCode);

                if (app.versionName != null && app.versionName.length() != 0) {
                    holder.resAppVersion.setText(String.format(Locale.ENGLISH, mContext.getString(R.string.app_version), "" + app.versionCode, app.versionName));
                    entry.setVersionName(app.versionName);
                }
                else {
                    holder.resAppVersion.setText("?");
                }

                // INVISIBLE rather than GONE keeps the installer view's space in the layout.
                holder.resInstaller.setVisibility(View.INVISIBLE);
            }
            else {
                if ("I".equalsIgnoreCase(entry.getMode())) {
                    holder.resModeIcon.setImageResource(R.drawable.new_install);
                }
                else {
                    holder.resModeIcon.setImageResource(R.drawable.install);
                }

                holder.resMode.setText(mContext.getString(R.string.status_installed));
                holder.resAppName.setText(entry.getAppName());
                holder.resAppVersion.setText(String.format(Locale.ENGLISH, mContext.getString(R.string.app_version), "" + entry.getVersionCode(), entry.getVersionName()));

                holder.resInstaller.setVisibility(View.VISIBLE);
                // Installer label order: the sideload string for sideloader installers, then the
                // installer name if not empty, else the raw installer value. All three are wrapped
                // by the lp_text_rp format.
                if (PackageUtil.isSideloader(entry.getInstaller())) {
                    holder.resInstaller.setText(String.format(mContext.getString(R.string.lp_text_rp), mContext.getString(R.string.sideload)));
                } else if (!TextUtils.isEmpty(entry.getInstallerName())) {
                    holder.resInstaller.setText(String.format(mContext.getString(R.string.lp_text_rp), entry.getInstallerName()));
                } else {
                    holder.resInstaller.setText(String.format(mContext.getString(R.string.lp_text_rp), entry.getInstaller()));
                }
            }
            holder.resTime.setText(entry.getTimeStampTimeFmt());

        }
        catch(Exception e) {
            // Any failure while binding is only printed, and the row is returned partly filled.
            e.printStackTrace();
        }

        return row;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position or a null list gives null instead of throwing.
        Object obj = null;
        try {
            obj = mList == null ? null : mList.get(position);
        }
        catch(Exception e) {
            obj = null;
        }

        return obj;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<InstallsHistoryEntry> getList() {
        // When no list has been set, a new empty list is returned, not one held by the adapter.
        return mList == null ? new ArrayList<InstallsHistoryEntry>() : mList;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = mInflater.inflate(R.layout.installs_history_v_section_header, parent, false);
            holder.resLabel = (TextView) convertView.findViewById(R.id.label);
            holder.resLabel.setTextColor(mTa.getColor(52, 0));
            convertView.setTag(holder);
        }
        else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        // The stored yyyy-MM-dd string is parsed back to a Date only to get the weekday name in
        // the device locale. If parsing fails, the bare date string is shown.
        String     headerDate   = mList.get(position).getTimeStampDateFmt();
        Date       date         = DateUtil.stringToDate(headerDate, "yyyy-MM-dd");

        if (date != null) {
            Locale   locale         = mContext.getResources().getConfiguration().locale;
            String   sDayOfWeek    = new SimpleDateFormat("EEEE", locale).format(date);

            if (!"".equals(sDayOfWeek)) {
                headerDate = mContext.getString(R.string.heading_lp_rp, headerDate, sDayOfWeek);
            }
        }
        holder.resLabel.setText(headerDate);

        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Rows with equal date strings get equal ids, and the sticky-header list draws one header
        // for adjacent rows that share an id.
        return mList.get(position).getTimeStampDateFmt().hashCode();
    }

    @Override
    public Object[] getSections() {
        return mSectionLabels;
    }

    @Override
    public int getPositionForSection(int section) {
        // An empty index gives position 0, and out-of-range section numbers are clamped to the
        // first or last section.
        if(mSectionIndices.length == 0){
            return 0;
        }

        if (section >= mSectionIndices.length) {
            section = mSectionIndices.length - 1;
        } else if (section < 0) {
            section = 0;
        }

        return mSectionIndices[section];
    }

    @Override
    public int getSectionForPosition(int position) {
        // Finds the first section start beyond the position and returns the section before it.
        // With indices [0,3,7]: position 5 gives 1, position 0 gives 0, and position 9 runs past
        // the loop and gives 2.
        for (int i = 0; i < mSectionIndices.length; i++) {
            if (position < mSectionIndices[i]) {
                return i - 1;
            }
        }
        return mSectionIndices.length - 1;
    }

    /**
     * Adds a new start each time the date string differs from the previous row's. For dates
     * A,A,B,B,B,C the result is [0,2,5], so rows must be ordered with each day contiguous to get
     * one section per day.
     */
    private int[] getSectionIndices() {
        ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
        String lastSectionHeader = "";
        try {
            for (int i = 0; i < mList.size(); i++) {
                if (i == 0) { // first item
                    lastSectionHeader = mList.get(i).getTimeStampDateFmt();
                    sectionIndices.add(0);
                } else {
                    String sectionHeader = mList.get(i).getTimeStampDateFmt();
                    if (!sectionHeader.equals(lastSectionHeader)) {
                        lastSectionHeader = sectionHeader;
                        sectionIndices.add(i);
                    }
                }
            }
        }
        catch (NullPointerException e) {
            // The exception comes from mList being null, so a null list gives null indices.
            return null;
        }

        int[] sections = new int[sectionIndices.size()];
        for (int i = 0; i < sectionIndices.size(); i++) {
            sections[i] = sectionIndices.get(i);
        }
        return sections;
    }

    /**
     * Each label is the date string of the row at a section start; for indices [0,2,5] over
     * A,A,B,B,B,C the labels are [A,B,C].
     */
    private String[] getSectionLabels() {
        String[] sections;
        try {
            sections = new String[mSectionIndices.length];
        }
        catch (NullPointerException e) {
            // Null indices, as after setData(null), give null labels.
            return null;
        }

        for (int i = 0; i < mSectionIndices.length; i++) {
            sections[i] = mList.get(mSectionIndices[i]).getTimeStampDateFmt();
        }

        return sections;
    }

}
