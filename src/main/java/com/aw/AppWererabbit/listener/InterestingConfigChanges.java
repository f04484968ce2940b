/*
 * Remembers the last configuration and screen density seen, so callers can tell whether new
 * resources differ in locale, UI mode, screen layout or density.
 */
package com.aw.AppWererabbit.listener;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * Helper for determining if configuration changes are interesting.
 */
public class InterestingConfigChanges {
    final Configuration mLastConfiguration = new Configuration();
    int mLastDensity;

    public InterestingConfigChanges() {
    }

    /**
     * updateFrom copies the new values in and returns a mask of the fields that changed. On the
     * first call mLastDensity is 0, so any real density counts as a change and the result is true.
     */
    public boolean applyNewConfig(Resources res) {
        int configChanges = mLastConfiguration.updateFrom(res.getConfiguration());
        boolean densityChanged = mLastDensity != res.getDisplayMetrics().densityDpi;
        if (densityChanged
                || (configChanges&(ActivityInfo.CONFIG_LOCALE
                |ActivityInfo.CONFIG_UI_MODE
                |ActivityInfo.CONFIG_SCREEN_LAYOUT)) != 0) {
            mLastDensity = res.getDisplayMetrics().densityDpi;
            return true;
        }
        return false;
    }
}
