package com.aw.AppWererabbit.activity.uninstalledApps;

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
import android.widget.TextView;

import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.bgTask.iconLoader.CachedIconAsyncTask;
import com.aw.AppWererabbit.helper.BitmapCache.MemoryCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class UninstalledAppsAdapter extends BaseAdapter {

    private MemoryCache mMemoryCache = MemoryCache.getInstance();

    private Context                     mContext;
    private LayoutInflater              mInflater;
    private List<UninstalledAppsData>   mList;
    private TypedArray                  mTa;

    private static class ViewHolder {
        public ImageView            resIcon;
        public TextView             resAppName;
        public TextView             resAppVersionName;
        public TextView             resPackageName;
        public TextView             resApkSize;
        public TextView             resUninstallDate;
        public CachedIconAsyncTask  iconLoader;
    }

    public UninstalledAppsAdapter(Activity activity) {
        mContext  = activity;
        mInflater = LayoutInflater.from(activity);
        mTa       = activity.obtainStyledAttributes(R.styleable.AppTheme);
    }

    public void setData(List<UninstalledAppsData> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.uninstalled_apps_v_item, parent, false);
            holder = new ViewHolder();
            holder.resIcon           = (ImageView) convertView.findViewById(R.id.icon);
            holder.resAppName        = (TextView) convertView.findViewById(R.id.app_name);
            holder.resAppVersionName = (TextView) convertView.findViewById(R.id.app_version_name);
            holder.resPackageName    = (TextView) convertView.findViewById(R.id.package_name);
            holder.resApkSize        = (TextView) convertView.findViewById(R.id.apk_size);
            holder.resUninstallDate  = (TextView) convertView.findViewById(R.id.uninstall_date);

            holder.resAppName.setTextColor(mTa.getColor(52, 0));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            if (holder.iconLoader != null) {
                holder.iconLoader.cancel();
            }
        }

        UninstalledAppsData entry = (UninstalledAppsData) getItem(position);
        try {
            Bitmap bmp = mMemoryCache.get(entry.getPackageName());
            if (bmp != null) {
                holder.resIcon.setImageBitmap(bmp);
            } else {
                holder.resIcon.setImageResource(R.drawable.no_icon);
                holder.iconLoader = new CachedIconAsyncTask(mContext, holder.resIcon, entry.getPackageName());
                holder.iconLoader.execute();
            }

            holder.resAppName.setText(TextUtils.isEmpty(entry.getAppName()) ? entry.getPackageName() : entry.getAppName());
            holder.resAppVersionName.setText(String.format(Locale.ENGLISH, mContext.getString(R.string.app_version),
                    "" + entry.getVersionCode(), entry.getVersionName()));
            holder.resPackageName.setText(entry.getPackageName());
            holder.resApkSize.setText(entry.getApkSizeFmt());
            holder.resUninstallDate.setText(entry.getTimeStampFmt());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        try {
            return mList == null ? null : mList.get(position);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<UninstalledAppsData> getList() {
        return mList == null ? new ArrayList<UninstalledAppsData>() : mList;
    }
}
