/*
 * Offers five bulk selection commands for the backup list and publishes the chosen one as an
 * event, not through a target-fragment listener. onCreateDialog builds the labels in a fixed
 * order, each mapped to its MENU_ code. A tap resolves its label to that code, stores it in
 * mMenuOptions.selection, posts mMenuOptions through Events and then dismisses the dialog.
 */
package com.aw.AppWererabbit.activity.apkOrganizer;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.aw.AppWererabbit.Events;
import com.aw.AppWererabbit.Global;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.base.BaseDialogFragment;
import com.aw.AppWererabbit.util.EllipsisUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppBackupSelectDialog extends BaseDialogFragment {
  public static final String TAG = AppBackupSelectDialog.class.getName();

  private String mOptions[];
  private HashMap<String, Integer> mActionsMap = new HashMap<String, Integer>();
  private List<String> mAvailableOptions = new ArrayList<String>();
  /**
   * The same object is posted on every tap, so a receiver that keeps the reference sees selection
   * change on the next tap.
   */
  public MenuOptions mMenuOptions = new MenuOptions();

  public static class ParmHolder {
    public int position;
  }

  /**
   * response is never set in this dialog; only selection carries the chosen code.
   */
  public static class MenuOptions {
    public static final int CANCEL = 1;
    public static final int OK = 2;

    public static final int MENU_SELECT_ALL = 1;
    public static final int MENU_UNSELECT_ALL = 2;
    public static final int MENU_INVERSE_SELECT = 3;
    public static final int MENU_SELECT_INSTALLED = 4;
    public static final int MENU_SELECT_UNINSTALLED = 5;

    public int response;
    public int selection;
  }

  /**
   * Takes no parameters, so the arguments bundle is empty and handleArguments has nothing to read.
   */
  public static AppBackupSelectDialog newInstance() {
    final AppBackupSelectDialog dialog = new AppBackupSelectDialog();
    final Bundle args = new Bundle();
    dialog.setArguments(args);
    return dialog;
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setCancelable(true);
    // Retaining the instance keeps mMenuOptions across configuration changes.
    setRetainInstance(true);

    final Bundle args = getArguments();
    if (args != null) {
      handleArguments(args);
    }
  }

  @Override
  public Dialog onCreateDialog(final Bundle savedInstanceState) {
    Global.sExpiryMs = Global.sExpDtMs1 + Global.sExpDtMs2;

    // Cleared because the menu can be rebuilt on the same retained instance and would otherwise
    // list each label twice.
    mAvailableOptions.clear();
    mActionsMap.clear();

    // "Select all"
    String key = getString(R.string.menu_ms_select_all);
    mAvailableOptions.add(key);
    mActionsMap.put(key, MenuOptions.MENU_SELECT_ALL);

    // "Unselect all"
    key = getString(R.string.menu_ms_unselect_all);
    mAvailableOptions.add(key);
    mActionsMap.put(key, MenuOptions.MENU_UNSELECT_ALL);

    // "Inverse select"
    key = getString(R.string.menu_ms_inverse_select);
    mAvailableOptions.add(key);
    mActionsMap.put(key, MenuOptions.MENU_INVERSE_SELECT);

    // "Select installed"
    key = getString(R.string.menu_ms_select_installed);
    mAvailableOptions.add(key);
    mActionsMap.put(key, MenuOptions.MENU_SELECT_INSTALLED);

    // "Select uninstalled"
    key = getString(R.string.menu_ms_select_not_installed);
    mAvailableOptions.add(key);
    mActionsMap.put(key, MenuOptions.MENU_SELECT_UNINSTALLED);

    // Five entries in the order built above, so which 0 is select all and which 4 is select
    // uninstalled.
    mOptions = mAvailableOptions.toArray(new String[0]);

    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setTitle(EllipsisUtil.getString(getActivity(), R.string.menu_select));
    builder.setItems(mOptions, new DialogInterface.OnClickListener() {
      public void onClick(final DialogInterface dialog, final int which) {
        onItemClick(dialog, which);
        dialog.dismiss();
      }
    });

    return builder.create();
  }

  /**
   * which is the row's position in mOptions; the label lookup gives its code, which is stored and
   * posted.
   */
  private void onItemClick(final DialogInterface dialog, final int which) {
    final String key = mOptions[which];
    final int selection = mActionsMap.get(key);

    mMenuOptions.selection = selection;

    Events.postAppBackupSelect(mMenuOptions);
  }

  private void handleArguments(final Bundle args) {
  }

}
