package com.aw.AppWererabbit.activity.searchApk.bgTask;

import android.app.ProgressDialog;

import com.aw.AppWererabbit.Events;
import com.aw.AppWererabbit.activity.searchApk.MSearchApk;
import com.aw.AppWererabbit.activity.searchApk.SearchApkEntry;
import com.aw.AppWererabbit.activity.searchApk.SearchApkFragment;
import com.aw.AppWererabbit.bgTask.base.BaseAsyncTask;
import com.aw.AppWererabbit.utils.io.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Deletes the APK files at the selected positions of the search APK list.
 */
public class DeleteSearchApkTask extends BaseAsyncTask<Set<Integer>, String, String>
{
    private ProgressDialog mProgressDialog;
    private List<SearchApkEntry> mShownList;

    @Override
    protected void onPreExecute()
    {
        // The positions index the list the adapter shows (possibly filtered)
        mShownList = new ArrayList<SearchApkEntry>(SearchApkFragment.getInstance().getAdapterList());

        mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setProgress(0);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    @Override
    protected void onProgressUpdate(String... values)
    {
        if (mProgressDialog != null)
        {
            mProgressDialog.setMessage(values[0]);
        }
    }

    @Override
    protected String doInBackground(Set<Integer>... params)
    {
        Set<Integer> positionSet = params[0];

        if ((positionSet == null) || (positionSet.size() == 0))
        {
            return null;
        }

        List<SearchApkEntry> entries = new ArrayList<SearchApkEntry>();
        for (Integer position : positionSet)
        {
            if ((position != null) && (position >= 0) && (position < mShownList.size()))
            {
                entries.add(mShownList.get(position));
            }
        }

        if (mProgressDialog != null)
        {
            mProgressDialog.setMax(entries.size());
        }

        for (SearchApkEntry entry : entries)
        {
            publishProgress(entry.getApkName());

            if (FileUtil.deleteFile(new File(entry.getApkFullName())))
            {
                MSearchApk.getInstance().remove(entry, false);
            }

            if (mProgressDialog != null)
            {
                mProgressDialog.incrementProgressBy(1);
            }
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
                mProgressDialog.dismiss();
            }
            catch (Exception e)
            {
                // Intentionally blank
            }

            mProgressDialog = null;
        }

        Events.postSearchApkListUpdated(false);
    }
}
