/*
 * Works out the shell command prefix once and caches it: "busybox " with a trailing space if
 * available, otherwise empty. resetBusybox forces a fresh check.
 */
package com.aw.AppWererabbit;

import com.aw.AppWererabbit.helper.shell.ShellUtil;

public abstract class Busybox {

	public static final String BUSYBOX = "busybox";

	private static String mBusybox;

	public static void resetBusybox() {
		mBusybox = null;
	}

	public static String busybox() {
		if (mBusybox == null) {
			if (ShellUtil.isBusyboxAvailable()) {
				mBusybox = BUSYBOX + " ";
			} else {
				mBusybox = "";
			}
		}
		return mBusybox;
	}
}
