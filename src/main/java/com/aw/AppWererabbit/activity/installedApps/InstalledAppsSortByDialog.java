/*
 * Shows a single-choice dialog of six sort options for the installed-apps list, with the current
 * sort preference checked. Each option label is mapped to a MenuOptions constant. Tapping an item
 * looks up that constant, stores it in the shared MenuOptions object, posts it through Events and
 * dismisses the dialog. The fragment is retained, and its option list is rebuilt each time the
 * dialog is created.
 */
package com.aw.AppWererabbit.activity.installedApps;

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

public class InstalledAppsSortByDialog extends BaseDialogFragment {

  public static final String TAG = InstalledAppsSortByDialog.class.getName();
  /**
   * Option labels in display order; the click index is an index into this array.
   */
  private String[] mOptions;
  /**
   * Passed to Events on each click, and only selection is written here.
   */
  public MenuOptions mMenuOptions = new MenuOptions();

  /**
   * The six sort constants are the values PrefHelper's sort setting uses and InstalledAppsSorter
   * switches on. CANCEL and OK reuse the numbers 1 and 2 in separate fields.
   */
  public static class MenuOptions {
    public int selection;
    public int response;
    public static final int CANCEL = 1;
    public static final int OK = 2;

    public static final int MENU_SORT_BY_NAME_ASC = 1;
    public static final int MENU_SORT_BY_NAME_DESC = 2;
    public static final int MENU_SORT_BY_DATE_ASC = 3;
    public static final int MENU_SORT_BY_DATE_DESC = 4;
    public static final int MENU_SORT_BY_SIZE_ASC = 5;
    public static final int MENU_SORT_BY_SIZE_DESC = 6;
  }

  public static class ParmHolder {
    public int position;
  }

  /**
   * Keyed by the localized label, so two options with the same text would share one entry.
   */
  private HashMap<String, Integer> mActionsMap = new HashMap<>();
  private List<String> mAvailableOptions = new ArrayList<>();

  public static InstalledAppsSortByDialog newInstance() {
    InstalledAppsSortByDialog dialogFragment = new InstalledAppsSortByDialog();

    Bundle arguments = new Bundle();
    dialogFragment.setArguments(arguments);

    return dialogFragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setCancelable(true);
    // Retaining the instance keeps mMenuOptions across configuration changes.
    setRetainInstance(true);

    Bundle arguments = getArguments();
    if (arguments != null) {
      handleArguments(arguments);
    }
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Global.sExpiryMs = Global.sExpDtMs1 + Global.sExpDtMs2;

    // Both collections are cleared because onCreateDialog can run again on the retained fragment;
    // without this the options would be added twice.
    mAvailableOptions.clear();
    mActionsMap.clear();

    String optionNameAsc = getString(R.string.menu_sort_by_name_asc);
    mAvailableOptions.add(optionNameAsc);
    mActionsMap.put(optionNameAsc, MenuOptions.MENU_SORT_BY_NAME_ASC);
    String optionNameDesc = getString(R.string.menu_sort_by_name_desc);
    mAvailableOptions.add(optionNameDesc);
    mActionsMap.put(optionNameDesc, MenuOptions.MENU_SORT_BY_NAME_DESC);
    String optionDateAsc = getString(R.string.menu_sort_by_date_asc);
    mAvailableOptions.add(optionDateAsc);
    mActionsMap.put(optionDateAsc, MenuOptions.MENU_SORT_BY_DATE_ASC);
    String optionDateDesc = getString(R.string.menu_sort_by_date_desc);
    mAvailableOptions.add(optionDateDesc);
    mActionsMap.put(optionDateDesc, MenuOptions.MENU_SORT_BY_DATE_DESC);
    String optionSizeAsc = getString(R.string.menu_sort_by_size_asc);
    mAvailableOptions.add(optionSizeAsc);
    mActionsMap.put(optionSizeAsc, MenuOptions.MENU_SORT_BY_SIZE_ASC);
    String optionSizeDesc = getString(R.string.menu_sort_by_size_desc);
    mAvailableOptions.add(optionSizeDesc);
    mActionsMap.put(optionSizeDesc, MenuOptions.MENU_SORT_BY_SIZE_DESC);

    // The add order above fixes the mapping: index i holds the constant i+1.
    mOptions = mAvailableOptions.toArray(new String[0]);

    // The preference is 1-based and the checked index is 0-based, so DATE_DESC (4) checks index 3.
    // A result above the option count falls back to -1, which leaves no item checked.
    int currentSort = PrefHelper.getInstalledAppsSortBy() - 1;
    if (currentSort > mOptions.length) {
      currentSort = -1;
    }

    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setTitle(EllipsisUtil.getString(getActivity(), R.string.menu_sort));
    // There is no OK button: a tap acts at once and closes the dialog.
    builder.setSingleChoiceItems(mOptions, currentSort, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        onItemClick(dialog, which);
        dialog.dismiss();
      }
    });

    return builder.create();
  }

  /**
   * The constant is resolved through the label map rather than which+1, so display order and
   * constant values need not match.
   */
  private void onItemClick(DialogInterface dialog, int which) {
    String selectedSortString = mOptions[which];
    // Unboxes the map value; every label in mOptions was put into mActionsMap in onCreateDialog.
    int selectedSort = mActionsMap.get(selectedSortString);
    mMenuOptions.selection = selectedSort;
    Events.postInstalledAppsSortBy(mMenuOptions);
  }

  @SuppressWarnings("unused")
  private void handleArguments(Bundle arguments) {
  }
}
