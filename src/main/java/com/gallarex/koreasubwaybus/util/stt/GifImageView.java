/*
 * Plays an animated GIF inside an ImageView by decoding it into an android.graphics.Movie,
 * redrawing it continuously and scaling it to match a reference view. setGifImageResource or
 * setGifImageUri opens the stream, init decodes and closes it, and onMeasure then reports the
 * GIF's own pixel size. onDraw picks the frame from uptime elapsed since the first draw and calls
 * invalidate to request the next one. It reads the view passed to viewSizeMatching, so that view
 * must be set before the first draw.
 */
package com.gallarex.koreasubwaybus.util.stt;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.net.Uri;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class GifImageView extends ImageView
{
    private Context mContext;

    private InputStream mInputStream;
    private Movie mMovie;
    private int mWidth;
    private int mHeight;
    private long mStart;

    private float leftPadding;
    private float topPadding;
    private View mReferenceView;
    private float scale;

    public GifImageView(Context context)
    {
        super(context);
        mContext = context;
    }

    public GifImageView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    /**
     * attrs is read directly here, so this constructor needs a non-null attribute set.
     */
    public GifImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        mContext = context;
        // Loads the GIF named by android:src, wherever it stands among the XML attributes.
        int src = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", 0);
        if(src != 0)
        {
            this.setGifImageResource(src);
            init();
        }
    }

    /**
     * Needs mInputStream already set. setGifImageResource only opens the stream; init decodes and
     * closes it.
     */
    private void init()
    {
        setFocusable(true);

        mMovie = Movie.decodeStream(mInputStream);
        try
        {
            mInputStream.close();
        }
        catch (IOException e)
        {
        }
        mWidth = mMovie.width();
        mHeight = mMovie.height();

        requestLayout();
    }

    /**
     * Ignores the parent's measure specs and uses the GIF's size, which stays 0 by 0 until a GIF
     * is decoded.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        long now = SystemClock.uptimeMillis();
        // mStart == 0 marks the first draw. Scale and padding are computed once, and
        // viewSizeMatching must have been called before this. Example: a 400x200 reference and a
        // 100x100 view give ratios 4 > 2, so scale = 2 and leftPadding = 100*(0.5-1)/2 = -25.
        if(mStart == 0)
        {
            topPadding = leftPadding =0;
            mStart = now;
            if((float)mReferenceView.getMeasuredWidth()/getWidth() > (float)mReferenceView.getMeasuredHeight()/getHeight())
            {
                leftPadding = 0;
                scale = ((float)mReferenceView.getMeasuredHeight())/((float)getHeight());
                leftPadding = ((getWidth()*((1f/scale)- 1f))/2f);
            }
            else
            {
                topPadding = 0;
                scale = ((float)mReferenceView.getMeasuredWidth())/((float)getWidth());
                topPadding = ((getHeight()*((1f/scale)- 1f))/2f);
            }
        }
        if(mMovie != null)
        {
            // A zero duration is replaced by 1000 ms so the modulo below never divides by zero;
            // for example, 2500 ms elapsed on a 1000 ms loop gives frame time 500.
            int duration = mMovie.duration();
            if(duration == 0)
            {
                duration = 1000;
            }
            int relTime = (int) ((now - mStart) % duration);
            mMovie.setTime(relTime);
            // The canvas is scaled before drawing, so leftPadding and topPadding are applied in
            // scaled units.
            canvas.scale(scale, scale);
            mMovie.draw(canvas, leftPadding, topPadding);
            // Requests the next draw, which keeps the animation running for as long as a movie is
            // set.
            invalidate();
        }
    }

    public void viewSizeMatching(View view)
    {
        mReferenceView = view;
    }

    /**
     * Opens the raw resource without decoding it; the XML constructor calls init right after this.
     */
    public void setGifImageResource(int resId)
    {
        this.mInputStream = mContext.getResources().openRawResource(resId);
    }

    /**
     * Opens and decodes in one step; if the URI cannot be opened, only a log line is written and
     * any earlier movie stays in place.
     */
    public void setGifImageUri(Uri uri)
    {
        try
        {
            this.mInputStream = mContext.getContentResolver().openInputStream(uri);
            init();
        }
        catch (FileNotFoundException e)
        {
            Log.e("GIfImageView", "File not found");
        }
    }
}
