/*
 * Copies an input stream to an output stream in 4096-byte chunks until read returns -1; any
 * exception ends the copy quietly and neither stream is closed.
 */
package com.aw.AppWererabbit.helper.BitmapCache;

import java.io.InputStream;
import java.io.OutputStream;

public class Utils {
    public static void copyStream(InputStream is, OutputStream os) {
        try {
            final int buffer_size = 4096;
            byte[] bytes = new byte[buffer_size];
            for (; ; ) {
                int count = is.read(bytes, 0, buffer_size);
                if (count == -1)
                    break;
                // read may fill less than the buffer, so only count bytes are written.
                os.write(bytes, 0, count);
            }
        } catch (Exception ex) {
        }
    }
}
