/*
 * Defines three integer priority levels, 500 apart, with LOW as 0 and HIGH as 1000.
 */
package com.aw.AppWererabbit.bgTask.job;

public final class Priority {
    public static int LOW = 0;
    public static int MID = 500;
    public static int HIGH = 1000;
}
