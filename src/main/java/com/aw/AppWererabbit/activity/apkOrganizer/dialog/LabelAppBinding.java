/*
 * Pairs an app with a check state for label lists, and remembers the state it started in so that
 * isModified can report whether the user changed it.
 */
package com.aw.AppWererabbit.activity.apkOrganizer.dialog;

public class LabelAppBinding implements Comparable<LabelAppBinding> {
	public final String mAppName;
	public final String mPackageName;
	public boolean mChecked;
	public final boolean mOriginalChecked;

	public LabelAppBinding(String app, String packageName, boolean originallyChecked) {
		mAppName = app;
		mPackageName = packageName;
		mOriginalChecked = originallyChecked;
		mChecked = originallyChecked;
	}

	public boolean isModified() {
		return mChecked != mOriginalChecked;
	}

	@Override
	public String toString() {
		return mAppName;
	}

	@Override
	public int compareTo(LabelAppBinding another) {
		// Checked entries sort first, then by name ignoring case; e.g. a checked "zoo" precedes an
		// unchecked "Apple".
		if (mChecked != another.mChecked)
			return mChecked ? -1 : 1;
		return mAppName.compareToIgnoreCase(another.mAppName);
	}

	@Override
	public int hashCode() {
		final int prime = 37;
		int result;
		// Equality and hash use only mAppName, so bindings for the same name match whatever their
		// package or check state.
		result = prime + (mAppName == null ? 0 : mAppName.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null)
			return false;
		if (getClass() != o.getClass())
			return false;
		LabelAppBinding other = (LabelAppBinding) o;
		if (mAppName == null) {
			if (other.mAppName != null)
				return false;
		} else if (!mAppName.equals(other.mAppName))
			return false;
		return true;
	}
}
