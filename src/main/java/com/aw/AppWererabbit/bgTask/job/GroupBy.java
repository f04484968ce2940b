/*
 * Exposes one public static string for use as a job group key.
 */
package com.aw.AppWererabbit.bgTask.job;

public final class GroupBy {
    public static String SERIAL = "_serial_execution_job_";
}
