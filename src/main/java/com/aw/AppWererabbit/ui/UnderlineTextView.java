/*
 * Draws a bar the height of 1dp along the bottom edge of a TextView, in the text's default color.
 * The height is fixed once in the constructor. Every setPadding call then reserves that height
 * below the text, and onDraw paints the bar into that reserved strip after the normal text
 * drawing.
 */
package com.aw.AppWererabbit.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class UnderlineTextView extends TextView {
    private final Paint mPaint = new Paint();

    /**
     * Underline height in pixels; stays 0 until init runs, so any padding set before that gets no
     * extra space.
     */
    private int mUnderlineHeight = 0;

    public UnderlineTextView(Context context) {
        this(context, null);
    }

    public UnderlineTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UnderlineTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        init(context, attrs);
    }

    /**
     * applyDimension returns a float and the cast truncates it, so at a density of 1.5 the 1.5px
     * result becomes 1px.
     */
    private void init(final Context context, final AttributeSet attrs) {
        // Underline is 1dp high.
        mUnderlineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, this.getResources().getDisplayMetrics());
    }

    /**
     * The reserved strip is added to whatever bottom value is passed in, e.g. setPadding(0, 0, 0,
     * 10) with a 3px underline gives a bottom padding of 13.
     */
    @Override
    public void setPadding(final int left, final int top, final int right, final int bottom) {
        // Add space for underline at bottom.
        super.setPadding(left, top, right, bottom + mUnderlineHeight);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // The bar is drawn after the text so it is painted on top of anything at the bottom edge.
        super.onDraw(canvas);

        // Set paint color based on current text color.
        mPaint.setColor(getTextColors().getDefaultColor());
        // Draw at bottom of view.
        canvas.drawRect(0.0f, getHeight() - mUnderlineHeight, getWidth(), getHeight(), mPaint);
    }
}
