/*
 * Finds, counts, prunes and installs an app's backed-up apk files, which sit in the per-package
 * folder from AwFolderHelper.getApkFolder. Most methods list the folder's files ending in .apk, in
 * any case, and parse each one's version with AwHelper.getBackupVersionCode; what happens to an
 * unparseable name differs by method. purgeVersionBackups keeps the highest versions and skips
 * files AwHelper marks as retained. toggleRetain switches a file between its two names, and
 * triggerInstallApk hands an apk to the system installer through an ACTION_VIEW intent.
 */
package com.aw.AppWererabbit.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.aw.AppWererabbit.utils.io.FileUtil;
import com.veldelix.util.FileStatusUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

public final class AwApkHelper {
	
	private static final String TAG = AwApkHelper.class.getSimpleName();
	
	/**
	 * These are results of getBackupStatus: no apk files, an apk matching the asked version, or
	 * apk files without that version.
	 */
	public static final int BS_UNDEFINED = -1;
	public static final int BS_NO_BACKUP = 0;
	public static final int BS_BACKUP_CURRENT = 1;
	public static final int BS_BACKUP_NOT_CURRENT = 2;
	
	private AwApkHelper() {}
	
	
	public static String toggleRetain(File file) {
		String filename = file.getName();
		// If the move fails, the original name is returned, so the result is the file's current
		// name either way.
		String newName = AwHelper.getRenameFilename(filename);
		if (FileUtil.moveFile(file, new File(file.getParent(), newName))) {
			return newName;
			
		} else {
			return filename;
		}
	}
	
	
	/**
	 * A backup counts as present under its own name or under the name getRenameFilename derives
	 * from it, so a file renamed by toggleRetain is still found.
	 */
	public static boolean isBackupExists (String backupFolder, String filename) {
		if (FileStatusUtil.isExists(backupFolder, filename)) {
			return true;
		}
		if (FileStatusUtil.isExists(backupFolder, 
				AwHelper.getRenameFilename(filename))) {
			return true;
		}
		
		return false;
	}
	
	public static boolean isApkBackupsExists(Context context, String packageName) {
		File file = new File(AwFolderHelper.getApkFolder(packageName));
		if (!(file.exists())) {
			return false;
		}
		
		File[] apks = file.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				return filename.toLowerCase().endsWith(".apk");
			}
		});
		
		// listFiles returns null when the path is not a readable directory, which is treated as no
		// backups.
		return apks != null && apks.length != 0;
	}
	
	
	/**
	 * Checks if the specified app version is backed up in aw
	 * 
	 * @param context: what context
	 * @param packageName: the app to check with
	 * @param version: version to check
	 * @return String: path of the backed up apk, or "" if the version is not backed up
	 */
	public static String isApkBackupsExist(Context context, String packageName, int version) {
		File file = new File(AwFolderHelper.getApkFolder(packageName));
		if (!(file.exists())) {
			return "";
		}
		
		File[] apks = file.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				return filename.toLowerCase().endsWith(".apk");
			}
		});
		if(apks == null || apks.length == 0) {
			return "";
		}
		
		for (File apk: apks) {
			if(apk.isFile()) {
				String filename = apk.getAbsolutePath();
				
				try {
					// A name whose version cannot be parsed is skipped, and the first apk whose
					// version matches is returned.
					if(version == Integer.parseInt(AwHelper.getBackupVersionCode(filename))) {
						return filename;
					}
					
				} catch(Exception e)
				{}
			}
		}
		
		return "";
	}
	
	public static int purgeVersionBackups(int versionPurgeIfMoreThan,  String packageName){
		String apkFolder = AwFolderHelper.getApkFolder(packageName);
		return purgeVersionBackups(apkFolder, versionPurgeIfMoreThan);
	}
	
	/**
	 * Purge version backups in sourceDir more than @param versionPurgeIfMoreThan
	 * 
	 * @param sourceDir: folder holding the app's version backups
	 * @param versionPurgeIfMoreThan: purge version backups more than this
	 * @return int: total number of apks now left
	 */
	public static int purgeVersionBackups(String sourceDir, int versionPurgeIfMoreThan) {
		// For example, five unretained apks with versions 10 to 50, one retained apk and a limit
		// of 3 delete versions 20 and 10 and return 4.
		if (TextUtils.isEmpty(sourceDir)) {
			return 0;
		}
		
		File file = new File(sourceDir);
		if(!(file.exists())) {
			return 0;
		}
		
		File[] apks = file.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				return filename.toLowerCase().endsWith(".apk");
			}
		});
		
		// The map is keyed by version, so for two apks with the same version, or several
		// unparseable ones sharing key 0, only the last one listed is kept; the others are neither
		// counted nor deleted.
		HashMap<Integer, String> versions = new HashMap<>();
		int ctrSkip = 0;
		
		for(File apk: apks) {
			if(apk.isFile()) {
				String filename = apk.getAbsolutePath();
				if (AwHelper.isRetainBackups(filename)) {
					ctrSkip++;
					continue;
				}
				
				try {
					int version = Integer.parseInt(AwHelper.getBackupVersionCode(filename));
					versions.put(version, filename);
					
				} catch(Exception e) {
					//	if it's not parseable then add a version of 0
					versions.put(0, filename);
				}
			}
		}
		
		// At or under the limit nothing is deleted, and the count is the distinct versions plus
		// the retained files.
		if (versions.size() <= versionPurgeIfMoreThan) {
			return versions.size() + ctrSkip;
		}
		
		Integer[] purgeList = versions.keySet().toArray(new Integer[versions.size()]);
		// Descending order puts the versions to keep first; each entry from index
		// versionPurgeIfMoreThan onward is deleted.
		Arrays.sort(purgeList, Collections.<Integer>reverseOrder());
		
		for(int i = versionPurgeIfMoreThan; i < purgeList.length; ++i){
			String name = versions.get(purgeList[i]);
			File retainBake = new File(name);
			FileUtil.deleteFile(retainBake);
		}
		return versionPurgeIfMoreThan + ctrSkip;
	}
	
	public static void triggerInstallApk(Context context, String filename) {
		Log.i(TAG, "-- filename: " + filename);
		
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
			triggerInstallApkApi24orAbove(context, filename);
			
		} else {
			triggerInstallApkApi23OrLower(context, filename);
		}
	}
	
	private static void triggerInstallApkApi24orAbove(Context context, String filename) {
		try {
			// The authority must match a FileProvider declared in the manifest, and the read grant
			// lets the installer open the content URI; any exception is printed and swallowed.
			Uri fileUri = FileProvider.getUriForFile(context, "com.aw.AppWererabbit.fileprovider", new File(filename));
			Log.d(TAG, "-- " + fileUri.toString());
			Log.d(TAG, "getScheme: " + fileUri.getScheme());
			Log.d(TAG, "getAuthority: " + fileUri.getAuthority());
			Log.d(TAG, "getPath: " + fileUri.getPath());
			Log.d(TAG, "getEncodedPath: " + fileUri.getEncodedPath());
			Log.d(TAG, "getPathSegments: " + fileUri.getPathSegments());
			Log.d(TAG, "getLastPathSegment: " + fileUri.getLastPathSegment());
			
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			context.startActivity(intent);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private static void triggerInstallApkApi23OrLower(Context context, String filename) {
		try {
			Uri fileUri = Uri.fromFile(new File(filename));
			Log.d(TAG, "-- " + fileUri.toString());
			Log.d(TAG, "getScheme: " + fileUri.getScheme());
			Log.d(TAG, "getAuthority: " + fileUri.getAuthority());
			Log.d(TAG, "getPath: " + fileUri.getPath());
			
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
			context.startActivity(intent);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static String getLatestApk(String sourceDir) {
		File[] apks = new File(sourceDir).listFiles(
			new FilenameFilter() {
				public boolean accept(File dir, String filename) {
					filename = filename.toLowerCase();
					return (
						filename.endsWith(".apk")
					);
				}
			}
		);
		// A null listing means the folder is missing or unreadable.
		if(apks == null) {
			return "";
		}
	
		HashMap<Integer, String> versions = new HashMap<>();
		
		for(File apk: apks) {
			if(apk.isFile()) {
				String filename = apk.getAbsolutePath();
				
				try {
					int version = Integer.parseInt(AwHelper.getBackupVersionCode(filename));
					versions.put(version, filename);
					
				} catch(Exception e) {
					//	if it's not parseable then add a version of 0
					versions.put(0, filename);
				}
			}
		}
		
		Integer[] versionNums = versions.keySet().toArray(new Integer[versions.size()]);
		Arrays.sort(versionNums, Collections.<Integer>reverseOrder());
	
		try {
			// Unparseable names share key 0, so they rank lowest; with no apk files, index 0
			// throws and the method returns "".
			return versions.get(versionNums[0]);
			
		} catch(Exception e) {
			return "";
		}
	} // end: getLatestApk
	
	public static int getBackedUpVersionCount(String packageName) {
		try {
			// This counts every entry in the folder, not only apk files; a missing folder makes
			// listFiles return null, and the resulting exception gives 0.
			return new File(AwFolderHelper.getApkFolder(packageName)).listFiles().length;
			
		} catch(Exception e) {
			return 0;
		}
	} // end: getBackedUpVersionCount
	
	
	public static int getBackupStatus(String packageName, int version) {
		File file = new File(AwFolderHelper.getApkFolder(packageName));
		if (!file.exists()) {
			return BS_NO_BACKUP;
		}
		
		File[] apks = file.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				return filename.toLowerCase().endsWith(".apk");
			}
		});
		
		if (apks == null) {
			return BS_NO_BACKUP;
		}
		
		// Any apk file raises the status to BS_BACKUP_NOT_CURRENT. The loop stops at the first
		// file whose parsed version equals the asked one, and unparseable names leave the status
		// unchanged.
		int status = BS_NO_BACKUP;
		
		for (File apk: apks) {
			if (apk.isFile()) {
				status = BS_BACKUP_NOT_CURRENT;
				String filename = apk.getAbsolutePath();
				
				try {
					if (version == Integer.parseInt(AwHelper.getBackupVersionCode(filename))) {
						status = BS_BACKUP_CURRENT;
						break;
					}
					
				} catch(Exception e) {}
			}
		}
		
		return status;
	}
}
