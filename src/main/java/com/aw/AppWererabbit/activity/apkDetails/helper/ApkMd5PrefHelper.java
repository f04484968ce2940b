package com.aw.AppWererabbit.activity.apkDetails.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.aw.AppWererabbit.helper.TextStorageHelper;
import com.aw.AppWererabbit.util.PrefXMLParser;
import com.veldelix.util.ApkUtil;
import com.veldelix.util.FileStatusUtil;
import com.veldelix.util.HashUtil;
import com.veldelix.util.SharedPreferencesUtil;
import com.veldelix.util.StorageFolderUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Class to store MD5 checksums for non-installed apks.
 */
public final class ApkMd5PrefHelper {
    
    private static final int SHARED_PREF_MODE = Context.MODE_PRIVATE;
    /**
     * The same file as ApkChecksumMd5PrefHelper. Entries written there lack the timestamp and
     * count as expired here.
     */
    private static final String SHARED_PREF_NAME = "apkChksumMd5Prefs";
    private static final String NO_VALUE = "";
    /**
     * Stored values have the form "<md5>:<millis>". This relies on the md5 part containing no
     * colon.
     */
    private static final String SEPARATOR = ":";
    
    private static SharedPreferences sSharedPref;
    /**
     * 24 h = 86,400,000 ms. An entry stored at time T is removed by the first removeExpired run
     * after T + 86,400,000.
     */
    private static long RETENTION_DURATION_MS = 24L * 60L * 60L * 1_000L;
   
    /*
     * Non-instantiable class.
     */
    private ApkMd5PrefHelper() {}

    /**
     * Clears all the common shared preferences
     */
    public static synchronized void clear(Context context) {
       sSharedPref = context.getSharedPreferences(SHARED_PREF_NAME, SHARED_PREF_MODE);
       SharedPreferencesUtil.clear(sSharedPref);
    }

    /**
     * Remove the given named preference
     * @param context The context to read the shared pref settings from
     * @param name The name of the preference to remove
     */
    public static synchronized void remove(Context context, String name) {
       sSharedPref = context.getSharedPreferences(SHARED_PREF_NAME, SHARED_PREF_MODE);
       SharedPreferencesUtil.remove(sSharedPref, name);
    }

    /**
     * Retrieves the APK checksum key value
     */
    public static ApkChecksumInfo getApkChecksum(Context context, String key) {
       sSharedPref = context.getSharedPreferences(SHARED_PREF_NAME, SHARED_PREF_MODE);
       String data = SharedPreferencesUtil.getString(sSharedPref, key, NO_VALUE);
       
       // init
       ApkChecksumInfo info = new ApkChecksumInfo();
       
       // extract value
       String [] tokens = data.split(SEPARATOR);
       // A missing key gives "" and one token, so tokens[1] throws. A bad number throws too. Both
       // cases end as md5 "" and timestamp 0.
       try {
          info.md5 = tokens[0];
          info.timestamp = Long.parseLong(tokens[1]);
       }
       catch(Exception e) {
          // md5 is reset as well, so a half-parsed value never pairs a checksum with a timestamp
          // of 0.
          info.md5 = "";
          info.timestamp = 0;
       }
       
       return info;
    }

    /**
     * Sets the APK checksum key value
     */
    public static void setApkChecksum(Context context, String key, String apkMd5) {
       sSharedPref = context.getSharedPreferences(SHARED_PREF_NAME, SHARED_PREF_MODE);
       // The write time is added here and is what removeExpired compares against. Re-setting a key
       // renews its retention.
       String data = apkMd5 + SEPARATOR + System.currentTimeMillis();
       SharedPreferencesUtil.putString(sSharedPref, key, data);
    }
    
    /**
    * Calculate an APK's hash for use as a preference key,
    * combining the APK's package name, last modify timestamp, build timestamp, file size and path.
    *
    * @param filePath Path of the APK file
    * @return The preference key, or null if the APK info can't be read
    */
    public static String getPrefKey(Context context, String filePath) {
       ApkUtil.ApkInfo apkInfo = ApkUtil.getApkInfo(context, filePath);
       if(apkInfo == null) {
          return null;
       }
       
       String pkgName = apkInfo.packageName;
       // The "" + long concatenation turns each number into its decimal string before hashing.
       String lastModify = "" + FileStatusUtil.getFileLastModTime(filePath);
       String bmbTmstmp = "" + ApkUtil.getBuildTimeStamp(filePath);
       String fSize = "" + FileStatusUtil.getFileSize(filePath);
      
       return getPrefKey(pkgName, lastModify, bmbTmstmp, fSize, filePath);
       
    }
    
    /**
    * Calculate the MD5 hash of the given values, prefixed by the separator, for use as a preference key.
    *
    * @param params The values to combine
    * @return The preference key
    */
    public static String getPrefKey(String... params) {
      StringBuilder sb = new StringBuilder();
      // Params are joined with no separator between them. Only a leading ":" is added, so
      // ("ab","c") and ("a","bc") both hash ":abc" and give the same key.
      sb.append(SEPARATOR);
      for (String p : params) {
         sb.append(p);
      }
      
      return HashUtil.getMd5FromString(sb.toString());
    }
   
    /**
     * Removes the expired apk md5 preferences.
     * @param context The context to read the shared pref settings from.
     */
    public static void removeExpired(Context context) {

       // read the shared preferences xml file from storage
       String filePath = StorageFolderUtil.getAppSharedPrefsFolder(context, context.getPackageName());
       // The XML file is read directly, not through SharedPreferences. A missing or unparsable
       // file leaves prefMap null, and nothing is removed.
       HashMap<String, PrefXMLParser.PrefValueInfo> prefMap = null;
       try {
          String buffer = TextStorageHelper.readFileFromStorage(filePath, SHARED_PREF_NAME + ".xml");
          PrefXMLParser parser = new PrefXMLParser();
          prefMap = parser.parseXML(buffer);
       } catch (XmlPullParserException e) {
          e.printStackTrace();
       } catch (IOException e) {
          e.printStackTrace();
       }
       if (prefMap == null) {
          return;
       }
       // prefMap is a parsed copy of the file, so calling remove() inside the loop does not change
       // the map being iterated.
       for (Map.Entry<String, PrefXMLParser.PrefValueInfo> entry : prefMap.entrySet()) {
          String key = entry.getKey();
          PrefXMLParser.PrefValueInfo infoVal = entry.getValue();
          
          // extract timestamp
          long timestamp = 0;
          // If a value has no timestamp or a bad one, timestamp stays 0, so that entry is always
          // treated as expired.
          String [] tokens = infoVal.value.split(SEPARATOR);
          try {
             String md5 = tokens[0];
             timestamp = Long.parseLong(tokens[1]);
          }
          catch(Exception e) {
             // ignore
          }
          
          // check: pref has expired?
          if (timestamp + RETENTION_DURATION_MS < System.currentTimeMillis()) {
             // yes, remove pref
             remove(context, key);
          }
       }
    }

    public static class ApkChecksumInfo {
       public String md5;
       public long timestamp;
    }
}
