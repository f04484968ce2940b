package com.aw.AppWererabbit.activity.backedUpApk;

import com.aw.AppWererabbit.App;
import com.aw.AppWererabbit.helper.PrefHelper;
import com.aw.AppWererabbit.utils.compat.LongCompat;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Manages the backed up APK version list sorting.
 */
public final class BackedUpApkSorter {

    /**
     * Holds only static sorting helpers, so it is never instantiated.
     */
    private BackedUpApkSorter() {
    }

    /**
     * Sort the given list of BackedUpApkEntry.
     *
     * @param list List of BackedUpApkEntry. Refer to {@link BackedUpApkEntry}.
     */
    public static void sort(final List<BackedUpApkEntry> list) {
        int sortBy = PrefHelper.getBackupedVersionsSortBy();

        // Preference values 1 to 8 pick a sort order. Any other value leaves the list in its
        // current order.
        switch (sortBy) {
            case 1:
                sortByDateAsc(list);
                break;
            case 2:
                sortByDateDesc(list);
                break;
            case 3:
                sortByNameAsc(list);
                break;
            case 4:
                sortByNameDesc(list);
                break;
            case 5:
                sortByCodeAsc(list);
                break;
            case 6:
                sortByCodeDesc(list);
                break;
            case 7:
                sortByRetainStateAsc(list);
                break;
            case 8:
                sortByRetainStateDesc(list);
                break;
        }
    }

    /**
     * Sort the given list of BackedUpApkEntry by backup date in ascending order.
     *
     * @param list List of BackedUpApkEntry. Refer to {@link BackedUpApkEntry}.
     */
    public static void sortByDateAsc(final List<BackedUpApkEntry> list) {

        // Collections.sort is stable and sorts in place. Entries with equal timestamps keep their
        // previous relative order.
        Collections.sort(list, new Comparator<BackedUpApkEntry>() {
            @Override
            public int compare(BackedUpApkEntry e1, BackedUpApkEntry e2) {
                return LongCompat.compare(e1.getBackupTimestamp(), e2.getBackupTimestamp());
            }
        });
    }

    /**
     * Sort the given list of BackedUpApkEntry by backup date in descending order.
     *
     * @param list List of BackedUpApkEntry. Refer to {@link BackedUpApkEntry}.
     */
    public static void sortByDateDesc(final List<BackedUpApkEntry> list) {

        Collections.sort(list, new Comparator<BackedUpApkEntry>() {
            @Override
            public int compare(BackedUpApkEntry e1, BackedUpApkEntry e2) {
                // The arguments are swapped to get newest first.
                return LongCompat.compare(e2.getBackupTimestamp(), e1.getBackupTimestamp());
            }
        });
    }

    /**
     * Sort the given list of BackedUpApkEntry by app version name in ascending order.
     *
     * @param list List of BackedUpApkEntry. Refer to {@link BackedUpApkEntry}.
     */
    public static void sortByNameAsc(final List<BackedUpApkEntry> list) {

        Collections.sort(list, new Comparator<BackedUpApkEntry>() {
            // Sorting follows the default locale's rules, not raw char codes. A new Collator is
            // made for each sort call.
            final Collator collator = Collator.getInstance();
            @Override
            public int compare(BackedUpApkEntry e1, BackedUpApkEntry e2) {
                int result = collator.compare(e1.getAppVersionName(), e2.getAppVersionName());

                // Entries with the same name are ordered by ascending version code. For example,
                // codes 10 and 12 give 10 - 12 = -2, so 10 comes first.
                return result == 0
                        ? e1.getAppVersionCodeInt() - e2.getAppVersionCodeInt()
                        : result;

            }
        });
    }

    /**
     * Sort the given list of BackedUpApkEntry by app version name in descending order.
     *
     * @param list List of BackedUpApkEntry. Refer to {@link BackedUpApkEntry}.
     */
    public static void sortByNameDesc(final List<BackedUpApkEntry> list) {

        Collections.sort(list, new Comparator<BackedUpApkEntry>() {
            final Collator collator = Collator.getInstance();
            @Override
            public int compare(BackedUpApkEntry e1, BackedUpApkEntry e2) {
                // The name order is reversed, but ties are still broken by ascending version code.
                int result = collator.compare(e2.getAppVersionName(), e1.getAppVersionName());

                return result == 0
                        ? e1.getAppVersionCodeInt() - e2.getAppVersionCodeInt()
                        : result;

            }
        });
    }

    /**
     * Sort the given list of BackedUpApkEntry by app version code in ascending order.
     *
     * @param list List of BackedUpApkEntry. Refer to {@link BackedUpApkEntry}.
     */
    public static void sortByCodeAsc(final List<BackedUpApkEntry> list) {

        Collections.sort(list, new Comparator<BackedUpApkEntry>() {
            @Override
            public int compare(BackedUpApkEntry e1, BackedUpApkEntry e2) {
                // The sign of the difference gives the order. For example, codes 5 and 3 give 5 -
                // 3 = 2, so 3 comes first.
                return e1.getAppVersionCodeInt() - e2.getAppVersionCodeInt();
            }
        });
    }

    /**
     * Sort the given list of BackedUpApkEntry by app version code in descending order.
     *
     * @param list List of BackedUpApkEntry. Refer to {@link BackedUpApkEntry}.
     */
    public static void sortByCodeDesc(final List<BackedUpApkEntry> list) {

        Collections.sort(list, new Comparator<BackedUpApkEntry>() {
            @Override
            public int compare(BackedUpApkEntry e1, BackedUpApkEntry e2) {
                // The operands are swapped for highest code first.
                return e2.getAppVersionCodeInt() - e1.getAppVersionCodeInt();
            }
        });
    }

    /**
     * Sort the given list of BackedUpApkEntry by state in ascending order.
     *
     * @param list List of BackedUpApkEntry. Refer to {@link BackedUpApkEntry}.
     */
    public static void sortByRetainStateAsc(final List<BackedUpApkEntry> list) {

        Collections.sort(list, new Comparator<BackedUpApkEntry>() {
            final Collator collator = Collator.getInstance();

            @Override
            public int compare(BackedUpApkEntry e1, BackedUpApkEntry e2) {
                // Compares the state text returned for the app context, so the order follows the
                // localized wording. Both states are fetched again on every comparison.
                int result = collator.compare(e1.getBackupState(App.getContext()), e2.getBackupState(App.getContext()));

                return result == 0
                        ? e1.getAppVersionCodeInt() - e2.getAppVersionCodeInt()
                        : result;
            }
        });
    }

    /**
     * Sort the given list of BackedUpApkEntry by state in descending order.
     *
     * @param list List of BackedUpApkEntry. Refer to {@link BackedUpApkEntry}.
     */
    public static void sortByRetainStateDesc(final List<BackedUpApkEntry> list) {

        Collections.sort(list, new Comparator<BackedUpApkEntry>() {
            final Collator collator = Collator.getInstance();

            @Override
            public int compare(BackedUpApkEntry e1, BackedUpApkEntry e2) {
                // The state order is reversed, but ties still use ascending version code.
                int result = collator.compare(e2.getBackupState(App.getContext()), e1.getBackupState(App.getContext()));

                return result == 0
                        ? e1.getAppVersionCodeInt() - e2.getAppVersionCodeInt()
                        : result;
            }
        });
    }
}
