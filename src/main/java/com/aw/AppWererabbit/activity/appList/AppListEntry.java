package com.aw.AppWererabbit.activity.appList;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * One row of an exported app list: package name and app name.
 */
public class AppListEntry
{
	public String mPackageName;
	public String mAppName;

	public AppListEntry(String packageName, String appName)
	{
		mPackageName = packageName;
		mAppName = appName;
	}

	public AppListEntry(Context context, ApplicationInfo appInfo)
	{
		mPackageName = appInfo.packageName;
		CharSequence label = appInfo.loadLabel(context.getPackageManager());
		mAppName = label == null ? appInfo.packageName : label.toString();
	}
}
