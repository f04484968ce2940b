/*
 * Rebuilds the backup database from what is on disk: reloadDb empties the backup, backup-label and
 * label tables, re-adds the "?" label, then loadDb turns each subfolder of the backup folder into
 * an AppJsonObject and inserts it. Each object comes from the folder's app.json, or from the
 * folder name when that file is missing, empty or unreadable. A non-null Handler first gets one
 * message with a count in arg1, then one message per folder with the app label in obj.
 * DbReloader's cancel flag is checked before each folder, so a cancel keeps the rows already
 * inserted.
 */
package com.aw.AppWererabbit.activity.apkOrganizer.bgTask.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.aw.AppWererabbit.activity.apkOrganizer.bgTask.DbReloader;
import com.aw.AppWererabbit.activity.apkOrganizer.helper.AppJsonObjectDbHelper;
import com.aw.AppWererabbit.helper.AppJsonHelper;
import com.aw.AppWererabbit.helper.AwFolderHelper;
import com.aw.AppWererabbit.helper.TextStorageHelper;
import com.aw.AppWererabbit.model.AppJsonObject;
import com.aw.AppWererabbit.model.db.DatabaseHelper;
import com.veldelix.util.FileStatusUtil;

import java.io.File;

public class DbReloaderHelper {
  /**
   * The tables are cleared before loading so that the result reflects only the folders loadDb
   * finds.
   */
  public static void reloadDb(final Context context, final DatabaseHelper dbHelper, final Handler handler) {
    dbHelper.appBackupDao.deleteAll();
    dbHelper.appBackupLabelDao.deleteAll();
    dbHelper.labelDao.deleteAll();
    dbHelper.labelDao.insert("?", 99);
    loadDb(context, dbHelper, handler);
  }

  private static void loadDb(final Context context, final DatabaseHelper dbHelper, final Handler handler) {
    int  i, j;
    AppJsonObject   aJO = null;
    String          aJOJsonString = "";
    boolean         b = false;
    try {
      File          f =    new File(AwFolderHelper.getBackupFolder());      // Get a File reference to the app backups folder
      // listFiles returns null when the path is not a readable directory; files.length then
      // throws, the outer catch swallows it, and the tables stay emptied.
      File[]        files = f.listFiles();                                  // Get files (i.e. folders) object in folder
      if (handler != null) {
        // The count travels in arg1 while per-folder messages use obj, which lets the receiver
        // tell them apart; for example, a folder holding 5 entries sends 4.
        sendSizeMessage(handler, files.length - 1);
      }
      aJO = new AppJsonObject();

      //***** Loop through the list of folders (i.e. apks) and report the progress
      for (i = 0, j = files.length; i < j; i++) {
        File        fi = files[i];
        if (fi.isDirectory()) {                                             // Only when working with directories (i.e. folders) all other is skipped
          // Only directories reach this check, and a break leaves every row inserted so far in
          // place.
          if (DbReloader.isCancelled()) {                                   // If cancel flag was set
            break;                                                          // Then stop processing
          }

          //*********************************************************************
          //*****          Get the app.json content or create new
          //*********************************************************************
          String fPath = fi.getAbsolutePath();
          // A fresh object per folder keeps fields from the previous folder from carrying over.
          aJO = new AppJsonObject();
          try {
            b = FileStatusUtil.isExists(fPath, "app.json");
            // Reset on each pass, because the string lives outside the loop and a folder without
            // app.json would otherwise reuse the previous folder's JSON.
            aJOJsonString = "";
            if (b) {
              aJOJsonString = TextStorageHelper.readFileFromStorage(fPath, "app.json");
            }
            // An empty string covers both a missing and an empty app.json; a folder named
            // "com.example.app" then gets that name as package and label plus the current time.
            if (aJOJsonString.equalsIgnoreCase("")) {
              aJO.setParamPackageName(fi.getName());
              aJO.setParamAppLabel(fi.getName());
              aJO.setParamTimestamp(System.currentTimeMillis());
              aJO.setParamOnlyStore(false);
            } else {
              aJO = AppJsonHelper.jsonStrToObj(aJOJsonString);
            }
          } catch (Exception ex) {                                          // Unreadable app.json: fall back to the folder name
            // If jsonStrToObj threw, aJO is still the fresh object from the start of this pass, so
            // only the folder-name defaults are set on it.
            aJO.setParamPackageName(fi.getName());
            aJO.setParamAppLabel(fi.getName());
            aJO.setParamTimestamp(System.currentTimeMillis());
            aJO.setParamOnlyStore(false);
          }

          if (handler != null) {
            Message m = new Message();
            m.obj = aJO.getParamAppLabel();
            handler.sendMessage(m);
          }

          //*********************************************************************
          //*****          Process Db update
          //*********************************************************************
          AppJsonObjectDbHelper.insertDbAppJsonObject(aJO, dbHelper);
        }
      }
    } catch (Exception e) {          // Any other failure stops the reload
    }
  }

  private static void sendSizeMessage(Handler handler, int size) {
    Message message = new Message();
    message.arg1 = size;
    handler.sendMessage(message);
  }
}
