package com.aw.AppWererabbit.activity.moveApps;

import com.aw.AppWererabbit.activity.installedApps.InstalledAppEntry;
import com.aw.AppWererabbit.helper.PrefHelper;

import java.util.List;

public final class OnDeviceSorter {
    private OnDeviceSorter() {
    }

    public static void sort(List<InstalledAppEntry> list) {
        OnSdSorter.sort(list, PrefHelper.getInstalledAppsOnPhoneSortBy());
    }
}
