package com.aw.AppWererabbit.preferences.editAutoBackupList;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.aw.AppWererabbit.App;
import com.aw.AppWererabbit.Global;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.base.BaseActivity;
import com.aw.AppWererabbit.helper.AutoApkExportListHelper;
import com.aw.AppWererabbit.helper.AutoBackupListHelper;
import com.aw.AppWererabbit.helper.PrefHelper;
import com.aw.AppWererabbit.preferences.editAutoBackupList.bgTask.AlignAutoBackupBlacklistJob;
import com.aw.AppWererabbit.preferences.editAutoBackupList.bgTask.AlignAutoBackupWhitelistJob;
import com.aw.AppWererabbit.preferences.editAutoBackupList.bgTask.AlignAutoExportBlacklistJob;
import com.aw.AppWererabbit.preferences.editAutoBackupList.bgTask.AlignAutoExportWhitelistJob;
import com.path.android.jobqueue.Job;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Edits the whitelist or the blacklist (as the current criteria says) of the auto apk backup
 * (extra B_T = B_T_BACKUP) or of the auto apk export (extra B_T = B_T_EXPORT).
 */
public class EditAutoBackupListActivity extends BaseActivity {
    /** Which list to edit. */
    public static final String BUNDLE_TYPE = "B_T";
    public static final String TYPE_BACKUP = "B_T_BACKUP";
    public static final String TYPE_EXPORT = "B_T_EXPORT";

    private boolean mIsExport;
    private boolean mIsBlacklist;
    private Set<String> mList;
    private boolean mChanged;

    private ListView mListView;
    private ProgressBar mProgressBar;
    private EntryAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mIsExport = TYPE_EXPORT.equals(getIntent().getStringExtra(BUNDLE_TYPE));
        if (mIsExport) {
            mIsBlacklist = AutoApkExportListHelper.isByBlacklist(PrefHelper.getAutoApkExportCriteria());
        } else {
            mIsBlacklist = AutoBackupListHelper.isByBlacklist(PrefHelper.getAutoBackupCriteria());
        }
        mList = readList();

        setContentView(R.layout.edit_auto_backup_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(mIsBlacklist ? R.string.pref_t_edit_blacklist : R.string.pref_t_edit_whitelist);
        if (mIsExport) {
            getSupportActionBar().setSubtitle(mIsBlacklist
                    ? R.string.pref_s_auto_apk_export_edit_blacklist : R.string.pref_s_auto_apk_export_edit_whitelist);
        } else {
            getSupportActionBar().setSubtitle(mIsBlacklist
                    ? R.string.pref_s_auto_backup_edit_blacklist : R.string.pref_s_auto_backup_edit_whitelist);
        }

        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mListView = (ListView) findViewById(R.id.listView);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toggle((EditAutoBackupListEntry) mAdapter.getItem(position));
            }
        });

        if (savedInstanceState != null && Global.getEditAutoBackupListListSize() > 0) {
            showEntries(Global.getEditAutoBackupListList());
        } else {
            new LoadEntriesTask().execute();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mChanged) {
            mChanged = false;
            queueAlignJob();
        }
    }

    @Override
    protected void onDestroy() {
        if (isFinishing()) {
            Global.setEditAutoBackupListList(null);
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private Set<String> readList() {
        Set<String> list;
        if (mIsExport) {
            list = mIsBlacklist ? PrefHelper.getAutoApkExportBlacklist() : PrefHelper.getAutoApkExportWhitelist();
        } else {
            list = mIsBlacklist ? PrefHelper.getAutoBackupBlacklist() : PrefHelper.getAutoBackupWhitelist();
        }
        return (list == null) ? new HashSet<String>() : new HashSet<String>(list);
    }

    private void writeList() {
        Set<String> list = new HashSet<String>(mList);
        if (mIsExport) {
            if (mIsBlacklist) {
                PrefHelper.setAutoApkExportBlacklist(list);
            } else {
                PrefHelper.setAutoApkExportWhitelist(list);
            }
        } else {
            if (mIsBlacklist) {
                PrefHelper.setAutoBackupBlacklist(list);
            } else {
                PrefHelper.setAutoBackupWhitelist(list);
            }
        }
    }

    /** Removes the packages that are no longer installed from the edited list. */
    private void queueAlignJob() {
        Job job;
        if (mIsExport) {
            job = mIsBlacklist ? new AlignAutoExportBlacklistJob() : new AlignAutoExportWhitelistJob();
        } else {
            job = mIsBlacklist ? new AlignAutoBackupBlacklistJob() : new AlignAutoBackupWhitelistJob();
        }
        App.getInstance().getJobManager().addJobInBackground(job);
    }

    private void toggle(EditAutoBackupListEntry entry) {
        entry.setChecked(!entry.isChecked());
        if (entry.isChecked()) {
            mList.add(entry.getPackageName());
        } else {
            mList.remove(entry.getPackageName());
        }
        writeList();
        mChanged = true;
        mAdapter.notifyDataSetChanged();
    }

    private void showEntries(List<EditAutoBackupListEntry> entries) {
        for (EditAutoBackupListEntry entry : entries) {
            entry.setChecked(mList.contains(entry.getPackageName()));
        }
        mAdapter = new EntryAdapter(entries);
        mListView.setAdapter(mAdapter);
        mProgressBar.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
    }

    /** Loads the user apps and the updated system apps, sorted by label. */
    private class LoadEntriesTask extends AsyncTask<Void, Void, List<EditAutoBackupListEntry>> {
        @Override
        protected List<EditAutoBackupListEntry> doInBackground(Void... params) {
            PackageManager pm = getPackageManager();
            List<EditAutoBackupListEntry> entries = new ArrayList<EditAutoBackupListEntry>();
            for (ApplicationInfo ai : pm.getInstalledApplications(0)) {
                boolean isSystem = (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
                boolean isUpdatedSystem = (ai.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
                if (isSystem && !isUpdatedSystem) {
                    continue;
                }
                entries.add(new EditAutoBackupListEntry(ai.packageName,
                        pm.getApplicationLabel(ai).toString(), pm.getApplicationIcon(ai)));
            }
            Collections.sort(entries, new Comparator<EditAutoBackupListEntry>() {
                @Override
                public int compare(EditAutoBackupListEntry a, EditAutoBackupListEntry b) {
                    return a.getAppLabel().compareToIgnoreCase(b.getAppLabel());
                }
            });
            return entries;
        }

        @Override
        protected void onPostExecute(List<EditAutoBackupListEntry> entries) {
            if (isFinishing()) {
                return;
            }
            Global.setEditAutoBackupListList(entries);
            showEntries(entries);
        }
    }

    private class EntryAdapter extends BaseAdapter {
        private final List<EditAutoBackupListEntry> mEntries;

        EntryAdapter(List<EditAutoBackupListEntry> entries) {
            mEntries = entries;
        }

        @Override
        public int getCount() {
            return mEntries.size();
        }

        @Override
        public Object getItem(int position) {
            return mEntries.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.edit_auto_backup_list_row, parent, false);
                holder = new ViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.appIcon);
                holder.appLabel = (TextView) convertView.findViewById(R.id.appLabel);
                holder.packageName = (TextView) convertView.findViewById(R.id.packageName);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            EditAutoBackupListEntry entry = mEntries.get(position);
            holder.icon.setImageDrawable(entry.getIcon());
            holder.appLabel.setText(entry.getAppLabel());
            holder.packageName.setText(entry.getPackageName());
            holder.checkBox.setChecked(entry.isChecked());
            return convertView;
        }
    }

    private static class ViewHolder {
        ImageView icon;
        TextView appLabel;
        TextView packageName;
        CheckBox checkBox;
    }
}
