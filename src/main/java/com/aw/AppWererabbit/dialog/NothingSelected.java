package com.aw.AppWererabbit.dialog;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.aw.AppWererabbit.R;

/**
 * Alert shown when a batch action is chosen with no item selected.
 */
public final class NothingSelected {

    private NothingSelected() {
    }

    public static void showAlertDialog(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        AlertDialog.Builder al = new AlertDialog.Builder(activity);
        al.setIconAttribute(android.R.attr.alertDialogIcon);
        al.setTitle(R.string.nothing_selected);
        al.setMessage(R.string.nothing_selected_msg);
        al.setPositiveButton(android.R.string.ok, null);
        al.create();

        al.show();
    }
}
