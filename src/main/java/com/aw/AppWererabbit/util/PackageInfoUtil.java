/*
 * Reads details of an installed package through PackageManager and the storage services: storage
 * sizes, declared services, required features, requested permissions, signing certificates and
 * application flags. Most helpers are static and independent; each does one PackageManager lookup
 * and turns a missing package into an empty result rather than an exception. Sizes come from an
 * instance method that chooses the StorageStatsManager path on API 26 and above, or a reflective
 * getPackageSizeInfo call with a callback on older releases; both fill an AppSizeInfo.
 * getAppFlags(Context, String) looks up the flags word and passes it to getAppFlags(int), which
 * turns each known bit into its name.
 */
package com.aw.AppWererabbit.util;

import android.annotation.TargetApi;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.FeatureInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.os.Build;
import android.os.RemoteException;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.text.format.Formatter;
import android.util.Log;

import com.veldelix.util.PackageUtil;
import com.veldelix.util.DateUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

/**
 * Helpers reading package details: sizes, services, required features,
 * requested permissions, signatures and application flags.
 */
public final class PackageInfoUtil {
	/**
	 * Log tag for the size queries; getCertIssuer_TODEL logs under the literal "TAG" instead.
	 */
	private static final String TAG = PackageInfoUtil.class.getSimpleName();
	
	//guards writes made from the package stats callback
	private static final Object OBJ_LOCK = new Object();
	
	
	/**
	 * Plain holder of byte counts for one package; every field starts at 0 and stays 0 when a path
	 * does not fill it.
	 */
	public static class AppSizeInfo{
		
		public long cacheSize; // Size of the application's cache in the internal storage.
		public long codeSize; // Size of the .apk file(s) on the device's internal storage for this package.
		public long dataSize; // Size of the data directory (internal storage) for this package.
		
		public long externalCacheSize; 	// Size of the application's cache located in the external storage system. 
		public long externalCodeSize; 	// Size of .apk file(s) in external storage for this package.
		public long externalDataSize; 	// Size of the data directory in the external storage system. 
		public long externalMediaSize; 	// Size of the media directory (on the external storage system) for this application (used for the application's media elements). 
		public long externalObbSize;		// Size of the OBB directory (on the external storage system) for this application.
	}
	
	
	/**
	 * Returns a filled AppSizeInfo and never null; on failure the counts that were not reached
	 * stay at 0.
	 */
	public AppSizeInfo getAppSizeDetails(Context context, String packageName){
		// On API 26 and above the public StorageStatsManager API is used, so the reflective path
		// below only runs on older releases.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			AppSizeInfo sizeDetails = this.getAppSizeDetailsApi26(context, packageName);
			return sizeDetails;
		}else{
			AppSizeInfo sizeDetails = new AppSizeInfo();
			
			try {
				// One count: the calling thread waits on it until the stats callback has copied
				// its values into sizeDetails.
				CountDownLatch latch = new CountDownLatch(1);

				final android.content.pm.PackageManager pm = context.getPackageManager();

				// Get package size information
				final Method getSizeInfo = pm.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
				
				// Callback for the reflective call; it may run on another thread, so it writes
				// sizeDetails under OBJ_LOCK and then releases the latch.
				IPackageStatsObserver obs = new IPackageStatsObserver.Stub() {
					
					@Override
					public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
						synchronized (OBJ_LOCK) {
							// External fields are read only on API 11 and above; on older releases
							// they keep their default of 0.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
								//api 11
								sizeDetails.externalCacheSize = pStats.externalCacheSize;
								sizeDetails.externalCodeSize = pStats.externalMediaSize;
								sizeDetails.externalDataSize = pStats.externalDataSize;
								sizeDetails.externalMediaSize = pStats.externalMediaSize;
								sizeDetails.externalObbSize = pStats.externalObbSize;
							}
							// On API 14 and above this replaces the externalCodeSize value set
							// above with the stats object's own externalCodeSize.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
								//api 14
								sizeDetails.externalCodeSize = pStats.externalCodeSize;
							}							
														
							// Internal cache, code and data sizes are copied on every release,
							// whatever the value of succeeded.
							sizeDetails.cacheSize = pStats.cacheSize;
							sizeDetails.codeSize = pStats.codeSize;
							sizeDetails.dataSize = pStats.dataSize;
						}
						// Counting down releases latch.await() below, so this must be the last
						// step of the callback.
						synchronized (latch) {
							latch.countDown();											
						}
					}
				};
				// Calls the hidden getPackageSizeInfo found by reflection, passing the package and
				// the observer; results arrive only through onGetStatsCompleted.
				getSizeInfo.invoke(pm, packageName, obs);
				
				// Blocks until the callback counts down, so the returned object already holds the
				// copied sizes.
				latch.await();
				
			} catch (InvocationTargetException | 
					IllegalAccessException | 
					InterruptedException |
					NoSuchMethodException e) {
				// Any failure from reflection or from waiting is only printed; the method then
				// returns whatever sizeDetails held, all zeros if the callback never ran.
				e.printStackTrace();
			}
			
			return sizeDetails;
			
		}
	}

	/**
	 * Sums the package's app, data and cache bytes over every storage volume the StorageManager
	 * lists for the current user. Only codeSize, dataSize and cacheSize are filled; the external
	 * fields stay 0.
	 */
	@TargetApi(Build.VERSION_CODES.O)
	public AppSizeInfo 	getAppSizeDetailsApi26(Context context, String packageName) {
		AppSizeInfo sizeDetails = new AppSizeInfo();

		StorageStatsManager storageStatsManager = (StorageStatsManager)context.getSystemService(Context.STORAGE_STATS_SERVICE );
		StorageManager sm = (StorageManager)context.getSystemService(Context.STORAGE_SERVICE);
		
		// Includes the primary volume and any removable ones; each is queried on its own.
		List<StorageVolume> volumeList = sm.getStorageVolumes();
		UserHandle user = android.os.Process.myUserHandle();
		
		for (StorageVolume storageVolume: volumeList){
		    // The primary shared volume reports a null UUID, which is mapped to
		    // StorageManager.UUID_DEFAULT below.
		    String uuidStr = storageVolume.getUuid();
		    UUID uuid = null;
		    try{
			    // A UUID string that UUID.fromString rejects makes the loop skip that volume
			    // instead of failing the whole query.
			    if (uuidStr == null) {
			        uuid = StorageManager.UUID_DEFAULT;
			    } else {
			        uuid = UUID.fromString(uuidStr);
			    }
		    }catch (IllegalArgumentException e){
		    	e.printStackTrace();
		    	continue;
		    }

		    // Any failure on one volume (package absent there, volume unmounted and so on) is
		    // printed, and the loop goes on with the next, so the totals may cover only some
		    // volumes.
		    try {
		    	Log.d(TAG, "---------");
		    	Log.d(TAG, "-- storage:" + uuid+ " : "+storageVolume.getDescription(context)+" : "+storageVolume.getState());
		    	Log.d(TAG, "-- getFreeBytes: " + Formatter.formatShortFileSize(context, storageStatsManager.getFreeBytes(uuid)));
		    	Log.d(TAG, "-- getTotalBytes: " + Formatter.formatShortFileSize(context, storageStatsManager.getTotalBytes(uuid)));	    	
			    
		    	Log.d(TAG, "-- storage stats for package: "+packageName);
				// Stats are read for the calling process's own user handle, so other users' copies
				// of the package are not counted.
				StorageStats storageStats = storageStatsManager.queryStatsForPackage(uuid, packageName, user);
		    	Log.d(TAG, "-- getAppBytes: " + Formatter.formatShortFileSize(context, storageStats.getAppBytes()) + "  (" + storageStats.getAppBytes() + ")");
		    	Log.d(TAG, "-- getCacheBytes: " + Formatter.formatShortFileSize(context, storageStats.getCacheBytes()) + "  (" + storageStats.getCacheBytes() + ")");
		    	Log.d(TAG, "-- getDataBytes: " + Formatter.formatShortFileSize(context, storageStats.getDataBytes()) + "  (" + storageStats.getDataBytes() + ")");

		    	// Adds rather than assigns, so a package with data on two volumes, say 10 MB and 4
		    	// MB of data, gets dataSize 14 MB.
		    	sizeDetails.cacheSize += storageStats.getCacheBytes();
		    	sizeDetails.codeSize += storageStats.getAppBytes();
		    	sizeDetails.dataSize += storageStats.getDataBytes();
		    	
		    } catch (Exception e) {
		        e.printStackTrace();
		    }
		}		
		
		return sizeDetails;
	}

	/**
	 * Returns the services declared by the package, or an empty array when the package is unknown
	 * or declares none, so callers never get null from this method.
	 */
	public static ServiceInfo[] getAppServices(Context context, String packageName){
		ServiceInfo[] result = new ServiceInfo[]{};
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SERVICES);
			if(info.services!=null) result = info.services;
		} catch (PackageManager.NameNotFoundException e) {
		}			
		return result;
	}


	/**
	 * Same pattern as getAppServices, but reads the uses-feature entries, which are loaded by the
	 * GET_CONFIGURATIONS flag.
	 */
	public static FeatureInfo[] getAppRequireFeatures(Context context, String packageName){
		FeatureInfo[] result = new FeatureInfo[]{};
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
			if(info.reqFeatures!=null) result = info.reqFeatures;
		} catch (PackageManager.NameNotFoundException e) {
		}			
		return result;
	}

	/**
	 * Returns the permission names the package requests, granted or not; empty when the package is
	 * unknown or requests none.
	 */
	public static String[] getAppRequestedPermissions(Context context, String packageName){
		String[] result = new String[]{};
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
			if(info.requestedPermissions!=null) result = info.requestedPermissions;
		} catch (PackageManager.NameNotFoundException e) {
		}			
		return result;
	}

	/**
	 * Returns the signing signatures of packageName, or of the calling app when packageName is
	 * null; an empty array stands for a missing package or a null signature field.
	 */
	public static Signature[] getSignatures(Context context, String packageName){
		PackageManager manager = context.getPackageManager();
		Signature[] sigs = {};
		try {
			PackageInfo packageInfo;
			// A null name falls back to the package name returned by
			// PackageUtil.getAppPackageName.
			if(packageName==null){
				packageInfo = manager.getPackageInfo(PackageUtil.getAppPackageName(context), PackageManager.GET_SIGNATURES);
			}else{
				packageInfo = manager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			}
			if(packageInfo.signatures!=null) sigs = packageInfo.signatures;

		} catch (PackageManager.NameNotFoundException e) {
		}
		return sigs;
	}

	/**
	 * Parses each signature as an X.509 certificate, logs its fields, and returns the subject DN
	 * of the last certificate parsed; if none parses or the package is missing, the initial value
	 * is returned unchanged.
	 */
	public static String getCertIssuer_TODEL(Context context, String packageName){
		PackageManager manager = context.getPackageManager();

		CertificateFactory cf;
		
		String subjectDNStr = "";
		try {
			PackageInfo packageInfo;
			if(packageName==null){
				packageInfo = manager.getPackageInfo(PackageUtil.getAppPackageName(context), PackageManager.GET_SIGNATURES);
			}else{
				packageInfo = manager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			}
			
			Signature[] signatures = packageInfo.signatures;
	        for(Signature signature : signatures){
	    		Log.i("TAG", "-- sig: "+signature.toString()+" -------------");
	            byte[] cert = signature.toByteArray();
			    InputStream input = new ByteArrayInputStream(cert);
				try {
					// A CertificateException from creating the factory or parsing the bytes skips
					// only that signature; the loop continues with the next.
					cf = CertificateFactory.getInstance("X509");
					X509Certificate c = (X509Certificate) cf.generateCertificate(input);
				    // Overwritten on each pass, so with several signatures the last one's subject
				    // DN wins.
				    subjectDNStr = c.getSubjectDN().toString();
				    
					Log.i("TAG", "-- getSubjectDN: "+c.getSubjectDN().toString());
					Log.i("TAG", "-- getIssuerX500Principal: "+c.getIssuerX500Principal().toString());
					Log.i("TAG", "-- getIssuerDN: "+c.getIssuerDN().toString());
					Log.i("TAG", "-- getIssuerX500Principal: "+c.getIssuerX500Principal().toString());
					Log.i("TAG", "-- getSerialNumber: "+c.getSerialNumber().toString());
					Log.i("TAG", "-- getPublicKey: "+c.getPublicKey().toString());
					Log.i("TAG", "-- getSignature: "+c.getSignature().toString());
					Log.i("TAG", "-- getSignature: "+new String(signatures[0].toChars()));
					
					Log.i("TAG", "-- getNotBefore: "+c.getNotBefore().toString());
					Log.i("TAG", "-- getNotBefore: "+c.getNotBefore().getTime());
					Log.i("TAG", "-- getNotBefore: "+DateUtil.dateFormat(new Date(c.getNotBefore().getTime()), "yyyy-MM-dd HH:mm:ss"));
					
					Log.i("TAG", "-- getNotAfter: "+c.getNotAfter().toString());
					Log.i("TAG", "-- getNotAfter: "+c.getNotAfter().getTime());					
					Log.i("TAG", "-- getNotAfter: "+DateUtil.dateFormat(new Date(c.getNotAfter().getTime()), "yyyy-MM-dd HH:mm:ss"));
					
				} catch (CertificateException e) {
					e.printStackTrace();
				}
	        }					

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return subjectDNStr;
	}


	/**

      Usage example:

      for(String currentFlag : PackageInfoUtil.getAppFlags(context, context.getPackageName())){
          tv.append("\n"+currentFlag);
      }

	 */
	public static String[] getAppFlags(Context context, String packageName){
		// Looks up ApplicationInfo with no extra flags, which is enough to read its flags word.
		PackageManager pm = context.getPackageManager();
		ApplicationInfo ai;
		try {
			ai = pm.getApplicationInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// An unknown package gives an empty array rather than null.
			return new String[]{};
		}
		return getAppFlags(ai.flags);
	}

	/**

      Usage example:

      for(String flag : PackageInfoUtil.getAppFlags(applicationInfo.flags)){
          tv.append("\n"+flag);
      }

	 */

	public static String[] getAppFlags(int flags){
		// Each known ApplicationInfo flag is tested in a fixed order, and the output keeps that
		// order; bits with no check below are dropped.
		List<String> result = new ArrayList<String>();

		// Example: flags with only FLAG_HAS_CODE and FLAG_SYSTEM set yield {"FLAG_HAS_CODE",
		// "FLAG_SYSTEM"}, and flags 0 yields an empty array.
		if((flags & ApplicationInfo.FLAG_ALLOW_BACKUP) != 0){
			result.add(FLAG_ALLOW_BACKUP);
		}
		if((flags & ApplicationInfo.FLAG_ALLOW_CLEAR_USER_DATA) != 0){
			result.add(FLAG_ALLOW_CLEAR_USER_DATA);
		}
		if((flags & ApplicationInfo.FLAG_ALLOW_TASK_REPARENTING) != 0){
			result.add(FLAG_ALLOW_TASK_REPARENTING);
		}			
		if((flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0){
			result.add(FLAG_DEBUGGABLE);
		}		
		if((flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0){
			result.add(FLAG_EXTERNAL_STORAGE);
		}
		if((flags & ApplicationInfo.FLAG_EXTRACT_NATIVE_LIBS) != 0){
			result.add(FLAG_EXTRACT_NATIVE_LIBS);
		}
		if((flags & ApplicationInfo.FLAG_FACTORY_TEST) != 0){
			result.add(FLAG_FACTORY_TEST);
		}			
		if((flags & ApplicationInfo.FLAG_FULL_BACKUP_ONLY) != 0){
			result.add(FLAG_FULL_BACKUP_ONLY);
		}
		if((flags & ApplicationInfo.FLAG_HARDWARE_ACCELERATED) != 0){
			result.add(FLAG_HARDWARE_ACCELERATED);
		}
		if((flags & ApplicationInfo.FLAG_HAS_CODE) != 0){
			result.add(FLAG_HAS_CODE);
		}			
		if((flags & ApplicationInfo.FLAG_INSTALLED) != 0){
			result.add(FLAG_INSTALLED);
		}
		if((flags & ApplicationInfo.FLAG_IS_DATA_ONLY) != 0){
			result.add(FLAG_IS_DATA_ONLY);
		}
		if((flags & ApplicationInfo.FLAG_IS_GAME) != 0){
			result.add(FLAG_IS_GAME);
		}			
		if((flags & ApplicationInfo.FLAG_KILL_AFTER_RESTORE) != 0){
			result.add(FLAG_KILL_AFTER_RESTORE);
		}
		if((flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0){
			result.add(FLAG_LARGE_HEAP);
		}
		if((flags & ApplicationInfo.FLAG_MULTIARCH) != 0){
			result.add(FLAG_MULTIARCH);
		}
		if((flags & ApplicationInfo.FLAG_PERSISTENT) != 0){
			result.add(FLAG_PERSISTENT);
		}
		if((flags & ApplicationInfo.FLAG_RESIZEABLE_FOR_SCREENS) != 0){
			result.add(FLAG_RESIZEABLE_FOR_SCREENS);
		}
		if((flags & ApplicationInfo.FLAG_RESTORE_ANY_VERSION) != 0){
			result.add(FLAG_RESTORE_ANY_VERSION);
		}
		if((flags & ApplicationInfo.FLAG_STOPPED) != 0){
			result.add(FLAG_STOPPED);
		}
		if((flags & ApplicationInfo.FLAG_SUPPORTS_LARGE_SCREENS) != 0){
			result.add(FLAG_SUPPORTS_LARGE_SCREENS);
		}
		if((flags & ApplicationInfo.FLAG_SUPPORTS_NORMAL_SCREENS) != 0){
			result.add(FLAG_SUPPORTS_NORMAL_SCREENS);
		}
		if((flags & ApplicationInfo.FLAG_SUPPORTS_RTL) != 0){
			result.add(FLAG_SUPPORTS_RTL);
		}
		if((flags & ApplicationInfo.FLAG_SUPPORTS_SCREEN_DENSITIES) != 0){
			result.add(FLAG_SUPPORTS_SCREEN_DENSITIES);
		}
		if((flags & ApplicationInfo.FLAG_SUPPORTS_SMALL_SCREENS) != 0){
			result.add(FLAG_SUPPORTS_SMALL_SCREENS);
		}
		if((flags & ApplicationInfo.FLAG_SUPPORTS_XLARGE_SCREENS) != 0){
			result.add(FLAG_SUPPORTS_XLARGE_SCREENS);
		}
		if((flags & ApplicationInfo.FLAG_SUSPENDED) != 0){
			result.add(FLAG_SUSPENDED);
		}
		if((flags & ApplicationInfo.FLAG_SYSTEM) != 0){
			result.add(FLAG_SYSTEM);
		}
		if((flags & ApplicationInfo.FLAG_TEST_ONLY) != 0){
			result.add(FLAG_TEST_ONLY);
		}
		if((flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0){
			result.add(FLAG_UPDATED_SYSTEM_APP);
		}
		if((flags & ApplicationInfo.FLAG_USES_CLEARTEXT_TRAFFIC) != 0){
			result.add(FLAG_USES_CLEARTEXT_TRAFFIC);
		}
		if((flags & ApplicationInfo.FLAG_VM_SAFE_MODE) != 0){
			result.add(FLAG_VM_SAFE_MODE);
		}

		// Passing a zero-length array lets toArray allocate a String[] of exactly the right size.
		return result.toArray(new String[0]);
	}
	
	/**
	 * Each name matches the ApplicationInfo constant it stands for, so the output can be read
	 * against the platform flag names.
	 */
	private static final String FLAG_ALLOW_BACKUP = "FLAG_ALLOW_BACKUP";
	private static final String FLAG_ALLOW_CLEAR_USER_DATA = "FLAG_ALLOW_CLEAR_USER_DATA";
	private static final String FLAG_ALLOW_TASK_REPARENTING = "FLAG_ALLOW_TASK_REPARENTING";
	private static final String FLAG_DEBUGGABLE = "FLAG_DEBUGGABLE";
	private static final String FLAG_EXTERNAL_STORAGE = "FLAG_EXTERNAL_STORAGE";
	private static final String FLAG_EXTRACT_NATIVE_LIBS = "FLAG_EXTRACT_NATIVE_LIBS";
	private static final String FLAG_FACTORY_TEST = "FLAG_FACTORY_TEST";
	private static final String FLAG_FULL_BACKUP_ONLY = "FLAG_FULL_BACKUP_ONLY";
	private static final String FLAG_HARDWARE_ACCELERATED = "FLAG_HARDWARE_ACCELERATED";
	private static final String FLAG_HAS_CODE = "FLAG_HAS_CODE";
	private static final String FLAG_INSTALLED = "FLAG_INSTALLED";
	private static final String FLAG_IS_DATA_ONLY = "FLAG_IS_DATA_ONLY";
	private static final String FLAG_IS_GAME = "FLAG_IS_GAME";
	private static final String FLAG_KILL_AFTER_RESTORE = "FLAG_KILL_AFTER_RESTORE";
	private static final String FLAG_LARGE_HEAP = "FLAG_LARGE_HEAP";
	private static final String FLAG_MULTIARCH = "FLAG_MULTIARCH";
	private static final String FLAG_PERSISTENT = "FLAG_PERSISTENT";
	private static final String FLAG_RESIZEABLE_FOR_SCREENS = "FLAG_RESIZEABLE_FOR_SCREENS";
	private static final String FLAG_RESTORE_ANY_VERSION = "FLAG_RESTORE_ANY_VERSION";
	private static final String FLAG_STOPPED = "FLAG_STOPPED";
	private static final String FLAG_SUPPORTS_LARGE_SCREENS = "FLAG_SUPPORTS_LARGE_SCREENS";
	private static final String FLAG_SUPPORTS_NORMAL_SCREENS = "FLAG_SUPPORTS_NORMAL_SCREENS";
	private static final String FLAG_SUPPORTS_RTL = "FLAG_SUPPORTS_RTL";
	private static final String FLAG_SUPPORTS_SCREEN_DENSITIES = "FLAG_SUPPORTS_SCREEN_DENSITIES";
	private static final String FLAG_SUPPORTS_SMALL_SCREENS = "FLAG_SUPPORTS_SMALL_SCREENS";
	private static final String FLAG_SUPPORTS_XLARGE_SCREENS = "FLAG_SUPPORTS_XLARGE_SCREENS";
	private static final String FLAG_SUSPENDED = "FLAG_SUSPENDED";
	private static final String FLAG_SYSTEM = "FLAG_SYSTEM";
	private static final String FLAG_TEST_ONLY = "FLAG_TEST_ONLY";
	private static final String FLAG_UPDATED_SYSTEM_APP = "FLAG_UPDATED_SYSTEM_APP";
	private static final String FLAG_USES_CLEARTEXT_TRAFFIC = "FLAG_USES_CLEARTEXT_TRAFFIC";
	private static final String FLAG_VM_SAFE_MODE = "FLAG_VM_SAFE_MODE";
}
