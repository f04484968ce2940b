/*
 * Sorts a list of installed app entries by one of the six on-SD sort codes, handing the list to
 * the matching InstalledAppsSorter method. The public overload reads the code from PrefHelper, the
 * same setting the sort dialog pre-selects; the package-private overload takes the code directly.
 */
package com.aw.AppWererabbit.activity.moveApps;

import com.aw.AppWererabbit.activity.installedApps.InstalledAppEntry;
import com.aw.AppWererabbit.activity.installedApps.InstalledAppsSorter;
import com.aw.AppWererabbit.helper.PrefHelper;

import java.util.List;

public final class OnSdSorter {
    private OnSdSorter() {
    }

    public static void sort(List<InstalledAppEntry> list) {
        sort(list, PrefHelper.getInstalledAppsOnSdCardSortBy());
    }

    static void sort(List<InstalledAppEntry> list, int sortBy) {
        // There is no default branch: any code outside 1 to 6 makes this method return without
        // calling a sorter, leaving the list as it was.
        switch (sortBy) {
            case OnSdSortByDialog.MenuOptions.MENU_SORT_BY_NAME_ASC:
                InstalledAppsSorter.sortByNameAsc(list);
                break;
            case OnSdSortByDialog.MenuOptions.MENU_SORT_BY_NAME_DESC:
                InstalledAppsSorter.sortByNameDesc(list);
                break;
            case OnSdSortByDialog.MenuOptions.MENU_SORT_BY_DATE_ASC:
                InstalledAppsSorter.sortByDateAsc(list);
                break;
            case OnSdSortByDialog.MenuOptions.MENU_SORT_BY_DATE_DESC:
                InstalledAppsSorter.sortByDateDesc(list);
                break;
            case OnSdSortByDialog.MenuOptions.MENU_SORT_BY_SIZE_ASC:
                InstalledAppsSorter.sortBySizeAsc(list);
                break;
            case OnSdSortByDialog.MenuOptions.MENU_SORT_BY_SIZE_DESC:
                InstalledAppsSorter.sortBySizeDesc(list);
                break;
        }
    }
}
