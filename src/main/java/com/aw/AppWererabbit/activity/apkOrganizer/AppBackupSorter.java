/*
 * Sorts a list of backup entries in place by app name or by backup time, in the order stored in
 * preferences. sort reads the preference and picks one of four comparators. Names are compared
 * with the default locale's Collator, and the date sorts break ties by name.
 */
package com.aw.AppWererabbit.activity.apkOrganizer;

import com.aw.AppWererabbit.helper.PrefHelper;
import com.aw.AppWererabbit.utils.compat.LongCompat;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class AppBackupSorter {
  private AppBackupSorter() {
  }

  public static void sort(final List<AppBackupEntry> appBackupEntries) {
    // Values 1 to 4 select name ascending, name descending, date ascending and date descending;
    // any other value leaves the list order unchanged.
    final int sortBy = PrefHelper.getBackupedAppsSortBy();
    switch (sortBy) {
    case 1:
      sortByNameAsc(appBackupEntries);
      break;

    case 2:
      sortByNameDesc(appBackupEntries);
      break;

    case 3:
      sortByDateAsc(appBackupEntries);
      break;

    case 4:
      sortByDateDesc(appBackupEntries);
      break;
    }
  }

  public static void sortByNameAsc(final List<AppBackupEntry> appBackupEntries) {
    Collections.sort(appBackupEntries, new Comparator<AppBackupEntry>() {
      // A new Collator for each sort call, comparing names by the default locale's rules rather
      // than by raw char codes.
      final Collator collator = Collator.getInstance();

      @Override
      public int compare(final AppBackupEntry first, final AppBackupEntry second) {
        return collator.compare(first.getAppName(), second.getAppName());
      }
    });
  }

  public static void sortByNameDesc(final List<AppBackupEntry> appBackupEntries) {
    Collections.sort(appBackupEntries, new Comparator<AppBackupEntry>() {
      final Collator collator = Collator.getInstance();

      @Override
      public int compare(final AppBackupEntry second, final AppBackupEntry first) {
        return collator.compare(first.getAppName(), second.getAppName());
      }
    });
  }

  public static void sortByDateAsc(final List<AppBackupEntry> appBackupEntries) {
    Collections.sort(appBackupEntries, new Comparator<AppBackupEntry>() {
      final Collator collator = Collator.getInstance();

      @Override
      public int compare(final AppBackupEntry first, final AppBackupEntry second) {
        // Oldest first: for timestamps 100 and 200 the compare is negative, so the 100 entry comes
        // first; equal timestamps fall to name order.
        final int result = LongCompat.compare(first.getBackupTimestamp(), second.getBackupTimestamp());
        if (result == 0) {
          return collator.compare(first.getAppName(), second.getAppName());
        }
        return result;
      }
    });
  }

  public static void sortByDateDesc(final List<AppBackupEntry> appBackupEntries) {
    Collections.sort(appBackupEntries, new Comparator<AppBackupEntry>() {
      final Collator collator = Collator.getInstance();

      @Override
      public int compare(final AppBackupEntry second, final AppBackupEntry first) {
        final int result = LongCompat.compare(first.getBackupTimestamp(), second.getBackupTimestamp());
        if (result == 0) {
          // equal dates fall back to ascending name order
          return collator.compare(second.getAppName(), first.getAppName());
        }
        return result;
      }
    });
  }

}
