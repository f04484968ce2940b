package com.aw.AppWererabbit.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout whose background is a bar of three coloured segments (red, yellow, green) in
 * the given proportions, as the storage bar of the AOSP Settings app. Its children are drawn
 * over it.
 */
public class LinearColorBar extends LinearLayout {
    private static final int RED_COLOR = 0xffaa5030;
    private static final int YELLOW_COLOR = 0xffaaaa30;
    private static final int GREEN_COLOR = 0xff30aa50;

    private float mRedRatio;
    private float mYellowRatio;
    private float mGreenRatio;

    private final Paint mPaint = new Paint();

    public LinearColorBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        mPaint.setStyle(Paint.Style.FILL);
    }

    public void setRatios(float red, float yellow, float green) {
        mRedRatio = red;
        mYellowRatio = yellow;
        mGreenRatio = green;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();

        int left = 0;
        int right = left + (int) (width * mRedRatio);
        if (right > left) {
            mPaint.setColor(RED_COLOR);
            canvas.drawRect(left, 0, right, height, mPaint);
        }

        left = right;
        right = left + (int) (width * mYellowRatio);
        if (right > left) {
            mPaint.setColor(YELLOW_COLOR);
            canvas.drawRect(left, 0, right, height, mPaint);
        }

        left = right;
        right = left + (int) (width * mGreenRatio);
        if (right > width) {
            right = width;
        }
        if (right > left) {
            mPaint.setColor(GREEN_COLOR);
            canvas.drawRect(left, 0, right, height, mPaint);
        }
    }
}
