/*
 * Static helpers for a plain-text log file. writeLogLine adds one timestamped line per call, and
 * trimLogSize caps the file at MAX_LOG_SIZE through FileUtil.trimFileSize. Trimming never happens
 * on write, so callers decide when to call it.
 */
package com.aw.AppWererabbit.service.helper;

import com.aw.AppWererabbit.utils.FileUtil;
import com.veldelix.util.DateUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public final class WriteLogUtil {

    //Max log file size: 2 KB
    public static final long MAX_LOG_SIZE = 2 * 1024;

    private WriteLogUtil() {
    }

    public static void writeLogLine(File file, String s){
        try {
            // An existing file is appended to, and a missing one is created fresh.
            boolean append = file.exists();
            BufferedWriter bw = new BufferedWriter(new FileWriter(file.getAbsolutePath(), append));
            String line = DateUtil.today("yyyy-MM-dd HH:mm:ss") + " " + s;
            bw.write(line);
            bw.write("\n");
            bw.close();
        } catch (IOException e) {
            // Write failures are only printed, and the caller never learns the line was lost.
            e.printStackTrace();
        }
    }

    public static void trimLogSize(File file){
        FileUtil.trimFileSize(file, MAX_LOG_SIZE);
    }
}
