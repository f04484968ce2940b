package com.aw.AppWererabbit.utils.io;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

/**
 * Provides some static IO helper methods for directly writing and reading strings to and from
 * files and streams. IO exceptions are logged and rethrown wrapped in a new IOException.
 */
public final class TxtIoUtil
{
  /* Private attributes */

  private static final String TAG = "TxtIoUtil"; //$NON-NLS-1$

  //@formatter:off
  /* Constructors */
  //@formatter:on
  /** Don't provide constructor for a pure static class. */
  private TxtIoUtil()
  {
  }
  //@formatter:off
  /* Other methods */
  //@formatter:on
  /**
   * Writes a string to a file.
   * 
   * @param s
   *          the string
   * @param f
   *          the file
   * @return true if it was successful
   * @throws IOException
   */
  public static boolean write(String s, File f) throws IOException
  {
    Log.i(TAG, "write(s,f)"); //$NON-NLS-1$
    FileOutputStream os = null;
    try {
      Log.d(TAG, "create OutputStream for \"" + f.toString() + "\""); //$NON-NLS-1$ //$NON-NLS-2$
      os = new FileOutputStream(f);
      return write(s, os);
    }
    catch (IOException e) {
      Log.e(TAG, "write(s,f) IOException: " + e.getMessage()); //$NON-NLS-1$
      throw new IOException(e);
    }
    finally {
      IoUtil.closeQuietly(os);
    }
  }

  /**
   * Writes a string to a stream. The method simply writes the string to the stream and flushes it
   * afterwards.
   * 
   * @param s
   *          the string
   * @param os
   *          the stream
   * @return true if it was successful
   * @throws IOException
   */
  public static boolean write(String s, OutputStream os) throws IOException
  {
    Log.i(TAG, "write(s,os)"); //$NON-NLS-1$
    BufferedWriter writer = null;
    try {
      // Text is always encoded as UTF-8, matching the decoding in read(is), through a
      // 4096-character buffer.
      writer = new BufferedWriter(new OutputStreamWriter(os, "UTF8"), 4096); //$NON-NLS-1$
      writer.write(s);
      // Flushing here lets a failed write surface as an IOException, since errors from the quiet
      // close below would be lost.
      writer.flush();
      return true;
    }
    catch (IOException e) {
      Log.e(TAG, "write(s,os) IOException: " + e.getMessage()); //$NON-NLS-1$
      throw new IOException(e);
    }
    finally {
      IoUtil.closeQuietly(writer);
      // The passed stream is always closed, even on success, so the caller must not use it after
      // this call.
      IoUtil.closeQuietly(os);
    }
  }

  /**
   * Reads a string from a file.
   * 
   * @param f
   *          the file
   * @return the string read
   * @throws IOException
   */
  public static String read(File f) throws IOException
  {
    Log.i(TAG, "read(f)"); //$NON-NLS-1$
    FileInputStream is = null;
    try {
      Log.d(TAG, "create InputStream for \"" + f.toString() + "\""); //$NON-NLS-1$ //$NON-NLS-2$
      is = new FileInputStream(f);
      return read(is);
    }
    catch (IOException e) {
      Log.e(TAG, "read(f) IOException: " + e.getMessage()); //$NON-NLS-1$
      // Since read(is) already wraps its failure, an error here reaches the caller as an
      // IOException whose cause is another IOException.
      throw new IOException(e);
    }
    finally {
      IoUtil.closeQuietly(is);
    }
  }

  /**
   * Reads a string from a stream. The method uses a string builder for appending the string read
   * from a stream.
   * 
   * @param is
   *          the stream
   * @return the string read
   * @throws IOException
   */
  public static String read(InputStream is) throws IOException
  {
    Log.i(TAG, "read(is)"); //$NON-NLS-1$
    StringBuilder sb = new StringBuilder();
    BufferedReader reader = null;
    try {
      reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 4096); //$NON-NLS-1$
      String line = null;
      // readLine() drops each line terminator and the platform separator is appended instead, so
      // the result always ends with one: "a\r\nb" reads as "a" + sep + "b" + sep. An empty stream
      // gives "".
      while ((line = reader.readLine()) != null) {
        sb.append(line);
        sb.append(System.getProperty("line.separator")); //$NON-NLS-1$
      }
      return sb.toString();
    }
    catch (IOException e) {
      Log.e(TAG, "read(is) IOException: " + e.getMessage()); //$NON-NLS-1$
      throw new IOException(e);
    }
    finally {
      IoUtil.closeQuietly(reader);
      IoUtil.closeQuietly(is);
    }
  }
}
