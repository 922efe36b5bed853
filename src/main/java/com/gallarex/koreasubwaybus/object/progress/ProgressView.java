/*
 * Draws a horizontal bar of colored segments, one per ProgressData added with putData, each as
 * wide as its share of the total set with setTime, with its label centered beneath it. Callers set
 * the total, add segments, then call Draw to request a repaint. onMeasure stores the measured size
 * in width and height, which onDraw uses to scale every shape and label.
 */
package com.gallarex.koreasubwaybus.object.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

public class ProgressView extends ImageView  {

	int width;
	int height;
	Paint mPaint;
	ArrayList<ProgressData> progress;
	/**
	 * Sum that segment times are divided by; it must be nonzero before any segment is drawn, since
	 * onDraw divides by it.
	 */
	int total_time;

	public ProgressView(Context context) {
		super(context);
		mPaint = new Paint();
		mPaint.setColor(Color.BLACK);
		progress = new ArrayList<ProgressData>();
	}

	public ProgressView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		mPaint = new Paint();
		mPaint.setColor(Color.BLACK);
		progress = new ArrayList<ProgressData>();
	}

	public ProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mPaint = new Paint();
		mPaint.setColor(Color.BLACK);
		progress = new ArrayList<ProgressData>();
	}
	public void setTime(int total_time)
	{
		this.total_time = total_time;
	}
	public void putData(ProgressData data)
	{
		progress.add(data);

	}
	public void Draw()
	{
		invalidate();
	}
	protected void onDraw(Canvas c)
	{
		super.onDraw(c); 
		int pos = 0;
		for(int i=0; i< progress.size(); i++)
		{
			mPaint.setColor(progress.get(i).color);
			// Each segment spans its share of the width and a fixed fraction of the height; with
			// width 400, total 20 and time 5 it spans 100 pixels.
			c.drawRect(pos, 0, pos + (width*progress.get(i).time)/total_time,
					(height*24)/104, mPaint);
			// The label is centered on the segment's midpoint; in the example above a segment
			// starting at 0 puts the label around x = 50.
			int pos_text = (pos + pos + (width*progress.get(i).time)/total_time)/2; 
			// Widths come from integer division, so rounding remainders can leave a small unfilled
			// strip at the right end.
			pos += (width*progress.get(i).time)/total_time;
			
			mPaint.setColor(0xFF777777);
			mPaint.setTextSize((33 * height) / 104);
			// The text size and baseline scale with the view height, and the label is shifted 18
			// pixels left of the midpoint.
			c.drawText(progress.get(i).time_string, pos_text-18, (58 * height) / 104, mPaint);
		}
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w;
		int h;

		//Measure Width
		int chosenWidth;
		chosenWidth = getPaddingLeft() + getPaddingRight() + getSuggestedMinimumWidth();
		w = resolveSizeAndState(chosenWidth, widthMeasureSpec, 1);


		//Measure Height: as tall as the resolved width
		int chosenHeight;
		// Height is taken from the resolved width, and MeasureSpec.getSize drops the state bits
		// that resolveSizeAndState may have added.
		chosenHeight = View.MeasureSpec.getSize(w);
		h = resolveSizeAndState(chosenHeight, heightMeasureSpec, 0);
		// Kept so onDraw can scale its drawing without asking for the measured size again.
		width = w;
		height = h;

		setMeasuredDimension(w, h);
	}
}
