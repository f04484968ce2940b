package com.aw.AppWererabbit.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * Resizes a BitmapDrawable.
 */
public final class BitmapDrawableResize {

    private BitmapDrawableResize() {
    }

    public static BitmapDrawable resize(Context context, int width, int height, BitmapDrawable drawable) {
        Bitmap scaled = Bitmap.createScaledBitmap(drawable.getBitmap(), width, height, true);
        return new BitmapDrawable(context.getResources(), scaled);
    }
}
