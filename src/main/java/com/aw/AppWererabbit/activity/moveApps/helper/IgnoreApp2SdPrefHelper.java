/*
 * Keeps a set of strings in default preferences under one key. add and remove read the stored set,
 * change it and write it back. They are synchronized with clear on the class lock, so these
 * read-modify-write steps don't interleave with each other.
 */
package com.aw.AppWererabbit.activity.moveApps.helper;

import com.veldelix.util.DefaultPreferencesUtil;

import java.util.HashSet;
import java.util.Set;

public class IgnoreApp2SdPrefHelper {

  private static final String PREF_IGNORE_APP2SD = "ignoreApp2Sd";

  public static synchronized void clear() {
    DefaultPreferencesUtil.remove(PREF_IGNORE_APP2SD);
  }

  public static synchronized void remove(String remove) {
    Set<String> set = getIgnoreApp2Sd();
    if (set.contains(remove)) {
      set.remove(remove);
      setIgnoreApp2Sd(set);
    }
  }

  public static synchronized void add(String add) {
    // Null or empty values are skipped without touching the stored set.
    if (add == null || add.length() == 0) {
      return;
    }
    Set<String> set = getIgnoreApp2Sd();
    set.add(add);
    setIgnoreApp2Sd(set);
  }

  public static Set<String> getIgnoreApp2Sd() {
    Set<String> set = new HashSet<>();
    // Falls back to a new empty set when nothing is stored under the key.
    return DefaultPreferencesUtil.getStringSet(PREF_IGNORE_APP2SD, set);
  }

  public static void setIgnoreApp2Sd(Set<String> set) {
    DefaultPreferencesUtil.putStringSet(PREF_IGNORE_APP2SD, set);
  }

}
