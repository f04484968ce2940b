/*
 * Shows short toasts. toast uses the stock look, while toast_ builds a centered toast around a
 * plain TextView with a magenta background, blue text and 10-pixel padding.
 */
package com.aw.AppWererabbit.service;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

public final class PopToast {

    public static void toast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void toast_(Context context, String message) {
        TextView tv = new TextView(context);
        tv.setBackgroundColor(Color.MAGENTA);
        tv.setTextColor(Color.BLUE);
        tv.setPadding(10,10,10,10);
        tv.setText(message);

        Toast t = new Toast(context);
        t.setDuration(Toast.LENGTH_SHORT);
        t.setGravity(Gravity.CENTER, 0, 0);
        // The custom TextView replaces the default toast layout.
        t.setView(tv);

        t.show();
    }
}
