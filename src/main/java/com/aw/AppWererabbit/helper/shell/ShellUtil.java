/*
 * Probes the device with shell commands. findBinary searches the PATH folders, or given prefixes,
 * for a binary by running stat in a fresh non-root ShellCommand per folder, and falls back to
 * exists when that finds nothing. isBusyboxAvailable and isRootAvailable are findBinary checks for
 * busybox and su. exists runs ls, with -d for folders, first in a plain shell and then in a
 * RootCommand, and reports true when an output line equals the path. Each probe opens and disposes
 * its own shell.
 */
package com.aw.AppWererabbit.helper.shell;

import android.util.Log;

import com.aw.AppWererabbit.helper.root.RootCommand;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class ShellUtil {
    private static final String TAG = ShellUtil.class.getSimpleName();

    private ShellUtil() {

    }

    private static String shellQuote(String s) {
        return "'" + s.replace("'", "'\\''") + "'";
    }

    /**
     * Checks for busybox binary
     */
    public static boolean isBusyboxAvailable() {
        // True when at least one folder holds a busybox binary.
        if (findBinary("busybox").size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Checks the 'su' binary
     */
    public static boolean isRootAvailable() {
        // Same check for su.
        if (findBinary("su").size() > 0) {
            return true;
        }
        return false;
    }

    public static boolean exists(String path) {
        return exists(path, false);
    }

    public static boolean exists(String path, boolean isDirectory) {
        // for non-root
        boolean inPath = false;
        // With -d, ls prints a folder's own name instead of its contents, so that name can match
        // the path. For a file, ls /system/bin/sh prints /system/bin/sh, which equals the path.
        String cmdOption = " ";
        if (isDirectory) cmdOption = "-d ";
        final List<String> output = new ArrayList<String>();

        // Checking with non-root first
        final ShellCommand shell = new ShellCommand();
        if (!shell.startShell()) {
            Log.e(TAG, "Unable to start shell: " + "ls " + cmdOption + path);
        } else {
            int exitCode;
            exitCode = shell.execute("ls " + cmdOption + shellQuote(path), output);
            shell.dispose();
            Log.d(TAG, "exitCode: " + exitCode);
            for (String line : output) {
                Log.d(TAG, line);
            }

            // A line counts only if it equals path after trimming, so an error message that merely
            // contains the path does not match.
            for (String line : output) {
                if (line.trim().equals(path)) {
                    inPath = true;
                    return inPath;
                }
            }
        }

        // if not found, try as root
        output.clear();
        try {
            // Reached when the plain shell did not start or printed no match. The same ls then
            // runs under RootCommand, and any exception there gives false.
            final RootCommand shell2 = new RootCommand();
            if (!shell2.startShell()) {
                Log.e(TAG, "Unable to start root shell: " + "ls " + cmdOption + path);
                return false;
            }
            int exitCode2;
            exitCode2 = shell2.execute("ls " + cmdOption + shellQuote(path), output);
            shell2.dispose();
            Log.d(TAG, "exitCode: " + exitCode2);
            for (String line : output) {
                Log.d(TAG, line);
            }

            final List<String> nonRoot = new ArrayList<String>();
            nonRoot.addAll(output);
            for (String line : nonRoot) {
                if (line.trim().equals(path)) {
                    inPath = true;
                    return inPath;
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "Exception: Unable to open a root shell");
            inPath = false;
            return inPath;
        }
        inPath = false;
        return inPath;
    }

    public static List<String> findBinary(final String binaryName) {
        return findBinary(binaryName, null);
    }

    /**
     * Null prefixes means the folders listed in PATH.
     */
    public static List<String> findBinary(final String binaryName,
             List<String> prefixes) {
        boolean found = false;
        final List<String> paths = new ArrayList<String>();
        if (prefixes == null) {
            prefixes = getPath();
        }

        // First method
        try {
            List<String> output = new ArrayList<String>();

            for (String prefix : prefixes) {
                String path = prefix;
                // Each prefix gets a trailing slash, so /system/bin and su become /system/bin/su.
                if (!path.endsWith("/")) {
                    path += "/";
                }
                Log.d(TAG, "path: " + path);

                final ShellCommand shell = new ShellCommand();
                if (!shell.startShell()) {
                    Log.e(TAG, "Unable to start shell: " + "stat " + path + binaryName);
                } else {
                    int exitCode;
                    output.clear();
                    exitCode = shell.execute("stat " + shellQuote(path + binaryName), output);
                    shell.dispose();
                    Log.d(TAG, "exitCode: " + exitCode);
                    for (String line : output) {
                        // A folder counts when a stat output line contains both "File: " and the
                        // binary name, and it is added once for each such line.
                        if (line.contains("File: ") && line.contains(binaryName)) {
                            paths.add(path);
                            Log.d(TAG, binaryName + " was found here: " + path);
                        }
                    }
                }
            }

            if (!paths.isEmpty()) {
                found = true;
            }
        } catch (Exception e) {
            found = false;
            Log.d(TAG, binaryName + " was not found");
        }
        // end first method

        // if not found, let's try another method
        if (!found) {
            Log.d(TAG, "Trying second method");
            for (String prefix : prefixes) {
                String path = prefix;
                if (!path.endsWith("/")) {
                    path += "/";
                }
                if (exists(path + binaryName)) {
                    Log.d(TAG, binaryName + " was found here: " + path);
                    paths.add(path);
                } else {
                    Log.d(TAG, binaryName + " was NOT found here: " + path);
                }
            }
        }

        // reverse paths order
        Collections.reverse(paths);
        // The list is reversed before return, so with PATH /sbin:/system/bin and su in both
        // folders, the result is [/system/bin/, /sbin/].
        return paths;
    }

    /*
     * Returns the PATH variable's value as a String list
     */
    public static List<String> getPath() {
        // Splits PATH on ':', so /sbin:/system/bin gives [/sbin, /system/bin]; Arrays.asList
        // returns a fixed-size list.
        return Arrays.asList(System.getenv("PATH").split(":"));
    }
}
