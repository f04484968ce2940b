/*
 * Shows the rename, delete and choose-apps menu for one backup label and reports the choice to the
 * target fragment. The label's id and text live in a static holder: newInstance sets it, and
 * handleArguments rebuilds it from the arguments when it is empty. The item list is built in
 * onCreateDialog, and a tap is resolved through a label-to-code map. Delete goes through a
 * confirmation dialog first, while rename and choose apps reach the listener at once.
 */
package com.aw.AppWererabbit.activity.apkOrganizer;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.aw.AppWererabbit.Global;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.base.BaseDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppBackupLabelActionsLongDialog extends BaseDialogFragment implements DialogInterface.OnClickListener {
  public static final String TAG = AppBackupLabelActionsLongDialog.class.getName();
  /**
   * Shared by all instances; each newInstance replaces it, and the listener receives this object
   * as opParm.
   */
  private static ParmHolder sParm;
  private OnActionsLongDialogDoneListener mListener;

  private String mOptions[];
  private HashMap<String, Integer> mActionsMap = new HashMap<String, Integer>();
  private List<String> mAvailableOptions = new ArrayList<String>();
  public MenuOptions mMenuOptions = new MenuOptions();

  public static class ParmHolder {
    public String labelId;
    public String label;
  }

  /**
   * response takes CANCEL or OK, selection takes a MENU_ code; the values overlap, so read each
   * only from its own field.
   */
  public static class MenuOptions {
    public static final int CANCEL = 1;
    public static final int OK = 2;

    public static final int MENU_RENAME = 1;
    public static final int MENU_DELETE = 2;
    public static final int MENU_CHOOSE_APPS = 3;

    public int response;
    public int selection;
  }

  public interface OnActionsLongDialogDoneListener {
    void onActionsLongDialogDone(MenuOptions menuOptions, ParmHolder opParm);
  }

  public static AppBackupLabelActionsLongDialog newInstance(final ParmHolder parm) {
    final AppBackupLabelActionsLongDialog dialog = new AppBackupLabelActionsLongDialog();
    sParm = parm;

    final Bundle args = new Bundle();
    args.putString("labelId", parm.labelId);
    args.putString("label", parm.label);
    dialog.setArguments(args);
    return dialog;
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setCancelable(true);
    // Retained across configuration changes so the listener field set below stays in place.
    setRetainInstance(true);

    final Bundle args = getArguments();
    if (args != null) {
      handleArguments(args);
    }

    // Fails with a descriptive ClassCastException when the target fragment does not implement the
    // listener.
    try {
      mListener = (OnActionsLongDialogDoneListener) getTargetFragment();
    } catch (final ClassCastException e) {
      throw new ClassCastException(getTargetFragment().toString()
          + " must implement OnActionsLongDialogDoneListener");
    }
  }

  @Override
  public Dialog onCreateDialog(final Bundle savedInstanceState) {
    Global.sExpiryMs = Global.sExpDtMs1 + Global.sExpDtMs2;

    AlertDialog.Builder builder;

    mAvailableOptions.clear();
    mActionsMap.clear();

    // "Rename"
    String key = getString(R.string.menu_rename);
    mAvailableOptions.add(key);
    mActionsMap.put(key, MenuOptions.MENU_RENAME);

    // "Delete"
    key = getString(R.string.menu_delete);
    mAvailableOptions.add(key);
    mActionsMap.put(key, MenuOptions.MENU_DELETE);

    // "Choose apps"
    if (!sParm.label.equals("?")) {
      key = getString(R.string.menu_choose_apps);
      mAvailableOptions.add(key);
      mActionsMap.put(key, MenuOptions.MENU_CHOOSE_APPS);
    }

    mOptions = mAvailableOptions.toArray(new String[0]);

    builder = new AlertDialog.Builder(getActivity());

    builder.setTitle(sParm.label);
    builder.setItems(mOptions, this);
    return builder.create();
  }

  /**
   * which indexes mOptions; the label text is mapped back to its code, so leaving out choose apps
   * does not shift the codes of the remaining items.
   */
  public void onClick(DialogInterface dialog, int which) {
    final String key = mOptions[which];
    final int selection = mActionsMap.get(key);

    mMenuOptions.selection = selection;

    switch (selection) {
    case MenuOptions.MENU_DELETE:
      showConfirmDeleteDialog();
      break;

    default:
      mListener.onActionsLongDialogDone(mMenuOptions, sParm);
      break;
    }
  }

  /**
   * Only OK calls the listener, after setting response to OK; Cancel or dismissing the
   * confirmation leaves the listener uncalled.
   */
  private void showConfirmDeleteDialog() {
    final AlertDialog.Builder builder;
    builder = new AlertDialog.Builder(getActivity());
    builder.setTitle(sParm.label);
    builder.setMessage(R.string.alert_msg_delete_label);

    builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int id) {
        mMenuOptions.response = MenuOptions.OK;
        mListener.onActionsLongDialogDone(mMenuOptions, sParm);
      }
    });

    builder.setNegativeButton(R.string.btn_cancel, null);
    builder.setOnCancelListener(null);

    builder.create();
    builder.show();
  }

  /**
   * Used only when the static holder is null, as after a process restart; an existing holder wins
   * over the arguments.
   */
  private void handleArguments(final Bundle args) {
    if (sParm == null) {
      final ParmHolder parm = new ParmHolder();
      parm.labelId = args.getString("labelId");
      parm.label = args.getString("label");
      sParm = parm;
    }
  }

}
