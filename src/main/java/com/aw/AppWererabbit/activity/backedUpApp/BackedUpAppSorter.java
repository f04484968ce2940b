/*
 * Orders a list of backed-up app entries in place, choosing one of eight orderings from a stored
 * preference. Each ordering is a Collections.sort with its own Collator-based comparator, and all
 * but the plain name orderings break ties by app name in ascending order. The value stored in the
 * preference picks the ordering directly, and callers such as MBackedUpApp.getListSorted rely on
 * the list being changed in place.
 */
package com.aw.AppWererabbit.activity.backedUpApp;

import com.aw.AppWererabbit.App;
import com.aw.AppWererabbit.helper.PrefHelper;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class BackedUpAppSorter {

    private static final String TAG = BackedUpAppSorter.class.getSimpleName();

    private BackedUpAppSorter() {
    }

    /**
     * Preference values 1 to 8 map to the orderings below; any other value leaves the list in its
     * current order.
     */
    public static void sort(List<BackedUpAppEntry> apps) {

        int sortResId = PrefHelper.getBackedUpAppsSortBy();
        switch (sortResId) {
            case 1: // by name ASC
                sortByNameAsc(apps);
                break;
            case 2: // by name DESC
                sortByNameDesc(apps);
                break;
            case 3: // by date ASC
                sortByDateAsc(apps);
                break;
            case 4: // by date DESC
                sortByDateDesc(apps);
                break;
            case 5: // by install state ASC
                sortByInstallStateAsc(apps);
                break;
            case 6: // by install state DESC
                sortByInstallStateDesc(apps);
                break;
            case 7: // by version count ASC
                sortByVersionCountAsc(apps);
                break;
            case 8: // by version count DESC
                sortByVersionCountDesc(apps);
                break;
        }
    }

    public static void sortByNameAsc(List<BackedUpAppEntry> apps) {
        Collections.sort(apps, new Comparator<BackedUpAppEntry>() {
            // Collator compares by the default locale's rules, so accents and case are ordered as
            // a reader expects rather than by raw character codes.
            final Collator collator = Collator.getInstance();

            @Override
            public int compare(BackedUpAppEntry lhs, BackedUpAppEntry rhs) {
                return collator.compare(lhs.getAppName(), rhs.getAppName());
            }
        });
    }

    public static void sortByNameDesc(List<BackedUpAppEntry> apps) {
        Collections.sort(apps, new Comparator<BackedUpAppEntry>() {
            final Collator collator = Collator.getInstance();

            @Override
            public int compare(BackedUpAppEntry lhs, BackedUpAppEntry rhs) {
                // Arguments are swapped against sortByNameAsc to reverse the order.
                return collator.compare(rhs.getAppName(), lhs.getAppName());
            }
        });
    }

    public static void sortByDateAsc(List<BackedUpAppEntry> apps) {
        Collections.sort(apps, new Comparator<BackedUpAppEntry>() {
            final Collator collator = Collator.getInstance();

            @Override
            public int compare(BackedUpAppEntry lhs, BackedUpAppEntry rhs) {
                // Backup times are compared as text through the Collator, so the order is correct
                // only as far as the text returned by getBackupDateTime sorts the same way as the
                // times themselves.
                int ret = collator.compare(lhs.getBackupDateTime(), rhs.getBackupDateTime());
                if (ret == 0)
                    ret = collator.compare(lhs.getAppName(), rhs.getAppName()); // secondary sort by name

                return ret;
            }
        });
    }

    public static void sortByDateDesc(List<BackedUpAppEntry> apps) {
        Collections.sort(apps, new Comparator<BackedUpAppEntry>() {
            final Collator collator = Collator.getInstance();

            @Override
            public int compare(BackedUpAppEntry lhs, BackedUpAppEntry rhs) {
                // Only the primary key is reversed; ties still fall back to ascending name, so two
                // apps backed up at the same time keep A before B.
                int ret = collator.compare(rhs.getBackupDateTime(), lhs.getBackupDateTime());
                if (ret == 0)
                    ret = collator.compare(lhs.getAppName(), rhs.getAppName()); // secondary sort by name

                return ret;
            }
        });
    }

    public static void sortByInstallStateAsc(List<BackedUpAppEntry> apps) {
        Collections.sort(apps, new Comparator<BackedUpAppEntry>() {
            final Collator collator = Collator.getInstance();

            @Override
            public int compare(BackedUpAppEntry lhs, BackedUpAppEntry rhs) {
                // Groups entries by the text getApkState returns for the current app context; this
                // text is computed again on every comparison.
                int ret = collator.compare(lhs.getApkState(App.getContext()), rhs.getApkState(App.getContext()));
                if (ret == 0)
                    ret = collator.compare(lhs.getAppName(), rhs.getAppName()); // secondary sort by name

                return ret;
            }
        });
    }

    public static void sortByInstallStateDesc(List<BackedUpAppEntry> apps) {
        Collections.sort(apps, new Comparator<BackedUpAppEntry>() {
            final Collator collator = Collator.getInstance();

            @Override
            public int compare(BackedUpAppEntry lhs, BackedUpAppEntry rhs) {
                // Install state is reversed while the name tie-break stays ascending.
                int ret = collator.compare(rhs.getApkState(App.getContext()), lhs.getApkState(App.getContext()));
                if (ret == 0)
                    ret = collator.compare(lhs.getAppName(), rhs.getAppName()); // secondary sort by name

                return ret;
            }
        });
    }

    public static void sortByVersionCountAsc(List<BackedUpAppEntry> apps) {
        Collections.sort(apps, new Comparator<BackedUpAppEntry>() {
            final Collator collator = Collator.getInstance();

            @Override
            public int compare(BackedUpAppEntry lhs, BackedUpAppEntry rhs) {
                // Subtraction gives the sign of the difference: 3 versions against 5 yields -2, so
                // the app with fewer versions sorts first.
                int ret = lhs.getVersionCount() - rhs.getVersionCount();
                if (ret == 0)
                    ret = collator.compare(lhs.getAppName(), rhs.getAppName()); // secondary sort by name

                return ret;
            }
        });
    }

    public static void sortByVersionCountDesc(List<BackedUpAppEntry> apps) {
        Collections.sort(apps, new Comparator<BackedUpAppEntry>() {
            final Collator collator = Collator.getInstance();

            @Override
            public int compare(BackedUpAppEntry lhs, BackedUpAppEntry rhs) {
                // Reversed subtraction puts larger counts first: 5 against 3 yields -2 with the
                // operands swapped, so the 5-version app leads.
                int ret = rhs.getVersionCount() - lhs.getVersionCount();
                if (ret == 0)
                    ret = collator.compare(lhs.getAppName(), rhs.getAppName()); // secondary sort by name

                return ret;
            }
        });
    }
}
