/*
 * Orders the entries: packages not excluded come first, then larger caches before smaller ones,
 * then app names in ascending order. The sort works in place. For example, A (120 MB), B (30 MB)
 * and C (excluded, 500 MB) end up as A, B, C.
 */
package com.aw.AppWererabbit.activity.largeCacheCleaner;

import com.aw.AppWererabbit.utils.compat.BooleanCompat;
import com.aw.AppWererabbit.utils.compat.LongCompat;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class LargeCacheCleanerSorter
{
  private LargeCacheCleanerSorter()
  {

  }

  public static void sort(List<LargeCacheCleanerEntry> list)
  {
    sortByCacheDesc(list);
  }

  public static void sortByCacheDesc(List<LargeCacheCleanerEntry> list)
  {
    Collections.sort(list, new Comparator<LargeCacheCleanerEntry>()
    {
      // Created once per sort and compares names by the rules of the default locale.
      final Collator collator = Collator.getInstance();

      @Override
      public int compare(LargeCacheCleanerEntry arg0, LargeCacheCleanerEntry arg1)
      {
        int result;

        // Excluded items at the bottom
        result = BooleanCompat.compare(arg0.isExcluded(), arg1.isExcluded());

        // descending order on cache size
        if (result == 0)
        {
          // The arguments are swapped to get descending order. For 30 MB against 120 MB the result
          // is positive, so the 120 MB entry comes first.
          result = LongCompat.compare(arg1.getCacheSize(), arg0.getCacheSize());
        }

        // ascending order on app name
        if (result == 0)
        {
          result = collator.compare(arg0.getAppName(), arg1.getAppName());
        }

        return result;
      }
    });
  }
}
