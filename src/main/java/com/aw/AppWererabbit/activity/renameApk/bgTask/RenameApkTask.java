/*
 * Renames each APK in a list to a filename built from that file's own package data, on a
 * background thread, while a horizontal progress dialog counts the finished entries. onPreExecute
 * creates and shows the dialog. doInBackground sets the dialog's maximum to the list size and
 * steps it once per entry. onPostExecute dismisses the dialog and posts a data-set-changed event.
 * The caller passes a ParmHolder, and each entry in it gets its new name in place when its move
 * succeeds.
 */
package com.aw.AppWererabbit.activity.renameApk.bgTask;

import android.app.ProgressDialog;

import com.aw.AppWererabbit.Events;
import com.aw.AppWererabbit.activity.renameApk.RenameApkEntry;
import com.aw.AppWererabbit.bgTask.base.BaseAsyncTask;
import com.aw.AppWererabbit.helper.ApkFilenameHelper;
import com.aw.AppWererabbit.helper.AwHelper;
import com.aw.AppWererabbit.utils.io.FileUtil;
import com.veldelix.util.FileStatusUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RenameApkTask extends BaseAsyncTask<RenameApkTask.ParmHolder, String, String>
{
    private ProgressDialog mProgressDialog;

    @Override
    protected void onPreExecute()
    {
        mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setProgress(0);
        // The user can't dismiss the dialog, so it stays up until onPostExecute closes it.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    @Override
    protected void onProgressUpdate(String... values)
    {
        if (mProgressDialog != null)
        {
            // Shows only the first published string as the dialog message.
            mProgressDialog.setMessage(values[0]);
        }
    }

    @Override
    protected String doInBackground(ParmHolder... params)
    {
        // Only the first holder is read. A null holder or an empty list returns before any file is
        // touched.
        ParmHolder holder = params[0];

        if (holder == null)
        {
            return null;
        }

        if ((holder.renameApkList == null) || (holder.renameApkList.size() == 0))
        {
            return null;
        }

        if (mProgressDialog != null)
        {
            // The maximum equals the entry count, so one increment per entry fills the bar
            // exactly.
            mProgressDialog.setMax(holder.renameApkList.size());
        }

        try
        {
            for (RenameApkEntry entry : holder.renameApkList)
            {
                String pathToFile = entry.getFullFolderName() + File.separator + entry.getApkName();
                AwHelper.ApkFileInfo apkFileInfo = AwHelper.getApkFileInfo(mActivity, pathToFile);

                ApkFilenameHelper.ApkFilenameInfo apkFilenameInfo = new ApkFilenameHelper.ApkFilenameInfo();
                apkFilenameInfo.packageName = apkFileInfo.packageName;
                apkFilenameInfo.label = apkFileInfo.label;
                apkFilenameInfo.versionName = apkFileInfo.versionName;
                apkFilenameInfo.versionCode = apkFileInfo.versionCode;

                // The name is derived from package name, label, version name and version code. A
                // file that already has that name is left untouched.
                String newFilename = ApkFilenameHelper.getExportApkFilename(apkFilenameInfo);

                if (!entry.getApkName().equals(newFilename))
                {
                    // Drops the last four characters, taken to be ".apk". For example, "app.apk"
                    // gives "app", and while names are taken the loop tries "app.(1).apk", then
                    // "app.(2).apk", and so on until one is free.
                    String name = newFilename.substring(0, newFilename.length() - 4);
                    int index = 0;

                    while (FileStatusUtil.isExists(entry.getFullFolderName(), newFilename))
                    {
                        newFilename = name + ".(" + (++index) + ").apk";
                    }

                    // The stored APK name changes only when the move reports success, so a failed
                    // move leaves the entry pointing at the old file.
                    if (FileUtil.moveFile(new File(entry.getFullFolderName(), entry.getApkName()), new File(entry.getFullFolderName(), newFilename)))
                    {
                        entry.getApkInfo().apkName = newFilename;
                    }
                }

                if (mProgressDialog != null)
                {
                    mProgressDialog.incrementProgressBy(1);
                }
            }
        }
        catch (Exception e)
        {
            // Any exception ends the whole loop. Later entries are not renamed, and renames
            // already done stay in place.
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(String result)
    {
        if (mProgressDialog != null)
        {
            try
            {
                // Dismiss can throw if the hosting window is gone. That is swallowed so the field
                // is still cleared and the refresh event still posted.
                mProgressDialog.dismiss();
            }
            catch (Exception e)
            {
                // Intentionally Blank
            }

            mProgressDialog = null;
        }

        // Posted even when nothing was renamed, so listeners always reload after the task.
        Events.postNotifyDataSetChanged();
    }

    public static class ParmHolder
    {
        public List<RenameApkEntry> renameApkList = new ArrayList<RenameApkEntry>();
    }
}
