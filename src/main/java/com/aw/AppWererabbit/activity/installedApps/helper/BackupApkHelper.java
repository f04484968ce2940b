/*
 * Copies an installed app's APK from srcFilename to dstFilename. On success it records the backup,
 * notifies the APK organizer and, if auto purge is on, purges old versions. The copy method
 * depends on whether the source is readable and on the global root and pro flags. Each outcome
 * shows a toast from a service context. Once the entry is found, the method clears its backup
 * status and posts a data-set-changed event, even when the copy fails.
 */
package com.aw.AppWererabbit.activity.installedApps.helper;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.aw.AppWererabbit.Events;
import com.aw.AppWererabbit.Global;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.activity.apkOrganizer.helper.ApkOrganizerHelper;
import com.aw.AppWererabbit.activity.installedApps.InstalledAppEntry;
import com.aw.AppWererabbit.activity.installedApps.MInstalledApps;
import com.aw.AppWererabbit.helper.ApkBackupHelper;
import com.aw.AppWererabbit.helper.AppWererabbitHelper;
import com.aw.AppWererabbit.helper.AwApkHelper;
import com.aw.AppWererabbit.helper.PrefHelper;
import com.aw.AppWererabbit.helper.root.util.RootFileStorageHelper;
import com.aw.AppWererabbit.utils.io.BinFileUtil;
import com.veldelix.util.android.ToastUtil;

import java.io.File;

public final class BackupApkHelper {
    private static final String TAG = BackupApkHelper.class.getSimpleName();

    /**
     * Returns false with no toast or event when context is null, any string is empty, or
     * MInstalledApps has no entry for the package.
     */
    public boolean writeApk(final Context context, final String packageName, final String srcFilename, final String dstFilename) {
        if (context == null) return false;

        if (TextUtils.isEmpty(packageName)) return false;
        Log.d(TAG, "packageName: " + packageName);

        if (TextUtils.isEmpty(srcFilename)) return false;
        Log.d(TAG, "srcFilename: " + srcFilename);

        if (TextUtils.isEmpty(dstFilename)) return false;
        Log.d(TAG, "dstFilename: " + dstFilename);

        InstalledAppEntry installedAppEntry = MInstalledApps.getInstance().getEntry(packageName);
        if (installedAppEntry == null) return false;

        boolean result;
        File fileSrc = new File(srcFilename);
        File fileDst = new File(dstFilename);
        // A readable source uses the plain copy. An unreadable one uses the root copy only when
        // root-available and pro modes are both on and the package is not the pro app, which
        // yields false. With either mode off, the plain copy is still tried.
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
            // Backup info is written from the in-memory entry, and only after a successful copy.
            ApkBackupHelper.writeApkBackupInfo(context, installedAppEntry);

            // notify the APK organizer about the package
            ApkOrganizerHelper.packageAdded(context, installedAppEntry.getPackageName());

            // purge backups if auto purge is enable
            if (PrefHelper.getAutoPurge()) {
                // Purging is keyed by package name and the configured max version limit, and runs
                // only after a successful copy.
                AwApkHelper.purgeVersionBackups(PrefHelper.getMaxVersionLimit(), installedAppEntry.getPackageName());
            }

            ToastUtil.toastFromService(context, R.string.app_saved, Toast.LENGTH_SHORT);

        } else {
            ToastUtil.toastFromService(context, R.string.backup_failed, Toast.LENGTH_SHORT);
        }

        // Done for both outcomes, so the backup status is cleared and listeners are told to
        // refresh.
        installedAppEntry.unsetApkBackupStatus();
        Events.postNotifyDataSetChanged();

        return result;
    }
}
