/*
 * A stand-in for Chainfire's libsuperuser (eu.chainfire.libsuperuser.Shell), which no package
 * registry serves. It is this project's own small code, written from the project's callers
 * (RootCommand, ShellCommand, RootTrimCache, BackupAppsDataTask, RestoreAppsDataTask), and holds
 * only the members they call. It runs the commands for real with this machine's sh: through `su`
 * when one is present and gives uid 0, else through `sh` when the process already runs as root.
 */
package eu.chainfire.libsuperuser;

import android.os.Handler;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class Shell {

    // exit codes reported through OnCommandResultListener, as libsuperuser has them
    private static final int SHELL_RUNNING = 0;
    private static final int WATCHDOG_EXIT = -1;
    private static final int SHELL_DIED = -2;
    private static final int SHELL_EXEC_FAILED = -3;
    private static final int SHELL_WRONG_UID = -4;

    private static final String SH = "sh";
    private static final String SU = "su";

    private static final ThreadFactory DAEMON_THREADS = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "libsuperuser-stand-in");
            t.setDaemon(true);
            return t;
        }
    };

    private static final ScheduledExecutorService WATCHDOG =
            Executors.newSingleThreadScheduledExecutor(DAEMON_THREADS);

    /** Result of one run: the exit code and the output lines. */
    private static final class Result {
        final int exitCode;
        final List<String> output;

        Result(int exitCode, List<String> output) {
            this.exitCode = exitCode;
            this.output = output;
        }
    }

    /**
     * Runs the command by feeding it to the standard input of the shell, as libsuperuser does.
     * Returns null when the shell can't be started.
     */
    private static Result runCommand(String shell, String command, boolean wantStderr,
                                     int watchdogSeconds) {
        final Process process;
        try {
            ProcessBuilder pb = new ProcessBuilder(shell);
            pb.redirectErrorStream(wantStderr);
            process = pb.start();
        } catch (Exception e) {
            return null;
        }

        final AtomicBoolean timedOut = new AtomicBoolean(false);
        ScheduledFuture<?> watchdog = null;
        if (watchdogSeconds > 0) {
            watchdog = WATCHDOG.schedule(new Runnable() {
                @Override
                public void run() {
                    timedOut.set(true);
                    process.destroy();
                }
            }, watchdogSeconds, TimeUnit.SECONDS);
        }

        List<String> output = new ArrayList<>();
        try {
            Writer stdin = new OutputStreamWriter(process.getOutputStream(), "UTF-8");
            if (!wantStderr) {
                stdin.write("exec 2>/dev/null\n");
            }
            stdin.write(command);
            stdin.write("\n");
            stdin.close();

            BufferedReader stdout = new BufferedReader(
                    new InputStreamReader(process.getInputStream(), "UTF-8"));
            String line;
            while ((line = stdout.readLine()) != null) {
                output.add(line);
            }
            stdout.close();
            int exitCode = process.waitFor();
            return new Result(timedOut.get() ? WATCHDOG_EXIT : exitCode, output);
        } catch (Exception e) {
            process.destroy();
            return new Result(timedOut.get() ? WATCHDOG_EXIT : SHELL_DIED, output);
        } finally {
            if (watchdog != null) {
                watchdog.cancel(false);
            }
        }
    }

    private static boolean reportsRoot(Result result) {
        if (result == null || result.exitCode != 0) {
            return false;
        }
        for (String line : result.output) {
            if (line.contains("uid=0")) {
                return true;
            }
        }
        return false;
    }

    /** The path of an executable su on PATH or in the usual places, or null. */
    private static String findSu() {
        List<String> dirs = new ArrayList<>();
        String path = System.getenv("PATH");
        if (path != null) {
            for (String dir : path.split(":")) {
                if (dir.length() > 0) {
                    dirs.add(dir);
                }
            }
        }
        dirs.add("/system/xbin");
        dirs.add("/system/bin");
        dirs.add("/sbin");
        dirs.add("/su/bin");
        for (String dir : dirs) {
            File su = new File(dir, SU);
            if (su.isFile() && su.canExecute()) {
                return su.getAbsolutePath();
            }
        }
        return null;
    }

    /**
     * The shell that runs commands as root: su if present and it gives uid 0, else sh if this
     * process already runs as uid 0; null when none does.
     */
    private static String rootShell() {
        String su = findSu();
        if (su != null && reportsRoot(runCommand(su, "id", false, 30))) {
            return su;
        }
        if (reportsRoot(runCommand(SH, "id", false, 30))) {
            return SH;
        }
        return null;
    }

    /** Called back with the exit code and output of a command, or of opening a shell. */
    public interface OnCommandResultListener {
        void onCommandResult(int commandCode, int exitCode, List<String> output);
    }

    /** Root access through su. */
    public static class SU {

        /** True if commands can be run as root (the id command reports uid 0). */
        public static boolean available() {
            return rootShell() != null;
        }

        /** True if SELinux is present and enforcing. */
        public static boolean isSELinuxEnforcing() {
            File enforce = new File("/sys/fs/selinux/enforce");
            if (!enforce.exists()) {
                return false;
            }
            try {
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(new java.io.FileInputStream(enforce), "UTF-8"));
                try {
                    String line = reader.readLine();
                    return line != null && line.trim().equals("1");
                } finally {
                    reader.close();
                }
            } catch (Exception e) {
                return false;
            }
        }

        /** Runs the command as root; its output lines, or null if no root shell could run it. */
        public static List<String> run(String command) {
            String shell = rootShell();
            if (shell == null) {
                return null;
            }
            Result result = runCommand(shell, command, false, 0);
            return result == null ? null : result.output;
        }
    }

    /** Builds an {@link Interactive} shell. */
    public static class Builder {
        private boolean useSu = false;
        private Handler handler = null;
        private boolean wantStderr = false;
        private int watchdogTimeout = 0;

        public Builder() {
        }

        public Builder useSU() {
            useSu = true;
            return this;
        }

        public Builder useSH() {
            useSu = false;
            return this;
        }

        /** Handler on which the listeners are called; without one they run on a worker thread. */
        public Builder setHandler(Handler handler) {
            this.handler = handler;
            return this;
        }

        public Builder setWantSTDERR(boolean wantSTDERR) {
            this.wantStderr = wantSTDERR;
            return this;
        }

        /** Seconds a command may run before it is killed and answered with -1; 0 = no limit. */
        public Builder setWatchdogTimeout(int watchdogTimeout) {
            this.watchdogTimeout = watchdogTimeout;
            return this;
        }

        /**
         * Opens the shell. The listener is called with command code 0 and exit code 0 once the
         * shell runs, or a negative exit code when it could not be opened.
         */
        public Interactive open(OnCommandResultListener onCommandResultListener) {
            return new Interactive(this, onCommandResultListener);
        }
    }

    /**
     * A shell that runs the commands added to it one after the other, and answers each through
     * its listener.
     */
    public static class Interactive {
        private final boolean useSu;
        private final Handler handler;
        private final boolean wantStderr;
        private final int watchdogTimeout;
        private final ExecutorService worker = Executors.newSingleThreadExecutor(DAEMON_THREADS);
        private volatile String shell = null;
        private volatile boolean closed = false;

        Interactive(Builder builder, final OnCommandResultListener onOpenListener) {
            useSu = builder.useSu;
            handler = builder.handler;
            wantStderr = builder.wantStderr;
            watchdogTimeout = builder.watchdogTimeout;

            worker.execute(new Runnable() {
                @Override
                public void run() {
                    int exitCode;
                    List<String> output = new ArrayList<>();
                    if (useSu) {
                        shell = rootShell();
                        exitCode = shell != null ? SHELL_RUNNING : SHELL_WRONG_UID;
                    } else {
                        Result result = runCommand(SH, "true", false, 60);
                        if (result != null && result.exitCode == 0) {
                            shell = SH;
                            exitCode = SHELL_RUNNING;
                        } else {
                            exitCode = result == null ? SHELL_EXEC_FAILED : SHELL_DIED;
                        }
                    }
                    if (shell == null) {
                        closed = true;
                    }
                    deliver(onOpenListener, 0, exitCode, output);
                }
            });
        }

        /** True while the shell is open and usable. */
        public boolean isRunning() {
            return !closed && shell != null;
        }

        /** Closes the shell once the commands already added are done. */
        public void close() {
            closed = true;
            worker.shutdown();
        }

        /**
         * Runs the command in the shell and calls the listener with the code, the real exit code
         * and the output lines (with standard error if wanted).
         */
        public void addCommand(final String command, final int code,
                               final OnCommandResultListener onCommandResultListener) {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    if (shell == null) {
                        deliver(onCommandResultListener, code, SHELL_DIED, new ArrayList<String>());
                        return;
                    }
                    Result result = runCommand(shell, command, wantStderr, watchdogTimeout);
                    if (result == null) {
                        deliver(onCommandResultListener, code, SHELL_DIED, new ArrayList<String>());
                    } else {
                        deliver(onCommandResultListener, code, result.exitCode, result.output);
                    }
                }
            };
            if (closed) {
                deliver(onCommandResultListener, code, SHELL_DIED, new ArrayList<String>());
                return;
            }
            try {
                worker.execute(task);
            } catch (RejectedExecutionException e) {
                deliver(onCommandResultListener, code, SHELL_DIED, new ArrayList<String>());
            }
        }

        private void deliver(final OnCommandResultListener listener, final int code,
                             final int exitCode, final List<String> output) {
            if (listener == null) {
                return;
            }
            Runnable callback = new Runnable() {
                @Override
                public void run() {
                    listener.onCommandResult(code, exitCode, output);
                }
            };
            if (handler == null || !handler.post(callback)) {
                callback.run();
            }
        }
    }
}
