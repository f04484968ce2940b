/*
 * Shows the apps tied to one label as a checklist in which tapping a row toggles its binding. On
 * OK it collects the toggled bindings and passes them to AppBackupLabelHelper.update with the
 * label id. It then stores the result and the list in the shared ParmHolder and hands that holder
 * to the target fragment's listener. Parameters live in the static sParm, which newInstance sets;
 * the argument Bundle rebuilds it only when sParm is null. The target fragment must be set, and
 * must implement OnChooseAppsDialogDoneListener, before onCreate runs.
 */
package com.aw.AppWererabbit.activity.apkOrganizer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.activity.apkOrganizer.helper.AppBackupLabelHelper;
import com.aw.AppWererabbit.base.BaseDialogFragment;
import com.aw.AppWererabbit.model.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class ChooseAppsDialog extends BaseDialogFragment implements DialogInterface.OnClickListener {
  public static final String TAG = ChooseAppsDialog.class.getName();
  /**
   * Static, so every instance shares it and each newInstance call replaces it; it is both the
   * input (label, labelId) and the output handed to the listener.
   */
  private static ParmHolder sParm;

  private ArrayList<LabelAppBinding>  mLabelAppList = new ArrayList<LabelAppBinding>();
  // Views
  private View          mRootView;
  private View          mControlPanelView;
  private Button        mNegativeButtonView;
  private Button        mPositiveButtonView;
  private ListView      mListView;
  private ChooseAppsAdapter mAdapter;

  private OnChooseAppsDialogDoneListener mListener;

  public static ChooseAppsDialog newInstance(ParmHolder parm) {
    ChooseAppsDialog fragment = new ChooseAppsDialog();
    // label and labelId are also copied into the arguments so handleArguments can rebuild sParm if
    // the static is null.
    sParm = parm;
    Bundle args = new Bundle();
    args.putString("label", parm.label);
    args.putString("labelId", parm.labelId);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setCancelable(true);
    // Keeps the fragment instance, and with it mListener and the adapter, across configuration
    // changes.
    setRetainInstance(true);

    Bundle bundle = this.getArguments();
    if (bundle != null) {
      handleArguments(bundle);
    }
    try {
      // A target of the wrong type fails here with a message naming the required interface, rather
      // than later when OK is clicked.
      mListener = (OnChooseAppsDialogDoneListener) getTargetFragment();
    } catch (ClassCastException e) {
      throw new ClassCastException(getTargetFragment().toString() + " must implement OnChooseAppsDialogDoneListener");
    }
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    mLabelAppList.clear();
    // labelId is stored as a String and must parse as a long here, or Long.valueOf throws
    // NumberFormatException.
    mLabelAppList = DatabaseHelper.initOrSingleton(getActivity()).appBackupDao.getLabelAppsList(Long.valueOf(sParm.labelId));

    mRootView = getActivity().getLayoutInflater().inflate(R.layout.choose_apps_dialog_v_main, null);
    mControlPanelView   = mRootView.findViewById(R.id.control_panel);
    mNegativeButtonView = (Button) mControlPanelView.findViewById(R.id.button_cancel);
    mPositiveButtonView = (Button) mControlPanelView.findViewById(R.id.button_ok);
    mListView           = (ListView) mRootView.findViewById(R.id.list);
    mAdapter = new ChooseAppsAdapter(getActivity());
    mListView.setAdapter(mAdapter);
    // setData adds the same binding objects in list order, so a row position indexes both the
    // adapter and mLabelAppList, and the click handler below relies on that.
    mAdapter.setData(mLabelAppList);
    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        boolean isChecked = mLabelAppList.get(position).mChecked;
        // Toggling the shared object is enough; notifyDataSetChanged only redraws the checkboxes
        // from it.
        mLabelAppList.get(position).mChecked = !mLabelAppList.get(position).mChecked;
        mAdapter.notifyDataSetChanged();
      }
    });

    mNegativeButtonView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        getDialog().dismiss();
      }
    });;

    mPositiveButtonView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Only bindings whose state differs from the start are sent, so an untouched list sends an
        // empty list to update.
        sParm.modifiedAppsList = mAdapter.getModifiedApps(); // Store the modified apps in the DB and pass them to the listener
        // The database update finishes before the listener is called, so the listener already sees
        // updatedLabelApps.
        sParm.updatedLabelApps = AppBackupLabelHelper.update(DatabaseHelper.initOrSingleton(getActivity()),
                                 Long.valueOf(sParm.labelId),
                                 sParm.modifiedAppsList);
        mListener.onChooseAppsDialogDone(sParm);
        getDialog().dismiss();
      }
    });;

    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setTitle(sParm.label);
    builder.setView(mRootView);

    return builder.create();
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
  }

  public interface OnChooseAppsDialogDoneListener {
    void onChooseAppsDialogDone(ParmHolder parm);
  }

  /**
   * label and labelId are inputs; updatedLabelApps and modifiedAppsList are filled only when OK is
   * clicked.
   */
  public static class ParmHolder {
    public String label;
    public String labelId;
    public boolean updatedLabelApps;
    public List<LabelAppBinding> modifiedAppsList;
  }

  private class ChooseAppsAdapter extends ArrayAdapter<LabelAppBinding> {
    private Context mContext;
    private LayoutInflater mInflater;
    private TypedArray mTa;

    public ChooseAppsAdapter(Context context) {
      super(context, android.R.layout.simple_list_item_1);
      mContext  = context;
      mInflater  = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // Theme attributes read once for the adapter and used when row views are created.
      mTa = context.obtainStyledAttributes(R.styleable.AppTheme);
    }

    public void setData(List<LabelAppBinding> appList) {
      clear();
      if (appList != null) {
        addAll(appList);
      }
    }

    public void addLabel(String appName, String packageName) {
      // The new binding goes to the top of the list already checked.
      LabelAppBinding nl = new LabelAppBinding(appName, packageName, false);
      nl.mChecked = true;
      insert(nl, 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder holder;
      // Views are reused: a row is inflated and its holder built only when no old view is offered,
      // and reused rows take their holder from the tag.
      if(convertView ==null) {
        convertView = mInflater.inflate(R.layout.choose_apps_dialog_v_item, parent, false);
        holder = new ViewHolder();
        holder.resCheckBox    =  (CheckBox) convertView.findViewById(R.id.check_box);
        holder.resAppName     = (TextView)convertView.findViewById(R.id.app_name);
        holder.resPackageName = (TextView)convertView.findViewById(R.id.package_name);
        // Takes the color at index 52 of the theme attributes, or 0 if it is not set; this runs
        // only for newly inflated rows.
        holder.resAppName.setTextColor(mTa.getColor(52, 0));
        convertView.setTag(holder);
      } else {
        holder = (ViewHolder) convertView.getTag();
      }

      // Set the data to populate the row elements
      LabelAppBinding nl = (LabelAppBinding) getItem(position);
      holder.resAppName.setText(nl.mAppName);
      holder.resPackageName.setText(nl.mPackageName);
      holder.resCheckBox.setChecked(nl.mChecked);
      holder.resCheckBox.setTag(nl);
      return convertView;
    }

    private class ViewHolder {
      TextView resAppName;
      TextView resPackageName;
      CheckBox resCheckBox;
    }

    /**
     * Walks the adapter in display order, so the result keeps the on-screen order of the changed
     * rows.
     */
    public List<LabelAppBinding> getModifiedApps() {
      List<LabelAppBinding> modifiedList = new ArrayList<LabelAppBinding>();
      int count = getCount();
      for (int i = 0; i < count; ++i) {
        LabelAppBinding labelAppBinding = getItem(i);
        if (labelAppBinding.isModified()) {
          modifiedList.add(labelAppBinding);
        }
      }
      return modifiedList;
    }
  }

  private void handleArguments(Bundle args) {
    // A non-null sParm from newInstance wins, and the Bundle is read only when the static has been
    // lost.
    if (sParm == null) {
      sParm = new ParmHolder();
      sParm.label = args.getString("label");
      sParm.labelId = args.getString("labelId");
    }
  }
}
