/*
 * Checks and cleans file names against two fixed sets of forbidden characters, one for VFAT and
 * one for Unix; the replace methods put a string in place of each forbidden character, and the
 * isValid methods report whether any is present.
 */
package com.veldelix.util;

import com.aw.AppWererabbit.utils.StringUtils;

public final class ValidFilename {
	private static final String FILENAME_REPLACE_CHAR = "_"; // set this to
																// whatever you
																// want - it is
																// used by the
																// replaceXXX
																// convenience
																// methods

	private static final char[] INVALID_VFAT_FILENAME_CHARS =
	{ '"', '*', '/', ':', '<', '>', '?', '\\', '|', 0x7F };

	private static final char[] INVALID_UNIX_FILENAME_CHARS =
	{ '/', 0x00 };

	private ValidFilename() {
	}

	public static String replaceVfatInvalidChars(String in,
			String replaceWith) {
		try {
			// A null replacement falls back to the underscore, so a NullPointerException here can
			// only come from a null input, which then yields an empty string.
			if (replaceWith == null)
				replaceWith = FILENAME_REPLACE_CHAR;
			// Example: "a:b?" with a null replacement becomes "a_b_".
			for (char inS : INVALID_VFAT_FILENAME_CHARS)
				in = in.replace(Character.toString(inS), replaceWith);
		} catch (NullPointerException npe) {
			in = "";
		}
		return in;
	}

	public static String replaceUnixInvalidChars(String in,
			String replaceWith) {
		try {
			if (replaceWith == null)
				replaceWith = FILENAME_REPLACE_CHAR;
			for (char inS : INVALID_UNIX_FILENAME_CHARS)
				in = in.replace(Character.toString(inS), replaceWith);
		} catch (NullPointerException npe) {
			in = "";
		}
		return in;
	}

	public static boolean isValidVfatName(String name) {
		return !(StringUtils.containsAny(name, INVALID_VFAT_FILENAME_CHARS));
	}

	public static boolean isValidUnixName(String name) {
		return !(StringUtils.containsAny(name, INVALID_UNIX_FILENAME_CHARS));
	}
}
