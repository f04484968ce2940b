/*
 * Sorts entries in place by type, then by sequence number, then by lower-cased name using the
 * default-locale Collator.
 */
package com.aw.AppWererabbit.activity.sendToStorage;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class ToStorageSorter {

    private ToStorageSorter() {
        super();
    }

    public static void sort(List<ToStorageEntry> list) {
        sortByNameAsc(list);
    }

    public static void sortByNameAsc(List<ToStorageEntry> list) {
        Collections.sort(list, new Comparator<ToStorageEntry>() {
            final Collator collator = Collator.getInstance();
            @Override
            public int compare(ToStorageEntry ae1, ToStorageEntry ae2) {
                // Types are compared by subtraction; e.g. type 0 against type 4 gives -4, so
                // action entries sort before the ".." entry.
                int c = (ae1.getType() - ae2.getType());
                if (c == 0) {
                    c = ae1.getSeq() - ae2.getSeq();
                }
                if (c == 0) {
                    c = collator.compare(ae1.getName().toLowerCase(), ae2.getName().toLowerCase());
                }
                return c;
            }
        });
    }
}
