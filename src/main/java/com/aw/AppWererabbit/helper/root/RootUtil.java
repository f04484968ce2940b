/*
 * Stops a package by root shell commands: each running process whose name equals the package name,
 * other than this app's own process, is killed by pid, then any package other than this app is
 * force-stopped by name. The RootCommand shell opened here only checks that su can be started; the
 * commands themselves go through RootCommandHelper.
 */
package com.aw.AppWererabbit.helper.root;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.aw.AppWererabbit.helper.root.util.RootCommandHelper;

import java.util.List;

public final class RootUtil {
    private static final String TAG = RootUtil.class.getSimpleName();

    private RootUtil(){ }

    public static void killPackage(Context context, String packageName) {

        // --- Getting running process
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> pids = am.getRunningAppProcesses();

        // --- Start shell
        RootCommand rootCommand = new RootCommand();
        // A failed start is only logged; the kill and force-stop commands are still tried.
        if (!rootCommand.startShell()) {
            Log.e(TAG, "Unable to start root shell");
        }

        for (ActivityManager.RunningAppProcessInfo procInfo : pids) {

            if (procInfo.processName.equals(packageName)) {
                int pid = procInfo.pid;
                // Skips this process's own pid, so the caller is not killed when it targets its
                // own package.
                if (pid != android.os.Process.myPid()) {

                    String command = "kill " + pid;
                    new RootCommandHelper(true, true)
                            .execute(command, true);
                }
            }
        }

        // --- The process list above may hold only our own processes, so stop the package by name
        if (!packageName.equals(context.getPackageName())) {
            new RootCommandHelper(true, true)
                    .execute("am force-stop " + packageName, true);
        }
    }
}
