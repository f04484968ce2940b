/*
 * Holds one label as a checklist row: its text, an optional id, the checked state it started with
 * and the current checked state. isModified reports whether the row was toggled away from its
 * start. Sorting puts checked rows first, then orders by label ignoring case. Equality and hashing
 * rest on the label text alone.
 */
package com.aw.AppWererabbit.activity.apkOrganizer.dialog;

public class AppLabelBinding implements Comparable<AppLabelBinding> {
    public final String mLabel;
    public final Long mLabelId;
    public final boolean mOriginalChecked;
    public boolean mChecked;

    public AppLabelBinding(String label, boolean defaultChecked) {
      mLabel = label;
      mLabelId = null;
      mOriginalChecked = defaultChecked;
    }

    /**
     * Sets both the starting and the current state from defaultChecked, so a new binding is
     * unmodified.
     */
    public AppLabelBinding(String label, Long labelId, boolean defaultChecked) {
      mLabel = label;
      mLabelId = labelId;
      mOriginalChecked = defaultChecked;
      mChecked = defaultChecked;
    }

    public boolean isModified() {
      return mChecked != mOriginalChecked;
    }

    @Override
    public String toString() {
      return mLabel;
    }

    @Override
    public int compareTo(AppLabelBinding another) {
      if (mChecked != another.mChecked)
        return mChecked ? -1 : 1;
      return mLabel.compareToIgnoreCase(another.mLabel);
    }

    @Override
    public int hashCode() {
      final int prime = 37;
      int result = 1;
      result = prime * result + ((mLabel == null) ? 0 : mLabel.hashCode());
      return result;
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj)
        return true;
      if (obj == null)
        return false;
      if (getClass() != obj.getClass())
        return false;
      AppLabelBinding other = (AppLabelBinding) obj;
      if (mLabel == null) {
        if (other.mLabel != null)
          return false;
      } else if (!mLabel.equals(other.mLabel))
        return false;
      return true;
    }
  }
