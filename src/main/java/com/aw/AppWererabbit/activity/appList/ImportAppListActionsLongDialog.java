package com.aw.AppWererabbit.activity.appList;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.aw.AppWererabbit.Events;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.base.BaseDialogFragment;

public class ImportAppListActionsLongDialog extends BaseDialogFragment {

    public static final String TAG = ImportAppListActionsLongDialog.class.getName();

    public static class MenuOptions {
        public static final int MENU_DELETE = 1;

        public static final int OK = 2;
        public static final int CANCEL = 1;

        public int selection;
        public int response;
    }

    public static class ParmHolder {
        public ImportAppListEntry entry;
        public int position;
    }

    public MenuOptions mMenuOptions = new MenuOptions();
    private static ParmHolder sParm;

    public static ImportAppListActionsLongDialog newInstance(ParmHolder parm) {
        ImportAppListActionsLongDialog dialog = new ImportAppListActionsLongDialog();
        sParm = parm;
        dialog.setArguments(new Bundle());
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        setRetainInstance(true);

        // rebuilt in a new process: the entry it was opened for is gone, so close it
        closeIfParmLost(sParm);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] options = new String[] { getString(R.string.menu_delete) };

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(sParm.entry.getFolderName());
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mMenuOptions.selection = MenuOptions.MENU_DELETE;
                showConfirmDeleteDialog();
            }
        });
        return builder.create();
    }

    private void showConfirmDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(sParm.entry.getFolderName());
        builder.setMessage(R.string.alert_msg_delete_app_list);
        builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                mMenuOptions.response = MenuOptions.OK;
                Events.postImportAppListActionsLong(mMenuOptions, sParm);
            }
        });
        builder.setNegativeButton(R.string.btn_cancel, null);
        builder.create().show();
    }
}
