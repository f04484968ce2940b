/*
 * Copies or moves a list of files into one destination folder on a background thread, while a
 * horizontal progress dialog shows each file name and advances once per processed file.
 * onPreExecute opens the dialog and keeps the screen on. doInBackground walks the source list,
 * renames on name clashes and counts successes and failures. onPostExecute closes the dialog, lets
 * the screen turn off, toasts both counts and posts a finished event. showProgressDialog can be
 * called again while the task runs, to rebuild the dialog for another activity without losing its
 * progress.
 */
package com.aw.AppWererabbit.activity.sendToStorage.bgTask;

import android.app.Activity;
import android.app.ProgressDialog;

import com.aw.AppWererabbit.Events;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.activity.sendToStorage.MSendToStorage;
import com.aw.AppWererabbit.activity.sendToStorage.ToStorageEntry;
import com.aw.AppWererabbit.activity.sendToStorage.helper.FilenameHelper;
import com.aw.AppWererabbit.activity.sendToStorage.helper.RecentFoldersPrefHelper;
import com.aw.AppWererabbit.bgTask.base.BaseAsyncTask;
import com.aw.AppWererabbit.util.MiscUtil;
import com.aw.AppWererabbit.utils.io.BinFileUtil;
import com.aw.AppWererabbit.utils.io.FileUtil;
import com.veldelix.util.ScreenUtil;
import com.veldelix.util.android.ToastUtil;

import java.io.File;

public class ToStorageTask extends BaseAsyncTask<ToStorageTask.ParmHolder, String, String>
{
    
    /**
     * Task input: actionEntry gives the action label and the destination path, and srcEntry gives
     * the files to process and receives the finished flag.
     */
    public static class ParmHolder
    {
        public ToStorageEntry  actionEntry;
        public MSendToStorage  srcEntry;
    }
    
    private ProgressDialog mProgressDialog;
    
    /**
     * Number of source files, taken in doInBackground; it stays 0 until then, so a dialog rebuilt
     * earlier keeps its default maximum.
     */
    private int mMaxSize;
    
    /**
     * Per-run counters, reset at the start of doInBackground and shown in the final toast.
     */
    private int mFailed, mSuccess;
    
    /**
     * Replaces any open dialog with a new one bound to the given activity, carrying over its
     * progress value.
     */
    public void showProgressDialog(final Activity activity)
    {
        mActivity = activity;
        
        final ProgressDialog	pd;
	
        int						progress = 0;
	
        if (mProgressDialog != null)
        {
            progress = mProgressDialog.getProgress();
	    
            try
            {
                // A dismiss failure, for example when the old window is already gone, is ignored
                // so the new dialog is still shown.
                mProgressDialog.dismiss();
            }
            catch (final Exception e)
            {
            }
        }
        mProgressDialog = new ProgressDialog(mActivity);
        pd = mProgressDialog;
        pd.setMessage("");
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        if (mMaxSize > 0)
        {
            pd.setMax(mMaxSize);
        }
        pd.setCancelable(false);
        pd.show();
        // Progress is restored only after show(), and only when some files were already processed.
        if (progress > 0)
        {
            pd.setProgress(progress);
        }
    }

    
    @Override
    protected void onPreExecute()
    {
        showProgressDialog(mActivity);
	
        ScreenUtil.setKeepScreenOn(mActivity, true);
    }
    
    @Override
    protected void onProgressUpdate(final String... values)
    {
        if (mProgressDialog != null)
        {
            mProgressDialog.setMessage(values[0]);
        }
    }
    
    @Override
    protected String doInBackground(final ParmHolder... progParmBag)
    {
        final ParmHolder parms = progParmBag[0];
	
        if (parms == null)
        {
            return null;
        }
	// Without an action or a source list nothing runs, and the counters keep their previous
	// values.
	if (parms.actionEntry == null || parms.srcEntry == null) return  null;
	if (mProgressDialog != null)
	{
	    mMaxSize = parms.srcEntry.getListSize();
	    mProgressDialog.setMax(mMaxSize);
	}
	mSuccess = mFailed = 0;
	try
	{
	    String action = parms.actionEntry.getName();
	    String destPath = parms.actionEntry.getPath();
            
	    for (File src: parms.srcEntry.getList())
	    {
		boolean success = false;
                String filename = src.getName();
		publishProgress(filename);
		// The dialog shows the original name, but the copy is stored without leading dots, so
		// ".nomedia" becomes "nomedia".
		filename = FilenameHelper.removeLeadingDots(filename);
		File dest = new File(destPath, filename);
		// Check if we can write data here, as normal I/O or through SAF
		if (!FileUtil.isWritableNormalOrSaf(dest.getParentFile()))
		    continue;
		// Check filename
		if (dest.exists())
		{
		    // A clash gives a numbered name in the same folder, for example "a.jpg" becomes
		    // "a-1.jpg".
		    String name = FilenameHelper.resolveFilename(dest);
		    dest = new File(dest.getParentFile(), name);
		}
		// The action is matched against the localized button labels, and any other label leaves
		// success false, so the file counts as failed.
		if (action.equals(mActivity.getString(
                    R.string.label_copy_to)))
		{
		    success = BinFileUtil.copyFile(src, dest);
		}
		else if (action.equals(mActivity.getString(
                    R.string.label_move_to)))
		    success = FileUtil.moveFile(src, dest);
		if (success)
		    ++mSuccess;
		else
		    ++mFailed;
		if (mProgressDialog != null)
                    mProgressDialog.incrementProgressBy(1);
	    }
	}
	catch (Exception e)
	{
	    // An exception stops the loop, and the counts reached so far are still reported.
	    e.printStackTrace();
	}
        MiscUtil.threadSleep(500);
	// Runs after a short pause even when the loop was cut short, and the destination is recorded
	// as a recent folder whatever the outcome.
	parms.srcEntry.setIsFinished(true);
        RecentFoldersPrefHelper.addRecentFolder(parms.actionEntry.getPath());
        return null;
    }
    
    @Override
    protected void onPostExecute(final String url)
    {
        if (mProgressDialog != null)
        {
            try
            {
                mProgressDialog.dismiss();
            }
            catch (final Exception e)
            {
            }
            mProgressDialog = null;
        }
        ScreenUtil.setKeepScreenOn(mActivity, false);
        // Both counts are passed to the status string as text.
        ToastUtil.toast(mActivity, mActivity.getString(R.string.send_to_status,
                "" + mSuccess, "" + mFailed));
        Events.postToStorageFinished();
    }
}
