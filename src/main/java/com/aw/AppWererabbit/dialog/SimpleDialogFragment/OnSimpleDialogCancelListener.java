/*
 * Callback the two-button dialog fragment runs when its dialog is cancelled.
 */
package com.aw.AppWererabbit.dialog.SimpleDialogFragment;

import android.content.DialogInterface;

public interface OnSimpleDialogCancelListener {

    void onCancel(DialogInterface dialogInterface);

}
