/*
 * Runs a single command string in a root shell and returns its exit code. Each execute call starts
 * a fresh shell, runs the command while collecting its output lines into a list, then disposes the
 * shell. Everything is logged to logcat, and also appended to debug.txt when the caller asks for
 * it. The constructor flags only change logcat output.
 */
package com.aw.AppWererabbit.helper.root.util;

import android.util.Log;

import com.aw.AppWererabbit.App;
import com.aw.AppWererabbit.helper.PrefHelper;
import com.aw.AppWererabbit.helper.root.RootCommand;
import com.aw.AppWererabbit.util.WriteLogUtil;
import com.veldelix.util.PackageUtil;

import java.util.ArrayList;
import java.util.List;

public final class RootCommandHelper {
    private static final String TAG = RootCommandHelper.class.getSimpleName();

    private RootCommand mRootCommand = new RootCommand();

    /**
     * mCmdOutput controls whether each output line goes to logcat at verbose level; debug.txt
     * logging depends only on writeDebugLog.
     */
    private boolean mCmdString, mCmdOutput;

    public RootCommandHelper(boolean cmdString, boolean cmdOutput) {
        this.mCmdString = cmdString;
        this.mCmdOutput = cmdOutput;
    }

    public int execute(String cmdString, boolean writeDebugLog) {
        // prepare shell
        List<String> lastOutput = new ArrayList<>();

        // start shell
        if (!mRootCommand.startShell()) {
            Log.e(TAG, "Unable to start root shell");
            if(writeDebugLog)
                WriteLogUtil.writeLog(App.getInstance(), "debug.txt", "-- Unable to start root shell");
            // -1 is returned before any command runs, so no output is logged in that case.
            return -1;
        }

        // debug
        if(writeDebugLog) {
            // This header records the app version and base folder before each command, giving
            // every run in debug.txt its context.
            WriteLogUtil.writeLog(App.getInstance(), "debug.txt",
                    "** " + PackageUtil.getAppVersionName(App.getInstance()) + " **");
            WriteLogUtil.writeLog(App.getInstance(), "debug.txt",
                    "** " + PrefHelper.getAppBaseFolder() + " **");
        }
        if(mCmdString) {
            Log.d(TAG, "-- cmdString: " + cmdString);
            if(writeDebugLog)
                WriteLogUtil.writeLog(App.getInstance(), "debug.txt",
                        "cmd: " + cmdString);
        } else {
            Log.d(TAG, "-- cmdString: " + cmdString);
            if(writeDebugLog)
                WriteLogUtil.writeLog(App.getInstance(), "debug.txt",
                        "cmd: " + cmdString);
        }

        // execute command
        int exitCode = mRootCommand.execute(cmdString, lastOutput);
        // By this point, lastOutput holds the lines the command printed.
        Log.d(TAG, "-- exitCode = " + exitCode);

        // output for debug
        for (String line : lastOutput) {
            if(mCmdOutput)
                Log.v(TAG, "-- output line: " + line);
            if(writeDebugLog)
                WriteLogUtil.writeLog(App.getInstance(), "debug.txt",
                        "output line: " + line);
        }
        if(writeDebugLog)
            WriteLogUtil.writeLog(App.getInstance(), "debug.txt",
                    "exitCode: " + exitCode);

        // one shell per call: close it, else its process and callback thread stay
        mRootCommand.dispose();
        // The exit code is returned only after the shell has been disposed.
        return exitCode;
    }
}
