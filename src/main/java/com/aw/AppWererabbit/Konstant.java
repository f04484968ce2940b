/*
 * Package and app name strings. AW_PACKAGE_NAME takes THIS_APP_PACKAGE_NAME's value when the class
 * is initialised.
 */
package com.aw.AppWererabbit;

public abstract class Konstant {

	public static String AW_PRO_PACKAGE_NAME = "com.veldelix.AppWererabbit.pro";
	public static String THIS_APP_NAME = "AppWererabbit";
	public static String THIS_APP_PACKAGE_NAME = "com.aw.AppWererabbit";
	public static String AW_PACKAGE_NAME = THIS_APP_PACKAGE_NAME;

}
