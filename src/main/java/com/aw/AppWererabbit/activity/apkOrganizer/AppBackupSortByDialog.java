package com.aw.AppWererabbit.activity.apkOrganizer;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.aw.AppWererabbit.Events;
import com.aw.AppWererabbit.Global;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.base.BaseDialogFragment;
import com.aw.AppWererabbit.helper.PrefHelper;
import com.aw.AppWererabbit.util.EllipsisUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Single-choice list of the four backup sort orders. The current order is shown checked, and a new
 * choice is posted through Events.
 */
public class AppBackupSortByDialog extends BaseDialogFragment {
  public static final String TAG = AppBackupSortByDialog.class.getName();

  private String mOptions[];
  private HashMap<String, Integer> mActionsMap = new HashMap<String, Integer>();
  private List<String> mAvailableOptions = new ArrayList<String>();
  public MenuOptions mMenuOptions = new MenuOptions();

  public static class ParmHolder {
    public int position;
  }

  public static class MenuOptions {
    public static final int CANCEL = 1;
    public static final int OK = 2;

    /**
     * These codes match the cases in AppBackupSorter.sort and the values stored in the sort
     * preference.
     */
    public static final int MENU_SORT_BY_NAME_ASC = 1;
    public static final int MENU_SORT_BY_NAME_DESC = 2;
    public static final int MENU_SORT_BY_DATE_ASC = 3;
    public static final int MENU_SORT_BY_DATE_DESC = 4;

    public int response;
    public int selection;
  }

  public static AppBackupSortByDialog newInstance() {
    final AppBackupSortByDialog dialog = new AppBackupSortByDialog();
    final Bundle args = new Bundle();
    dialog.setArguments(args);
    return dialog;
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setCancelable(true);
    setRetainInstance(true);

    final Bundle args = getArguments();
    if (args != null) {
      handleArguments(args);
    }
  }

  @Override
  public Dialog onCreateDialog(final Bundle savedInstanceState) {
    Global.sExpiryMs = Global.sExpDtMs1 + Global.sExpDtMs2;

    // Cleared so that rebuilding the dialog on a retained instance does not repeat entries.
    mAvailableOptions.clear();
    mActionsMap.clear();

    // "Order by name asc"
    String key = getString(R.string.menu_sort_by_name_asc);
    mAvailableOptions.add(key);
    mActionsMap.put(key, MenuOptions.MENU_SORT_BY_NAME_ASC);

    // "Order by name desc"
    key = getString(R.string.menu_sort_by_name_desc);
    mAvailableOptions.add(key);
    mActionsMap.put(key, MenuOptions.MENU_SORT_BY_NAME_DESC);

    // "Order by date asc"
    key = getString(R.string.menu_sort_by_date_asc);
    mAvailableOptions.add(key);
    mActionsMap.put(key, MenuOptions.MENU_SORT_BY_DATE_ASC);

    // "Order by date desc"
    key = getString(R.string.menu_sort_by_date_desc);
    mAvailableOptions.add(key);
    mActionsMap.put(key, MenuOptions.MENU_SORT_BY_DATE_DESC);

    // The position of each entry must equal its menu code minus one for the check mark below to
    // match.
    mOptions = mAvailableOptions.toArray(new String[0]);

    // Preference values 1 to 4 become positions 0 to 3; for example, 3 checks "date asc" at
    // position 2. A value of 0 gives -1, which shows nothing checked.
    int sortSelected = PrefHelper.getBackupedAppsSortBy() - 1;
    // Values greater than the option count are replaced with -1, meaning no item is checked.
    if (sortSelected > mOptions.length) {
      sortSelected = -1;
    }

    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

    builder.setTitle(EllipsisUtil.getString(getActivity(), R.string.menu_sort));

    builder.setSingleChoiceItems(mOptions, sortSelected, new DialogInterface.OnClickListener() {
      public void onClick(final DialogInterface dialog, final int which) {
        onItemClick(dialog, which);
        // A single-choice list does not close on its own, so it is dismissed after the choice is
        // posted.
        dialog.dismiss();
      }
    });

    return builder.create();
  }

  private void onItemClick(final DialogInterface dialog, final int which) {
    final String key = mOptions[which];
    final int selection = mActionsMap.get(key);

    mMenuOptions.selection = selection;

    Events.postAppBackupSortBy(mMenuOptions);
  }

  private void handleArguments(final Bundle args) {
  }

}
