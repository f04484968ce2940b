/*
 * Shows a disclaimer until it has been accepted. Accepting stores that choice and removes one
 * other stored preference. Rejecting, or cancelling with Back, finishes the host activity, so the
 * screen can't be used without accepting.
 */
package com.aw.AppWererabbit.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.helper.AppPrefHelper;
import com.veldelix.util.DefaultPreferencesUtil;

public class SimpleDisclaimer {

    private Activity mActivity;

    public SimpleDisclaimer(Activity activity) {
        mActivity = activity;
    }

    public void show() {
        // Does nothing once the disclaimer has been accepted, so it is safe to call on every start
        // of the activity.
        if(!AppPrefHelper.getIsDisclaimerAccepted()) {
            AlertDialog.Builder al = new AlertDialog.Builder(mActivity);
            al.setIconAttribute(android.R.attr.alertDialogIcon);
            al.setTitle(R.string.disclaimer_title);
            al.setMessage(R.string.disclaimer_text);
            al.setPositiveButton(R.string.btn_accept, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AppPrefHelper.acceptDisclaimer();

                    // Removed right after acceptance is recorded; the key is used as it stands.
                    DefaultPreferencesUtil.remove("bbdsiaf");

                    dialog.dismiss();
                }

            });
            al.setNegativeButton(R.string.btn_reject, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mActivity.finish();
                }
            });
            // Without this, Back would close the dialog and leave the activity open while the
            // disclaimer is still unaccepted.
            al.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mActivity.finish();
                }
            });
            al.create();

            al.show();
        }
    }

}
