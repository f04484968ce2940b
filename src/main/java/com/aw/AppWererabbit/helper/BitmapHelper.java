/*
 * Resizes drawables to a square size and turns a bitmap's raw pixels into an input stream.
 */
package com.aw.AppWererabbit.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import com.aw.AppWererabbit.util.BitmapDrawableResize;
import com.veldelix.util.DrawableUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Helper functions for bitmap.
 */
public final class BitmapHelper {

    private BitmapHelper() {
    }

    public static Drawable resizeImage(Context context, Drawable drawable,
                                       int size) {
        if (drawable == null) {
            return null;
        }
        Drawable d = null;
        // Nine-patch drawables are rasterised first because the resize call below needs a
        // BitmapDrawable.
        if (drawable instanceof NinePatchDrawable) {
            Bitmap b = DrawableUtil.drawableToBitmap(drawable);
            d = new BitmapDrawable(context.getResources(), b);
        } else {
            d = drawable;
        }

        // Only the minimum width is compared, and the untouched input is returned rather than the
        // rasterised copy.
        if (d.getMinimumWidth() == size) {
            return drawable;
        }
        try {
            d = BitmapDrawableResize.resize(context, size, size, (BitmapDrawable) d);
        } catch (Exception e) {
            // A drawable of any other type fails the cast; the error is swallowed and null is
            // returned, as for null input.
            d = null;
        }

        return d;
    }

    public static InputStream bitmapToInputStream(Bitmap bmp) {
        // height * rowBytes is the full pixel buffer, so the stream holds raw pixels in the
        // bitmap's own config with no header, not an encoded image file.
        ByteBuffer buffer = ByteBuffer.allocate(bmp.getHeight()
                * bmp.getRowBytes());
        bmp.copyPixelsToBuffer(buffer);
        InputStream in = new ByteArrayInputStream(buffer.array());
        return in;
    }
}
