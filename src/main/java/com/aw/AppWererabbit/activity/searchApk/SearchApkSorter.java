/*
 * Reorders a list of found APK entries in place according to the sort preference chosen in
 * SearchApkSortByDialog. sort reads the stored constant and dispatches to one of eight
 * comparator-based methods; a value that matches no case leaves the list as it was. Every
 * comparator compares text with a Collator for the default locale and falls through its
 * tie-breakers until one differs. Descending variants reverse only the primary key, so ties are
 * still broken in ascending order.
 */
package com.aw.AppWererabbit.activity.searchApk;

import com.aw.AppWererabbit.helper.PrefHelper;
import com.aw.AppWererabbit.utils.compat.IntegerCompat;
import com.aw.AppWererabbit.utils.compat.LongCompat;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@SuppressWarnings("SameParameterValue")
public final class SearchApkSorter {

	// static utility class, not instantiable
	private SearchApkSorter() {
	}

	/**
	 * Dispatcher for compare methods
	 */
	public static void sort(List<SearchApkEntry> source) {
		// The cases use the same constants the dialog posts, so adding an option needs a constant,
		// a dialog label and a case here.
		switch (PrefHelper.getSearchApkSortBy()) {
			case SearchApkSortByDialog.MenuOptions.MENU_SORT_BY_PACKAGE_NAME_ASC:
				sortByPackageNameAsc(source);
				break;
			case SearchApkSortByDialog.MenuOptions.MENU_SORT_BY_PACKAGE_NAME_DESC:
				sortByPackageNameDesc(source);
				break;
			case SearchApkSortByDialog.MenuOptions.MENU_SORT_BY_NAME_ASC:
				sortByNameAsc(source);
				break;
			case SearchApkSortByDialog.MenuOptions.MENU_SORT_BY_NAME_DESC:
				sortByNameDesc(source);
				break;
			case SearchApkSortByDialog.MenuOptions.MENU_SORT_BY_DATE_ASC:
				sortByDateAsc(source);
				break;
			case SearchApkSortByDialog.MenuOptions.MENU_SORT_BY_DATE_DESC:
				sortByDateDesc(source);
				break;
			case SearchApkSortByDialog.MenuOptions.MENU_SORT_BY_SIZE_ASC:
				sortBySizeAsc(source);
				break;
			case SearchApkSortByDialog.MenuOptions.MENU_SORT_BY_SIZE_DESC:
				sortBySizeDesc(source);
				break;
		}
	}

	public static void sortByPackageNameAsc(List<SearchApkEntry> source) {
		// package name as primary criterion, versionCode as secondary and full apk name as tertiary
		Collections.sort(source, new Comparator<SearchApkEntry>() {
			// Each sort call creates one Collator with its comparator and reuses it for every
			// comparison in that sort.
			final Collator collator = Collator.getInstance();
			@Override
  			public int compare(final SearchApkEntry apk1, final SearchApkEntry apk2) {
				int result = collator.compare(apk1.getPackageName(), apk2.getPackageName());
				if(result == 0) {
					result = IntegerCompat.compare(apk1.getVersionCode(), apk2.getVersionCode());
				}
				if(result == 0) {
					result = collator.compare(apk1.getApkFullName(), apk2.getApkFullName());
				}
				return result;
			}
		});
	}

	public static void sortByPackageNameDesc(List<SearchApkEntry> source) {
		// package name (descending) as primary criterion, versionCode as secondary and full apk name as tertiary
		Collections.sort(source, new Comparator<SearchApkEntry>() {
			final Collator collator = Collator.getInstance();
			@Override
  			public int compare(final SearchApkEntry apk1, final SearchApkEntry apk2) {
				// The arguments are swapped only here. On a package-name tie, the versionCode and
				// full-name checks keep apk1-first order, so two entries of one package with
				// versionCode 3 and 7 still list 3 before 7.
				int result = collator.compare(apk2.getPackageName(), apk1.getPackageName());
				if(result == 0) {
					result = IntegerCompat.compare(apk1.getVersionCode(), apk2.getVersionCode());
				}
				if(result == 0) {
					result = collator.compare(apk1.getApkFullName(), apk2.getApkFullName());
				}
				return result;
			}
		});
	}

	public static void sortByNameAsc(List<SearchApkEntry> source) {
		Collections.sort(source, new Comparator<SearchApkEntry>() {
			final Collator collator = Collator.getInstance();
			@Override
  			public int compare(final SearchApkEntry apk1, final SearchApkEntry apk2) {
				// App name comes first and package name second, so two apps with the same label
				// but different packages are ordered by package instead of being left in input
				// order.
				int result =  collator.compare(apk1.getAppName(), apk2.getAppName());
				if(result == 0) {
					result = collator.compare(apk1.getPackageName(), apk2.getPackageName());
				}
				if(result == 0) {
					result = IntegerCompat.compare(apk1.getVersionCode(), apk2.getVersionCode());
				}
				if(result == 0) {
					result = collator.compare(apk1.getApkFullName(), apk2.getApkFullName());
				}
				return result;
			}
		});
	}

	public static void sortByNameDesc(List<SearchApkEntry> source) {
		// app name (descending) as primary criterion, then package name, versionCode and full apk name
		Collections.sort(source, new Comparator<SearchApkEntry>() {
			final Collator collator = Collator.getInstance();
			@Override
  			public int compare(final SearchApkEntry apk1, final SearchApkEntry apk2) {
				int result =  collator.compare(apk2.getAppName(), apk1.getAppName());
				if(result == 0) {
					result = collator.compare(apk1.getPackageName(), apk2.getPackageName());
				}
				if(result == 0) {
					result = IntegerCompat.compare(apk1.getVersionCode(), apk2.getVersionCode());
				}
				if(result == 0) {
					result = collator.compare(apk1.getApkFullName(), apk2.getApkFullName());
				}
				return result;
			}
		});
	}

	public static void sortByDateAsc(List<SearchApkEntry> source) {
		// sort list
		Collections.sort(source, new Comparator<SearchApkEntry>() {
			final Collator collator = Collator.getInstance();
			@Override
  			public int compare(final SearchApkEntry apk1, final SearchApkEntry apk2) {
				// Timestamps are compared as longs through LongCompat. Equal times fall back to
				// getApkName, not the full name used by the name and package sorts.
				int result =  LongCompat.compare(apk1.getFileTimestamp(), apk2.getFileTimestamp());
				// if date results equal sort by name
				if(result == 0) {
					result = collator.compare(apk1.getApkName(), apk2.getApkName());
				}
				return result;
			}
		});
	}

	public static void sortByDateDesc(List<SearchApkEntry> source) {
		// sort list
		Collections.sort(source, new Comparator<SearchApkEntry>() {
			final Collator collator = Collator.getInstance();
			@Override
  			public int compare(final SearchApkEntry apk1, final SearchApkEntry apk2) {
				// Putting apk2 before apk1 lists the newest file first: comparing (100, 200) gives
				// LongCompat.compare(200, 100), a positive result, so 200 sorts ahead of 100.
				int result =  LongCompat.compare(apk2.getFileTimestamp(), apk1.getFileTimestamp());
				// if date results equal sort by name
				if(result == 0) {
					result = collator.compare(apk1.getApkName(), apk2.getApkName());
				}
				return result;
			}
		});
	}

	public static void sortBySizeAsc(List<SearchApkEntry> source) {
		// sort list
		Collections.sort(source, new Comparator<SearchApkEntry>() {
			final Collator collator = Collator.getInstance();
			@Override
  			public int compare(final SearchApkEntry apk1, final SearchApkEntry apk2) {
				// Smaller files come first, and equal sizes are ordered by APK name.
				int result =  LongCompat.compare(apk1.getFileSize(), apk2.getFileSize());
				// if size results equal sort by name
				if(result == 0) {
					result = collator.compare(apk1.getApkName(), apk2.getApkName());
				}
				return result;
	}});}

	public static void sortBySizeDesc(List<SearchApkEntry> source) {
		// sort list
		Collections.sort(source, new Comparator<SearchApkEntry>() {
			final Collator collator = Collator.getInstance();
			@Override
  			public int compare(final SearchApkEntry apk1, final SearchApkEntry apk2) {
				// The reversed operands put the largest file first, while the name tie-breaker
				// stays ascending.
				int result =  LongCompat.compare(apk2.getFileSize(), apk1.getFileSize());
				// if size results equal sort by name
				if(result == 0) {
					result = collator.compare(apk1.getApkName(), apk2.getApkName());
				}
				return result;
	}});}

}
