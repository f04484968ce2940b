/*
 * Has no members and cannot be instantiated, since the constructor is private.
 */
package com.aw.AppWererabbit.helper;

public class BackupDataListHelper {
    private BackupDataListHelper() {
    }
}
