/*
 * Wraps one interactive su shell from libsuperuser and turns its asynchronous callbacks into
 * blocking calls. Callbacks arrive on a dedicated HandlerThread, and the shared listener stores
 * the exit code and output, clears mCommandRunning and wakes waiters on that thread object. Call
 * startShell before execute, which throws when no shell is open. dispose closes the shell and
 * quits the thread, and it is also called after a watchdog timeout or a dead shell. The public
 * methods are synchronized, so one command runs at a time per instance.
 */
package com.aw.AppWererabbit.helper.root;

import android.os.Handler;
import android.os.HandlerThread;

import eu.chainfire.libsuperuser.Shell;

import java.util.List;

/***
 * Universal Class for use of Root Commands
 * <p>
 * The Shell is stored
 */

public class RootCommand {

    private Shell.Interactive mShell = null;
    private HandlerThread mCallbackThread = null;

    /**
     * Set before a shell open or a command is issued and cleared by the listener; the while loop
     * around wait keeps spurious wakeups from ending the wait early.
     */
    private boolean mCommandRunning = false;
    private int mLastExitCode = -1;
    private List<String> mLastOutput = null;

    private Shell.OnCommandResultListener commandResultListener = new Shell.OnCommandResultListener() {
        @Override
        public void onCommandResult(int commandCode, int exitCode, List<String> output) {
            mLastExitCode = exitCode;
            mLastOutput = output;
            // Locking on the callback thread object pairs this notifyAll with the wait in
            // waitForCommandFinished.
            synchronized (mCallbackThread) {
                mCommandRunning = false;
                mCallbackThread.notifyAll();
            }
        }
    };

    private void waitForCommandFinished() {

        synchronized (mCallbackThread) {

            while (mCommandRunning) {

                try {
                    mCallbackThread.wait();

                } catch (InterruptedException e) {
                    // ignore exception and continue
                }
            }
        }

        // -1: watchdog timeout, -2: shell died
        if (mLastExitCode == -1 || mLastExitCode == -2) {
            // After these codes the shell is closed, so the next startShell builds a new one.
            dispose();

        }
    }

    public synchronized boolean startShell() {

        if (mShell != null) {

            if (mShell.isRunning()) {
                return true;

            } else {
                dispose();

            }
        }

        mCallbackThread = new HandlerThread("root shell callback listener");
        mCallbackThread.start();
        // Set before opening so that the wait below blocks until the open result arrives through
        // the same listener.
        mCommandRunning = true;
        mShell = new Shell.Builder()
                .useSU()
                .setHandler(new Handler(mCallbackThread.getLooper()))
                .setWantSTDERR(true)
                .setWatchdogTimeout(30)
                .open(commandResultListener);

        waitForCommandFinished();

        // Any non-zero open result closes the shell and its thread and reports failure.
        if (mLastExitCode != 0) {
            dispose();
            return false;

        } else {
            return true;
        }
    }

    public synchronized void dispose() {

        if (mShell == null) return;

        try {
            mShell.close();

        } catch (Exception e) {
            //ignore exception since we're closing here
        }

        mShell = null;
        mCallbackThread.quit();
        // With both fields null, startShell builds everything again from scratch.
        mCallbackThread = null;
    }

    public synchronized int execute(String command, List<String> output) {

        if (mShell == null) throw new IllegalStateException("root shell is not running");

        mCommandRunning = true;
        mShell.addCommand(command, 0, commandResultListener);
        // After a timeout or dead shell the wait disposes the shell, so a later execute throws
        // until startShell runs again.
        waitForCommandFinished();

        if (output != null) {
            // Lines are appended to the caller's list, not put in place of its contents.
            output.addAll(mLastOutput);
        }

        return mLastExitCode;
    }

    @Override
    protected void finalize() throws Throwable {

        try {
            dispose();
        } finally {
            super.finalize();
        }
    }

}
