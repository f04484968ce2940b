package com.aw.AppWererabbit.activity.moveApps;

import android.app.Activity;

/**
 * Adapter of the "On device" tab: the rows are those of the On-SD tab.
 */
public class OnDeviceAdapter extends OnSdAdapter {

    public OnDeviceAdapter(Activity act) {
        super(act);
    }
}
