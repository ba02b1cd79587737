/*
 * Shades each side that has a positive bleed with a translucent black band, and outlines the inner
 * edge of the bleed with a red dashed line. It replaces the parent's drawing, and the inherited
 * background color and debug flag are not used. Bands are drawn one at a time from a reused path,
 * while the dashed segments collect in a second path that is drawn once at the end.
 */
package com.branetec.mobile.builder.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.branetec.mobile.R;

public class BooksBleedAreaCropView extends BleedAreaCropView
{

    public BooksBleedAreaCropView(Context context)
    {
        super(context);
    }

    public BooksBleedAreaCropView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public BooksBleedAreaCropView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDraw(Canvas canvas)
    {

        Paint p1 = new Paint();
        p1.setColor(Color.BLACK);
        // Alpha is set after setColor because setColor replaces all four ARGB channels, including
        // alpha.
        p1.setAlpha(95);
        p1.setStyle(Paint.Style.STROKE);

        Path pt = new Path();

        //Red dash box.
        Paint p2 = new Paint();
        p2.setColor(ContextCompat.getColor(getContext(), R.color.sfb_builder_red_dash_color));
        p2.setStrokeWidth(5);
        p2.setStyle(Paint.Style.STROKE);
        // Dashes run 15 pixels on and 15 off from phase 0, on a 5-pixel stroke.
        PathEffect dashPath = new DashPathEffect(new float[]{15, 15}, 0);
        p2.setPathEffect(dashPath);
        Path pt2 = new Path();


        // A side with zero or negative bleed is skipped entirely, so no hairline band appears and
        // the dashed outline has no segment on that side. With only top and bottom bleed, just two
        // horizontal dashed lines are drawn.
        if (mBleedTop > 0)
        {
            p1.setStrokeWidth(mBleedTop);
            // The top and bottom bands run only between the left and right bleeds, while the side
            // bands span the full height, so the side bands cover the corners.
            pt.moveTo(mBleedLeft, mBleedTop / 2);
            pt.lineTo(mWidth - mBleedRight, mBleedTop / 2);
            canvas.drawPath(pt, p1);
            // Resetting after each draw keeps earlier segments from being redrawn with the next
            // side's stroke width.
            pt.reset();

            // RED DASH SHAPE
            pt2.moveTo(mBleedLeft, mBleedTop);
            pt2.lineTo(mWidth - mBleedRight, mBleedTop);
        }

        // RIGHT RECTANGLE
        if (mBleedRight > 0)
        {
            p1.setStrokeWidth(mBleedRight);
            pt.moveTo(mWidth - mBleedRight / 2, 0);
            pt.lineTo(mWidth - mBleedRight / 2, mHeight);
            canvas.drawPath(pt, p1);
            pt.reset();

            // RED DASH SHAPE
            pt2.moveTo(mWidth - mBleedRight, mBleedTop);
            pt2.lineTo(mWidth - mBleedRight, mHeight - mBleedBottom);
        }

        // BOTTOM RECTANGLE
        if (mBleedBottom > 0)
        {
            p1.setStrokeWidth(mBleedBottom);
            pt.moveTo(mBleedLeft, mHeight - mBleedBottom / 2);
            pt.lineTo(mWidth - mBleedRight, mHeight - mBleedBottom / 2);
            canvas.drawPath(pt, p1);
            pt.reset();

            // RED DASH SHAPE
            pt2.moveTo(mBleedLeft, mHeight - mBleedBottom);
            pt2.lineTo(mWidth - mBleedRight, mHeight - mBleedBottom);
        }

        // LEFT RECTANGLE
        if (mBleedLeft > 0)
        {
            p1.setStrokeWidth(mBleedLeft);
            pt.moveTo(mBleedLeft / 2, 0);
            pt.lineTo(mBleedLeft / 2, mHeight);
            canvas.drawPath(pt, p1);
            pt.reset();

            // RED DASH SHAPE
            pt2.moveTo(mBleedLeft, mBleedTop);
            pt2.lineTo(mBleedLeft, mHeight - mBleedBottom);
        }

        canvas.drawPath(pt2, p2);
    }

}
