/*
 * Draws a dimming overlay across the whole view with a clear rectangular window, a white outline
 * around the window and two lines each way dividing it into thirds. The window size follows the
 * crop aspect ratio set by setCropMaskSize: onMeasure fits it to 60% of the view width or 90% of
 * its height, centres it, stores its size and offset in fields, and then calls the measure
 * callback. onDraw only reads those fields, so the window shown is the one from the last measure
 * with a positive width. Callers can read the computed window through the getters.
 */
package com.branetec.mobile.ui.shop.productpreview.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

@SuppressLint("WrongCall")
public class CropMaskView extends View
{

    private Path maskPath;
    Paint fillPaint = new Paint();
    Paint strokePaint = new Paint();

    /**
     * Crop aspect ratio as a width and height pair; only their ratio matters, and both start at 0.
     */
    private int mCropMaskWidth = 0;
    private int mCropMaskHeight = 0;
    /**
     * Window size in pixels, recomputed in onMeasure.
     */
    private int mShowMaskWidth = 0;
    private int mShowMaskHeight = 0;
    /**
     * Pixel offset of the window's top-left corner inside this view.
     */
    private int mMaskBeginWidth = 0;
    private int mMaskBeginHeight = 0;

    private CropMaskMeasureCallback measureCallback;

    public CropMaskView(Context context)
    {
        this(context, null);
    }

    public CropMaskView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public CropMaskView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        // Black at alpha 80 out of 255, so the area outside the window is dimmed but still
        // visible.
        fillPaint.setColor(Color.argb(80, 0, 0, 0));
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        strokePaint.setColor(Color.WHITE);
        strokePaint.setStrokeWidth(1);
        strokePaint.setStyle(Paint.Style.STROKE);

        maskPath = new Path();
    }

    public void setCropMaskSize(int width, int height)
    {
        // Only the ratio is stored; requestLayout makes onMeasure recompute the window from it.
        setmCropMaskWidth(width);
        setmCropMaskHeight(height);

        requestLayout();
    }


    /**
     * Getters return the values from the last onMeasure with a positive width, or from the setters
     * if called after it.
     */
    public int getmCropMaskHeight()
    {
        return mCropMaskHeight;
    }

    public int getmCropMaskWidth()
    {
        return mCropMaskWidth;
    }

    public int getmMaskBeginHeight()
    {
        return mMaskBeginHeight;
    }

    public int getmMaskBeginWidth()
    {
        return mMaskBeginWidth;
    }

    public int getmShowMaskHeight()
    {
        return mShowMaskHeight;
    }

    public int getmShowMaskWidth()
    {
        return mShowMaskWidth;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {

        // The path is rebuilt on every draw, so it always matches the current measured size and
        // window fields.
        maskPath.reset();
        maskPath.moveTo(0, 0);
        maskPath.lineTo(getMeasuredWidth(), 0);
        maskPath.lineTo(getMeasuredWidth(), getMeasuredHeight());
        maskPath.lineTo(0, getMeasuredHeight());
        maskPath.close();

        // Second contour for the window; with EVEN_ODD fill, points inside both rectangles are
        // left unfilled, so the window stays clear.
        maskPath.moveTo(mMaskBeginWidth, mMaskBeginHeight);
        maskPath.lineTo(mMaskBeginWidth + mShowMaskWidth, mMaskBeginHeight);
        maskPath.lineTo(mMaskBeginWidth + mShowMaskWidth, mMaskBeginHeight + mShowMaskHeight);
        maskPath.lineTo(mMaskBeginWidth, mMaskBeginHeight + mShowMaskHeight);
        maskPath.close();
        maskPath.setFillType(Path.FillType.EVEN_ODD);

        canvas.drawPath(maskPath, fillPaint);

        // One-pixel-high rectangles at one and two thirds of the window height. Division happens
        // before multiplying, so a 450-pixel window at top offset 175 gets lines at y 325 and 475.
        canvas.drawRect(mMaskBeginWidth,
                mMaskBeginHeight + mShowMaskHeight / 3,
                mMaskBeginWidth + mShowMaskWidth,
                mMaskBeginHeight + mShowMaskHeight / 3 + 1,
                strokePaint);
        canvas.drawRect(mMaskBeginWidth,
                mMaskBeginHeight + mShowMaskHeight / 3 * 2,
                mMaskBeginWidth + mShowMaskWidth,
                mMaskBeginHeight + mShowMaskHeight / 3 * 2 + 1,
                strokePaint);

        // Same thirds, as one-pixel-wide vertical rectangles across the window width.
        canvas.drawRect(mMaskBeginWidth + mShowMaskWidth / 3,
                mMaskBeginHeight,
                mMaskBeginWidth + mShowMaskWidth / 3 + 1,
                mMaskBeginHeight + mShowMaskHeight,
                strokePaint);
        canvas.drawRect(mMaskBeginWidth + mShowMaskWidth / 3 * 2,
                mMaskBeginHeight,
                mMaskBeginWidth + mShowMaskWidth / 3 * 2 + 1,
                mMaskBeginHeight + mShowMaskHeight,
                strokePaint);

        // Outline of the window itself, drawn with the stroke paint.
        canvas.drawRect(mMaskBeginWidth,
                mMaskBeginHeight,
                mMaskBeginWidth + mShowMaskWidth,
                mMaskBeginHeight + mShowMaskHeight,
                strokePaint);
        super.onDraw(canvas);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // This reads the size just set by super.onMeasure. A zero width computes nothing.
        // Example: view 1000x800 with crop 4x3 gives a 600x450 window at offset (200,175).
        if (getMeasuredWidth() > 0)
        {
            // A wider-than-tall ratio is sized from the width; equal ratios, taller ratios and the
            // initial 0x0 all take the height branch.
            if (mCropMaskWidth > mCropMaskHeight)
            {
                mShowMaskWidth = (int) (getMeasuredWidth() * 0.6);
                mShowMaskHeight = (int) ((double) mShowMaskWidth / mCropMaskWidth * mCropMaskHeight);
                if (mShowMaskHeight > getMeasuredHeight())
                {
                    // Shrinks the window when it would be taller than the view. Example: view
                    // 1000x300, ratio 4x3 gives 600x450, scale 270/450 = 0.6, so the window
                    // becomes 360x270.
                    double scale = getMeasuredHeight() * 0.9 / mShowMaskHeight;
                    mShowMaskHeight = (int) (mShowMaskHeight * scale);
                    mShowMaskWidth = (int) (mShowMaskWidth * scale);
                }
            }
            else
            {
                // Example: view 1000x800, ratio 3x4 gives height 720 and width 540. With the ratio
                // still 0x0, the division gives infinity or NaN and the int cast yields a width of
                // 0.
                mShowMaskHeight = (int) (getMeasuredHeight() * 0.9);
                mShowMaskWidth = (int) ((double) mShowMaskHeight / mCropMaskHeight * mCropMaskWidth);
                if (mShowMaskWidth > getMeasuredWidth())
                {
                    // Example: view 300x800, ratio 1x1 gives 720x720, which is wider than 300, so
                    // scale 180/720 = 0.25 makes it 180x180.
                    double scale = getMeasuredWidth() * 0.6 / mShowMaskWidth;
                    mShowMaskHeight = (int) (mShowMaskHeight * scale);
                    mShowMaskWidth = (int) (mShowMaskWidth * scale);
                }
            }

            // Integer halving centres the window; an odd leftover pixel goes to the right or
            // bottom side.
            mMaskBeginWidth = (getMeasuredWidth() - mShowMaskWidth) / 2;
            mMaskBeginHeight = (getMeasuredHeight() - mShowMaskHeight) / 2;

            if (measureCallback != null)
            {
                // Called once the window fields are updated from the new measured size.
                measureCallback.onMeasured();
            }
        }
    }

    public void setOnMeasureCallback(CropMaskMeasureCallback listener)
    {
        // A single listener; setting a new one replaces the old, and null turns the callback off.
        measureCallback = listener;
    }


    public void setmCropMaskHeight(int mCropMaskHeight)
    {
        // The setters neither request layout nor invalidate, so changes appear only on a later
        // draw.
        this.mCropMaskHeight = mCropMaskHeight;
    }

    public void setmCropMaskWidth(int mCropMaskWidth)
    {
        this.mCropMaskWidth = mCropMaskWidth;
    }

    public void setmMaskBeginHeight(int mMaskBeginHeight)
    {
        // Offset and size set here are overwritten by the next onMeasure with a positive width.
        this.mMaskBeginHeight = mMaskBeginHeight;
    }

    public void setmMaskBeginWidth(int mMaskBeginWidth)
    {
        this.mMaskBeginWidth = mMaskBeginWidth;
    }

    public void setmShowMaskHeight(int mShowMaskHeight)
    {
        this.mShowMaskHeight = mShowMaskHeight;
    }

    public void setmShowMaskWidth(int mShowMaskWidth)
    {
        this.mShowMaskWidth = mShowMaskWidth;
    }
}
