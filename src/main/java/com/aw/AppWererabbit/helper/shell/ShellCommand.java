/*
 * Drives a libsuperuser Shell.Interactive opened with sh and turns its asynchronous callbacks into
 * blocking calls. Results arrive on a dedicated HandlerThread, where commandResultListener stores
 * the exit code and output, clears mCommandRunning and notifies. waitForCommandFinished blocks on
 * that thread object until the flag drops. startShell must succeed before execute, which otherwise
 * throws IllegalStateException. dispose closes the shell and quits the thread, and finalize also
 * calls it.
 */
package com.aw.AppWererabbit.helper.shell;

import android.os.Handler;
import android.os.HandlerThread;

import eu.chainfire.libsuperuser.Shell;

import java.util.List;

public class ShellCommand {

    private Shell.Interactive mShell = null;
    private HandlerThread mCallbackThread = null;

    private boolean mCommandRunning = false;
    /**
     * Stays -1 until a callback sets it; afterwards it holds the exit code of the last finished
     * command.
     */
    private int mLastExitCode = -1;
    private List<String> mLastOutput = null;

    /**
     * Loops on mCommandRunning, so spurious wakeups and interrupts go back to waiting. After the
     * wait, an exit code of -1 or -2 disposes the shell, so a later execute throws
     * IllegalStateException until startShell runs again.
     */
    private void waitForCommandFinished() {
        synchronized (mCallbackThread) {
            while (mCommandRunning) {
                try {
                    mCallbackThread.wait();
                } catch (InterruptedException e) {
                    // continue
                }
            }
        }
        if (mLastExitCode == -1 || mLastExitCode == -2) {
            this.dispose();
        }
    }

    /**
     * Runs on mCallbackThread. The flag is cleared under the same lock the waiter holds, so the
     * notify cannot slip in between the waiter's check and its wait.
     */
    private Shell.OnCommandResultListener commandResultListener = new Shell.OnCommandResultListener() {
        @Override
        public void onCommandResult(int commandCode, int exitCode, List<String> output) {
            mLastExitCode = exitCode;
            mLastOutput = output;

            synchronized (mCallbackThread) {
                mCommandRunning = false;
                mCallbackThread.notifyAll();
            }
        }
    };

    /**
     * A running shell is reused, and a stopped one is disposed and rebuilt. mCommandRunning is set
     * before open because the listener passed to open reports the start result, and startShell
     * waits for that result the way execute waits for a command.
     */
    public synchronized boolean startShell() {
        if (mShell != null) {
            if (mShell.isRunning()) {
                return true;
            } else {
                this.dispose();
            }
        }
        mCallbackThread = new HandlerThread("shell callback listener");
        mCallbackThread.start();
        mCommandRunning = true;
        // The watchdog timeout is 30 seconds, and STDERR lines are included in the collected
        // output.
        mShell = new Shell.Builder()
                .useSH()
                .setHandler(new Handler(mCallbackThread.getLooper()))
                .setWantSTDERR(true)
                .setWatchdogTimeout(30)
                .open(commandResultListener);
        this.waitForCommandFinished();
        if (mLastExitCode != 0) {
            this.dispose();
            return false;
        }
        return true;
    }

    /**
     * Does nothing when no shell is open. Errors from close are dropped, so the callback thread is
     * still quit.
     */
    public synchronized void dispose() {
        if(mShell == null) return;
        try {
            mShell.close();
        } catch (Exception e) {
            // ignore
        }
        mShell = null;
        mCallbackThread.quit();
        mCallbackThread = null;
    }

    /**
     * Blocks until the listener reports. Output lines are appended to cmdOut without clearing it,
     * so a reused list keeps its earlier lines.
     */
    public synchronized int execute(String cmdString, List<String> cmdOut) {
        if (mShell == null) {
            throw new IllegalStateException("shell is not running");
        }
        mCommandRunning = true;
        mShell.addCommand(cmdString, 0, commandResultListener);
        this.waitForCommandFinished();
        if(cmdOut != null) cmdOut.addAll(mLastOutput);
        return mLastExitCode;
    }

    /**
     * Disposes the shell at collection time in case the owner never called dispose.
     */
    @Override
    protected void finalize() throws Throwable {
        try {
            this.dispose();
        } finally {
            super.finalize();
        }
    }
}
