/*
 * Deletes a file outright, rather than shortening it, once its length exceeds the given byte
 * limit; any exception is only printed.
 */
package com.aw.AppWererabbit.utils;

import java.io.File;

public final class FileUtil
{
  private static final String TAG = FileUtil.class.getSimpleName();



  private FileUtil()
  {
    // hidden constructor
  }



  public static void trimFileSize(File loggerFile, long size)
  {
    try
    {
      if (loggerFile.length() > size)
      {
        loggerFile.delete();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
