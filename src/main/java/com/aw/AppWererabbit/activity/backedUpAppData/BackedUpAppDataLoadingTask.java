/*
 * Scans the backup folder of the package held by MBackedUpAppData on a background thread and adds
 * each matching archive to that shared model. Only files whose names start with the package name
 * and end in .tar.gz are taken, minus those starting with the package name plus "_external_".
 * Progress goes out as events, with a list refresh event every 50 entries. A final event is posted
 * when the scan ends, including after a caught exception, but not after a cancel.
 */
package com.aw.AppWererabbit.activity.backedUpAppData;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.aw.AppWererabbit.Events;
import com.aw.AppWererabbit.helper.AwFolderHelper;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.ref.WeakReference;

public class BackedUpAppDataLoadingTask extends AsyncTask<Void, Integer, Void>
{
    private final static String TAG = BackedUpAppDataLoadingTask.class.getSimpleName();

    /**
     * The context is held weakly so the running task does not keep it alive.
     */
    private WeakReference<Context> mContextRef;


    public BackedUpAppDataLoadingTask(Context context)
    {
        mContextRef = new WeakReference<>(context);
    }


    @Override
    protected void onPreExecute()
    {

    }


    @Override
    protected Void doInBackground(Void... params)
    {
        File dir;
        final Context context = mContextRef.get();
        File[] fileList = null;
        final String packageName = MBackedUpAppData.getInstance().mPackageName;

        try
        {
            dir = new File(AwFolderHelper.getBackupDataPkgFolder(packageName));

            // List the data archives of this package, skipping external data archives
            fileList = dir.listFiles(new FilenameFilter()
            {

                @Override
                public boolean accept(File dir, String filename)
                {
                    // External archives are tested first because they share the package-name
                    // prefix and would otherwise pass the next test.
                    if (filename.startsWith(packageName + "_external_"))
                        return (false);

                    if (filename.startsWith(packageName))
                        return (filename.endsWith(".tar.gz"));

                    return (false);
                }
            });

            // Progress is reported as (index, length - 1), so 3 files give 0/2, 1/2, 2/2. A
            // missing folder makes listFiles return null; the resulting exception is caught below
            // and the task still completes.
            int maxEntries = fileList.length - 1;
            for (int i = 0; i < fileList.length; i++)
            {
                if (fileList[i].isDirectory() == false)
                {
                    String fileName = fileList[i].getAbsolutePath();

                    Log.i(TAG, i + "/" + maxEntries + "  " + fileName);

                    publishProgress(i, maxEntries);
                    MBackedUpAppData.getInstance().add(fileList[i], false);

                    // This is checked after each add, so a cancel stops the scan at the next file.
                    // AsyncTask then calls onCancelled instead of onPostExecute, so no final event
                    // is posted.
                    if (isCancelled())
                        return (null);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return (null);
    }


    @Override
    protected void onProgressUpdate(Integer... progress)
    {
        Events.postBackedUpAppDataLoadingTaskOnProgressUpdate(progress[0], progress[1]);

        // This fires at index 1, 51, 101 and so on, so the first list refresh comes once two
        // entries have been added.
        if ((progress[0] % 50) == 1)
        {
            // Update the list after every 50 list entries
            Events.postBackedUpAppDataListUpdated();
        }
    }


    @Override
    protected void onCancelled()
    {
    }


    @Override
    protected void onPostExecute(Void result)
    {
        Events.postBackedUpAppDataLoadingTaskOnPostExecute();
    }

}
