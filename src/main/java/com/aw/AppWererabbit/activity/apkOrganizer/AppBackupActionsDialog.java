/*
 * Shows the list of actions for one app backup entry and reports the chosen action as an event.
 * newInstance stores the entry in a static holder. onCreate loads the saved icon, checks whether
 * the package and apk folders exist and counts the .apk files. onCreateDialog uses those results
 * to decide which labelled options to list, mapping each label to a MenuOptions code. A tap looks
 * that code up. Purge and delete first ask for confirmation and post only on OK, while every other
 * option posts at once through Events.postAppBackupActions with the same MenuOptions and holder.
 */
package com.aw.AppWererabbit.activity.apkOrganizer;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.aw.AppWererabbit.Events;
import com.aw.AppWererabbit.Global;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.base.BaseDialogFragment;
import com.aw.AppWererabbit.helper.AwFolderHelper;
import com.aw.AppWererabbit.helper.BitmapHelper;
import com.aw.AppWererabbit.helper.StorageHelper;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Dialog with the actions for an app backup entry.
 */
public class AppBackupActionsDialog extends BaseDialogFragment {

   public static final String TAG = AppBackupActionsDialog.class.getName();
   /**
    * Shared by every instance and overwritten by each newInstance call. Since the arguments Bundle
    * is empty, this is the only place the entry is kept.
    */
   private static ParmHolder sParm;

   public MenuOptions mMenuOptions = new MenuOptions();

   private String[] options;
   private Drawable icon;
   /**
    * Maps each shown label back to its MenuOptions code. It is rebuilt together with
    * availableOptions, so an index into options always resolves to the matching code.
    */
   private HashMap<String, Integer> actions = new HashMap<>();
   private List<String> availableOptions = new ArrayList<>();
   
   /**
    * Number of files ending in .apk in the apk folder, or 0 if the listing fails. Install-from-SD,
    * purge and send-apk are offered only when it is above 0.
    */
   private int versionCount;
   private boolean mPkgFolderExists;
   private boolean mApkFolderExists;
   
   /**
    * Static constructor
    */
   public static AppBackupActionsDialog newInstance(ParmHolder parm) {
      AppBackupActionsDialog fragment = new AppBackupActionsDialog();
      sParm = parm; 
      Bundle args = new Bundle();
      // The Bundle carries nothing, so handleArguments runs on an empty Bundle; the real
      // parameters travel through sParm.
      fragment.setArguments(args);
      return fragment;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      
      setCancelable(true);
      // A retained instance keeps the icon, flags and versionCount across configuration changes
      // instead of repeating the file checks.
      setRetainInstance(true);
      
      // parse possible parameters
      Bundle args;
      if ((args = getArguments()) != null) {
         handleArguments(args);
      }

      // rebuilt in a new process: the entry it was opened for is gone, so close it
      if (closeIfParmLost(sParm)) {
         // Returning here skips the folder lookups below, which would dereference sParm.entry.
         return;
      }
      
      // get folder paths
      String pkgFolder = AwFolderHelper.getPkgFolder(sParm.entry.getPackageName());
      String apkFolder = AwFolderHelper.getApkFolder(sParm.entry.getPackageName());

      // get icon
      Bitmap b;
      // With no stored icon file, icon stays null and the dialog is shown without an icon.
      if ((b = StorageHelper.readBitmapFromStorage(pkgFolder + File.separator + "icon")) == null) {
         icon = null;
      } else {
         try {
            // make bitmap resizeable
            icon = new BitmapDrawable(getResources(), b);
         } catch (Exception e) {
            icon = null;
         }
      }
            
      // check folder availability
      try {
         File app = new File(pkgFolder);
         if (app.exists()) {
            mPkgFolderExists = true;
         }
         File apk = new File(apkFolder);
         if (apk.exists()) {
            mApkFolderExists = true;
         }
         File dir = new File(apkFolder);
         // File.listFiles returns null when the folder is missing. Reading length then throws, and
         // the catch sets versionCount to 0. For example, a folder holding a.apk, b.apk and
         // notes.txt gives 2.
         File[] fileArray = dir.listFiles(new FilenameFilter() {
            public boolean accept(File d, String name) {
               return name.endsWith(".apk");
            }
         });
         versionCount = fileArray.length;
      }
      catch(Exception e) {
         // something went wrong, ignore the error
         versionCount = 0;
      }
   }

   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState) {
      
      Global.sExpiryMs = Global.sExpDtMs1 + Global.sExpDtMs2;

      // Cleared first because onCreateDialog can run again on the retained instance, which would
      // otherwise list every option twice.
      availableOptions.clear();
      actions.clear();

      // The list order is fixed: store, SD, versions, purge, delete, send, labels, with the middle
      // entries skipped when their condition fails. With no folders and no apks only two remain,
      // so index 1 means choose labels.
      String optionsInstStore = getString(R.string.menu_install_from_app_store);
      availableOptions.add(optionsInstStore);
      actions.put(optionsInstStore, MenuOptions.MENU_INSTALL_STORE);
      
      if (versionCount > 0) {
         String optionInstallSD = getString(R.string.menu_install_from_sd);
         availableOptions.add(optionInstallSD);
         actions.put(optionInstallSD, MenuOptions.MENU_INSTALL_SD);
      }
      
      if (mApkFolderExists) {
         String optionViewVersions = getString(R.string.menu_view_versions);
         availableOptions.add(optionViewVersions);
         actions.put(optionViewVersions, MenuOptions.MENU_VIEW_VERSIONS);
      }
      
      if (versionCount > 0) {
         String optPurge = getString(R.string.menu_purge);
         availableOptions.add(optPurge);
         actions.put(optPurge, MenuOptions.MENU_PURGE);
      }
      
      if (mPkgFolderExists) {
         String optionDelete = getString(R.string.menu_delete);
         availableOptions.add(optionDelete);
         actions.put(optionDelete, MenuOptions.MENU_DELETE);
      }
      
      if (versionCount > 0) {
         String optionSendApk = getString(R.string.menu_send_apk);
         availableOptions.add(optionSendApk);
         actions.put(optionSendApk, MenuOptions.MENU_SEND_APK);
      }

      String optChooseLabels = getString(R.string.menu_choose_labels);
      availableOptions.add(optChooseLabels);
      actions.put(optChooseLabels, MenuOptions.MENU_CHOOSE_LABELS);

      // create String array with available options
      options = availableOptions.toArray(new String[0]);

      AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

      // set icon
      if (icon != null) {
         // Scaled to Global.sDialogIconSize; if scaling returns null, no icon is set.
         Drawable iconResized = BitmapHelper.resizeImage(getActivity(), icon, Global.sDialogIconSize);
         if (iconResized != null) {
            builder.setIcon(iconResized);
         }
      }
      
      // set title/items
      builder.setTitle(sParm.entry.getAppName()).setItems(options, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int optionIdx) {
               onItemClick(dialog, optionIdx);
            }
      });
      
      return builder.create();
   }

   private void onItemClick(DialogInterface dialog, int optionIdx) {
      // get selection
      String option = options[optionIdx];
      // Always found, because options was built from the same labels that were put into actions.
      int selection = actions.get(option);
      // Stored before branching so a later OK in a confirmation dialog posts this same selection.
      mMenuOptions.selection = selection;
      
      switch (selection) {
         case MenuOptions.MENU_PURGE :
            // show confirm purge dialog
            showConfirmPurgeDialog();
            break;
         case MenuOptions.MENU_DELETE :
            // show confirm delete dialog
            showConfirmDeleteDialog();
            break;
         default:
            // send event
            Events.postAppBackupActions(mMenuOptions, sParm);
            break;
      }
   }
   
   /**
    * Only OK sets response to OK and posts the event. Cancel or dismissing the dialog posts
    * nothing, so no purge is requested.
    */
   private void showConfirmPurgeDialog() {
      AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
      builder.setTitle(sParm.entry.getAppName()).setMessage(R.string.alert_msg_purge_package);
      // ok-Button
      builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int which) {
            mMenuOptions.response = MenuOptions.OK;
            Events.postAppBackupActions(mMenuOptions, sParm);
         }
      });
      builder.setNegativeButton(R.string.btn_cancel, null);
      builder.setOnCancelListener(null);
      builder.create().show();
   }

   /**
    * Works like the purge confirmation: nothing is posted unless OK is pressed.
    */
   private void showConfirmDeleteDialog() {
      AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
      builder.setTitle(sParm.entry.getAppName()).setMessage(R.string.alert_msg_delete_backup_package);
      // ok-Button
      builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int which) {
            mMenuOptions.response = MenuOptions.OK;
            Events.postAppBackupActions(mMenuOptions, sParm);
         }
      });
      builder.setNegativeButton(R.string.btn_cancel, null);
      builder.setOnCancelListener(null);
      
      builder.create().show();
   }
   
   private void handleArguments(Bundle arguments) {
   }
   
   /**
    * Callbacks via this POJO.
    */
   public static class MenuOptions {
      /**
       * Set to OK only by the purge and delete confirmations.
       */
      public int response;
      public static final int OK = 2;
      public static final int CANCEL = 1;
      
      public int selection;
      public static final int MENU_INSTALL_STORE = 1;
      public static final int MENU_INSTALL_SD = 2;
      public static final int MENU_VIEW_VERSIONS = 3;
      public static final int MENU_PURGE = 4;
      public static final int MENU_DELETE = 5;
      public static final int MENU_SEND_APK = 6;
      public static final int MENU_CHOOSE_LABELS = 7;
   }
   
   /** 
    * Parm holder class to pass parameters to this dialog.
    */
   public static class ParmHolder {
      /**
       * Supplies the package name for the folder lookups and the app name used as every dialog
       * title.
       */
      public AppBackupEntry entry;
      public int position;
   }
}
