package com.aw.AppWererabbit.activity.moveApps;

import com.aw.AppWererabbit.activity.installedApps.InstalledAppEntry;
import com.aw.AppWererabbit.activity.installedApps.InstalledAppsSorter;
import com.aw.AppWererabbit.helper.PrefHelper;

import java.util.List;

public final class OnDeviceSorter {
    private OnDeviceSorter() {
    }

    public static void sort(List<InstalledAppEntry> list) {
        switch (PrefHelper.getInstalledAppsOnPhoneSortBy()) {
            case OnDeviceSortByDialog.MenuOptions.MENU_SORT_BY_NAME_ASC:
                InstalledAppsSorter.sortByNameAsc(list);
                break;
            case OnDeviceSortByDialog.MenuOptions.MENU_SORT_BY_NAME_DESC:
                InstalledAppsSorter.sortByNameDesc(list);
                break;
            case OnDeviceSortByDialog.MenuOptions.MENU_SORT_BY_DATE_ASC:
                InstalledAppsSorter.sortByDateAsc(list);
                break;
            case OnDeviceSortByDialog.MenuOptions.MENU_SORT_BY_DATE_DESC:
                InstalledAppsSorter.sortByDateDesc(list);
                break;
            case OnDeviceSortByDialog.MenuOptions.MENU_SORT_BY_SIZE_ASC:
                InstalledAppsSorter.sortBySizeAsc(list);
                break;
            case OnDeviceSortByDialog.MenuOptions.MENU_SORT_BY_SIZE_DESC:
                InstalledAppsSorter.sortBySizeDesc(list);
                break;
        }
    }
}
