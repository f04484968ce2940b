/*
 * Copies an APK from srcFilename to dstFilename for export and reports the result with a toast
 * shown from a service context. It picks the copy method from source readability and the root and
 * pro flags, the same way BackupApkHelper does. It needs no MInstalledApps entry, writes no backup
 * info, purges nothing and posts no event.
 */
package com.aw.AppWererabbit.activity.installedApps.helper;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.aw.AppWererabbit.Global;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.helper.AppWererabbitHelper;
import com.aw.AppWererabbit.helper.root.util.RootFileStorageHelper;
import com.aw.AppWererabbit.utils.io.BinFileUtil;
import com.veldelix.util.android.ToastUtil;

import java.io.File;

public final class ExportApkHelper {
    private static final String TAG = ExportApkHelper.class.getSimpleName();

    /**
     * Returns false with no toast when context is null or any of the three strings is empty.
     */
    public boolean writeApk(final Context context, final String packageName, final String srcFilename, final String dstFilename) {
        if (context == null) return false;

        if (TextUtils.isEmpty(packageName)) return false;
        Log.d(TAG, "packageName: " + packageName);

        if (TextUtils.isEmpty(srcFilename)) return false;
        Log.d(TAG, "srcFilename: " + srcFilename);

        if (TextUtils.isEmpty(dstFilename)) return false;
        Log.d(TAG, "dstFilename: " + dstFilename);

        boolean result;
        File fileSrc = new File(srcFilename);
        File fileDst = new File(dstFilename);
        // An unreadable source uses the root copy only with root-available and pro modes both on,
        // and never for the pro app's own package, which yields false. With either mode off, the
        // plain copy is still tried.
        if (!fileSrc.canRead()) {
            if (Global.sIsInRootAvailableMode && Global.sProMode) {
                // do not use Root for AppWererabbit
                if (!AppWererabbitHelper.isAppWererabbitPro(packageName)) {
                    result = RootFileStorageHelper.copyFile(fileSrc, fileDst);
                } else {
                    result = false;
                }
            } else {
                result = BinFileUtil.copyFile(fileSrc, fileDst);
            }
        } else {
            result = BinFileUtil.copyFile(fileSrc, fileDst);
        }

        if (result) {
            ToastUtil.toastFromService(context, R.string.successfully_exported_apk, Toast.LENGTH_SHORT);
        } else {
            ToastUtil.toastFromService(context, R.string.apk_export_failed, Toast.LENGTH_SHORT);
        }

        return result;
    }

}
