package com.aw.AppWererabbit.utils.compat;

public abstract class BooleanCompat
{
  /**
   * Compares two {@code boolean} values.
   *
   * @return {@code 0} if {@code x == y}; {@code 1} if {@code x} is
   *      {@code true} and {@code y} is {@code false}; {@code -1} otherwise.
   * @see Boolean#compare(boolean, boolean)
   */
  public static int compare(boolean x, boolean y) {
      // Orders false before true, so compare(false, true) is -1.
      return (x == y)? 0 : (x? 1 : -1);
  }
}
