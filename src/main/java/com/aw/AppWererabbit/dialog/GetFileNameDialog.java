/*
 * Shows an editable name dialog whose text field accepts only ASCII letters, digits, '_' and '-'.
 * showDialog stores the starting name and hint, then builds the dialog. On OK the listener is told
 * the new name, but only when it is non-empty and differs from the starting name. Call setListener
 * before the user taps OK, or the change is dropped.
 */
package com.aw.AppWererabbit.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.aw.AppWererabbit.R;

import java.util.regex.Pattern;

public final class GetFileNameDialog {

    public interface OnNameChangedListener {
        void onNameChanged(String currentName);
    }

    /**
     * Never null once showDialog has run: null arguments become empty strings so the length and
     * equals checks below can't fail.
     */
    private String mFileName;
    private String mHint;
    private OnNameChangedListener mListener;


    public void setListener(OnNameChangedListener listener) {
        mListener = listener;
    }

    /**
     * title is passed straight to the builder; fileName prefills the field and hint is shown only
     * when each is non-empty.
     */
    public void showDialog(Context context, String title, String fileName, String hint) {
        if(fileName == null)
            mFileName = "";
        else
            mFileName = fileName;
        if(hint == null)
            mHint = "";
        else
            mHint = hint;
        showAlertDialog(context, title);
    }


    private void showAlertDialog(Context context, String title) {

        // reject input containing characters other than letters, digits, '_' and '-'
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Each call covers only the chunk being inserted (source from start to end), so a
                // paste such as "ab c" is rejected as a whole because of the space, and nothing of
                // it is inserted.
                for (int i = start; i < end; i++) {
                    final String character = String.valueOf(source.charAt(i));
                    final Pattern pattern = Pattern.compile("[ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789_-]*");
                    if (!pattern.matcher(character).matches()) {
                        // Returning an empty string replaces the whole inserted chunk with
                        // nothing.
                        return "";
                    }
                }

                // Returning null tells the framework to accept the input unchanged.
                return null;
            }
        };

        final LayoutInflater inflator = LayoutInflater.from(context);
        final View view = inflator.inflate(R.layout.dlg_file_name, null);
        final EditText fileName = (EditText) view.findViewById(R.id.file_name);
        fileName.setFilters(new InputFilter[]{filter});
        if (mFileName.length() > 0)
            fileName.setText(mFileName);
        if (mHint.length() > 0)
            fileName.setHint(mHint);

        AlertDialog.Builder al = new AlertDialog.Builder(context);
        al.setView(view);
        al.setTitle(title);
        al.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String name = fileName.getText().toString();
                // With a starting name of "app" and the field still reading "app", nothing is
                // reported; an emptied field is also ignored, so the listener only ever sees a new
                // non-empty name.
                if (!mFileName.equals(name) && name.length() > 0) {
                    if (mListener != null) {
                        mListener.onNameChanged(name);
                    }
                }
            }

        });

        al.setNegativeButton(R.string.btn_cancel, null);
        al.setOnCancelListener(null);
        al.create();

        al.show();
    }


}
