/*
 * Sorts an installed-apps list in place, choosing a comparator from the stored sort preference.
 * Name sorts compare labels with a locale-aware Collator. Date and size sorts compare longs and
 * fall back to label order on ties. That tie-break stays ascending even in the descending modes,
 * so equal items read A to Z either way.
 */
package com.aw.AppWererabbit.activity.installedApps;

import com.aw.AppWererabbit.helper.PrefHelper;
import com.aw.AppWererabbit.utils.compat.LongCompat;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * responsible for sorting MInstalledApps' list by different sort options
 */

public final class InstalledAppsSorter {

  /**
   * Only static methods are used; the private constructor prevents instances.
   */
  private InstalledAppsSorter() {
  }

  /**
   * sorts the list of installed apps using the correct sort option
   */
  public static synchronized void sort(List<InstalledAppEntry> list) {
    // A preference value that matches no case leaves the list in its current order.
    switch (PrefHelper.getInstalledAppsSortBy()) {
    case InstalledAppsSortByDialog.MenuOptions.MENU_SORT_BY_NAME_ASC:
      sortByNameAsc(list);
      break;
    case InstalledAppsSortByDialog.MenuOptions.MENU_SORT_BY_NAME_DESC:
      sortByNameDesc(list);
      break;
    case InstalledAppsSortByDialog.MenuOptions.MENU_SORT_BY_DATE_ASC:
      sortByDateAsc(list);
      break;
    case InstalledAppsSortByDialog.MenuOptions.MENU_SORT_BY_DATE_DESC:
      sortByDateDesc(list);
      break;
    case InstalledAppsSortByDialog.MenuOptions.MENU_SORT_BY_SIZE_ASC:
      sortBySizeAsc(list);
      break;
    case InstalledAppsSortByDialog.MenuOptions.MENU_SORT_BY_SIZE_DESC:
      sortBySizeDesc(list);
      break;
    }
  }

  /**
   * sorts by app name ascending
   */
  public static void sortByNameAsc(List<InstalledAppEntry> list) {
    Collections.sort(list, new Comparator<InstalledAppEntry>() {

      // A Collator for the default locale orders labels by language rules instead of raw char
      // codes; one is created for each comparator.
      final Collator collator = Collator.getInstance();

      public int compare(InstalledAppEntry app1, InstalledAppEntry app2) {
        return collator.compare(app1.getAppLabel(), app2.getAppLabel());
      }
    });
  }

  /**
   * sorts by app name descending
   */
  public static void sortByNameDesc(List<InstalledAppEntry> list) {
    Collections.sort(list, new Comparator<InstalledAppEntry>() {

      final Collator collator = Collator.getInstance();

      public int compare(InstalledAppEntry app1, InstalledAppEntry app2) {
        // Passing app2 first reverses the collator order.
        return collator.compare(app2.getAppLabel(), app1.getAppLabel());
      }
    });
  }

  /**
   * sorts by install date ascending
   */
  public static void sortByDateAsc(List<InstalledAppEntry> list) {
    Collections.sort(list, new Comparator<InstalledAppEntry>() {

      final Collator collator = Collator.getInstance();

      public int compare(InstalledAppEntry app1, InstalledAppEntry app2) {
        // Older installs come first; equal timestamps fall through to label order.
        int val = LongCompat.compare(app1.getInstallTimestamp(), app2.getInstallTimestamp());
        if (val == 0) {
          return collator.compare(app1.getAppLabel(), app2.getAppLabel());
        } else return val;
      }
    });
  }

  /**
   * sorts by install date descending
   */
  public static void sortByDateDesc(List<InstalledAppEntry> list) {
    Collections.sort(list, new Comparator<InstalledAppEntry>() {

      final Collator collator = Collator.getInstance();

      public int compare(InstalledAppEntry app1, InstalledAppEntry app2) {
        // Newest installs come first, but ties still sort by ascending label: two apps installed
        // at the same time, "Beta" and "Alpha", come out Alpha then Beta.
        int val = LongCompat.compare(app2.getInstallTimestamp(), app1.getInstallTimestamp());
        if (val == 0) {
          return collator.compare(app1.getAppLabel(), app2.getAppLabel());
        } else return val;
      }
    });
  }

  /**
   * sorts by apk size ascending
   */
  public static void sortBySizeAsc(List<InstalledAppEntry> list) {
    Collections.sort(list, new Comparator<InstalledAppEntry>() {

      final Collator collator = Collator.getInstance();

      public int compare(InstalledAppEntry app1, InstalledAppEntry app2) {
        // Smallest APK first; equal sizes fall through to label order.
        int val = LongCompat.compare(app1.getApkSize(), app2.getApkSize());
        if (val == 0) {
          return collator.compare(app1.getAppLabel(), app2.getAppLabel());
        } else return val;
      }
    });
  }

  /**
   * sorts by apk size descending
   */
  public static void sortBySizeDesc(List<InstalledAppEntry> list) {
    Collections.sort(list, new Comparator<InstalledAppEntry>() {

      final Collator collator = Collator.getInstance();

      public int compare(InstalledAppEntry app1, InstalledAppEntry app2) {
        // Largest APK first; equal sizes still sort by ascending label.
        int val = LongCompat.compare(app2.getApkSize(), app1.getApkSize());
        if (val == 0) {
          return collator.compare(app1.getAppLabel(), app2.getAppLabel());
        } else return val;
      }
    });
  }
}
