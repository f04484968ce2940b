/*
 * Sorts a list of exported apk entries in place by name, file timestamp or file size, ascending or
 * descending. sort picks the comparator from the preference saved by the sort dialog, using the
 * same MenuOptions constants. A value outside 1 to 6 matches no case and leaves the list as it
 * was. Names are compared with the default-locale Collator. In the date and size orders, equal
 * keys fall back to name ascending, even in descending mode.
 */
package com.aw.AppWererabbit.activity.exportedApk;

import com.aw.AppWererabbit.helper.PrefHelper;
import com.aw.AppWererabbit.utils.compat.LongCompat;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class ExportedApkSorter {
   
	private ExportedApkSorter() {
	}

	public static void sort(List<ExportedApkEntry> list) {
		// MExportedApk.sort calls this on its own list once loading has filled it.
		switch (PrefHelper.getExportedApkSortBy()) {
			case ExportedApkSortByDialog.MenuOptions.MENU_SORT_BY_NAME_ASC:
				sortByNameAsc(list);
				break;
			case ExportedApkSortByDialog.MenuOptions.MENU_SORT_BY_NAME_DESC:
				sortByNameDesc(list);
				break;
			case ExportedApkSortByDialog.MenuOptions.MENU_SORT_BY_DATE_ASC:
				sortByDateAsc(list);
				break;
			case ExportedApkSortByDialog.MenuOptions.MENU_SORT_BY_DATE_DESC:
				sortByDateDesc(list);
				break;
			case ExportedApkSortByDialog.MenuOptions.MENU_SORT_BY_SIZE_ASC:
				sortBySizeAsc(list);
				break;
			case ExportedApkSortByDialog.MenuOptions.MENU_SORT_BY_SIZE_DESC:
				sortBySizeDesc(list);
				break;
		}
	}

	public static void sortByNameAsc(List<ExportedApkEntry> list) {
		Collections.sort(list, new Comparator<ExportedApkEntry>() {
			// Collator orders by locale rules rather than by raw character codes.
			final Collator collator = Collator.getInstance();

			public int compare(ExportedApkEntry o1,
							   ExportedApkEntry o2) {
				int result = collator.compare(o1.getApkName(), o2.getApkName());
				return result;
			}
		});
	}

	public static void sortByNameDesc(List<ExportedApkEntry> list) {
		Collections.sort(list, new Comparator<ExportedApkEntry>() {
			final Collator collator = Collator.getInstance();

			public int compare(ExportedApkEntry o1,
							   ExportedApkEntry o2) {
				// The arguments are swapped to reverse the name order.
				int result = collator.compare(o2.getApkName(), o1.getApkName());
				return result;
			}
		});
	}

	public static void sortByDateAsc(List<ExportedApkEntry> list) {
		Collections.sort(list, new Comparator<ExportedApkEntry>() {
			final Collator collator = Collator.getInstance();

			public int compare(ExportedApkEntry o1,
							   ExportedApkEntry o2) {
				int result = LongCompat.compare(o1.getFileTimestamp(), o2.getFileTimestamp());
				if (result == 0) {
					result = collator.compare(o1.getApkName(), o2.getApkName());
				}
				return result;
			}
		});
	}

	public static void sortByDateDesc(List<ExportedApkEntry> list) {
		Collections.sort(list, new Comparator<ExportedApkEntry>() {
			final Collator collator = Collator.getInstance();

			public int compare(ExportedApkEntry o1,
							   ExportedApkEntry o2) {
				// Only the timestamp comparison is reversed; the tie-break keeps o1 before o2, so
				// two apks with the same timestamp named b.apk and a.apk come out a.apk, then
				// b.apk.
				int result = LongCompat.compare(o2.getFileTimestamp(), o1.getFileTimestamp());
				if (result == 0) {
					result = collator.compare(o1.getApkName(), o2.getApkName());
				}
				return result;
			}
		});
	}

	public static void sortBySizeAsc(List<ExportedApkEntry> list) {
		Collections.sort(list, new Comparator<ExportedApkEntry>() {
			final Collator collator = Collator.getInstance();

			public int compare(ExportedApkEntry o1,
							   ExportedApkEntry o2) {
				int result = LongCompat.compare(o1.getFileSize(), o2.getFileSize());
				if (result == 0) {
					result = collator.compare(o1.getApkName(), o2.getApkName());
				}
				return result;
			}
		});
	}

	public static void sortBySizeDesc(List<ExportedApkEntry> list) {
		Collections.sort(list, new Comparator<ExportedApkEntry>() {
			final Collator collator = Collator.getInstance();

			public int compare(ExportedApkEntry o1,
							   ExportedApkEntry o2) {
				// Same pattern as date descending: larger files first, with equal sizes ordered by
				// name ascending.
				int result = LongCompat.compare(o2.getFileSize(), o1.getFileSize());
				if (result == 0) {
					result = collator.compare(o1.getApkName(), o2.getApkName());
				}
				return result;
			}
		});
	}
}
