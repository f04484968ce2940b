package com.aw.AppWererabbit.activity.cacheCleaner;

import androidx.annotation.NonNull;

import com.aw.AppWererabbit.helper.PrefHelper;
import com.aw.AppWererabbit.utils.compat.LongCompat;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Sorts cache cleaner entries in place. Every order is descending by one size, and ties are broken
 * by app name using the default locale's Collator.
 */
public final class CacheCleanerSorter {

    
    /**
     * Holds static methods only and is never instantiated.
     */
    private CacheCleanerSorter() {
    }
    
    /**
     * The stored preference picks the order: 1 is cache, 2 is data, 3 is code and 4 is total size.
     * Any other value leaves the list untouched.
     */
    public static void sort(@NonNull final List<CacheCleanerEntry> list) {
        switch (PrefHelper.getCacheSortBy()) {
            case 1 :
                sortByCacheDesc(list);
                break;
            case 2 :
                sortByDataDesc(list);
                break;
            case 3 :
                sortByCodeDesc(list);
                break;
            case 4 :
                sortByTotalDesc(list);
                break;
        }
    }
    
    public static void sortByCacheDesc(@NonNull final List<CacheCleanerEntry> list) {
        // Collections.sort is stable and changes the given list, so the list must be mutable.
        Collections.sort(list, new Comparator<CacheCleanerEntry>() {
            // Each sort call builds one Collator and reuses it for every comparison.
            final Collator collator = Collator.getInstance();

            @Override
            public int compare(@NonNull CacheCleanerEntry ccLeft, @NonNull CacheCleanerEntry ccRight) {
                // -1  left_size > right_size (move left front)
                //  0  left_size = right_size
                //  1  left_size < right_size (move left back)
                int compVal = LongCompat.compare(ccRight.getCacheSize(), ccLeft.getCacheSize());
                // The arguments are passed right then left, so bigger sizes come first. For sizes
                // 5 (left) and 3 (right), compare(3, 5) is negative and left stays in front.
                if (compVal != 0) {
                    return compVal;
                } else {
                    // Sort alphabetically (Name)
                    // -1  left_name < right_name (move left front)
                    //  0  left_name = right_name 
                    //  1  left_name > right_name (move left back)
                    return collator.compare(ccLeft.getAppName(), ccRight.getAppName());
                }
            }
        });
    }

    /**
     * Same ordering as sortByCacheDesc, keyed on data size.
     */
    public static void sortByDataDesc(@NonNull final List<CacheCleanerEntry> list) {
        Collections.sort(list, new Comparator<CacheCleanerEntry>() {
            final Collator collator = Collator.getInstance();

            @Override
            public int compare(@NonNull CacheCleanerEntry ccLeft, @NonNull CacheCleanerEntry ccRight) {
                // -1  left_size > right_size (move left front)
                //  0  left_size = right_size
                //  1  left_size < right_size (move left back)
                int compVal = LongCompat.compare(ccRight.getDataSize(), ccLeft.getDataSize());
                if (compVal != 0) {
                    return compVal;
                } else {
                    // Sort alphabetically (Name)
                    // -1  left_name < right_name (move left front)
                    //  0  left_name = right_name 
                    //  1  left_name > right_name (move left back)
                    return collator.compare(ccLeft.getAppName(), ccRight.getAppName());
                }
            }
        });
    }

    /**
     * Same ordering as sortByCacheDesc, keyed on code size.
     */
    public static void sortByCodeDesc(@NonNull final List<CacheCleanerEntry> list) {
        Collections.sort(list, new Comparator<CacheCleanerEntry>() {
            final Collator collator = Collator.getInstance();

            @Override
            public int compare(@NonNull CacheCleanerEntry ccLeft, @NonNull CacheCleanerEntry ccRight) {
                // -1  left_size > right_size (move left front)
                //  0  left_size = right_size
                //  1  left_size < right_size (move left back)
                int compVal = LongCompat.compare(ccRight.getCodeSize(), ccLeft.getCodeSize());
                if (compVal != 0) {
                    return compVal;
                } else {
                    // Sort alphabetically (Name)
                    // -1  left_name < right_name (move left front)
                    //  0  left_name = right_name 
                    //  1  left_name > right_name (move left back)
                    return collator.compare(ccLeft.getAppName(), ccRight.getAppName());
                }
            }
        });
    }

    /**
     * Same ordering as sortByCacheDesc, keyed on total size.
     */
    public static void sortByTotalDesc(@NonNull final List<CacheCleanerEntry> list) {
        Collections.sort(list, new Comparator<CacheCleanerEntry>() {
            final Collator collator = Collator.getInstance();

            @Override
            public int compare(@NonNull CacheCleanerEntry ccLeft, @NonNull CacheCleanerEntry ccRight) {
                // -1  left_size > right_size (move left front)
                //  0  left_size = right_size
                //  1  left_size < right_size (move left back)
                int compVal = LongCompat.compare(ccRight.getTotalSize(), ccLeft.getTotalSize());
                if (compVal != 0) {
                    return compVal;
                } else {
                    // Sort alphabetically (Name)
                    // -1  left_name < right_name (move left front)
                    //  0  left_name = right_name 
                    //  1  left_name > right_name (move left back)
                    return collator.compare(ccLeft.getAppName(), ccRight.getAppName());
                }
            }
        });
    }
    
}
