package com.aw.AppWererabbit.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.aw.AppWererabbit.Konstant;
import com.aw.AppWererabbit.R;
import com.veldelix.util.android.ToastUtil;

public final class ProFeatureHelper {

    private ProFeatureHelper() {
    }

    public static void showProFeatureDialog(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        new AlertDialog.Builder(activity)
                .setIcon(R.drawable.ic_launcher)
                .setTitle(R.string.pro_feature_title)
                .setMessage(R.string.pro_feature_message)
                .setPositiveButton(R.string.btn_get_pro, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PlayStoreHelper.viewOnPlayStore(activity, Konstant.AW_PRO_PACKAGE_NAME);
                    }
                })
                .setNegativeButton(R.string.btn_cancel, null)
                .show();
    }

    public static void showProFeatureToast(Context context) {
        ToastUtil.toast(context, R.string.pro_feature_message);
    }
}
