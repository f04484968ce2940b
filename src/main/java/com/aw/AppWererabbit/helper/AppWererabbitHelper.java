/*
 * Matches a package name against the two package constants in Konstant, either singly or as either
 * one; equals is called on the constant, so a null name yields false.
 */
package com.aw.AppWererabbit.helper;

import com.aw.AppWererabbit.Konstant;

public final class AppWererabbitHelper {
    
    private AppWererabbitHelper() {}
    
    public static boolean isAppWererabbit(String packageName) {
        return Konstant.AW_PACKAGE_NAME.equals(packageName);
    }
    
    public static boolean isAppWererabbitPro(String packageName) {
        return Konstant.AW_PRO_PACKAGE_NAME.equals(packageName);
    }
    
    public static boolean isAppWererabbitSuite(String packageName) {
        return Konstant.AW_PACKAGE_NAME.equals(packageName) || Konstant.AW_PRO_PACKAGE_NAME.equals(packageName);
    }
}
