/*
 * Orders import entries by folder name in descending order, using a Collator for the default
 * locale so names compare by locale rules rather than by raw character codes.
 */
package com.aw.AppWererabbit.activity.appList;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class ImportAppListSorter {

    private ImportAppListSorter() {
    }

    public static void sort(List<ImportAppListEntry> list) {
        sortByNameDesc(list);
    }

    public static void sortByNameDesc(List<ImportAppListEntry> list) {
        Collections.sort(list, new Comparator<ImportAppListEntry>() {
            final Collator collator = Collator.getInstance();

            @Override
            public int compare(ImportAppListEntry entry1, ImportAppListEntry entry2) {
                // The arguments are swapped to reverse the order, e.g. folders "a" and "b" come
                // out as b, a.
                return collator.compare(entry2.getFolderName(), entry1.getFolderName());
            }
        });
    }

}
