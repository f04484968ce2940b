/*
 * Shows the action menu for one backed-up app and reports the chosen action to the target
 * fragment. newInstance stores the app's name and package in a static holder and in the arguments.
 * onCreate then checks the package and APK folders on storage, counts the .apk files and loads the
 * saved icon. onCreateDialog turns those facts into the list of offered actions. A tap is mapped
 * from its label back to a MENU_ code: purge and delete ask for confirmation first, and every
 * other action goes to the listener at once, together with the shared static holder.
 */
package com.aw.AppWererabbit.activity.apkOrganizer;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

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

public class AppBackupLabelActionsDialog extends BaseDialogFragment  implements DialogInterface.OnClickListener {
  public static final String TAG = AppBackupLabelActionsDialog.class.getName();
  /**
   * Static, so every instance of this dialog shares it and each newInstance call replaces it; the
   * listener receives this same object.
   */
  private static ParmHolder sParm;
  private OnActionsDialogDoneListener mListener;

  /**
   * Labels in display order; the index passed to onClick is an index into this array.
   */
  private String mOptions[];
  /**
   * Maps each shown label back to its MENU_ code, so a click is resolved by its text rather than
   * by its position.
   */
  private HashMap<String, Integer> mActionsMap = new HashMap<String, Integer>();
  private List<String> mAvailableOptions = new ArrayList<String>();
  public MenuOptions mMenuOptions = new MenuOptions();

  private Drawable mIcon;
  /**
   * These three are filled in onCreate only; with the instance retained they are not checked again
   * when the menu is rebuilt.
   */
  private int mVersionCount;
  private boolean mPkgFolderExists;
  private boolean mApkFolderExists;

  public static class ParmHolder {
    public String appName;
    public String packageName;
  }

  /**
   * response holds CANCEL or OK and selection holds a MENU_ code; the numbers overlap between the
   * two groups, so each means something only in its own field.
   */
  public static class MenuOptions {
    public static final int CANCEL = 1;
    public static final int OK = 2;

    public static final int MENU_INSTALL_STORE = 1;
    public static final int MENU_INSTALL_SD = 2;
    public static final int MENU_VIEW_VERSIONS = 3;
    public static final int MENU_PURGE = 4;
    public static final int MENU_DELETE = 5;
    public static final int MENU_SEND_APK = 6;
    public static final int MENU_START_FILE_MANAGER = 7;
    public static final int MENU_CHOOSE_LABELS = 8;

    public int response;
    public int selection;
  }

  public interface OnActionsDialogDoneListener {
    void onActionsDialogDone(MenuOptions menuOptions, ParmHolder opParm);
  }

  /**
   * Sets the static holder at once and also copies both strings into the arguments, from which
   * handleArguments can rebuild the holder when the static is empty.
   */
  public static AppBackupLabelActionsDialog newInstance(final ParmHolder parm) {
    final AppBackupLabelActionsDialog dialog = new AppBackupLabelActionsDialog();
    sParm = parm;

    final Bundle args = new Bundle();
    args.putString("appName", parm.appName);
    args.putString("packageName", parm.packageName);
    dialog.setArguments(args);
    return dialog;
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setCancelable(true);
    // Keeps this fragment, its listener and the folder facts across configuration changes instead
    // of recreating them.
    setRetainInstance(true);

    final Bundle args = getArguments();
    if (args != null) {
      handleArguments(args);
    }

    // The target fragment set by the caller must implement the listener interface; otherwise the
    // cast failure is rethrown with a message naming the target.
    try {
      mListener = (OnActionsDialogDoneListener) getTargetFragment();
    } catch (final ClassCastException e) {
      throw new ClassCastException(getTargetFragment().toString()
          + " must implement OnDialogDoneListener");
    }

    final String folder = AwFolderHelper.getPkgFolder(sParm.packageName);
    final String apkFolder = AwFolderHelper.getApkFolder(sParm.packageName);

    // The icon is read from a file named icon inside the package folder; if the file is missing or
    // cannot be wrapped, the dialog shows no icon.
    final Bitmap bmp = StorageHelper.readBitmapFromStorage(folder + File.separator + "icon");
    if (bmp == null) {
      mIcon = null;
    } else
      try {
        mIcon = new BitmapDrawable(getResources(), bmp);
      } catch (final Exception e) {
        mIcon = null;
      }

    try {
      final File pkgFolder = new File(folder);
      if (pkgFolder.exists()) {
        mPkgFolderExists = true;
      }

      final File f = new File(apkFolder);
      if (f.exists()) {
        mApkFolderExists = true;
      }

      // Counts only names ending in .apk, so other files in the APK folder do not enable the
      // install, purge or send options.
      final File[] vList = f.listFiles(new FilenameFilter() {
        public boolean accept(final File directory, final String fileName) {
          if (fileName.endsWith(".apk")) {
            return true;
          }
          return false;
        }
      });
      // If the APK folder does not exist, listFiles returns null, and the exception from reading
      // its length is caught below, leaving the count at zero.
      mVersionCount = vList.length;
    } catch (final Exception e) {
      mVersionCount = 0;
    }
  }

  @Override
  public Dialog onCreateDialog(final Bundle savedInstanceState) {
    Global.sExpiryMs = Global.sExpDtMs1 + Global.sExpDtMs2;

    AlertDialog.Builder builder;

    // Both collections are cleared first because onCreateDialog can run again on the same retained
    // instance, and the list would otherwise repeat every label.
    mAvailableOptions.clear();
    mActionsMap.clear();

    String key = getString(R.string.menu_install_from_app_store);
    mAvailableOptions.add(key);
    mActionsMap.put(key, MenuOptions.MENU_INSTALL_STORE);

    // "Install from SD", present if versions exist
    if (mVersionCount > 0) {
      key = getString(R.string.menu_install_from_sd);
      mAvailableOptions.add(key);
      mActionsMap.put(key, MenuOptions.MENU_INSTALL_SD);
    }

    // "View versions", present if APK folder exists
    if (mApkFolderExists) {
      key = getString(R.string.menu_view_versions);
      mAvailableOptions.add(key);
      mActionsMap.put(key, MenuOptions.MENU_VIEW_VERSIONS);
    }

    // "Purge", present if versions exist
    if (mVersionCount > 0) {
      key = getString(R.string.menu_purge);
      mAvailableOptions.add(key);
      mActionsMap.put(key, MenuOptions.MENU_PURGE);
    }

    // "Delete", present if Package folder exists
    if (mPkgFolderExists) {
      key = getString(R.string.menu_delete);
      mAvailableOptions.add(key);
      mActionsMap.put(key, MenuOptions.MENU_DELETE);
    }

    // "Send APK", present if APK versions exist
    if (mVersionCount > 0) {
      key = getString(R.string.menu_send_apk);
      mAvailableOptions.add(key);
      mActionsMap.put(key, MenuOptions.MENU_SEND_APK);
    }

    // "Choose labels", always present
    key = getString(R.string.menu_choose_labels);
    mAvailableOptions.add(key);
    mActionsMap.put(key, MenuOptions.MENU_CHOOSE_LABELS);

    // With the package folder present and two .apk files in the APK folder, the menu reads:
    // install from store, install from SD, view versions, purge, delete, send APK, choose labels.
    // With an empty APK folder only install from store, view versions, delete and choose labels
    // remain.
    mOptions = mAvailableOptions.toArray(new String[0]);

    builder = new AlertDialog.Builder(getActivity());

    if (mIcon != null) {
      // Scaled to the shared dialog icon size; if scaling yields null, the title is shown without
      // an icon.
      final Drawable drawable = BitmapHelper.resizeImage(getActivity(), mIcon, Global.sDialogIconSize);
      if (drawable != null) {
        builder.setIcon(drawable);
      }
    }

    builder.setTitle(sParm.appName);
    builder.setItems(mOptions, this);
    return builder.create();
  }

  public void onClick(DialogInterface dialog, int which) {
    // which is the position in mOptions; the label at that position is turned back into its code
    // through the map.
    final String key = mOptions[which];
    final int selection = mActionsMap.get(key);

    mMenuOptions.selection = selection;

    // Purge and delete reach the listener only after confirmation. All other choices are reported
    // at once, with response left as it was, since this code sets response only in the
    // confirmation buttons.
    switch (selection) {
    case MenuOptions.MENU_PURGE:
      showConfirmPurgeDialog();
      break;

    case MenuOptions.MENU_DELETE:
      showConfirmDeleteDialog();
      break;

    default:
      mListener.onActionsDialogDone(mMenuOptions, sParm);
      break;
    }
  }

  /**
   * Only the OK button reports back, after setting response to OK; Cancel and a back press close
   * the confirmation without calling the listener.
   */
  private void showConfirmPurgeDialog() {
    final AlertDialog.Builder builder;
    builder = new AlertDialog.Builder(getActivity());
    builder.setTitle(sParm.appName);
    builder.setMessage(R.string.alert_msg_purge_package);

    builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int id) {
        mMenuOptions.response = MenuOptions.OK;
        mListener.onActionsDialogDone(mMenuOptions, sParm);
      }
    });

    builder.setNegativeButton(R.string.btn_cancel, null);
    builder.setOnCancelListener(null);

    builder.create();
    builder.show();
  }

  /**
   * Same confirmation flow as purge, with the delete warning text; only OK reaches the listener.
   */
  private void showConfirmDeleteDialog() {
    final AlertDialog.Builder builder;
    builder = new AlertDialog.Builder(getActivity());
    builder.setTitle(sParm.appName);
    builder.setMessage(R.string.alert_msg_delete_backup_package);

    builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int id) {
        mMenuOptions.response = MenuOptions.OK;
        mListener.onActionsDialogDone(mMenuOptions, sParm);
      }
    });

    builder.setNegativeButton(R.string.btn_cancel, null);
    builder.setOnCancelListener(null);

    builder.create();
    builder.show();
  }

  /**
   * Rebuilds the holder from the arguments only when the static is null, as in a freshly started
   * process; otherwise the existing holder is kept, even if a later newInstance set it for another
   * app.
   */
  private void handleArguments(final Bundle args) {
    if (sParm == null) {
      final ParmHolder parm = new ParmHolder();
      parm.appName = args.getString("appName");
      parm.packageName = args.getString("packageName");
      sParm = parm;
    }
  }

}
