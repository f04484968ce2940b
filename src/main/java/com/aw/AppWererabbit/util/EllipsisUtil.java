/*
 * Wraps text, given directly or as a string resource id, in the app's ellipsis format string as
 * its single argument.
 */
package com.aw.AppWererabbit.util;

import android.content.Context;

import com.aw.AppWererabbit.R;

public final class EllipsisUtil {
	
	public static String getString(Context context, String text) {
		return context.getString(R.string.string_ellipsis, text);
	}
	
	public static String getString(Context context, int resId) {		
		return context.getString(R.string.string_ellipsis, context.getString(resId));
	}
}
