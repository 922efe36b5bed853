/*
 * Draws a 10-pixel vertical line through the horizontal center of an image view, in a color
 * callers can change.
 */
package com.gallarex.koreasubwaybus.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class LineView extends ImageView {

    Paint mPaint;
    int width, height;

    public LineView(final Context context) {
        super(context);
        mPaint = new Paint();
        mPaint.setColor(Color.BLACK);
    }

    public LineView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
        mPaint = new Paint();
        mPaint.setColor(Color.BLACK);
    }

    public LineView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        mPaint = new Paint();
        mPaint.setColor(Color.BLACK);
    }

    public void setColor(final int color) {
        mPaint.setColor(color);
        // invalidate schedules onDraw so the new color appears.
        invalidate();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setStrokeWidth(10);
        // The line runs from the bottom edge to the top. Integer division centers it, so width 21
        // gives x = 10.
        canvas.drawLine(width / 2, height, width / 2, 0, mPaint);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int w = resolveSizeAndState(getPaddingLeft() + getPaddingRight() + getSuggestedMinimumWidth(), widthMeasureSpec, 1);
        // The desired height is the resolved width with state bits stripped, so when unconstrained
        // the view is as tall as it is wide.
        final int h = resolveSizeAndState(View.MeasureSpec.getSize(w), heightMeasureSpec, 0);
        // Cached for onDraw.
        width = w;
        height = h;
        setMeasuredDimension(w, h);
    }
}
