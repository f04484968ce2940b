package com.aw.AppWererabbit.util;

/**
 * Hashes are the String.hashCode of a decimal string, so they can be negative, and two calls
 * within one millisecond give the same value.
 */
public final class TmpHashUtil
{
  private TmpHashUtil()
  {
    // hidden constructor
  }
  
  /**
   * This will return a hash based on java.lang.System.currentTimeMillis().
   * 
   * @return The hash as a String.
   */
  public static String getHash()
  {
    String strTime = System.currentTimeMillis() + "";
    return ("" + strTime.hashCode()); 
  }
  
  /**
   * This will return a hash based on java.lang.System.currentTimeMillis()
   * if the argument is 0, otherwise a hash of the argument itself.
   * 
   * @param addToHashcode the value to hash; 0 means use the current time instead.
   * @return The hash.
   */
  public static int getHash(int addToHashcode)
  {
    // Nonzero input always gives the same result: getHash(12) hashes "12" to 49*31+50 = 1569.
    String time;
    if (addToHashcode == 0)
    {
      final long strTime = System.currentTimeMillis();
      time = strTime + "";
    }
    else
    {
      time = addToHashcode + "";
    }
    
    int hashcode = time.hashCode();
    return hashcode;
  }
}
