/*
 * Runs a single shell command through a ShellCommand and returns its exit code. The command, its
 * output lines and the exit code are logged to logcat. When writeFile is set, the same details go
 * to debug.txt through WriteLogUtil. Each call to execute starts the shell, logs the command, runs
 * it into a local output list, then logs the results. The constructor flags decide how much goes
 * to logcat.
 */
package com.aw.AppWererabbit.helper.shell.util;

import android.util.Log;

import com.aw.AppWererabbit.App;
import com.aw.AppWererabbit.helper.PrefHelper;
import com.aw.AppWererabbit.helper.shell.ShellCommand;
import com.aw.AppWererabbit.util.WriteLogUtil;
import com.veldelix.util.PackageUtil;

import java.util.ArrayList;
import java.util.List;

public final class ShellCommandHelper {
    private static final String TAG = ShellCommandHelper.class.getSimpleName();

    /**
     * This one ShellCommand serves every execute call on this helper, and startShell is called on
     * it again for each command.
     */
    private ShellCommand mShellCommand = new ShellCommand();

    private boolean mCmdString;
    /**
     * When true, each output line is logged at verbose level. Writing output lines to debug.txt
     * depends only on writeFile.
     */
    private boolean mCmdOutput;

    public ShellCommandHelper(boolean cmdString, boolean cmdOutput) {
        mCmdString = cmdString;
        mCmdOutput = cmdOutput;
    }

    /**
     * The output lines are collected and logged but not handed back. The caller gets only the exit
     * code that ShellCommand.execute reports.
     */
    public int execute(String cmdString, boolean writeFile) {
        int exitCode;
        final List<String> output = new ArrayList<String>();

        // Start shell
        if (!mShellCommand.startShell()) {
            Log.e(TAG, "Unable to start shell");
            if (writeFile) {
                WriteLogUtil.writeLog(App.getInstance(), "debug.txt", "-- Unable to start shell");
            }
        }
        // Each written block in debug.txt starts with the app version name and the base folder.
        // This comes before the command, its output and its exit code.
        if (writeFile) {
            WriteLogUtil.writeLog(App.getInstance(), "debug.txt", "** " + PackageUtil.getAppVersionName(App.getInstance()) + " **");
            WriteLogUtil.writeLog(App.getInstance(), "debug.txt", "** " + PrefHelper.getAppBaseFolder() + " **");
        }

        // Log command
        if (mCmdString) {
            Log.d(TAG, "-- cmdString: " + cmdString);
            if (writeFile) {
                WriteLogUtil.writeLog(App.getInstance(), "debug.txt", "cmd: " + cmdString);
            }
        } else {
            Log.d(TAG, "-- cmdString: " + cmdString);
            if (writeFile) {
                WriteLogUtil.writeLog(App.getInstance(), "debug.txt", "cmd: " + cmdString);
            }
        }

        // ShellCommand.execute fills the output list with the command's lines.
        exitCode = mShellCommand.execute(cmdString, output);

        // Log exit code and output
        Log.d(TAG, "-- exitCode = " + exitCode);

        for (String line : output) {
            if (mCmdOutput) {
                Log.v(TAG, "-- output line: " + line);
            }
            if (writeFile) {
                WriteLogUtil.writeLog(App.getInstance(), "debug.txt", "output line: " + line);
            }
        }
        // In the file the exit code follows the output lines. In logcat it comes before them.
        if (writeFile) {
            WriteLogUtil.writeLog(App.getInstance(), "debug.txt", "exitCode: " + exitCode);
        }
        return exitCode;
    }
}
