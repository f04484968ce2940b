/*
 * Appends timestamped lines to named log files in a per-day subfolder of the app's external cache
 * log folder, and deletes today's copy of such a file; both methods lock the class, so an append
 * and a clear never interleave.
 */
package com.aw.AppWererabbit.util;

import android.content.Context;
import android.util.Log;

import com.aw.AppWererabbit.helper.AwFolderHelper;
import com.aw.AppWererabbit.utils.io.FileUtil;
import com.veldelix.util.DateUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public final class WriteLogUtil
{
  private static final String TAG = WriteLogUtil.class.getSimpleName();



  public static synchronized void writeLog(final Context context, final String fileName, final String message)
  {
    // The day folder follows the "yyyy-MM-dd" pattern, so each fileName starts a new file each
    // day.
    String strLogFilePath = AwFolderHelper.getExternalCacheLogFolder(context) + File.separator + DateUtil.today("yyyy-MM-dd");
    File fileLogFile = new File(strLogFilePath);
    if (! fileLogFile.exists()) {
      fileLogFile.mkdirs();
    }
    fileLogFile = new File(strLogFilePath + File.separator + fileName);

    try
    {
      // Passing exists() as the append flag extends an existing file and creates a missing one.
      BufferedWriter out = new BufferedWriter(new FileWriter(fileLogFile.getAbsolutePath(), fileLogFile.exists()));
      out.write(DateUtil.today("yyyy-MM-dd HH:mm:ss:SSS") + " " + message);
      out.write("\n");
      out.close();
    }
    catch (IOException e)
    {
      Log.e(TAG, "Exception appending to log file", e);
      e.printStackTrace();
    }

  }



  public static synchronized void clearLog(final Context context, final String fileName)
  {
    String strLogFilePath = AwFolderHelper.getExternalCacheLogFolder(context);
    strLogFilePath = strLogFilePath + File.separator + DateUtil.today("yyyy-MM-dd");
    // Only today's folder is targeted; files from earlier days are left in place.
    File fileLogFile = new File(strLogFilePath + File.separator + fileName);
    try
    {
      FileUtil.deleteFile(fileLogFile);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
