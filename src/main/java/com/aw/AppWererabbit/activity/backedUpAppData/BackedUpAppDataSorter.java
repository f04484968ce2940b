/*
 * Sorts a list of backed-up app versions in place, using the sort choice stored in preferences: by
 * version name or by timestamp, ascending or descending. sort reads that choice and hands the list
 * to one of four comparator-based methods. Each method compares text with the default-locale
 * Collator, so the order follows locale rules rather than raw character codes.
 */
package com.aw.AppWererabbit.activity.backedUpAppData;

import com.aw.AppWererabbit.helper.PrefHelper;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class BackedUpAppDataSorter {

	private BackedUpAppDataSorter() {
	}

	public static void sort(List<BackedUpAppDataEntry> list) {
		// Only the values 1 to 4 are handled; any other stored value leaves the list in its
		// current order.
		switch (PrefHelper.getBackedUpDataVersionsSortBy()) {
			case 1:
				sortByNameAsc(list);
				break;
			case 2:
				sortByNameDesc(list);
				break;
			case 3:
				sortByTimeAsc(list);
				break;
			case 4:
				sortByTimeDesc(list);
				break;
		}
	}

	/* sort version name ↑ */
	public static void sortByNameAsc(List<BackedUpAppDataEntry> list) {
		Collections.sort(list, new Comparator<BackedUpAppDataEntry>() {
			final Collator collator = Collator.getInstance();

			@Override
			public int compare(BackedUpAppDataEntry lhs, BackedUpAppDataEntry rhs) {
				int value = collator.compare(lhs.getPropertiesObject().appVersionName, rhs.getPropertiesObject().appVersionName);
				// Entries with the same version name fall back to timestamp with the arguments
				// swapped. So within one version name, the timestamp that collates higher comes
				// first, in both name orders.
				if (value == 0)
					value = collator.compare(rhs.getTimestamp(), lhs.getTimestamp()); //更新時間 ↓
				return value;
			}
		});
	}

	/* sort version name ↓ */
	public static void sortByNameDesc(List<BackedUpAppDataEntry> list) {
		Collections.sort(list, new Comparator<BackedUpAppDataEntry>() {
			final Collator collator = Collator.getInstance();

			@Override
			public int compare(BackedUpAppDataEntry lhs, BackedUpAppDataEntry rhs) {
				int value = collator.compare(rhs.getPropertiesObject().appVersionName, lhs.getPropertiesObject().appVersionName);
				if (value == 0)
					value = collator.compare(rhs.getTimestamp(), lhs.getTimestamp()); //更新時間 ↓
				return value;
			}
		});
	}

	/* sort update time ↑ */
	public static void sortByTimeAsc(List<BackedUpAppDataEntry> list) {
		Collections.sort(list, new Comparator<BackedUpAppDataEntry>() {
			final Collator collator = Collator.getInstance();

			@Override
			public int compare(BackedUpAppDataEntry lhs, BackedUpAppDataEntry rhs) {
				// Timestamps are compared as text by the collator, so this order is chronological
				// only if their text form sorts that way.
				return collator.compare(lhs.getTimestamp(), rhs.getTimestamp());
			}
		});
	}

	/* sort update time ↓ */
	public static void sortByTimeDesc(List<BackedUpAppDataEntry> list) {
		Collections.sort(list, new Comparator<BackedUpAppDataEntry>() {
			final Collator collator = Collator.getInstance();

			@Override
			public int compare(BackedUpAppDataEntry lhs, BackedUpAppDataEntry rhs) {
				return collator.compare(rhs.getTimestamp(), lhs.getTimestamp());
			}
		});
	}
}
