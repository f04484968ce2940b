/*
 * Rewrites /storage/emulated/ paths to /mnt/shell/emulated/ on API levels 18 to 22 only. Any other
 * path or level is returned unchanged.
 */
package com.aw.AppWererabbit.helper.shell.util;

import android.os.Build;

public final class ShellCompatUtil {
    public static String swapPath(String str) {
        if (Build.VERSION.SDK_INT >= 18 && Build.VERSION.SDK_INT < 23 && str.startsWith("/storage/emulated/")) {
            str = str.replace("/storage/emulated/", "/mnt/shell/emulated/");
        }
        return str;
    }
}
