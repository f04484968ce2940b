package com.aw.AppWererabbit.utils.compat;

public abstract class ShortCompat
{
  /**
   * Compares two {@code short} values numerically.
   * The value returned is the integer difference of the
   * two shorts.
   *
   * @param x the first {@code short} to compare
   * @param y the second {@code short} to compare
   * @return the value {@code 0} if {@code x == y};
   *         a value less than {@code 0} if {@code x < y}; and
   *         a value greater than {@code 0} if {@code x > y}
   */
  public static int compare(short x, short y) {
      // Shorts promote to int, so the difference stays within -65535..65535 without overflow.
      return x - y;
  }
}
