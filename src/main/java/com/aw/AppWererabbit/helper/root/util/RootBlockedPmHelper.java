/*
 * Runs package-manager commands as root. Each public method builds a pm command line, hands it to
 * a new RootCommandHelper and returns true only when the exit code is 0. Install and downgrade
 * branch on the SDK level: from API 28 (Build.VERSION_CODES.P) the APK is streamed into pm through
 * cat, with its byte count given by -S, and below that pm receives the file path. Downgrade on API
 * 28 and up first runs pm uninstall -k for the APK's package name and then installs with -d. Paths
 * and package names are wrapped by shellQuote before they enter a command.
 */
package com.aw.AppWererabbit.helper.root.util;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.aw.AppWererabbit.App;
import com.veldelix.util.ApkUtil;

import java.io.File;

/**
 * Pm functions executed through a root shell.
 */
public final class RootBlockedPmHelper {

    private static final String TAG = RootBlockedPmHelper.class.getSimpleName();

    /**
     * Holds no fields, so one instance can serve any number of calls.
     */
    public RootBlockedPmHelper() {}

    /**
     * Wraps s in single quotes and turns each quote inside it into '\'' (close, escaped quote,
     * reopen), so it's.apk becomes 'it'\''s.apk' and the shell reads one literal word with no
     * variable or glob expansion. A null s throws NullPointerException from replace.
     */
    private static String shellQuote(String s) {
        return "'" + s.replace("'", "'\\''") + "'";
    }

    /**
     * install a package.
     */
    public boolean installPackage(String srcPath) {
        // On API 28 and up the streamed install is used; earlier releases take the path-based one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return installPackageApi28(srcPath);
        } else {
            return installPackageApi27(srcPath);
        }
    }
    private boolean installPackageApi28(String srcPath) {
        String cmdString = "";
        try {
            // -S tells pm how many bytes to read from standard input, so it has to match the size
            // of what cat sends. File.length returns 0 for a missing or unreadable file.
            cmdString = "cat " + shellQuote(srcPath)
                    + " | pm install -S "
                    + new File(srcPath).length();
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while building the streamed command falls back to the path-based
            // install instead of failing.
            return installPackageApi27(srcPath);
        }

        // execute command
        boolean cmdOutput = true, writeDebugLog = true;
        // The first flag only selects a logging branch in RootCommandHelper. cmdOutput true sends
        // each output line to the verbose log, and writeDebugLog appends the command, its output
        // and the exit code to debug.txt.
        RootCommandHelper shell = new RootCommandHelper(false, cmdOutput);
        int retval = shell.execute(cmdString, writeDebugLog);
        // Every nonzero exit code becomes false, whatever pm printed.
        if(retval == 0) return true;
        else return false;
    }
    // TODO: to delete
    private boolean installPackageApi28_TODEL(String srcPath) {
        String cmdString = "";
        try {
            // Repeats installPackageApi28's streamed command but checks the SDK level itself. On
            // an exception it switches to a plain pm install of the path rather than calling
            // installPackageApi27.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                cmdString = "cat " + shellQuote(srcPath)
                        + " | pm install -S "
                        + new File(srcPath).length();
            } else {
                Log.d(TAG, "<= API-27");
                cmdString = "pm install " + shellQuote(srcPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
            cmdString = "pm install " + shellQuote(srcPath);
        }

        // execute command
        boolean cmdOutput = true, writeDebugLog = true;
        RootCommandHelper shell = new RootCommandHelper(false, cmdOutput);
        int retval = shell.execute(cmdString, writeDebugLog);
        if(retval == 0) return true;
        else return false;
    }
    private boolean installPackageApi27(String srcPath) {
        // pm opens the file by its path instead of reading it from standard input.
        String cmdString = "pm install " + shellQuote(srcPath);

        // execute command
        boolean cmdOutput = true, writeDebugLog = true;
        RootCommandHelper shell = new RootCommandHelper(false, cmdOutput);
        int retval = shell.execute(cmdString, writeDebugLog);
        if(retval == 0) return true;
        else return false;
    }

    /**
     * uninstall a package
     */
    public boolean uninstallPackage(String pkgName) {
        // Without -k, pm uninstall removes the package's data along with the package.
        String cmdString = "pm uninstall " + shellQuote(pkgName);

        // execute command
        boolean cmdOutput = true, writeDebugLog = true;
        RootCommandHelper shell = new RootCommandHelper(false, cmdOutput);
        int retval = shell.execute(cmdString, writeDebugLog);
        if(retval == 0) return true;
        else return false;
    }

    /**
     * disable a package
     */
    public boolean disablePackage(String pkgName) {
        String cmdString = "pm disable " + shellQuote(pkgName);

        // execute command
        boolean cmdOutput = true, writeDebugLog = true;
        RootCommandHelper shell = new RootCommandHelper(false, cmdOutput);
        int retval = shell.execute(cmdString, writeDebugLog);
        if(retval == 0) return true;
        else return false;
    }

    /**
     * enable a package
     */
    public boolean enablePackage(String pkgName) {
        String cmdString = "pm enable " + shellQuote(pkgName);

        // execute command
        boolean cmdOutput = true, writeDebugLog = true;
        RootCommandHelper shell = new RootCommandHelper(false, cmdOutput);
        int retval = shell.execute(cmdString, writeDebugLog);
        if(retval == 0) return true;
        else return false;
    }

    /**
     * clear package data
     */
    public boolean clearPackageData(String pkgName) {
        // pm clear wipes all data stored by the package while leaving it installed.
        String cmdString = "pm clear " + shellQuote(pkgName);

        // execute command
        boolean cmdOutput = true, writeDebugLog = true;
        RootCommandHelper shell = new RootCommandHelper(false, cmdOutput);
        int retval = shell.execute(cmdString, writeDebugLog);
        if(retval == 0) return true;
        else return false;
    }

    /**
     * downgrade a package
     */
    public boolean downgradePackage(String srcPath) {
        // Same SDK split as installPackage; both branches allow installing a lower version than
        // the one present.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return downgradePackageApi28(srcPath);
        } else {
            return downgradePackageApi27(srcPath);
        }
    }
    private boolean downgradePackageApi28(String srcPath) {
        // The package name comes from parsing the APK at srcPath with ApkUtil.getApkInfo, so
        // srcPath must be an APK that ApkUtil can read. uninstall -k removes the app but keeps its
        // data for the install that follows. Its result is only logged, so the install runs
        // whether or not it succeeded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) { /* API-28+ */
            // uninstall -k
            String pkgName = ApkUtil.getApkInfo(App.getContext(), srcPath).packageName;
            String cmdString = "pm uninstall -k " + shellQuote(pkgName);

            // execute command
            boolean cmdOutput = true, writeDebugLog = true;
            RootCommandHelper shell = new RootCommandHelper(false, cmdOutput);
            int retval = shell.execute(cmdString, writeDebugLog);
            if(retval == 0) Log.d(TAG, "uninstall -k successful");
            else Log.d(TAG, "uninstall -k failed");
        }

        String cmdString = "";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // -d allows a lower versionCode; -S again gives the byte count of the stream cat
                // supplies.
                cmdString = "cat " + shellQuote(srcPath)
                        + " | pm install -d -S "
                        + new File(srcPath).length();
            } else {
                cmdString = "pm install -r -d " + shellQuote(srcPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The fallback uses -r to replace the installed package in place, together with -d.
            cmdString = "pm install -r -d " + shellQuote(srcPath);
        }

        // execute command
        boolean cmdOutput = true, writeDebugLog = true;
        RootCommandHelper shell = new RootCommandHelper(false, cmdOutput);
        int retval = shell.execute(cmdString, writeDebugLog);
        if(retval == 0) return true;
        else return false;
    }
    private boolean downgradePackageApi27(String srcPath) {
        // -r replaces the installed package in place, and -d allows its versionCode to be lower.
        String cmdString = "pm install -r -d " + shellQuote(srcPath);

        // execute command
        boolean cmdOutput = true, writeDebugLog = true;
        RootCommandHelper shell = new RootCommandHelper(false, cmdOutput);
        int retval = shell.execute(cmdString, writeDebugLog);
        if(retval == 0) return true;
        else return false;
    }

     /**
      * Runs the same uninstall -k then downgrade-install sequence as downgradePackageApi28 and
      * records in needClearData whether uninstall -k failed. pkgName stays null below API 28.
      */
     public boolean downgradePackage_dont_works(String srcPath) {
        boolean needClearData = false;
        String pkgName = null;
        String cmdString = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) { /* API-28+ */
            // uninstall -k
            pkgName = ApkUtil.getApkInfo(App.getContext(), srcPath).packageName;
            cmdString = "pm uninstall -k " + shellQuote(pkgName);

            // execute command
            boolean cmdOutput = true, writeDebugLog = true;
            RootCommandHelper shell = new RootCommandHelper(false, cmdOutput);
            int retval = shell.execute(cmdString, writeDebugLog);
            if(retval == 0) Log.d(TAG, "uninstall -k successful");
            else {
                Log.d(TAG, "uninstall -k failed");
                needClearData = true;
            }
        }

        cmdString = "";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                cmdString = "cat " + shellQuote(srcPath)
                        + " | pm install -d -S "
                        + new File(srcPath).length();
            } else {
                cmdString = "pm install -r -d " + shellQuote(srcPath);
            }
        } catch (Exception e) {
            // Unlike the other fallbacks, this one does not print the stack trace.
            cmdString = "pm install -r -d " + shellQuote(srcPath);
        }

        // execute command
        boolean cmdOutput = true, writeDebugLog = true;
        RootCommandHelper shell = new RootCommandHelper(false, cmdOutput);
        int retval = shell.execute(cmdString, writeDebugLog);
        if(retval == 0) return true;
        else {
            // Data is cleared only when all of these hold: API 28 and up, uninstall -k failed, the
            // install failed too, and a package name was read. For example, uninstall exit 1
            // followed by install exit 1 runs pm clear, while uninstall exit 0 followed by install
            // exit 1 just returns false.
            if ( (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                    && (needClearData) && (!TextUtils.isEmpty(pkgName)) ) {
                clearPackageData(pkgName);
            }
            return false;
        }
    }

    /**
     * trim caches to reach the given amount of free disk space
     */
    private boolean trimCache_dont_works(String trimCacheOption) {
        // trimCacheOption is appended as given, not through shellQuote, so the shell splits and
        // expands it like any other command text.
        String cmdString =  "pm trim-caches " + trimCacheOption;

        boolean cmdOutput = true, writeDebugLog = true;
        RootCommandHelper shell = new RootCommandHelper(false, cmdOutput);
        int retval = shell.execute(cmdString, writeDebugLog);
        if(retval == 0) return true;
        else return false;
    }

}
