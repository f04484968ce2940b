package com.aw.AppWererabbit.utils.compat;

public abstract class LongCompat
{
  /**
   * Compares two {@code long} values numerically.
   * The value returned is identical to what would be returned by:
   * <pre>
   *    Long.valueOf(x).compareTo(Long.valueOf(y))
   * </pre>
   *
   * @param  x the first {@code long} to compare
   * @param  y the second {@code long} to compare
   * @return the value {@code 0} if {@code x == y};
   *         a value less than {@code 0} if {@code x < y}; and
   *         a value greater than {@code 0} if {@code x > y}
   */
  public static int compare(long x, long y) {
      // Returns only -1, 0 or 1. A long difference could overflow and would not fit in an int.
      return (x < y) ? -1 : ((x == y) ? 0 : 1);
  }
}
