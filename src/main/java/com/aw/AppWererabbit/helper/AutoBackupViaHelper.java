/*
 * Maps the auto backup source codes "0" to "4" to named checks; null or any other value matches
 * none of them.
 */
package com.aw.AppWererabbit.helper;

public final class AutoBackupViaHelper {
	
	private AutoBackupViaHelper() {}
	
	
	public static boolean isAllInstallation(String via) {
		return ("0".equals(via));
	}
	
	
	public static boolean isFromPlayStore(String via) {
		return ("1".equals(via));
	}
	
	
	public static boolean isNotFromPlayStore(String via) {
		return ("2".equals(via));
	}
	
	
	public static boolean isBySideload(String via) {
		return ("3".equals(via));
	}
	
	
	public static boolean isNotBySideload(String via) {
		return ("4".equals(via));
	}
}
