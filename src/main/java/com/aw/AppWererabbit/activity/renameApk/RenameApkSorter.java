/*
 * Sorts rename-APK entries in place by the order stored in PrefHelper. sort reads the stored value
 * and dispatches to one of four methods; any value other than the four MenuOptions sort constants
 * leaves the list as it is. Each method hands Collections.sort a comparator whose Collator, built
 * once per call for the default locale, compares text by locale rules rather than raw char codes.
 * Ties fall through to later keys down to the APK file name, and the descending methods reverse
 * only their first key.
 */
package com.aw.AppWererabbit.activity.renameApk;

import com.aw.AppWererabbit.helper.PrefHelper;
import com.aw.AppWererabbit.utils.compat.IntegerCompat;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class RenameApkSorter {

	private RenameApkSorter() {
		// No instances
	}

	public static void sort(List<RenameApkEntry> list) {
		int sortBy = PrefHelper.getRenameApkSortBy();
		// The cases use the same constants the sort dialog posts, so a new order needs both a case
		// here and a row in that dialog.
		switch (sortBy) {
		case RenameApkSortByDialog.MenuOptions.MENU_SORT_BY_NAME_ASC:
			sortByNameAsc(list);
			break;

		case RenameApkSortByDialog.MenuOptions.MENU_SORT_BY_NAME_DESC:
			sortByNameDesc(list);
			break;

		case RenameApkSortByDialog.MenuOptions.MENU_SORT_BY_PACKAGE_NAME_ASC:
			sortByPackageNameAsc(list);
			break;

		case RenameApkSortByDialog.MenuOptions.MENU_SORT_BY_PACKAGE_NAME_DESC:
			sortByPackageNameDesc(list);
			break;

		default:
			break;
		}
	}

	public static void sortByPackageNameAsc(List<RenameApkEntry> list) {

		// Collections.sort is stable, so entries equal on every key keep their earlier relative
		// order.
		Collections.sort(list, new Comparator<RenameApkEntry>() {

			final Collator collator;
			{
				collator = Collator.getInstance(); // Will use default locale
			}

			@Override
			public int compare(RenameApkEntry lhs, RenameApkEntry rhs) {
				int rv;

				// package name
				rv = collator.compare(lhs.getPackageName(), rhs.getPackageName());

				// version code
				if (rv == 0) {
					// Example: two entries with the same package and version codes 5 and 7 come
					// out 5 before 7.
					rv = IntegerCompat.compare(lhs.getVersionCode(), rhs.getVersionCode());
				}

				// Name
				if (rv == 0) {
					rv = collator.compare(lhs.getApkFullName(), rhs.getApkFullName());
				}

				return rv;
			}
		});
	}

	public static void sortByPackageNameDesc(List<RenameApkEntry> list) {

		Collections.sort(list, new Comparator<RenameApkEntry>() {

			final Collator collator;
			{
				collator = Collator.getInstance(); // Will use default locale
			}

			@Override
			public int compare(RenameApkEntry lhs, RenameApkEntry rhs) {
				int rv;

				// To reverse the order we just reverse the comparison keys, see above
				rv = collator.compare(rhs.getPackageName(), lhs.getPackageName());

				// version code
				if (rv == 0) {
					rv = IntegerCompat.compare(lhs.getVersionCode(), rhs.getVersionCode());
				}

				// Name
				if (rv == 0) {
					rv = collator.compare(lhs.getApkFullName(), rhs.getApkFullName());
				}

				return rv;
			}
		});
	}

	public static void sortByNameAsc(List<RenameApkEntry> list) {

		Collections.sort(list, new Comparator<RenameApkEntry>() {

			final Collator collator;
			{
				collator = Collator.getInstance(); // Will use default locale
			}

			@Override
			public int compare(RenameApkEntry lhs, RenameApkEntry rhs) {
				int rv;

				// Entries with the same app name are ordered by package name, then version code,
				// then file name.
				rv = collator.compare(lhs.getAppName(), rhs.getAppName());

				// package name
				if (rv == 0) {
					rv = collator.compare(lhs.getPackageName(), rhs.getPackageName());
				}

				// version code
				if (rv == 0) {
					rv = IntegerCompat.compare(lhs.getVersionCode(), rhs.getVersionCode());
				}

				// Name
				if (rv == 0) {
					rv = collator.compare(lhs.getApkFullName(), rhs.getApkFullName());
				}

				return rv;
			}
		});
	}

	public static void sortByNameDesc(List<RenameApkEntry> list) {

		Collections.sort(list, new Comparator<RenameApkEntry>() {

			final Collator collator;
			{
				collator = Collator.getInstance(); // Will use default locale
			}

			@Override
			public int compare(RenameApkEntry lhs, RenameApkEntry rhs) {
				int rv;

				// To reverse the order we just reverse the comparison keys, see above
				rv = collator.compare(rhs.getAppName(), lhs.getAppName());

				// package name
				if (rv == 0) {
					rv = collator.compare(lhs.getPackageName(), rhs.getPackageName());
				}

				// version code
				if (rv == 0) {
					rv = IntegerCompat.compare(lhs.getVersionCode(), rhs.getVersionCode());
				}

				// Name
				if (rv == 0) {
					rv = collator.compare(lhs.getApkFullName(), rhs.getApkFullName());
				}

				return rv;
			}
		});
	}

}
