package com.aw.AppWererabbit.backups;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.aw.AppWererabbit.AppHost;

import org.robolectric.shadows.ShadowDialog;

/** Presses items and buttons of the dialog on screen. */
final class UiHost {
    private UiHost() {
    }

    static AlertDialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (!(d instanceof AlertDialog) || !d.isShowing()) {
            throw new AssertionError("no AlertDialog showing: " + d);
        }
        return (AlertDialog) d;
    }

    /** Clicks the list item of the showing dialog whose text is {@code text}. */
    static void clickItem(String text) {
        ListView list = dialog().getListView();
        ListAdapter a = list.getAdapter();
        StringBuilder seen = new StringBuilder();
        for (int i = 0; i < a.getCount(); i++) {
            String item = String.valueOf(a.getItem(i));
            if (item.equals(text)) {
                list.performItemClick(list.getChildCount() > i ? list.getChildAt(i) : null, i, a.getItemId(i));
                AppHost.idle();
                return;
            }
            seen.append(item).append('|');
        }
        throw new AssertionError("no item '" + text + "' in " + seen);
    }

    static void press(int which) {
        dialog().getButton(which).performClick();
        AppHost.idle();
    }

    static void ok() {
        press(DialogInterface.BUTTON_POSITIVE);
    }

    /** Clicks row {@code pos} of a list view. */
    static void clickRow(ListView list, int pos) {
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, list.getAdapter().getItemId(pos));
        AppHost.idle();
    }

    /** The position of the row of {@code list} whose view {@code id} shows {@code text}. */
    static int rowOf(ListView list, int id, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            if (text.equals(((android.widget.TextView) row.findViewById(id)).getText().toString())) {
                return i;
            }
        }
        throw new AssertionError("no row showing " + text);
    }
}
