/*
 * Declares a class with no members, so it holds no state or behavior.
 */
package com.aw.AppWererabbit.activity.moveApps.helper;

public class App2SdPrefHelper {
}
