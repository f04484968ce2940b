package com.aw.AppWererabbit.helper;

import android.content.Context;

import com.aw.AppWererabbit.R;
import com.veldelix.util.android.ToastUtil;

public final class RootFeatureHelper {

    private RootFeatureHelper() {
    }

    public static void showRootFeatureToast(Context context) {
        ToastUtil.toast(context, R.string.root_required);
    }
}
