/*
 * Splits a path at its last File.separator into folder and file-name parts.
 */
package com.aw.AppWererabbit.utils;

import java.io.File;

public final class FilenameUtil
{
  private FilenameUtil()
  {
    // hidden constructor
  }



  public static FileInfo getFileInfo(String pathAndOrName)
  {
    FileInfo result = new FileInfo();
    if (pathAndOrName == null || pathAndOrName.length() == 0)
    {
      result.filename = "";
      result.folderPath = "";
    }
    else
    {
      // With "/" as separator, "a/b/c.txt" gives folderPath "a/b/" (separator kept) and filename
      // "c.txt"; with no separator the index is -1, so the whole string becomes the filename.
      int idxLastSeparator = pathAndOrName.lastIndexOf(File.separator);
      result.filename = pathAndOrName.substring(idxLastSeparator + 1);
      if (idxLastSeparator >= 0)
      {
        result.folderPath = pathAndOrName.substring(0, idxLastSeparator + 1);
      }
      else
      {
        result.folderPath = "";
      }
    }
    return result;
  }



  public static class FileInfo
  {
    public String filename;
    public String folderPath;
  }
}
