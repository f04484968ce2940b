/*
 * Receives each button click the simple dialog fragments forward, with the clicked button's id.
 */
package com.aw.AppWererabbit.dialog.SimpleDialogFragment;

import android.content.DialogInterface;

public interface OnSimpleDialogClickListener {

    void onClick(DialogInterface dialog, int id);

}
