package com.aw.AppWererabbit.utils;

public final class StringUtils
{

  private StringUtils()
  {
    // hidden constructor
  }



  /**
   * <p>Checks if the String contains any character in the chars' array.
   * A {@code null} CharSequence will return {@code false}.
   * An empty CharSequence (length()=0) will return {@code false}.</p>
   * 
   * <pre>
   * StringUtils.containsAny(null, "ab")       = false
   * StringUtils.containsAny("", "cd")         = false
   * StringUtils.containsAny("ab", null)       = false
   * StringUtils.containsAny("abcd", "ef")     = false
   * StringUtils.containsAny("ab", "abcd")     = true
   * StringUtils.containsAny("abab", "b")      = true
   * </pre>
   * 
   * @param s the String to check, may be null
   * @param chars whose characters are checked in s, may be null
   * @return {@code true} if the String contains any of the chars,
   *  {@code false} if not. It will be {@code false} if either s or
   *  chars is null or has zero length.
   */
  public static boolean containsAny(final String s, final String chars)
  {
    if (chars == null)
    {
      return false;
    }
    return StringUtils.containsAny(s, chars.toCharArray());
  }



  /**
   * <p>Checks if the String contains any character in the chars' array.
   * A {@code null} CharSequence will return {@code false}.
   * An empty CharSequence (length()=0) will return {@code false}.</p>
   * 
   * <pre>
   * StringUtils.containsAny(null, "ab")       = false
   * StringUtils.containsAny("", "cd")         = false
   * StringUtils.containsAny("ab", null)       = false
   * StringUtils.containsAny("abcd", "ef")     = false
   * StringUtils.containsAny("ab", "abcd")     = true
   * StringUtils.containsAny("abab", "b")      = true
   * </pre>
   * 
   * @param s the String to check, may be null
   * @param chars whose characters are checked in s, may be null
   * @return {@code true} if the String contains any of the chars,
   *  {@code false} if not. It will be {@code false} if either s or
   *  chars is null or has zero length.
   */
  public static boolean containsAny(final String s, final char[] chars)
  {
    if (s == null || s.length() == 0)
    {
      return false;
    }
    if (chars == null || chars.length == 0)
    {
      return false;
    }
    // The nested scan costs the length of s times the length of chars. Duplicate characters in
    // chars change nothing.
    for (int inumInLen = 0; inumInLen < s.length(); inumInLen++)
    {
      char ch = s.charAt(inumInLen);
      for (int inumCharsLen = 0; inumCharsLen < chars.length; inumCharsLen++)
      {
        if (chars[inumCharsLen] == ch)
        {
          return true;
        }
      }
    }
    return false;
  }
  
  /**
   * A whitespace-only string is not empty.
   */
  public static boolean isEmpty(String ts)
  {
    boolean isEmpty = (ts == null || ts.length() == 0);
    return isEmpty;
  }

  /**
   * Returns a distinct String object with the same characters, and null stays null.
   */
  public static String newCopy(String aStr)
  {
    if (aStr == null)
    {
      return null;
    }
    String newCpyStr = new String(aStr);
    return newCpyStr;
  }

  public static String newCopy_TODEL(String aStr)
  {
    if (aStr == null)
    {
      return null;
    }
    char[] charArr = aStr.toCharArray();
    StringBuilder sbNewCpy = new StringBuilder();
    for (char c : charArr)
    {
      sbNewCpy.append(c);
    }
    String newCpyStr = sbNewCpy.toString();
    return newCpyStr;
  }
  
  /**
   * A null or empty s, or a pos out of range, returns s unchanged. removeCharAt("abc", 1) gives
   * "ac".
   */
  public static String removeCharAt(String s, int pos) {
    if(s==null || s.length()==0 || pos<0 || s.length()<=pos){
      return s;
    }
    StringBuffer sb=new StringBuffer( s.length() - 1 );

    sb.append( s.substring( 0, pos ) );//before the index pos

    sb.append( s.substring( pos + 1 ) ); //after the index pos

    return sb.toString();

  }


  /**
   * Unlike removeCharAt, this throws for a null s or a pos outside 0..length-1.
   */
  public static String replaceCharAt(String s, int pos, char c) {
    StringBuffer buf = new StringBuffer(s);
    buf.setCharAt(pos, c);
    return buf.toString();
  }

  /**
   * String.replace treats regex as literal text and replaces every occurrence.
   */
  public static String repalceAllChar(String s, String regex, String rep){
    return s.replace(regex, rep);
  }

  /**
   * Kept characters are copied forward in place and the buffer is then cut to the kept count.
   * removeChar("abca", 'a') gives "bc".
   */
  public static String removeChar(String s,char key) {
    StringBuffer sb = new StringBuffer(s.length());
    sb.setLength(s.length());
    int count = 0;
    for(int i =0;i<s.length();i++){
      char c = s.charAt(i);
      if(c!=key){
        sb.setCharAt(count,c);
        count++;
      }
    }
    sb.setLength(count);
    return sb.toString();
  }
  
  /**
   * Keeps only digits, so "a1-2b3" gives "123".
   */
  public static String deleteAllNonDigit(String str){
    return str.replaceAll("\\D", "");
  }

  /**
   * Here regex is a real regular expression, so special characters in it and $ or \ in rep need
   * escaping.
   */
  public static String replaceFirstString(String str,String regex,String rep){
    return str.replaceFirst(regex, rep);
  }
}
