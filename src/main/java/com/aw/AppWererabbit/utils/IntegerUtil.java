package com.aw.AppWererabbit.utils;

public final class IntegerUtil
{

  private IntegerUtil()
  {
    // hidden constructor
  }

  /**
   * The int value of the string, 0 when it is null or not a number.
   */
  public static int parseInt(String s)
  {
    if (s == null)
    {
      return 0;
    }
    try
    {
      return Integer.parseInt(s.trim());
    }
    catch (NumberFormatException e)
    {
      return 0;
    }
  }
}
