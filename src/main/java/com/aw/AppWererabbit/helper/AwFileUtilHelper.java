/*
 * Ensures a file's parent folder exists, creating it if needed, and then checks that it is
 * writable as FileUtil.isWritableNormalOrSaf judges.
 */
package com.aw.AppWererabbit.helper;

import com.aw.AppWererabbit.utils.io.FileUtil;

import java.io.File;

public final class AwFileUtilHelper {
	
	private AwFileUtilHelper() {}
	
	
	public static boolean checkParentFileIsWritable(File file) {
		if (
				(!(file.getParentFile().exists())) && 
				(!(FileUtil.mkdirs(file.getParentFile()))) 
		) {
			return false;
		}

		if (!(FileUtil.isWritableNormalOrSaf(file.getParentFile()))) {
			return false;
		}
		
		return true;
	}
}
