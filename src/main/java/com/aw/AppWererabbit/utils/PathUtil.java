package com.aw.AppWererabbit.utils;

import java.io.File;
import java.io.IOException;

public final class PathUtil
{
  private static final String TAG = PathUtil.class.getSimpleName();



  private PathUtil()
  {
    // hidden constructor
  }



  /**
   * This will check and return if file is a child directory of the
   * parent. Only the path is checked, the files are not accessed in
   * any way.
   * This is a system independent method, should work on both
   * Windows and Linux.
   * No changes were made to files system or these java.io.File objects.
   * 
   * @param file is the java.io.File or directory that you think is
   * the child of the parent.
   * @param parent is the java.io.File or directory that you think
   * Parent of the file.
   * @return an absolutely true or false value. This method does not
   * communicate anything, does not clarify if it was an exception
   * that made it return false, or if there was a fallback, or what
   * and how.
   */
  public static boolean isParentDirectory(File file, File parent)
  {
    // True when file's path starts with parent's path, and also when both name the same directory.
    String parentPath;
    String childPath;
    
    // Canonical paths resolve ".." and links. On failure the absolute path is used instead, which
    // resolves neither.
    try
    {
      parentPath = file.getCanonicalPath() + File.separator;
    }
    catch (IOException e)
    {
      parentPath = file.getAbsolutePath() + File.separator;
    }
    
    try
    {
      childPath = parent.getCanonicalPath() + File.separator;
    }
    catch (IOException e)
    {
      childPath = parent.getAbsolutePath() + File.separator;
    }

    // The separator appended to both paths stops "/a/bc" from matching "/a/b".
    return parentPath.startsWith(childPath);
  }
  
}
