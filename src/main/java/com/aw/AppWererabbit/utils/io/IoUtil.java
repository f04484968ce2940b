package com.aw.AppWererabbit.utils.io;

import android.database.Cursor;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

/**
 * Utilities to work with IO operations.
 */
public final class IoUtil {

    private static final String TAG = "IoUtil";

    /** The default buffer size to use. */
    public static final int IO_BUFFER_SIZE = 4 * 1024;

    /**
     * Copy the bytes of a file into an output stream.
     *
     * @param src The source file
     * @param out The destination stream
     * @return the byte count
     * @throws java.io.IOException
     */
    public static long copy(final File src, final OutputStream out) throws IOException {
        Log.i(TAG, "copy(f,os)");
        try {
            Log.d(TAG, "create InputStream for \"" + src.toString() + "\"");
            // in is closed by the stream copy below. out is closed too, so the caller cannot write
            // to it afterwards.
            final InputStream in = new FileInputStream(src);
            final long count = copy(in, out);

            Log.d(TAG,  "copied: " + count);

            return count;
        } catch (IOException e) {
            Log.e(TAG, "copy(f,os) IOException: " + e.getMessage());

            throw new IOException(e);
        }
    }

    /**
     * Copy the bytes of an input stream into a file.
     *
     * @param in The source stream
     * @param out The destination file
     * @return the byte count
     * @throws java.io.IOException
     */
    public static long copy(final InputStream in, final File out) throws IOException {
        Log.i(TAG, "copy(is,f)");
        try {
            Log.d(TAG, "create OutputStream for \"" + out.toString() + "\"");
            // FileOutputStream without append truncates an existing out file.
            final OutputStream outStream = new FileOutputStream(out);
            final long count = copy(in, outStream);

            Log.d(TAG, "copied: " + count);

            return count;
        } catch (IOException e) {
            Log.e(TAG, "copy(is,f) IOException: " + e.getMessage());

            throw new IOException(e);
        }
    }

    /**
     * Copy the bytes of a file into another file.
     *
     * @param src The source file
     * @param out The destination file
     * @return the byte count
     * @throws java.io.IOException
     */
    public static long copy(final File src, final File out) throws IOException {
        Log.i(TAG, "copy(f,f)");
        try {
            Log.d(TAG, "create InputStream for \"" + src.toString() + "\"");
            final InputStream inputStream = new FileInputStream(src);
            Log.d(TAG, "create OutputStream for \"" + out.toString() + "\"");
            // An existing out is truncated. Both streams are closed by the stream copy.
            final OutputStream outputStream = new FileOutputStream(out);
            final long count = copy(inputStream, outputStream);

            Log.d(TAG,  "copied: " + count);

            return count;
        } catch (IOException e) {
            Log.e(TAG, "copy(f,f) IOException: " + e.getMessage());

            throw new IOException(e);
        }
    }

    /**
     * Copy the bytes of an input stream to an output stream. Both streams are closed afterwards.
     *
     * @param input The input stream to read from
     * @param output The output stream to write to
     * @return the number of bytes copied
     * @throws java.io.IOException If reading or writing fails
     */
    public static long copy(final InputStream input, final OutputStream output) throws IOException {
        Log.i(TAG, "copy(is,os)");
        try {
            // For a 10,000 byte file source this usually means reads of 4096, 4096 and 1808 bytes.
            final byte[] buffer = new byte[IO_BUFFER_SIZE];
            // A long, so totals above 2 GB do not overflow.
            long count = 0;
            int n;

            while (-1 != (n = input.read(buffer))) {
                output.write(buffer, 0, n);
                count += n;
            }

            output.flush();

            return count;
        } catch (IOException e) {
            final String msg = "copy(is,os) IOException: " + e.getMessage();
            Log.e(TAG,  msg);

            throw new IOException(e);
        } finally {
            // Both streams are closed here even on failure, so callers hand over ownership of
            // both.
            closeQuietly(input);
            closeQuietly(output);
        }
    }

    /**
     * Closes a \c Closable quietly by ignoring any IOException.
     *
     * @param closeable The closeable, may be null.
     */
    public static void closeQuietly(Closeable closeable) {
        // Failures on close are logged as warnings, not rethrown.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Log.w(TAG, e);
            }
        }
    }

    /**
     * Closes a \c InputStream quietly by ignoring any IOException.
     *
     * @param inputStream The inputStream, may be null.
     */
    public static void closeQuietly(InputStream inputStream) {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                Log.w(TAG, e);
            }
        }
    }

    /**
     * Closes a \c OutputStream quietly by ignoring any IOException.
     *
     * @param outputStream The outputStream, may be null.
     */
    public static void closeQuietly(OutputStream outputStream) {
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                Log.w(TAG, e);
            }
        }
    }

    /**
     * Closes a \c Reader quietly by ignoring any IOException.
     *
     * @param reader The reader, may be null.
     */
    public static void closeQuietly(Reader reader) {
        if (reader != null) {
            try {
                reader.close();
            } catch (IOException e) {
                Log.w(TAG, e);
            }
        }
    }

    /**
     * Closes a \c Writer quietly by ignoring any IOException.
     *
     * @param writer The writer, may be null.
     */
    public static void closeQuietly(Writer writer) {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException e) {
                Log.w(TAG, e);
            }
        }
    }

    /**
     * Closes a \c Cursor if it is not null.
     *
     * @param cursor The cursor, may be null.
     */
    public static void closeQuietly(Cursor cursor) {
        // Cursor.close throws no checked exception, so nothing is caught here.
        if (cursor != null)
            cursor.close();
    }
}
