/*
 * Shows a list of actions for one APK entry and reports the chosen action through Events.
 * newInstance stores the entry in a static holder shared by every instance, and onCreate decides
 * whether the current and proposed APK names differ. onCreateDialog builds the option list from
 * that flag and from global state. A tap maps the option text back to a menu constant: delete goes
 * through a confirmation dialog in pro mode, and every other choice is posted at once.
 */
package com.aw.AppWererabbit.activity.renameApk;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.aw.AppWererabbit.Events;
import com.aw.AppWererabbit.Global;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.activity.apkDetails.helper.ApkDetailsUtil;
import com.aw.AppWererabbit.base.BaseDialogFragment;
import com.aw.AppWererabbit.helper.ProFeatureHelper;
import com.veldelix.util.MonthUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RenameApkActionsDialog extends BaseDialogFragment {

  /** Static Log TAG name */
  public static final String TAG = RenameApkActionsDialog.class.getName();

  /**
   * Static, so it is set by newInstance rather than carried in the argument bundle; a later
   * newInstance call replaces the entry for any live instance.
   */
  private static ParmHolder sParm;

  /**
   * Gates both rename options, so they appear only when renaming would change the name.
   */
  private boolean mApkNameIsDifferent;

  /**
   * Maps each displayed label to its MENU_ constant; keys are label strings, so two options with
   * identical text would collide.
   */
  private HashMap<String, Integer> mActionsMap = new HashMap<>();
  private List<String> mAvailableOptions = new ArrayList<>();
  /**
   * Labels in display order; onItemClick indexes it with the tapped position.
   */
  private String[] mOptions;

  public MenuOptions mMenuOptions = new MenuOptions();

  public static class MenuOptions {
    // Menu selections
    public static final int MENU_INSTALL = 1;
    public static final int MENU_RENAME_OVERWRITE = 2;
    public static final int MENU_RENAME = 3;
    public static final int MENU_DELETE = 4;
    public static final int MENU_VIEW_ON_APP_STORE = 5;
    public static final int MENU_APK_DETAILS = 6;

    // Dialog responses
    public static final int CANCEL = 1;
    public static final int OK = 2;

    /**
     * Set by onItemClick; response is set to OK only by the delete confirmation, so other posted
     * events keep its earlier value (0 on a fresh instance).
     */
    public int selection;
    public int response;

  }

  public static class ParmHolder {
    public RenameApkEntry entry;
  }

  /**
   * The empty bundle keeps getArguments non-null so handleArguments runs; the entry itself travels
   * only in sParm.
   */
  public static RenameApkActionsDialog newInstance(ParmHolder parm) {
    RenameApkActionsDialog fragment = new RenameApkActionsDialog();
    sParm = parm;
    Bundle args = new Bundle();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setCancelable(true);
    // A retained instance keeps mMenuOptions and the computed flag across configuration changes.
    setRetainInstance(true);

    Bundle arguments = getArguments();
    if (arguments != null) {
      handleArguments(arguments);
    }

    // rebuilt in a new process: the entry it was opened for is gone, so close it
    if (closeIfParmLost(sParm)) {
      return;
    }

    // If both calls return the same string, the flag is false and neither rename option is
    // offered.
    if (sParm.entry.getApkName().equals(sParm.entry.getNewApkName(getActivity()))) {
      mApkNameIsDifferent = false;
    } else {
      mApkNameIsDifferent = true;
    }

  }

  private void handleArguments(Bundle b) {
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {

    Global.sExpiryMs  = Global.sExpDtMs1 + Global.sExpDtMs2;

    // Clearing prevents duplicate options when the dialog is rebuilt on the retained instance.
    mAvailableOptions.clear();
    mActionsMap.clear();
    boolean proMode = Global.sProMode;

    if (mApkNameIsDifferent) {
      // Rename and Overwrite existing apk
      String ren = getString(R.string.menu_rename_overwrite);
      mAvailableOptions.add(ren);
      mActionsMap.put(ren, MenuOptions.MENU_RENAME_OVERWRITE);
    }

    if (mApkNameIsDifferent) {
      String ren = getString(R.string.menu_rename);
      mAvailableOptions.add(ren);
      mActionsMap.put(ren, MenuOptions.MENU_RENAME);
    }

    // Delete is hidden while filter mode is on.
    if (!Global.sIsInFilterMode) {
      String delete = getString(R.string.menu_delete);
      mAvailableOptions.add(delete);
      mActionsMap.put(delete, MenuOptions.MENU_DELETE);
    }

    String vAppStore = getString(R.string.menu_view_on_app_store);
    mAvailableOptions.add(vAppStore);
    mActionsMap.put(vAppStore, MenuOptions.MENU_VIEW_ON_APP_STORE);


    if (ApkDetailsUtil.isApkDetailsAvailable(getActivity(), 172800000L)) {
      String deta = getString(R.string.menu_apk_details);
      mAvailableOptions.add(deta);
      mActionsMap.put(deta, MenuOptions.MENU_APK_DETAILS);
    }

    // The order follows the adds above: with differing names and no filter, it is
    // rename-overwrite, rename, delete, app store, then details if available.
    mOptions = mAvailableOptions.toArray(new String[]{});

    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setTitle(sParm.entry.getApkName());
    builder.setItems(mOptions, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int item) {
        onItemClick(dialog, item);
      }
    });

    return builder.create();
  }

  private void onItemClick(DialogInterface dialog, int item) {

    // Send the event back to the host activity
    String actionText = mOptions[item];
    // Every label in mOptions was put in the map, so the lookup and its unboxing succeed.
    int action = mActionsMap.get(actionText);

    mMenuOptions.selection = action;
    switch (action) {
    case MenuOptions.MENU_DELETE:
      // Users without pro mode cannot delete: on day 15 of the month they see a dialog, otherwise
      // a toast.
      if (Global.sProMode) {
        showConfirmDeleteDialog();
      } else {
        if (MonthUtil.isDayOfMonth(15)) {
          ProFeatureHelper.showProFeatureDialog(getActivity());
        } else {
          ProFeatureHelper.showProFeatureToast(getActivity());
        }
      }
      break;
    default:
      // Posts the shared mMenuOptions object, with its selection set, together with the static
      // holder.
      Events.postRenameApkActions(mMenuOptions, sParm);
    }
  }

  private void showConfirmDeleteDialog(){
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setTitle(sParm.entry.getApkName());
    builder.setMessage(R.string.alert_msg_delete_apk);

    builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int id) {
        mMenuOptions.response = MenuOptions.OK;
        Events.postRenameApkActions(mMenuOptions, sParm);
      }
    });

    // Cancel has no listener, so nothing is posted, though the delete selection stays recorded.
    builder.setNegativeButton(R.string.btn_cancel, null);

    builder.setOnCancelListener(null);
    AlertDialog dialog = builder.create();
    dialog.show();
  }
}
