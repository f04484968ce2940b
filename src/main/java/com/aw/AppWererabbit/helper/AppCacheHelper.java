/*
 * Asks the system to trim app caches by calling PackageManager.freeStorageAndNotify through
 * reflection. It requests free space of one byte less than the size of the whole data partition.
 * The two public entry points make the same call and differ only in whether they show a toast.
 * Both report success from the API level (ICE_CREAM_SANDWICH_MR1 or later), not from the outcome
 * of the call.
 */
package com.aw.AppWererabbit.helper;

import android.content.Context;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.RemoteException;
import android.os.StatFs;

import com.aw.AppWererabbit.R;
import com.veldelix.util.android.ToastUtil;

import java.lang.reflect.Method;

public final class AppCacheHelper
{
    /**
     * Same as doDeleteApplicationCacheFiles but without toasts.
     */
    public static boolean doDeleteApplicationCacheFilesQuiet(Context context)
    {
        deleteApplicationCacheFiles(context);

        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public static boolean doDeleteApplicationCacheFiles(Context context)
    {
        deleteApplicationCacheFiles(context);

        if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
        {
            ToastUtil.toast(context, R.string.os_below_4_0_3);
            return false;
        }
        else
        {
            ToastUtil.toast(context, R.string.cache_cleaned);
            return true;
        }
    }

    /**
     * Asks the system to free nearly the whole data partition, which makes it clear the
     * app caches.
     */
    private static void deleteApplicationCacheFiles(final Context context)
    {
        try
        {
            // For example, 1,000,000 blocks of 4096 bytes give 4,096,000,000, and the request is
            // for that minus 1.
            final long env = getEnvironmentSize();
            final PackageManager pm = context.getPackageManager();
            final Method mFreeStorageAndNotify = pm.getClass().getMethod("freeStorageAndNotify", new Class[] {
                    long.class, IPackageDataObserver.class
            });
            // The observer ignores the result, and any exception from the method lookup or the
            // call is printed and dropped, so callers never see a failure.
            mFreeStorageAndNotify.invoke(pm, env - 1, new IPackageDataObserver.Stub()
            {
                @Override
                public void onRemoveCompleted(final String packageName, final boolean succeeded) throws RemoteException
                {
                }
            });
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    private static long getEnvironmentSize()
    {
        final String path = Environment.getDataDirectory().getPath();
        final StatFs stat = new StatFs(path);
        final long blockSize;
        final long blockCount;

        // The long getters exist from API 18; on older versions the int results are widened to
        // long before the product, so the multiply is done in long.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
        {
            blockSize = stat.getBlockSizeLong();
            blockCount = stat.getBlockCountLong();
        }
        else
        {
            blockSize = stat.getBlockSize();
            blockCount = stat.getBlockCount();
        }

        return blockCount * blockSize;
    }
}
