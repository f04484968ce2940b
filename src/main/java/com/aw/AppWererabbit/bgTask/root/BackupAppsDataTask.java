/*
 * Backs up app data with root, in the background, for installed-app entries picked by adapter
 * positions, skipping the app's own packages. onPreExecute can show a progress dialog and keeps
 * the screen on. doInBackground clears old per-row statuses and builds the selection. For each
 * entry it then runs processBackupAppData when su is available, rebuilds that package's
 * backup-status preference, and advances the dialog and the notification counter.
 * processBackupAppData writes a tar archive of the internal data, or of internal plus external
 * data, then writes properties, moves the result out of the work folder and purges history, each
 * step only after the previous one succeeded. mMaxCount and mProgressCount are filled in the
 * background and read by onPostExecute to choose between a toast and a list refresh.
 */
package com.aw.AppWererabbit.bgTask.root;

import android.app.ProgressDialog;
import android.text.TextUtils;

import com.aw.AppWererabbit.App;
import com.aw.AppWererabbit.Busybox;
import com.aw.AppWererabbit.Events;
import com.aw.AppWererabbit.Konstant;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.activity.installedApps.InstalledAppEntry;
import com.aw.AppWererabbit.activity.installedApps.InstalledAppsAdapter;
import com.aw.AppWererabbit.activity.installedApps.MInstalledApps;
import com.aw.AppWererabbit.bgTask.base.BaseAsyncTask;
import com.aw.AppWererabbit.bgTask.root.helper.BackupAppsDataNotificationHelper;
import com.aw.AppWererabbit.helper.AwFolderHelper;
import com.aw.AppWererabbit.helper.BackupDataHelper;
import com.aw.AppWererabbit.helper.BackupDataStatusInstalledAppsPrefHelper;
import com.aw.AppWererabbit.helper.PrefHelper;
import com.aw.AppWererabbit.helper.PropertiesWorkHelper;
import com.aw.AppWererabbit.helper.root.util.RootCommandHelper;
import com.aw.AppWererabbit.helper.root.util.RootFileStorageHelper;
import com.aw.AppWererabbit.helper.shell.util.ShellCompatUtil;
import com.aw.AppWererabbit.util.MiscUtil;
import com.aw.AppWererabbit.util.WriteLogUtil;
import com.aw.AppWererabbit.utils.io.FileUtil;
import com.veldelix.util.ExternalStorageUtil;
import com.veldelix.util.FileStatusUtil;
import com.veldelix.util.ScreenUtil;
import com.veldelix.util.StorageFolderUtil;
import com.veldelix.util.android.ToastUtil;

import eu.chainfire.libsuperuser.Shell;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BackupAppsDataTask extends BaseAsyncTask<BackupAppsDataTask.ParmHolder, String, String> {

    /**
     * Positions index into adapter.getList(); as a set, a position selected twice is backed up
     * once.
     */
    public static class ParmHolder {
        public InstalledAppsAdapter adapter;
        public Set<Integer> positionSet = new HashSet<>();
    }

    /**
     * Stays null when mShowDialog is false, so every use below checks for null first.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onPreExecute() {
        if (mShowDialog) {
            mProgressDialog = new ProgressDialog(mActivity);
            mProgressDialog.setMessage("");
            mProgressDialog.setProgressStyle(mProgressStyle);
            mProgressDialog.setProgress(0);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }
        // Kept on until onPostExecute turns it off, so a long multi-app backup is not interrupted
        // by the screen sleeping.
        ScreenUtil.setKeepScreenOn(mActivity, true);
    }

    @Override
    protected void onProgressUpdate(String... values) {
        // values[0] is the "label version" text published for the entry now being backed up.
        if (mProgressDialog != null) {
            mProgressDialog.setMessage(values[0]);
        }
    }

    /**
     * Count of entries after filtering; it stays 0 on an early return, so onPostExecute then
     * invalidates the list instead of showing a toast.
     */
    private int mMaxCount;
    /**
     * Counts processed entries, whether their backup succeeded or not; it drives the "n/total"
     * notifications.
     */
    private int mProgressCount;

    @Override
    protected String doInBackground(ParmHolder... parms) {
        // A null result means nothing was attempted; onPostExecute still runs its cleanup with it.
        String opStatus = null;
        ParmHolder parmHolder = parms[0];
        if (parmHolder == null || parmHolder.positionSet == null || parmHolder.positionSet.size() == 0) {
            return opStatus;
        }

        final List<InstalledAppEntry> selectedEntryList = new ArrayList<>(parmHolder.positionSet.size());

        // Statuses are reset on every installed app, not only the selected ones, so no result from
        // an earlier run stays visible.
        for (InstalledAppEntry appItem : MInstalledApps.getInstance().getList()) {
            appItem.setOpStatus(null);
            appItem.setShowOpStatus(false);
        }
        Events.postNotifyDataSetChanged();

        // HashSet iteration order is not guaranteed, so apps may be backed up in a different order
        // from the list.
        for (int position : parmHolder.positionSet) {
            String packageName = parmHolder.adapter.getList().get(position).getPackageName();
            if (Konstant.AW_PACKAGE_NAME.equals(packageName) || Konstant.AW_PRO_PACKAGE_NAME.equals(packageName)) {
                // acceptable
            } else {
                selectedEntryList.add(parmHolder.adapter.getList().get(position));
            }
        }
        // Reached when only the app's own packages were selected.
        if (selectedEntryList.size() == 0) {
            return null;
        }

        if (mProgressDialog != null) {
            mProgressDialog.setMax(selectedEntryList.size());
        }
        mMaxCount = selectedEntryList.size();
        // Starts as "" so that, if no entry is ever processed (for example su is unavailable), the
        // check after the loop turns it into backup_failed.
        opStatus = "";
        try {
            mProgressCount = 0;
            for (InstalledAppEntry entry : selectedEntryList) {
                publishProgress(entry.getAppLabel() + " " + entry.getVersionName());
                // Checked for each entry; without su the entry is still counted, and opStatus
                // keeps the previous entry's result.
                if (Shell.SU.available()) {
                    opStatus = processBackupAppData(entry.getPackageName());
                    // Per-row statuses are shown only for multi-app runs; a single app's result is
                    // reported by the toast in onPostExecute.
                    if (selectedEntryList.size() > 1) {
                        entry.setOpStatus(opStatus);
                        entry.setShowOpStatus(true);
                        Events.postNotifyDataSetChanged();
                    }
                }
                // clean up the pref in order to re-run backup status scan later
                BackupDataStatusInstalledAppsPrefHelper.remove(entry.getPackageName());
                BackupDataHelper.isBackupDataExistsStatusInstalledApps(entry.getPackageName()); // rebuild pref
                if (mProgressDialog != null) {
                    mProgressDialog.incrementProgressBy(1);
                }
                ++mProgressCount;
                // The first entry sends no notification; with 3 entries the messages are "2/3" and
                // then "3/3".
                if (mProgressCount > 1) {
                    String message = mProgressCount + "/" + mMaxCount;
                    BackupAppsDataNotificationHelper.sendNotification(false, message);
                }
            }
        } catch (Exception e) {
            // An exception ends the loop, so the remaining entries are skipped and opStatus keeps
            // the last result it had.
            e.printStackTrace();
        }
        MiscUtil.threadSleep(500);

        // The returned status is that of the last processed entry only; an empty one becomes
        // backup_failed.
        if (TextUtils.isEmpty(opStatus)) {
            opStatus = mActivity.getString(R.string.backup_failed);
        }
        return opStatus;
    }

    @Override
    protected void onPostExecute(String opStatus) {
        if (mProgressDialog != null) {
            try {
                // Dismiss errors are ignored so the reference is still cleared and the screen flag
                // is still reset.
                mProgressDialog.dismiss();
            } catch (Exception e) {
            }
            mProgressDialog = null;
        }
        ScreenUtil.setKeepScreenOn(mActivity, false);

        // A single app gets a toast with its status; any other count, including 0 after an early
        // return, only invalidates the list.
        if (mMaxCount == 1) {
            ToastUtil.toast(mActivity, opStatus);
        } else {
            Events.postNotifyDataSetInvalidated();
        }

        // The final notification is sent only when progress notifications were sent, which needs
        // at least two processed entries.
        if (mProgressCount > 1) {
            BackupAppsDataNotificationHelper.sendNotification(true, "");
        }
    }

    /**
     * Returns a localized status; on failure the tag names the step that failed: "p:1" empty name,
     * "ei:tar N" or "i:tar N" tar exit code, "wp" properties write, "mb" move from work folder.
     */
    private String processBackupAppData(String packageName) {
        String opStatus = "";
        boolean copyDataFilesSuccessful = false;

        if (packageName == null || packageName.length() == 0) {
            opStatus = String.format(mActivity.getString(R.string.backup_restore_data_status), mActivity.getString(R.string.backup_failed), "p:1");
            return opStatus;
        }

        // Returns "" for the app's own packages, which doInBackground turns into backup_failed if
        // it is the last result.
        if (packageName.contains(Konstant.AW_PRO_PACKAGE_NAME)
                || packageName.equals(Konstant.AW_PACKAGE_NAME)) {
            opStatus = ""; // don't handle AppWererabbit itself
            return opStatus;
        }

        // Resets busybox and runs its id applet through a root shell before the backup; the exit
        // code is ignored.
        Busybox.resetBusybox();
        String toyboxId = Busybox.busybox() + " id";
        new RootCommandHelper(true /*isUseSh*/, true /*needBusybox*/).execute(toyboxId, true);

        // This one name feeds the archive names, the properties file and the move step, so all of
        // them must use the same value.
        String optPropertiesName = BackupDataHelper.genPropertiesName(packageName);

        // The external path is taken only when the preference is on and the external package
        // folder exists as seen through root; otherwise only internal data is archived.
        if (PrefHelper.getBackupExternalData()) {
            // check external folder present
            if (RootFileStorageHelper.isFolderExists(ExternalStorageUtil.getExternalPackageFolder(mActivity, packageName))) {
                // For example, a tar exit code of 2 gives the status with "ei:tar 2".
                int excode = backupAppDataWithExternal(packageName, optPropertiesName);
                if (excode != 0) {
                    copyDataFilesSuccessful = false;
                    opStatus = String.format(mActivity.getString(R.string.backup_restore_data_status),
                            mActivity.getString(R.string.backup_failed), "ei:tar " + excode);
                } else {
                    opStatus = mActivity.getString(R.string.backup_successful);
                    copyDataFilesSuccessful = true;
                }
            } else {
                int excode = backupAppDataInternal(packageName, optPropertiesName);
                if (excode != 0) {
                    copyDataFilesSuccessful = false;
                    opStatus = String.format(mActivity.getString(R.string.backup_restore_data_status),
                            mActivity.getString(R.string.backup_failed), "i:tar " + excode);
                } else {
                    opStatus = mActivity.getString(R.string.backup_successful);
                    copyDataFilesSuccessful = true;
                }
            }
        } else {
            int excode = backupAppDataInternal(packageName, optPropertiesName); // default internal
            if (excode != 0) {
                copyDataFilesSuccessful = false;
                opStatus = String.format(mActivity.getString(R.string.backup_restore_data_status),
                        mActivity.getString(R.string.backup_failed), "i:tar " + excode);
            } else {
                opStatus = mActivity.getString(R.string.backup_successful);
                copyDataFilesSuccessful = true;
            }
        }

        // create properties
        if (copyDataFilesSuccessful) {
            // Properties are written only after the archive succeeded, and a failure here replaces
            // the success message.
            copyDataFilesSuccessful = PropertiesWorkHelper.writeProperties(mActivity, packageName, optPropertiesName);
            if (!copyDataFilesSuccessful) {
                opStatus = String.format(mActivity.getString(R.string.backup_restore_data_status),
                        mActivity.getString(R.string.backup_failed), "wp");
            }
        }

        if (copyDataFilesSuccessful) {
            // Moves the finished backup out of the work folder; the purge below runs only if this
            // succeeds.
            copyDataFilesSuccessful = PropertiesWorkHelper.moveBackupDataFromWork(mActivity, optPropertiesName);
            if (!copyDataFilesSuccessful) {
                opStatus = String.format(mActivity.getString(R.string.backup_restore_data_status),
                        mActivity.getString(R.string.backup_failed), "mb");
            }
        }

        // purge
        if (copyDataFilesSuccessful) {
            BackupDataHelper backupDataHelper = new BackupDataHelper();
            // Old backups are trimmed to the max-history preference only after a complete new
            // backup exists.
            backupDataHelper.purgeBackupData(packageName, PrefHelper.getMaxBackupHistory());
            backupDataHelper.deleteApkFiles(packageName);
        }

        // The final status is logged whether the backup succeeded or failed.
        String logFilename = "debug.txt";
        WriteLogUtil.writeLog(App.getInstance(), logFilename, "----- date backup status: " + opStatus + " -----");

        return opStatus;
    }

    /**
     * @param packageName
     * @param propertiesName
     * @return excode 0 - internal check complete
     */
    private int backupAppDataInternal(String packageName, String propertiesName) {
        int excode = 0;
        String logFilename = "debug.txt";
        WriteLogUtil.writeLog(App.getInstance(), logFilename, "-- Internal: " + packageName);

        String backupDataFilename = BackupDataHelper.getInternalDataArchiveName(propertiesName);

        // The work folder is created with the normal file API and then checked through root; if it
        // is unreachable, the swapPath alternative is used even when that is unreachable too, so
        // tar's exit code reports the failure.
        String backupFolderNew = AwFolderHelper.getBackupDataWorkFolder(mActivity);
        FileUtil.mkdirs(new File(backupFolderNew));
        if (RootFileStorageHelper.isFolderExists(backupFolderNew)) {
            WriteLogUtil.writeLog(App.getInstance(), logFilename, "-- Reachable: " + backupFolderNew);
        } else {
            WriteLogUtil.writeLog(App.getInstance(), logFilename, "-- Unreachable: " + backupFolderNew);
            // alt internal
            backupFolderNew = ShellCompatUtil.swapPath(backupFolderNew);
            if (RootFileStorageHelper.isFolderExists(backupFolderNew)) {
                WriteLogUtil.writeLog(App.getInstance(), logFilename, "-- Reachable: " + backupFolderNew);
            } else {
                WriteLogUtil.writeLog(App.getInstance(), logFilename, "-- Unreachable: " + backupFolderNew);
            }
        }

        String packageDataFolder = StorageFolderUtil.getDataFolder(mActivity, packageName);
        // With data folder D, package p, work folder W and archive N the command is: busybox tar
        // -czvf "W/N" --exclude "p/lib" [--exclude "p/cache"] -C "D" ./p.
        String cmdext = Busybox.busybox() + " tar -czvf "
                + " \"" + backupFolderNew + File.separator + backupDataFilename + "\" "
                + " --exclude \"" + packageName + File.separator + "lib\" ";

        // The cache folder is archived only when the backup-app-cache preference is on.
        if (!PrefHelper.getBackupAppCache()) {
            cmdext += " --exclude \"" + packageName + File.separator + "cache\" ";
        }

        cmdext += " -C ";
        cmdext += "\"" + packageDataFolder + "\"" + "  .";

        // Appending "/p" to the trailing "." gives the member "./p", so archive entries are
        // relative to the data folder.
        cmdext += (File.separator + packageName);
        // The tar exit code is returned as is; 0 means success to the caller.
        excode = new RootCommandHelper(true /*isUseSh*/, true /*needBusybox*/).execute(cmdext, true);

        return excode;
    }

    /**
     * @param packageName
     * @param propertiesName
     * @return excode 0 - with external check complete
     */
    private int backupAppDataWithExternal(String packageName, String propertiesName) {
        int excode = 0;
        String logFilename = "debug.txt";
        WriteLogUtil.writeLog(App.getInstance(), logFilename, "-- WithExternal: " + packageName);

        String backupDataFilename = BackupDataHelper.getExternalDataArchiveName(propertiesName);

        // Resolves the work folder the same way as backupAppDataInternal, which repeats that
        // resolution on its own.
        String backupFolderNew = AwFolderHelper.getBackupDataWorkFolder(mActivity);
        FileUtil.mkdirs(new File(backupFolderNew));
        if (RootFileStorageHelper.isFolderExists(backupFolderNew)) {
            WriteLogUtil.writeLog(App.getInstance(), logFilename, "-- Reachable: " + backupFolderNew);
        } else {
            WriteLogUtil.writeLog(App.getInstance(), logFilename, "-- Unreachable: " + backupFolderNew);
            backupFolderNew = ShellCompatUtil.swapPath(backupFolderNew);
            if (RootFileStorageHelper.isFolderExists(backupFolderNew)) {
                WriteLogUtil.writeLog(App.getInstance(), logFilename, "-- Reachable: " + backupFolderNew);
            } else {
                WriteLogUtil.writeLog(App.getInstance(), logFilename, "-- Unreachable: " + backupFolderNew);
            }
        }

        // backup internal data
        excode = backupAppDataInternal(packageName, propertiesName);
        if (excode != 0) {
            return excode;
        }

        // backup external data
        if (!FileStatusUtil.isExists(ExternalStorageUtil.getExternalPackageFolder(mActivity, packageName))) {
            return excode;
        }

        // The archive is taken from the base external folder with member "./p", so only that
        // package's external folder is included.
        String packageDataFolder = ExternalStorageUtil.getExternalFolder(mActivity);
        if (RootFileStorageHelper.isFolderExists(packageDataFolder)) {
            WriteLogUtil.writeLog(App.getInstance(), logFilename, "-- Reachable: " + packageDataFolder);
        } else {
            WriteLogUtil.writeLog(App.getInstance(), logFilename, "-- Unreachable: " + packageDataFolder);
            packageDataFolder = ShellCompatUtil.swapPath(packageDataFolder);
            if (RootFileStorageHelper.isFolderExists(packageDataFolder)) {
                WriteLogUtil.writeLog(App.getInstance(), logFilename, "-- Reachable: " + packageDataFolder);
            } else {
                WriteLogUtil.writeLog(App.getInstance(), logFilename, "-- Unreachable: " + packageDataFolder);
            }
        }

        // Unlike the internal archive, no lib folder is excluded here; only cache can be excluded.
        String cmdext = Busybox.busybox() + " tar -czvf "
                + " \"" + backupFolderNew + File.separator + backupDataFilename + "\" ";

        if (!PrefHelper.getBackupAppCache()) {
            cmdext += " --exclude \"" + packageName + File.separator + "cache\" ";
        }

        cmdext += " -C ";
        cmdext += "\"" + packageDataFolder + "\"" + "  .";

        cmdext += (File.separator + packageName);
        excode = new RootCommandHelper(true /*isUseSh*/, true /*needBusybox*/).execute(cmdext, true);

        return excode;
    }
}
