package com.aw.AppWererabbit.utils.compat;

public abstract class CharacterCompat
{
  /**
   * Compares two {@code char} values numerically.
   *
   * @param   x the first {@code char} to compare
   * @param   y the second {@code char} to compare
   * @return  the value {@code 0} if {@code x == y};
   *          a value less than {@code 0} if {@code x < y}; and
   *          a value greater than {@code 0} if {@code x > y}
   */
  public static int compare(char x, char y) {
      // Chars are unsigned 0..65535, so the int difference cannot overflow.
      return x - y;
  }
}
