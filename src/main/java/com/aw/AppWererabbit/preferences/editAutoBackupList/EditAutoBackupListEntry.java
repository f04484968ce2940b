package com.aw.AppWererabbit.preferences.editAutoBackupList;

import android.graphics.drawable.Drawable;

/**
 * An installed app in the auto backup / auto apk export white- or blacklist editor.
 */
public class EditAutoBackupListEntry {
    private final String mPackageName;
    private final String mAppLabel;
    private final Drawable mIcon;
    private boolean mChecked;

    public EditAutoBackupListEntry(String packageName, String appLabel, Drawable icon) {
        mPackageName = packageName;
        mAppLabel = appLabel;
        mIcon = icon;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getAppLabel() {
        return mAppLabel;
    }

    public Drawable getIcon() {
        return mIcon;
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
    }
}
