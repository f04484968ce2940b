/*
 * Sorts install-list entries in place using the locale's default Collator. In pro mode entries are
 * ordered by apk state first, then by app name, then by package name; otherwise by app name, then
 * package name. sort simply delegates to sortByNameAsc.
 */
package com.aw.AppWererabbit.activity.appList;

import com.aw.AppWererabbit.Global;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class InstallAppsSorter {
    private InstallAppsSorter() {
    }

    public static void sort(List<InstallAppsEntry> entries) {
        sortByNameAsc(entries);
    }

    public static void sortByNameAsc(List<InstallAppsEntry> entries) {
        Collections.sort(entries, new Comparator<InstallAppsEntry>() {
            final Collator collator = Collator.getInstance();

            @Override
            public int compare(InstallAppsEntry entry1, InstallAppsEntry entry2) {
                int res = 0;
                // Apk states are compared as decimal strings through the collator, and only in pro
                // mode.
                if (Global.sProMode) {
                    // order by apk state
                    res = collator.compare("" + entry1.getApkState(), "" + entry2.getApkState());
                }
                // Each later key only breaks ties left by the earlier ones, so two entries compare
                // equal only when every key used is equal.
                if (res == 0) {
                    // order by app name
                    res = collator.compare(entry1.getAppName(), entry2.getAppName());
                }
                if (res == 0) {
                    // order by package name
                    res = collator.compare(entry1.getPackageName(), entry2.getPackageName());
                }
                return res;
            }
        });
    }

}
