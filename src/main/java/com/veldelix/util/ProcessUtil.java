package com.veldelix.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import java.util.List;

/**
 * Helper class regarding process/services management<br/>
 */
public final class ProcessUtil
{

    /** Default constructor */
    private ProcessUtil()
    {
        // should never be instantiated
        super();
    }


    /**
     * Fetch the running process id for a given process name
     *
     * @param context     The application context
     * @param processName The process to check
     * @return the process id if it is running, 0 otherwise
     */
    public static int getProcessId(final Context context, final String processName)
    {
        // A null name returns 0 without querying; 0 is also the not-found result.
        if (processName == null)
        {
            return 0;
        }

        final ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        final List<RunningAppProcessInfo> procList =
                activityManager.getRunningAppProcesses();

        for (int i = 0; i < procList.size(); i++)
        {
            final RunningAppProcessInfo process = procList.get(i);
            // Exact, case-insensitive match; the first matching process wins.
            if (process.processName.equalsIgnoreCase(processName))
            {
                return process.pid;
            }
        }

        return 0;
    }


    /**
     * Check if a running process name contains the given name
     *
     * @param context     The application context
     * @param processName The (partial) process name to look for
     * @return True if a matching process is running, false otherwise
     */
    public static boolean isRunning(final Context context, final String processName)
    {
        if (processName == null)
        {
            return false;
        }

        final ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        final List<RunningAppProcessInfo> procList =
                activityManager.getRunningAppProcesses();

        for (int i = 0; i < procList.size(); i++)
        {
            final RunningAppProcessInfo process = procList.get(i);
            // Case-sensitive substring match, so "sync" matches "com.x:sync" but not "com.x:Sync".
            if (process.processName.contains(processName))
            {
                return true;
            }
        }

        return false;
    }
}
