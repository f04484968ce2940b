package com.aw.AppWererabbit.util;

public final class SelinuxUtil {

	private static final String TAG = SelinuxUtil.class.getSimpleName();

	/**
	 * Only ever assigned false here; isSELinuxEnforcing() resets it to false on every call.
	 */
	private static boolean sIsSELinuxEnforcing;



	// SELinux checking is disabled: this always reports "not enforcing".
	public static boolean isSELinuxEnforcing() {
		sIsSELinuxEnforcing = false;
		return false;
	}



	private static boolean isSELinuxEnforcing_TODEL() {
		return false;
	}

}
