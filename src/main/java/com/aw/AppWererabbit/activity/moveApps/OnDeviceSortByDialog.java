package com.aw.AppWererabbit.activity.moveApps;

import android.os.Bundle;

import com.aw.AppWererabbit.Events;
import com.aw.AppWererabbit.helper.PrefHelper;

/**
 * Sort options of the "On device" tab: those of the On-SD tab, on the phone's own setting.
 */
public class OnDeviceSortByDialog extends OnSdSortByDialog {
    public static final String TAG = OnDeviceSortByDialog.class.getName();

    public static OnDeviceSortByDialog newInstance() {
        OnDeviceSortByDialog f = new OnDeviceSortByDialog();
        Bundle args = new Bundle();
        f.setArguments(args);
        return f;
    }

    @Override
    protected int getSortBy() {
        return PrefHelper.getInstalledAppsOnPhoneSortBy();
    }

    @Override
    protected void postSortBy(MenuOptions menuOptions) {
        Events.postOnDeviceSortBy(menuOptions);
    }
}
