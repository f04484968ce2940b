/*
 * Copies one file to another, first trying to create the destination's missing parent folders, and
 * reports success as a boolean.
 */
package com.aw.AppWererabbit.utils.io;

import android.util.Log;

import java.io.File;
import java.io.IOException;

public final class BinFileUtil
{
  private static final String TAG = "BinFileUtil";



  private BinFileUtil()
  {
    // hidden constructor
  }



  public static boolean copyFile(File inFileSrc, File outFileDest)
  {
    Log.i(TAG, "copyFile(f,f)");
    if (!outFileDest.getParentFile().exists())
    {
      // A failed mkdirs is only logged; the copy is still attempted.
      if (FileUtil.mkdirs(outFileDest.getParentFile()))
      {
        Log.d(TAG, "create missing parent directories (successful): " + outFileDest.getParent());
      }
      else
      {
        Log.d(TAG, "create missing parent directories (failed): " + outFileDest.getParent());
      }
    }

    try
    {
      long numCpyBytes = FileUtil.copy(inFileSrc, outFileDest);
      // Any non-negative byte count, including 0 for an empty source, counts as success; a
      // negative count or an IOException yields false.
      if (numCpyBytes >= 0)
      {
        return true;
      }
      return false;
    }
    catch (IOException e)
    {
      Log.w(TAG, "copyFile(f,f) IOException " + e.getMessage(), e);
    }
    return false;
  }
}
