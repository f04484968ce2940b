package com.aw.AppWererabbit.utils.compat;

public abstract class ByteCompat
{
  /**
   * Compares two {@code byte} values numerically.
   * The value returned is the integer difference of the
   * two bytes.
   *
   * @param x the first {@code byte} to compare
   * @param y the second {@code byte} to compare
   * @return the value {@code 0} if {@code x == y};
   *         a value less than {@code 0} if {@code x < y}; and
   *         a value greater than {@code 0} if {@code x > y}
   */
  public static int compare(byte x, byte y) {
      // Bytes promote to int, so the difference stays within -255..255 and cannot overflow.
      return x - y;
  }
}
