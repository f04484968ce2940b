/*
 * Sorts backed-up entries in place, in the order stored in PrefHelper, using the codes from
 * BackedUpDataSortByDialog.MenuOptions. Names and timestamps are both compared with a
 * default-locale Collator, so timestamps are ordered as text. A stored value outside 1..4 leaves
 * the list in its current order.
 */
package com.aw.AppWererabbit.activity.backedUpData;

import com.aw.AppWererabbit.helper.PrefHelper;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class BackedUpDataSorter {

    private BackedUpDataSorter() {}

    public static void sort(final List<BackedUpDataEntry> data) {

        // The preference is read on each call, so the order follows the latest saved choice.
        switch (PrefHelper.getBackedUpDataSortBy()) {
            case BackedUpDataSortByDialog.MenuOptions.MENU_SORT_BY_NAME_ASC:
                sortByNameAsc(data);
                break;

            case BackedUpDataSortByDialog.MenuOptions.MENU_SORT_BY_NAME_DESC:
                sortByNameDesc(data);
                break;

            case BackedUpDataSortByDialog.MenuOptions.MENU_SORT_BY_TIME_ASC:
                sortByTimeAsc(data);
                break;

            case BackedUpDataSortByDialog.MenuOptions.MENU_SORT_BY_TIME_DESC:
                sortByTimeDesc(data);
                break;
        }
    }

    /**
     * Sort by app name (asc)
     */
    public static void sortByNameAsc(final List<BackedUpDataEntry> data) {
        Collections.sort(data, new Comparator<BackedUpDataEntry>() {
            // Each comparator builds its own Collator for the default locale, so names follow that
            // locale's collation rules instead of raw char codes.
            final Collator collator = Collator.getInstance();
            @Override
            public int compare(BackedUpDataEntry entry1, BackedUpDataEntry entry2) {
                return collator.compare(entry1.getAppName(), entry2.getAppName());
            }
        });
    }

    /**
     * Sort by app name (desc)
     */
    public static void sortByNameDesc(final List<BackedUpDataEntry> data) {
        Collections.sort(data, new Comparator<BackedUpDataEntry>() {
            final Collator collator = Collator.getInstance();
            @Override
            public int compare(BackedUpDataEntry entry1, BackedUpDataEntry entry2) {
                // The arguments are swapped compared with sortByNameAsc, which reverses the order.
                return collator.compare(entry2.getAppName(), entry1.getAppName());
            }
        });
    }

    /**
     * Sort by time (asc)
     */
    public static void sortByTimeAsc(final List<BackedUpDataEntry> data) {
        Collections.sort(data, new Comparator<BackedUpDataEntry>() {
            final Collator collator = Collator.getInstance();
            @Override
            public int compare(BackedUpDataEntry entry2, BackedUpDataEntry entry1) {
                return collator.compare(entry2.getTimestamp(), entry1.getTimestamp());
            }
        });
    }

    /**
     * Sort by time (desc)
     */
    public static void sortByTimeDesc(final List<BackedUpDataEntry> data) {
        Collections.sort(data, new Comparator<BackedUpDataEntry>() {
            final Collator collator = Collator.getInstance();
            @Override
            public int compare(BackedUpDataEntry entry2, BackedUpDataEntry entry1) {
                // The second argument is compared with the first, which gives descending timestamp
                // text; for example "200" comes before "100".
                return collator.compare(entry1.getTimestamp(), entry2.getTimestamp());
            }
        });
    }
}
