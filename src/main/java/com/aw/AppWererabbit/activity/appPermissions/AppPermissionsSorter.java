/*
 * Sorts permission entries in place by protection-level rank, dangerous first and unknown last,
 * and alphabetically by permission name within a rank.
 */
package com.aw.AppWererabbit.activity.appPermissions;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class AppPermissionsSorter
{
	private AppPermissionsSorter()
	{
	}

	public static void sort(List<AppPermissionsEntry> list)
	{
		sortByProtectionLevel(list);
	}

	public static void sortByProtectionLevel(List<AppPermissionsEntry> list)
	{
		Collections.sort(list, new Comparator<AppPermissionsEntry>()
		{
			final Collator mCollator = Collator.getInstance();

			public final int compare(AppPermissionsEntry o1, AppPermissionsEntry o2)
			{
				int entry1 = o1.getProtectionLevelOrder();
				int entry2 = o2.getProtectionLevelOrder();
				// Ranks run from 0 to 4, so plain subtraction cannot overflow; for example
				// dangerous (0) against normal (1) gives -1.
				int diff = entry1 - entry2;
				if (diff == 0)
				{
					// The Collator compares names by locale rules rather than by raw character
					// codes.
					return mCollator.compare(o1.getPermissionName(), o2.getPermissionName());
				}
				return diff;
			}
		});
	}
}
