package com.aw.AppWererabbit.activity.appList;

import android.app.Activity;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aw.AppWererabbit.R;

import java.util.ArrayList;
import java.util.List;

public class ImportAppListAdapter extends BaseAdapter {

    private List<ImportAppListEntry> mList = new ArrayList<>();
    private LayoutInflater mInflater;
    private TypedArray mTa;

    public ImportAppListAdapter(Activity activity) {
        mInflater = LayoutInflater.from(activity);
        mTa = activity.obtainStyledAttributes(R.styleable.AppTheme);
    }

    public void setData(List<ImportAppListEntry> list) {
        mList = (list == null) ? new ArrayList<ImportAppListEntry>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        try {
            return mList.get(position);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = mInflater.inflate(R.layout.import_app_list_v_item, parent, false);
            holder = new ViewHolder();
            holder.resFolderName = (TextView) view.findViewById(R.id.folder_name);
            holder.resFolderDate = (TextView) view.findViewById(R.id.folder_date);
            holder.resFolderName.setTextColor(mTa.getColor(52, 0));
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        ImportAppListEntry entry = (ImportAppListEntry) getItem(position);
        if (entry != null) {
            holder.resFolderName.setText(entry.getFolderName());
            holder.resFolderDate.setText(entry.getFolderDate());
        }
        return view;
    }

    private static class ViewHolder {
        TextView resFolderName;
        TextView resFolderDate;
    }
}
